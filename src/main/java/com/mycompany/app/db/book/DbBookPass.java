package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the saved logins: one row per site and user name in DbBookPass_table with the
 * mode (_secret, 1 or 0), site (_path), user name (_user_val), password (_pass_val), the extra
 * value the login form gave (_extra_val) and the site icon (_icon, PNG). New logins are queued on
 * pendingList and written by runPending on a background thread.
 */
public class DbBookPass extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookPass_table";

    private static DbBookPass instance;

    /** Logins waiting to be written; add to it under pendingLock. */
    public static List<DbBookConst.BookItem> pendingList;

    public static final Object pendingLock = new Object();

    private static final DbBookQueue QUEUE = new DbBookQueue(pendingLock) {
        @Override
        List<DbBookConst.BookItem> pending() {
            return pendingList;
        }

        @Override
        boolean canSave(DbBookConst.BookItem item) {
            return item.context != null && !TextUtils.isEmpty(item.path);
        }

        @Override
        boolean save(DbBookConst.BookItem item) {
            return saveItem(item);
        }
    };

    private DbBookPass(Context context) {
        super(context, "DbBookPass.db", null, 1);
    }

    public static synchronized DbBookPass getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookPass(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _secret INTEGER, _path TEXT, _user_val TEXT, _pass_val TEXT, _extra_val TEXT, _icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** The logins saved for a site in the current mode (PrefSync.secretMode), oldest first. */
    public static List<MainItem.ChildItem> getPassList(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        List<MainItem.ChildItem> list = new ArrayList<>();
        DbBookConst.read(() -> DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                new String[]{"_user_val", "_pass_val"}, "_secret=? AND _path=?",
                new String[]{PrefSync.secretMode ? "1" : "0", path}, "_id ASC"), cursor -> {
            int iUser = cursor.getColumnIndex("_user_val");
            int iPass = cursor.getColumnIndex("_pass_val");
            do {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.userName = cursor.getString(iUser);
                item.password = cursor.getString(iPass);
                list.add(item);
            } while (cursor.moveToNext());
        });
        return list;
    }

    /**
     * Writes the queued logins on a background thread, unless that thread is already running (it
     * then takes the new entries too), in the current mode. A login for a site and user name
     * already stored replaces its password and extra value. Each entry's listener hears onStart
     * and onSaved on the main thread.
     */
    public static void runPending() {
        QUEUE.start();
    }

    private static boolean saveItem(DbBookConst.BookItem item) {
        String secret = PrefSync.secretMode ? "1" : "0";
        ContentValues values = new ContentValues();
        values.put("_pass_val", item.passVal);
        values.put("_extra_val", item.extraVal);
        byte[] bytes = DbBookConst.toBytes(item.icon);
        if (bytes != null) {
            values.put("_icon", bytes);
        }
        boolean saved = false;
        try {
            SQLiteDatabase db = getInstance(item.context).getWritableDatabase();
            String[] args = {secret, item.path, item.userVal == null ? "" : item.userVal};
            if (DbUtil.update(db, TABLE, values, "_secret=? AND _path=? AND _user_val=?", args) > 0) {
                saved = true;
            } else {
                values.put("_secret", PrefSync.secretMode ? 1 : 0);
                values.put("_path", item.path);
                values.put("_user_val", item.userVal);
                saved = DbUtil.insert(db, TABLE, values) != -1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }
}
