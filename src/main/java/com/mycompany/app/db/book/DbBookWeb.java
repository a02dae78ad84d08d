package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;

/**
 * SQLite store of the bookmarks: one row per bookmark or folder in DbBookWeb_table with its
 * address (_path), title (_title), whether it is a folder (_isdir, 1 or 0), mode (_secret, 1 or 0)
 * and icon (_icon, PNG). Lookups by address use the current mode (PrefSync.secretMode).
 */
public class DbBookWeb extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookWeb_table";

    private static DbBookWeb instance;

    private DbBookWeb(Context context) {
        super(context, "DbBookWeb.db", null, 1);
    }

    public static synchronized DbBookWeb getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookWeb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _isdir INTEGER, _path TEXT, _title TEXT, _secret INTEGER, _icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    private static String[] pathArgs(String url) {
        return new String[]{"0", url, PrefSync.secretMode ? "1" : "0"};
    }

    /** The row id of the bookmark with this address in the current mode, or 0 when there is none. */
    public static long getBookId(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0L;
        }
        long id = 0L;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE, new String[]{"_id"},
                    "_isdir=? AND _path=? AND _secret=?", pathArgs(url), null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /** Whether this address is bookmarked in the current mode. */
    public static boolean isBookmarked(Context context, String url) {
        return getBookId(context, url) > 0L;
    }

    /** Deletes the bookmark with this row id. */
    public static void deleteBook(Context context, long id) {
        try {
            getInstance(context).getWritableDatabase().delete(TABLE, "_id=?",
                    new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the icon of the bookmarks with this address in the current mode, on a background
     * thread; then runs the listener, if any, on that thread.
     */
    public static void updateIcon(Context context, String url, Bitmap icon, Runnable listener) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        byte[] bytes = DbBookConst.toBytes(icon);
        String[] args = pathArgs(url);
        Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                if (bytes != null) {
                    ContentValues values = new ContentValues();
                    values.put("_icon", bytes);
                    try {
                        DbUtil.update(getInstance(appContext).getWritableDatabase(), TABLE, values,
                                "_isdir=? AND _path=? AND _secret=?", args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.run();
                }
            }
        }.start();
    }
}
