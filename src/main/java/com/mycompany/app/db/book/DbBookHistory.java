package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

/**
 * SQLite store of the visited pages: one row per address and mode in DbBookHistory_table with the
 * address (_path), title (_title), time of the last visit (_time, ms), mode (_secret, 1 or 0) and
 * icon (_icon, PNG).
 */
public class DbBookHistory extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookHistory_table";

    private static DbBookHistory instance;

    private DbBookHistory(Context context) {
        super(context, "DbBookHistory.db", null, 1);
    }

    public static synchronized DbBookHistory getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookHistory(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _path TEXT, _title TEXT, _time INTEGER, _secret INTEGER, _icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /**
     * Records a page in the history of the current mode (PrefSync.secretMode). A page already
     * there gets the new title and, when given, the icon; when visit is set its time becomes now.
     * A page not there yet is added with the current time.
     */
    public static void addHistory(Context context, String url, String title, Bitmap icon, boolean visit) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String[] args = {url, PrefSync.secretMode ? "1" : "0"};
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_title", title);
        byte[] bytes = DbBookConst.toBytes(icon);
        if (bytes != null) {
            values.put("_icon", bytes);
        }
        if (visit) {
            values.put("_time", now);
        }
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            if (DbUtil.update(db, TABLE, values, "_path=? AND _secret=?", args) == 0) {
                values.put("_path", url);
                values.put("_secret", PrefSync.secretMode ? 1 : 0);
                values.put("_time", now);
                DbUtil.insert(db, TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the history entry with this row id. */
    public static void deleteItem(Context context, long id) {
        try {
            getInstance(context).getWritableDatabase().delete(TABLE, "_id=?",
                    new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the whole history of one mode (secret or normal). */
    public static void deleteAll(Context context, boolean secret) {
        try {
            getInstance(context).getWritableDatabase().delete(TABLE, "_secret=?",
                    new String[]{secret ? "1" : "0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the pages last visited longer ago than the kept period of PrefWeb.historyDays days
     * (0 keeps none; -1 keeps every page).
     */
    public static void trimOld(Context context) {
        int days = PrefWeb.historyDays;
        if (days < 0) {
            return;
        }
        long time = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
        try {
            getInstance(context).getWritableDatabase().delete(TABLE, "_time<?",
                    new String[]{Long.toString(time)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
