package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;

/**
 * SQLite store of the ad-block filter lists: one row per list in DbBookFilter_table with its
 * source URL (_path; the local copy's file name is derived from it), its title (_title) and
 * whether it is in use (_use, 1 or 0).
 */
public class DbBookFilter extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookFilter_table";

    /** The shared store; null until getInstance has first run. */
    public static volatile DbBookFilter instance;

    private DbBookFilter(Context context) {
        super(context, "DbBookFilter.db", null, 1);
    }

    public static synchronized DbBookFilter getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookFilter(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT, _title TEXT, _use INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /**
     * Records a downloaded filter list: the row with this URL gets the new title and keeps its
     * _use; a URL not stored yet is added in use. Returns the saved item, or null when the
     * database could not be written.
     */
    public static MainItem.ChildItem saveItem(Context context, String url, String title) {
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_title", title);
            if (DbUtil.update(db, TABLE, values, "_path=?", new String[]{url}) == 0) {
                values.put("_path", url);
                values.put("_use", 1);
                if (DbUtil.insert(db, TABLE, values) == -1L) {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        MainItem.ChildItem item = new MainItem.ChildItem();
        item.path = url;
        item.title = title;
        return item;
    }

    /** Puts the list with this URL in use or out of use. */
    public static void setUse(Context context, String url, boolean use) {
        try {
            ContentValues values = new ContentValues();
            values.put("_use", use ? 1 : 0);
            DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values, "_path=?",
                    new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the lists not in use; their files are left to DialogUpdateFilter to delete. */
    public static void deleteUnused(Context context) {
        try {
            getInstance(context).getWritableDatabase().delete(TABLE, "_use=?", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
