package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.main.MainListView;

import java.util.List;

/**
 * SQLite store of the user's memos: one row per memo in DbBookMemo_table, its text in _text.
 */
public class DbBookMemo extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookMemo_table";

    private static DbBookMemo instance;

    private DbBookMemo(Context context) {
        super(context, "DbBookMemo.db", null, 1);
    }

    private static synchronized DbBookMemo getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookMemo(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** Every memo, newest first: its _id as id, the text as title. */
    public static List<MainListView.ListItem> getMemos(Context context) {
        return DbBookConst.readRows(getInstance(context), TABLE, "_text", "_id DESC");
    }

    /** Stores text as the memo with this _id, or as a new memo when id is 0. */
    public static void setMemo(Context context, long id, String text) {
        DbBookConst.writeRow(getInstance(context), TABLE, "_text", id, text);
    }

    public static void deleteMemo(Context context, long id) {
        DbBookConst.deleteRow(getInstance(context), TABLE, id);
    }
}
