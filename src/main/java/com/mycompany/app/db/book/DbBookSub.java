package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;

/**
 * SQLite store linking a media file to its side files (such as the separate audio track of a
 * video): one row per link in DbBookSub_table with the media file (_path), the side file (_sub)
 * and its kind (_type).
 */
public class DbBookSub extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookSub_table";

    private static DbBookSub instance;

    private DbBookSub(Context context) {
        super(context, "DbBookSub.db", null, 1);
    }

    private static synchronized DbBookSub getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookSub(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _path TEXT, _sub TEXT, _type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** Links the side file subPath of the given kind to the media file path. */
    public static void addSub(Context context, String path, String subPath, int type) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(subPath)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_path", path);
        values.put("_sub", subPath);
        values.put("_type", type);
        try {
            DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
