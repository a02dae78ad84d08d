package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;

/**
 * SQLite store of the site permissions: one row per host in DbBookPms_table with the bits of the
 * allowed (_allow) and blocked (_block) kinds (2 camera, 4 audio, 8 location).
 */
public class DbBookPms extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookPms_table";

    private static DbBookPms instance;

    private DbBookPms(Context context) {
        super(context, "DbBookPms.db", null, 1);
    }

    public static synchronized DbBookPms getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookPms(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _path TEXT, _allow INTEGER, _block INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** Stores the allowed and blocked bits of a host, replacing those stored before. */
    public static void setPermission(Context context, String host, int allow, int block) {
        if (context == null || TextUtils.isEmpty(host)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_allow", allow);
        values.put("_block", block);
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            if (DbUtil.update(db, TABLE, values, "_path=?", new String[]{host}) == 0) {
                values.put("_path", host);
                DbUtil.insert(db, TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
