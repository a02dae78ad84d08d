package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUri;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Types shared by the DbBook* stores: an entry queued for a background save and the listener
 * told when it is saved; and the stores' common cursor reading.
 */
public class DbBookConst {

    /**
     * Told when a queued entry starts being written and when it has been saved. Called on the
     * main thread.
     */
    public interface BookListener {
        void onStart();

        void onSaved();
    }

    /**
     * One entry waiting in a store's pending list (DbBookPass.pendingList, DbBookPage.itemList).
     */
    public static class BookItem {
        /** Kind of entry, as set by the caller. */
        public int type;
        public Context context;
        /** Site path (host) of a login. */
        public String path;
        public String title;
        public Bitmap icon;
        public String userVal;
        public String passVal;
        public String extraVal;
        /** Saved file of a page. */
        public MainUri.UriItem uriItem;
        /** Web address of a saved page; may be null. */
        public String data;
        public BookListener listener;
    }

    /** PNG bytes of a bitmap for a BLOB column; null for a missing or recycled bitmap. */
    static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /** Opens a cursor on a store; what it throws is caught by read. */
    interface CursorSource {
        Cursor open();
    }

    /** Reads from a cursor standing on its first row. */
    interface CursorReader {
        void read(Cursor cursor);
    }

    /**
     * Opens the source's cursor and, when it has a row, lets the reader read from the first row;
     * then closes the cursor. An error is printed. False when opening or reading failed.
     */
    static boolean read(CursorSource source, CursorReader reader) {
        boolean done = false;
        Cursor cursor = null;
        try {
            cursor = source.open();
            if (cursor != null && cursor.moveToFirst()) {
                reader.read(cursor);
            }
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return done;
    }

    /** Every row of a table of texts as items with its _id and the text of column as title. */
    static List<MainListView.ListItem> readRows(SQLiteOpenHelper store, String table, String column,
            String orderBy) {
        List<MainListView.ListItem> list = new ArrayList<>();
        read(() -> DbUtil.query(store.getWritableDatabase(), table, new String[]{"_id", column}, null,
                null, orderBy), cursor -> {
            do {
                MainListView.ListItem item = new MainListView.ListItem();
                item.id = cursor.getLong(0);
                item.title = cursor.getString(1);
                list.add(item);
            } while (cursor.moveToNext());
        });
        return list;
    }

    /** Writes text into column of the row with that _id, or of a new row when id is 0. */
    static void writeRow(SQLiteOpenHelper store, String table, String column, long id, String text) {
        ContentValues values = new ContentValues();
        values.put(column, text);
        try {
            if (id == 0) {
                DbUtil.insert(store.getWritableDatabase(), table, values);
            } else {
                DbUtil.update(store.getWritableDatabase(), table, values, "_id=?",
                        new String[]{Long.toString(id)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the row with that _id. */
    static void deleteRow(SQLiteOpenHelper store, String table, long id) {
        try {
            store.getWritableDatabase().delete(table, "_id=?", new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The text in column of the source's first row, or null. */
    static String readString(CursorSource source, String column) {
        String[] value = new String[1];
        read(source, cursor -> value[0] = cursor.getString(cursor.getColumnIndex(column)));
        return value[0];
    }
}
