package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQLite store of a site list: one row per site in NAME_table, whose _path holds the site's
 * host. WebViewActivity.ListTask reads the _path column into the matching DataBook list.
 */
public abstract class DbBookSite extends SQLiteOpenHelper {

    private final String table;

    DbBookSite(Context context, String name) {
        super(context, name + ".db", null, 1);
        this.table = name + "_table";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** The stored hosts in the order they were added; empty when none or unreadable. */
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getWritableDatabase(), table, new String[]{"_path"}, null, null, "_id");
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return paths;
    }

    /** Deletes the rows of this host. */
    public void deletePath(String path) {
        if (path == null) {
            return;
        }
        try {
            getWritableDatabase().delete(table, "_path=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
