package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainListView;

import java.util.List;

/**
 * SQLite store of the user's own user-agent strings: one row per agent in DbBookAgent_table,
 * the string in _agent. A custom agent is selected as index 100 + its _id.
 */
public class DbBookAgent extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookAgent_table";

    private static DbBookAgent instance;

    private DbBookAgent(Context context) {
        super(context, "DbBookAgent.db", null, 1);
    }

    private static synchronized DbBookAgent getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookAgent(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _agent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** Every agent in the order they were added: its _id as id, the string as title. */
    public static List<MainListView.ListItem> getAgents(Context context) {
        return DbBookConst.readRows(getInstance(context), TABLE, "_agent", "_id");
    }

    /** Stores agent as the row with this _id, or as a new row when id is 0. */
    public static void setAgent(Context context, long id, String agent) {
        DbBookConst.writeRow(getInstance(context), TABLE, "_agent", id, agent);
    }

    public static void deleteAgent(Context context, long id) {
        DbBookConst.deleteRow(getInstance(context), TABLE, id);
    }

    /**
     * The agent string of the row with this _id, or null when there is none.
     */
    public static String getAgent(Context context, long id) {
        return DbBookConst.readString(() -> DbUtil.queryById(getInstance(context).getWritableDatabase(),
                TABLE, new String[]{"_agent"}, id), "_agent");
    }
}
