package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.web.WebTabAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLite store of the open tabs, one row per tab in DbBookTab2_table. Normal and secret tabs are
 * kept apart by _secret (1 or 0); _rsv4 holds the tab id, _position its place in the tab bar.
 * Besides what the tab bar shows (url, title, desktop mode, icon, group, parent), a row keeps the
 * tab's saved page state (_bundle, _pages) and its thumbnail (_thumb, with the key _tkey it was
 * drawn for).
 */
public class DbBookTab extends SQLiteOpenHelper {

    private static final String TABLE = "DbBookTab2_table";

    private static DbBookTab instance;

    /** Set once getTabList has read the tab list; the activity clears it when it is created. */
    public static volatile boolean isLoaded;

    /** Set by the activity when the stored tabs no longer match its list (mode switch); cleared
     *  when the list is read again. */
    public static volatile boolean changed;

    /** Set by the activity when it finishes; nothing reads it yet. */
    public static volatile boolean needUpdate;

    /** Set by the activity from the sync switch; nothing reads it yet. */
    public static volatile boolean useSync;

    /** Number of writes running now; see isWorking. */
    private static final AtomicInteger WORKING = new AtomicInteger();

    private DbBookTab(Context context) {
        super(context, "DbBookTab.db", null, 1);
    }

    public static synchronized DbBookTab getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookTab(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _secret INTEGER, _rsv4 INTEGER, _position INTEGER, _url TEXT, _title TEXT,"
                + " _desk INTEGER, _icon BLOB, _group INTEGER, _group_name TEXT, _group_index INTEGER,"
                + " _parent INTEGER, _parent_url TEXT, _back_index INTEGER, _back_count INTEGER,"
                + " _mode INTEGER, _bundle TEXT, _pages TEXT, _thumb BLOB, _tkey TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 of the schema exists.
    }

    /** True while a tab write is running, so switching between normal and secret tabs must wait. */
    public static boolean isWorking() {
        return WORKING.get() > 0;
    }

    private static String[] idArgs(long tabId) {
        return new String[]{Long.toString(tabId)};
    }

    private static String secretArg(boolean secret) {
        return secret ? "1" : "0";
    }

    /**
     * A new tab id not used by any tab in the list: the current time in milliseconds, or one
     * above the largest id in the list when that is later.
     */
    public static long newTabId(List<WebTabAdapter.WebTabItem> list) {
        long id = System.currentTimeMillis();
        if (list != null) {
            for (WebTabAdapter.WebTabItem item : list) {
                if (item != null && item.tabId >= id) {
                    id = item.tabId + 1;
                }
            }
        }
        return id;
    }

    /** The stored tabs of one mode (secret or normal), in tab bar order. */
    public static List<WebTabAdapter.WebTabItem> getTabList(Context context, boolean secret) {
        List<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        boolean read = DbBookConst.read(() -> DbUtil.query(getInstance(context).getWritableDatabase(),
                TABLE, null, "_secret=?", new String[]{secretArg(secret)}, "_position ASC, _id ASC"),
                cursor -> {
            int iId = cursor.getColumnIndex("_rsv4");
            int iPos = cursor.getColumnIndex("_position");
            int iUrl = cursor.getColumnIndex("_url");
            int iTitle = cursor.getColumnIndex("_title");
            int iDesk = cursor.getColumnIndex("_desk");
            int iGroup = cursor.getColumnIndex("_group");
            int iGroupName = cursor.getColumnIndex("_group_name");
            int iGroupIndex = cursor.getColumnIndex("_group_index");
            int iParent = cursor.getColumnIndex("_parent");
            int iParentUrl = cursor.getColumnIndex("_parent_url");
            int iBackIndex = cursor.getColumnIndex("_back_index");
            int iBackCount = cursor.getColumnIndex("_back_count");
            int iMode = cursor.getColumnIndex("_mode");
            do {
                WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
                item.tabId = cursor.getLong(iId);
                item.position = cursor.getInt(iPos);
                item.url = cursor.getString(iUrl);
                item.title = cursor.getString(iTitle);
                item.deskMode = cursor.getInt(iDesk) == 1;
                item.groupId = cursor.getLong(iGroup);
                item.groupName = cursor.getString(iGroupName);
                item.groupIndex = cursor.getInt(iGroupIndex);
                item.parentId = cursor.getLong(iParent);
                item.parentUrl = cursor.getString(iParentUrl);
                item.backIndex = cursor.getInt(iBackIndex);
                item.backCount = cursor.getInt(iBackCount);
                item.tabMode = cursor.getInt(iMode);
                list.add(item);
            } while (cursor.moveToNext());
        });
        if (read) {
            isLoaded = true;
            changed = false;
        }
        return list;
    }

    /** The stored title of a tab, or null. */
    public static String getTabTitle(Context context, long tabId) {
        return getString(context, tabId, "_title");
    }

    /**
     * The page list saved with a tab (see updateTab with the page state), one URL per line in
     * _pages; null when none is stored.
     */
    public static List<String> getTabHistory(Context context, long tabId) {
        String pages = getString(context, tabId, "_pages");
        if (TextUtils.isEmpty(pages)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String url : pages.split("\n")) {
            if (!TextUtils.isEmpty(url)) {
                list.add(url);
            }
        }
        return list.isEmpty() ? null : list;
    }

    private static String getString(Context context, long tabId, String column) {
        return DbBookConst.readString(() -> DbUtil.query(getInstance(context).getWritableDatabase(),
                TABLE, new String[]{column}, "_rsv4=?", idArgs(tabId), null), column);
    }

    /** Stores a new tab in the given mode. */
    public static void insertTab(Context context, WebTabAdapter.WebTabItem item, boolean secret) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_secret", secret ? 1 : 0);
        values.put("_rsv4", item.tabId);
        values.put("_position", item.position);
        values.put("_url", item.url);
        values.put("_title", item.title);
        values.put("_desk", item.deskMode ? 1 : 0);
        values.put("_group", item.groupId);
        values.put("_group_name", item.groupName);
        values.put("_group_index", item.groupIndex);
        values.put("_parent", item.parentId);
        values.put("_parent_url", item.parentUrl);
        values.put("_back_index", item.backIndex);
        values.put("_back_count", item.backCount);
        values.put("_mode", item.tabMode);
        write(context, db -> DbUtil.insert(db, TABLE, values));
    }

    /**
     * Writes a tab's address, title and desktop mode, and its icon when one is given, to the
     * tab's row in the given mode.
     */
    public static void updateTab(Context context, long tabId, String url, String title,
            boolean deskMode, Bitmap icon, boolean secret) {
        ContentValues values = new ContentValues();
        values.put("_url", url);
        values.put("_title", title);
        values.put("_desk", deskMode ? 1 : 0);
        byte[] bytes = DbBookConst.toBytes(icon);
        if (bytes != null) {
            values.put("_icon", bytes);
        }
        update(context, values, "_rsv4=? AND _secret=?",
                new String[]{Long.toString(tabId), secretArg(secret)});
    }

    /**
     * Saves a tab's page state when the activity exits: the WebView state as text and the list
     * of pages (one URL per line), and the address when one is given.
     */
    public static void updateTab(Context context, long tabId, String url, String bundle, String pages) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(url)) {
            values.put("_url", url);
        }
        values.put("_bundle", bundle);
        values.put("_pages", pages);
        update(context, values, "_rsv4=?", idArgs(tabId));
    }

    /** Moves a tab into a group (0 for none). */
    public static void updateGroup(Context context, long tabId, long groupId) {
        ContentValues values = new ContentValues();
        values.put("_group", groupId);
        update(context, values, "_rsv4=?", idArgs(tabId));
    }

    /** Writes the positions of the given tabs (items holding the tab id and new position). */
    public static void updatePositions(Context context, List<WebTabAdapter.WebTabItem> list) {
        writeEach(context, list, (db, item) -> {
            ContentValues values = new ContentValues();
            values.put("_position", item.position);
            DbUtil.update(db, TABLE, values, "_rsv4=?", idArgs(item.tabId));
        });
    }

    /** Deletes one tab. */
    public static void deleteTab(Context context, long tabId) {
        delete(context, "_rsv4=?", idArgs(tabId));
    }

    /** Deletes the given tabs. */
    public static void deleteTabs(Context context, List<WebTabAdapter.WebTabItem> list) {
        writeEach(context, list, (db, item) -> db.delete(TABLE, "_rsv4=?", idArgs(item.tabId)));
    }

    /** Deletes every tab of one mode (secret or normal). */
    public static void deleteAll(Context context, boolean secret) {
        delete(context, "_secret=?", new String[]{secretArg(secret)});
    }

    private static void update(Context context, ContentValues values, String where, String[] args) {
        write(context, db -> DbUtil.update(db, TABLE, values, where, args));
    }

    private static void delete(Context context, String where, String[] args) {
        write(context, db -> db.delete(TABLE, where, args));
    }

    /** A write to the store's database. */
    private interface Write {
        void run(SQLiteDatabase db);
    }

    /** A write for one tab of a list. */
    private interface ItemWrite {
        void run(SQLiteDatabase db, WebTabAdapter.WebTabItem item);
    }

    /** Runs one write, counted in WORKING while it runs; an error is printed. */
    private static void write(Context context, Write write) {
        WORKING.incrementAndGet();
        try {
            write.run(getInstance(context).getWritableDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        WORKING.decrementAndGet();
    }

    /**
     * Runs the write for each tab of the list (null items skipped) in one transaction, counted in
     * WORKING while it runs; an error is printed and nothing of the transaction is kept.
     */
    private static void writeEach(Context context, List<WebTabAdapter.WebTabItem> list, ItemWrite write) {
        if (list == null || list.isEmpty()) {
            return;
        }
        WORKING.incrementAndGet();
        SQLiteDatabase db = null;
        try {
            db = getInstance(context).getWritableDatabase();
            db.beginTransaction();
            for (WebTabAdapter.WebTabItem item : list) {
                if (item != null) {
                    write.run(db, item);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        endTransaction(db);
        WORKING.decrementAndGet();
    }

    private static void endTransaction(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
