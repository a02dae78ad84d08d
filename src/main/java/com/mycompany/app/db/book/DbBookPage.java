package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

import java.util.List;

/**
 * SQLite store of the saved web pages: one row per saved file in DbBookPage_table with the
 * file's location (_path, the saved item's path), its title (_title), the page's web address
 * (_url, may be null), icon (_icon, PNG), size (_size) and save time (_time, ms). New entries are
 * queued on itemList and written by startTask on a background thread.
 */
public class DbBookPage extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookPage_table";

    /** The shared store; null until getInstance has first run. */
    public static volatile DbBookPage instance;

    /** Entries waiting to be written; add to it under lock. */
    public static List<DbBookConst.BookItem> itemList;

    public static final Object lock = new Object();

    private static final DbBookQueue QUEUE = new DbBookQueue(lock) {
        @Override
        List<DbBookConst.BookItem> pending() {
            return itemList;
        }

        @Override
        boolean canSave(DbBookConst.BookItem item) {
            return item.context != null && item.uriItem != null;
        }

        @Override
        boolean save(DbBookConst.BookItem item) {
            return saveItem(item);
        }
    };

    private DbBookPage(Context context) {
        super(context, "DbBookPage.db", null, 1);
    }

    public static synchronized DbBookPage getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookPage(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _path TEXT, _title TEXT, _url TEXT, _icon BLOB, _size INTEGER, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /**
     * Writes the queued entries on a background thread, unless that thread is already running
     * (it then takes the new entries too). Each entry's listener hears onStart and onSaved on the
     * main thread.
     */
    public static void startTask() {
        QUEUE.start();
    }

    private static boolean saveItem(DbBookConst.BookItem item) {
        ContentValues values = new ContentValues();
        values.put("_path", item.uriItem.path);
        values.put("_title", item.title);
        values.put("_url", item.data);
        byte[] bytes = DbBookConst.toBytes(item.icon);
        if (bytes != null) {
            values.put("_icon", bytes);
        }
        values.put("_size", item.uriItem.size);
        values.put("_time", System.currentTimeMillis());
        long id = -1L;
        try {
            id = DbUtil.insert(getInstance(item.context).getWritableDatabase(), TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id != -1L;
    }
}
