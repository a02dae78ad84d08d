package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
}
