package com.mycompany.app.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.LruCache;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookSite;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookSite;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the rows of the lists (history, a bookmark folder, a site list) and their site icons off
 * the main thread for a MainListView, and keeps the site icons in a memory cache shared by every
 * screen, by host key and size. Icon loading can be paused while the screen is away.
 */
public class MainListLoader {

    /** Told on the main thread what was read. */
    public interface LoadListener {
        /**
         * The rows of the list; for a bookmark folder also the folders leading to it from the top
         * (empty at the top) and the folder actually read (0 when the asked one is gone).
         */
        void onListLoaded(long folderId, List<MainListView.ListItem> path, List<MainListView.ListItem> items);

        /** The site icon of item was read and cached. */
        void onIconLoaded(MainListView.ListItem item, Bitmap icon);
    }

    // Site icons by "hostKey_size", limited by their size in bytes
    private static final LruCache<String, Bitmap> ICON_CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final int listType;
    private final LoadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService iconExecutor = Executors.newSingleThreadExecutor();
    // Icons asked for while paused, read on resume
    private final List<MainListView.ListItem> waitList = new ArrayList<>();
    // Host keys already asked for since the last list load
    private final Set<String> askedKeys = new HashSet<>();
    private ListTask listTask;
    private boolean paused;
    private volatile boolean released;

    public MainListLoader(Context context, int listType, LoadListener listener) {
        this.context = context.getApplicationContext();
        this.listType = listType;
        this.listener = listener;
    }

    /** The cached site icon of this host key at this size, or null. */
    public static Bitmap getCachedIcon(String hostKey, int size) {
        if (TextUtils.isEmpty(hostKey)) {
            return null;
        }
        Bitmap icon = ICON_CACHE.get(hostKey + "_" + size);
        return MainUtil.isValidBitmap(icon) ? icon : null;
    }

    /** Caches a site icon for this host key at this size. */
    public static void putIcon(String hostKey, int size, Bitmap icon) {
        if (!TextUtils.isEmpty(hostKey) && MainUtil.isValidBitmap(icon)) {
            ICON_CACHE.put(hostKey + "_" + size, icon);
        }
    }

    /** Reads the list anew (folderId: the bookmark folder, 0 for the top); a read under way is dropped. */
    public void loadList(long folderId) {
        if (released) {
            return;
        }
        if (listTask != null) {
            listTask.cancel(false);
        }
        askedKeys.clear();
        listTask = new ListTask(this, folderId);
        listTask.execute();
    }

    /**
     * Reads and caches the stored icon of a history or bookmark row at the list icon size
     * (MainApp.iconSize), once per host key.
     */
    public void loadIcon(MainListView.ListItem item) {
        if (released || item == null || item.id <= 0L || TextUtils.isEmpty(item.path)) {
            return;
        }
        String hostKey = MainUtil.getHostKey(item.path);
        if (TextUtils.isEmpty(hostKey) || !askedKeys.add(hostKey)) {
            return;
        }
        if (paused) {
            waitList.add(item);
            return;
        }
        startIcon(item, hostKey);
    }

    private void startIcon(MainListView.ListItem item, String hostKey) {
        int size = MainApp.iconSize;
        try {
            iconExecutor.execute(() -> {
                if (released) {
                    return;
                }
                Bitmap icon = readIcon(context, listType, item.id, size);
                if (icon == null) {
                    return;
                }
                putIcon(hostKey, size, icon);
                handler.post(() -> {
                    if (!released && listener != null) {
                        listener.onIconLoaded(item, icon);
                    }
                });
            });
        } catch (Exception e) {
            // the executor was shut down by release
            e.printStackTrace();
        }
    }

    /** Holds back icon reads until resume. */
    public void pause() {
        paused = true;
    }

    /** Reads the icons asked for while paused. */
    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        List<MainListView.ListItem> list = new ArrayList<>(waitList);
        waitList.clear();
        for (MainListView.ListItem item : list) {
            startIcon(item, MainUtil.getHostKey(item.path));
        }
    }

    /** Stops every read; the loader is not used again. */
    public void release() {
        released = true;
        if (listTask != null) {
            listTask.cancel(false);
            listTask = null;
        }
        waitList.clear();
        iconExecutor.shutdownNow();
    }

    private static class ListTask extends MyAsyncTask<Void, Void, List<MainListView.ListItem>> {
        private final MainListLoader loader;
        private long folderId;
        private List<MainListView.ListItem> path;

        ListTask(MainListLoader loader, long folderId) {
            this.loader = loader;
            this.folderId = folderId;
        }

        @Override
        public List<MainListView.ListItem> doInBackground(Void... params) {
            Context context = loader.context;
            int type = loader.listType;
            if (type == MainListView.LIST_HISTORY) {
                return readHistory(context);
            }
            if (type == MainListView.LIST_BOOK) {
                path = readPath(context, folderId);
                if (path == null) {
                    // the folder is gone: the top instead
                    folderId = 0L;
                    path = new ArrayList<>();
                }
                return readFolder(context, folderId);
            }
            return readSites(context, type);
        }

        @Override
        public void onPostExecute(List<MainListView.ListItem> items) {
            if (loader.listTask == this) {
                loader.listTask = null;
            }
            if (!loader.released && loader.listener != null) {
                loader.listener.onListLoaded(folderId, path, items);
            }
        }
    }

    // ---------------------------------------------------------------- Reading the stores

    /**
     * The visited pages of the current mode that history keeps, newest first: those of the kept
     * period (PrefWeb.historyDays), and in secret mode only those since it started.
     */
    public static List<MainListView.ListItem> readHistory(Context context) {
        List<MainListView.ListItem> items = new ArrayList<>();
        boolean secret = PrefSync.secretMode;
        if (PrefWeb.historyDays == 0 || (secret && PrefSecret.secretTime == 0L)) {
            return items;
        }
        long time = 0L;
        if (PrefWeb.historyDays != -1) {
            time = System.currentTimeMillis() - PrefWeb.historyDays * DateUtils.DAY_IN_MILLIS;
        }
        if (secret && PrefSecret.secretTime > time) {
            time = PrefSecret.secretTime;
        }
        // history rows are never folders and have no parent
        return readRows(DbBookHistory.getInstance(context), "DbBookHistory_table",
                new String[]{"_id", "0", "_path", "_title", "0"}, "_secret=? AND _time>?",
                new String[]{secret ? "1" : "0", Long.toString(time)}, "_time DESC");
    }

    /** The folders, then the bookmarks, in a bookmark folder of the current mode (0 for the top). */
    public static List<MainListView.ListItem> readFolder(Context context, long folderId) {
        return readBooks(context, "_secret=? AND _parent=?",
                new String[]{PrefSync.secretMode ? "1" : "0", Long.toString(folderId)});
    }

    /** Every bookmark folder of the current mode. */
    public static List<MainListView.ListItem> readFolders(Context context) {
        return readBooks(context, "_secret=? AND _isdir=1", new String[]{PrefSync.secretMode ? "1" : "0"});
    }

    /** The bookmark or folder with this row id, or null when there is none. */
    public static MainListView.ListItem readBook(Context context, long id) {
        List<MainListView.ListItem> items = readBooks(context, "_id=?", new String[]{Long.toString(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The folders from the top down to folderId, that one included (empty for the top); null
     * when it, or one above it, is gone.
     */
    public static List<MainListView.ListItem> readPath(Context context, long folderId) {
        List<MainListView.ListItem> path = new ArrayList<>();
        long id = folderId;
        // the bound stops a loop of folders held by each other
        while (id > 0L && path.size() < 100) {
            MainListView.ListItem folder = readBook(context, id);
            if (folder == null || !folder.isDir) {
                return null;
            }
            path.add(0, folder);
            id = folder.parent;
        }
        return path;
    }

    private static List<MainListView.ListItem> readBooks(Context context, String selection, String[] args) {
        return readRows(DbBookWeb.getInstance(context), "DbBookWeb_table",
                new String[]{"_id", "_isdir", "_path", "_title", "_parent"}, selection, args, "_isdir DESC, _id");
    }

    /** The rows of a query whose columns are id, folder flag, path, title and parent, as list rows. */
    private static List<MainListView.ListItem> readRows(SQLiteOpenHelper store, String table, String[] columns,
            String selection, String[] args, String order) {
        List<MainListView.ListItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(store.getWritableDatabase(), table, columns, selection, args, order);
            while (cursor != null && cursor.moveToNext()) {
                MainListView.ListItem item = new MainListView.ListItem();
                item.id = cursor.getLong(0);
                item.isDir = cursor.getInt(1) == 1;
                item.path = cursor.getString(2);
                item.title = cursor.getString(3);
                item.parent = cursor.getLong(4);
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    /** The hosts of a site list, in the order they were added. */
    public static List<MainListView.ListItem> readSites(Context context, int listType) {
        List<MainListView.ListItem> items = new ArrayList<>();
        DbBookSite store = getSiteStore(context, listType);
        if (store == null) {
            return items;
        }
        for (String path : store.getPaths()) {
            MainListView.ListItem item = new MainListView.ListItem();
            item.path = path;
            item.title = path;
            items.add(item);
        }
        return items;
    }

    /**
     * The stored icon of a history (LIST_HISTORY) or bookmark row, scaled to size; null when it
     * has none.
     */
    public static Bitmap readIcon(Context context, int listType, long id, int size) {
        byte[] bytes = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db;
            String table;
            if (listType == MainListView.LIST_HISTORY) {
                db = DbBookHistory.getInstance(context).getWritableDatabase();
                table = "DbBookHistory_table";
            } else {
                db = DbBookWeb.getInstance(context).getWritableDatabase();
                table = "DbBookWeb_table";
            }
            cursor = DbUtil.queryById(db, table, new String[]{"_icon"}, id);
            if (cursor != null && cursor.moveToFirst()) {
                bytes = cursor.getBlob(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null || size <= 0 || (bitmap.getWidth() == size && bitmap.getHeight() == size)) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, size, size, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    // ---------------------------------------------------------------- Deleting

    /**
     * Deletes a row of a list from its store: a history entry, a bookmark or folder (with what
     * is in it), or a site (the in-memory site list loses it too).
     */
    public static void deleteItem(Context context, int listType, MainListView.ListItem item) {
        if (context == null || item == null) {
            return;
        }
        if (listType == MainListView.LIST_HISTORY) {
            DbBookHistory.deleteItem(context, item.id);
        } else if (listType == MainListView.LIST_BOOK) {
            DbBookWeb.deleteBook(context, item.id);
        } else {
            DbBookSite store = getSiteStore(context, listType);
            if (store == null) {
                return;
            }
            store.deletePath(item.path);
            DataBookSite data = getSiteData(listType);
            List<String> list = data == null ? null : data.pathList;
            if (list != null && list.contains(item.path)) {
                // the list is replaced, never changed in place
                List<String> copy = new ArrayList<>(list);
                copy.remove(item.path);
                data.pathList = copy;
            }
        }
    }

    private static DbBookSite getSiteStore(Context context, int listType) {
        switch (listType) {
            case MainListView.LIST_ADS:
                return DbBookAds.getInstance(context);
            case MainListView.LIST_POP:
                return DbBookPop.getInstance(context);
            case MainListView.LIST_JAVA:
                return DbBookJava.getInstance(context);
            case MainListView.LIST_GESTURE:
                return DbBookGesture.getInstance(context);
            case MainListView.LIST_TRANS:
                return DbBookTrans.getInstance(context);
            default:
                return null;
        }
    }

    private static DataBookSite getSiteData(int listType) {
        switch (listType) {
            case MainListView.LIST_ADS:
                return DataBookAds.getInstance();
            case MainListView.LIST_POP:
                return DataBookPop.getInstance();
            case MainListView.LIST_JAVA:
                return DataBookJava.getInstance();
            case MainListView.LIST_GESTURE:
                return DataBookGesture.getInstance();
            case MainListView.LIST_TRANS:
                return DataBookTrans.getInstance();
            default:
                return null;
        }
    }
}
