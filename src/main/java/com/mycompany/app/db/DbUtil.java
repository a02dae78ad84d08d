package com.mycompany.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Small helpers over {@link SQLiteDatabase} shared by the DbBook* stores and their callers:
 * query a table, look a row up by its _id, insert and update rows.
 */
public class DbUtil {

    /**
     * Queries a table; returns the cursor (may be empty).
     */
    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
            String[] selectionArgs, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Queries the row with the given _id.
     */
    public static Cursor queryById(SQLiteDatabase db, String table, String[] columns, long id) {
        return query(db, table, columns, "_id=?", new String[]{Long.toString(id)}, null);
    }

    /**
     * Inserts a row; returns its row id, or -1 on failure.
     */
    public static long insert(SQLiteDatabase db, String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    /**
     * Updates the rows matching the selection; returns how many were changed.
     */
    public static int update(SQLiteDatabase db, String table, ContentValues values, String selection,
            String[] selectionArgs) {
        return db.update(table, values, selection, selectionArgs);
    }
}
