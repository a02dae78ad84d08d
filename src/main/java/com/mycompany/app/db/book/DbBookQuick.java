package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * SQLite store of the quick-access entries: one row per entry in DbBookQuick_table with its
 * address (_path), title (_title), place (_order), mode (_secret, 1 or 0), icon (_icon, PNG) and
 * _rsv4 (-65536 when no icon could be stored).
 */
public class DbBookQuick extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookQuick_table";

    /** Built-in icons, chosen by a quick item's icon number 1 to 5. */
    private static final int[] ICON_RES = {
            R.drawable.outline_search_google,
            R.drawable.outline_search_youtube,
            R.drawable.ic_facebook,
            R.drawable.ic_instagram,
            R.drawable.ic_twitter};

    /** The shared store; null until getInstance has first run. */
    public static volatile DbBookQuick instance;

    private DbBookQuick(Context context) {
        super(context, "DbBookQuick.db", null, 1);
    }

    public static synchronized DbBookQuick getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookQuick(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _path TEXT, _title TEXT, _order INTEGER, _secret INTEGER, _icon BLOB, _rsv4 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** Whether an entry with this address is stored. */
    public static boolean exists(Context context, String path) {
        boolean found = false;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_id"}, "_path=?", new String[]{path}, null);
            found = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /** The drawable of a built-in icon number (1 to 5); the globe icon for any other number. */
    public static int getIconRes(int icon) {
        if (icon >= 1 && icon <= ICON_RES.length) {
            return ICON_RES[icon - 1];
        }
        return R.drawable.outline_public_black_24;
    }
}
