package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * SQLite store of the quick-access entries: one row per entry in DbBookQuick_table with its
 * address (_path), title (_title), place (_order, unique within a mode), mode (_secret, 1 or 0),
 * icon (_icon, PNG), _rsv4 (-65536 when no icon could be stored) and folder (_parent: the _id of
 * the folder row holding it, 0 at the top). A folder is a row without an address.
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
        super(context, "DbBookQuick.db", null, 2);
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
        addFolders(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            addFolders(db);
        }
    }

    // Version 2: entries can sit in folders.
    private static void addFolders(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN _parent INTEGER DEFAULT 0");
    }

    private static SQLiteDatabase db(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    /** All rows of the mode by _order (the caller closes the cursor); null on failure. */
    public static Cursor query(Context context, boolean secret) {
        try {
            return DbUtil.query(db(context), TABLE, new String[]{"_id", "_path", "_title", "_order",
                    "_icon", "_rsv4", "_parent"}, "_secret=?", new String[]{secret ? "1" : "0"}, "_order");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The highest _order of the mode, -1 when it has no rows. */
    public static int getMaxOrder(Context context, boolean secret) {
        int order = -1;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(db(context), TABLE, new String[]{"_order"}, "_secret=?",
                    new String[]{secret ? "1" : "0"}, "_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                order = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return order;
    }

    /** Stores a new folder at the top; its row id, or -1 on failure. */
    public static long insertFolder(Context context, String title, int order, boolean secret) {
        ContentValues values = new ContentValues();
        values.putNull("_path");
        values.put("_title", title);
        values.put("_order", order);
        values.put("_secret", secret ? 1 : 0);
        values.put("_parent", 0);
        try {
            return DbUtil.insert(db(context), TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** Sets one column of the row with this id. */
    public static void setValue(Context context, long id, String column, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof String) {
            values.put(column, (String) value);
        } else {
            values.put(column, ((Number) value).longValue());
        }
        try {
            DbUtil.update(db(context), TABLE, values, "_id=?", new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the row with this id and, for a folder, the entries in it. */
    public static void delete(Context context, long id) {
        try {
            db(context).delete(TABLE, "_id=? OR _parent=?", new String[]{Long.toString(id), Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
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
