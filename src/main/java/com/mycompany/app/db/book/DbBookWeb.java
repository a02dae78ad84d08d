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
 * address (_path), title (_title), whether it is a folder (_isdir, 1 or 0), mode (_secret, 1 or 0),
 * icon (_icon, PNG) and the row id of the folder holding it (_parent, 0 at the top). Lookups by
 * address and new rows use the current mode (PrefSync.secretMode).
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
                + " _isdir INTEGER, _path TEXT, _title TEXT, _secret INTEGER, _icon BLOB,"
                + " _parent INTEGER DEFAULT 0)");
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

    /** Deletes the bookmark or folder with this row id; a folder goes with everything in it. */
    public static void deleteBook(Context context, long id) {
        try {
            deleteRow(getInstance(context).getWritableDatabase(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteRow(SQLiteDatabase db, long id) {
        String[] args = {Long.toString(id)};
        Cursor cursor = DbUtil.query(db, TABLE, new String[]{"_id"}, "_parent=?", args, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    deleteRow(db, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        db.delete(TABLE, "_id=?", args);
    }

    /**
     * Adds a bookmark (or, with isDir, a folder named title) to the folder parent (0 for the top)
     * in the current mode, with the icon when given. Returns the new row id, or -1 on failure.
     */
    public static long addBook(Context context, long parent, boolean isDir, String url, String title,
            Bitmap icon) {
        if (context == null) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put("_isdir", isDir ? 1 : 0);
        values.put("_path", isDir ? "" : url);
        values.put("_title", title);
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        values.put("_parent", parent);
        byte[] bytes = DbBookConst.toBytes(icon);
        if (bytes != null) {
            values.put("_icon", bytes);
        }
        try {
            return DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Changes the row with this id: its folder, title and (for a bookmark, when not null) its
     * address and icon. False when nothing was written.
     */
    public static boolean updateBook(Context context, long id, long parent, String url, String title,
            Bitmap icon) {
        if (context == null || id <= 0L) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("_title", title);
        values.put("_parent", parent);
        if (url != null) {
            values.put("_path", url);
        }
        byte[] bytes = DbBookConst.toBytes(icon);
        if (bytes != null) {
            values.put("_icon", bytes);
        }
        try {
            return DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values, "_id=?",
                    new String[]{Long.toString(id)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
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
