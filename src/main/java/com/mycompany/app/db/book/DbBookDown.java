package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefSync;

import java.util.ArrayList;

/**
 * SQLite store of the downloads: one row per download in DbBookDown_table with its status
 * (_status: 1 running, 2 paused, 3 saved, 4 failed ...), kind (_type), source address (_url),
 * title (_title), the saved file (_path, and _file for its file path), mime type (_mime), total
 * and done sizes (_total, _done), _rsv4 (1 while paused by the system, such as a blocked
 * network), mode (_secret, 1 or 0) and time (_time, ms).
 */
public class DbBookDown extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookDown_table";

    /** The shared store; null until getInstance has first run. */
    public static volatile DbBookDown instance;

    private DbBookDown(Context context) {
        super(context, "DbBookDown.db", null, 1);
    }

    public static synchronized DbBookDown getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookDown(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _status INTEGER, _type INTEGER, _url TEXT, _title TEXT, _path TEXT, _file TEXT,"
                + " _mime TEXT, _total INTEGER, _done INTEGER, _rsv4 INTEGER, _secret INTEGER, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /**
     * Adds a download row and returns its id (-1 when it could not be written). With notify set,
     * the app is then told through the ACTION_DOWN_COMPLETE broadcast (EXTRA_ID, EXTRA_STATUS,
     * EXTRA_TYPE with the mime type, secretMode).
     */
    public static long insertItem(Context context, int status, int type, String url, String title,
            MainUri.UriItem uriItem, long totalSize, long doneSize, boolean sysPaused, boolean secret,
            long time, boolean notify) {
        if (context == null || uriItem == null) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put("_status", status);
        values.put("_type", type);
        values.put("_url", url);
        values.put("_title", title);
        values.put("_path", uriItem.path);
        values.put("_file", uriItem.filePath);
        values.put("_mime", uriItem.mimeType);
        values.put("_total", totalSize);
        values.put("_done", doneSize);
        values.put("_rsv4", sysPaused ? 1 : 0);
        values.put("_secret", secret ? 1 : 0);
        values.put("_time", time);
        long id = -1L;
        try {
            id = DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notify && id != -1L) {
            Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE");
            intent.putExtra("EXTRA_ID", id);
            intent.putExtra("EXTRA_STATUS", status);
            intent.putExtra("EXTRA_TYPE", uriItem.mimeType);
            intent.putExtra("secretMode", secret);
            context.sendBroadcast(intent);
        }
        return id;
    }

    /**
     * Adds a file saved from a page (such as an image) as a finished download of the current
     * mode, sized by the saved item.
     */
    public static long insertItem(Context context, String title, String url, MainUri.UriItem uriItem) {
        if (uriItem == null) {
            return -1L;
        }
        return insertItem(context, 3, 0, url, title, uriItem, uriItem.size, uriItem.size, false,
                PrefSync.secretMode, System.currentTimeMillis(), false);
    }

    /**
     * Stores the sizes of a download and pauses it for the system (status 2, _rsv4 1) when
     * sysPause is set, or marks it running again (status 1, _rsv4 0).
     */
    public static void setPause(Context context, long id, long totalSize, long doneSize, boolean sysPause) {
        ContentValues values = new ContentValues();
        values.put("_status", sysPause ? 2 : 1);
        values.put("_rsv4", sysPause ? 1 : 0);
        values.put("_total", totalSize);
        values.put("_done", doneSize);
        update(context, id, values);
    }

    /**
     * Stores the sizes of a download and marks it paused (status 2) or running (status 1), not
     * paused by the system.
     */
    public static void updateStatus(Context context, long id, long totalSize, long doneSize, boolean paused) {
        ContentValues values = new ContentValues();
        values.put("_status", paused ? 2 : 1);
        values.put("_rsv4", 0);
        values.put("_total", totalSize);
        values.put("_done", doneSize);
        update(context, id, values);
    }

    /** The saved file (_path) of a download, or null. */
    public static String getDownPath(Context context, long id) {
        return getString(context, id, "_path");
    }

    /** The source address of a download, or null. */
    public static String getDownUrl(Context context, long id) {
        return getString(context, id, "_url");
    }

    /**
     * Stores the final (or any) status of a download with its sizes; it is no longer paused by
     * the system.
     */
    public static void setStatus(Context context, long id, int status, long totalSize, long doneSize) {
        ContentValues values = new ContentValues();
        values.put("_status", status);
        values.put("_rsv4", 0);
        values.put("_total", totalSize);
        values.put("_done", doneSize);
        update(context, id, values);
    }

    /** Removes the row of a download. */
    public static void deleteItem(Context context, long id) {
        try {
            getInstance(context).getWritableDatabase().delete(TABLE, "_id=?",
                    new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the download service for the unfinished downloads (any status but 3 saved, 4
     * failed and 5 invalid), if there are any.
     */
    public static void resumeDown(Context context) {
        if (context == null || getResumeItems(context).isEmpty()) {
            return;
        }
        MainDownSvc.startResume(context);
    }

    /** The unfinished downloads (status other than 3, 4 and 5), oldest first. */
    public static ArrayList<MainDownSvc.DownItem> getResumeItems(Context context) {
        return readItems(context, "_status!=? AND _status!=? AND _status!=?", new String[]{"3", "4", "5"});
    }

    /** The saved downloads (status 3), oldest first. */
    public static ArrayList<MainDownSvc.DownItem> getSavedItems(Context context) {
        return readItems(context, "_status=?", new String[]{"3"});
    }

    /** The download with that id as an item for the service, or null. */
    public static MainDownSvc.DownItem getDownItem(Context context, long id) {
        ArrayList<MainDownSvc.DownItem> list = readItems(context, "_id=?", new String[]{Long.toString(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private static ArrayList<MainDownSvc.DownItem> readItems(Context context, String selection, String[] args) {
        ArrayList<MainDownSvc.DownItem> list = new ArrayList<>();
        DbBookConst.read(() -> DbUtil.query(getInstance(context).getWritableDatabase(), TABLE, null,
                selection, args, "_id"), cursor -> {
            do {
                MainDownSvc.DownItem item = new MainDownSvc.DownItem();
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                item.state = cursor.getInt(cursor.getColumnIndex("_status"));
                item.sysPaused = cursor.getInt(cursor.getColumnIndex("_rsv4")) == 1;
                item.type = cursor.getInt(cursor.getColumnIndex("_type"));
                item.url = cursor.getString(cursor.getColumnIndex("_url"));
                item.title = cursor.getString(cursor.getColumnIndex("_title"));
                item.path = cursor.getString(cursor.getColumnIndex("_path"));
                item.mime = cursor.getString(cursor.getColumnIndex("_mime"));
                item.totalSize = cursor.getLong(cursor.getColumnIndex("_total"));
                item.doneSize = cursor.getLong(cursor.getColumnIndex("_done"));
                item.secret = cursor.getInt(cursor.getColumnIndex("_secret")) == 1;
                MainUri.UriItem info = new MainUri.UriItem();
                info.fileName = item.title;
                info.mimeType = item.mime;
                info.path = item.path;
                info.filePath = cursor.getString(cursor.getColumnIndex("_file"));
                info.size = item.totalSize;
                item.info = info;
                list.add(item);
            } while (cursor.moveToNext());
        });
        return list;
    }

    private static void update(Context context, long id, ContentValues values) {
        try {
            DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values, "_id=?",
                    new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getString(Context context, long id, String column) {
        return DbBookConst.readString(() -> DbUtil.queryById(getInstance(context).getWritableDatabase(),
                TABLE, new String[]{column}, id), column);
    }
}
