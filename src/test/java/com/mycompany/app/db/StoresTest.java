/*
 * Exercises the browser's database stores directly: tabs, history, bookmarks, downloads, saved
 * logins, filter lists and the site list of DataBookPop. Some stores keep data across tests in the
 * process, so tests clear what they count or use paths no other test touches. Several checks read
 * rows back through DbUtil.query on a store's writable database, naming tables and columns as raw
 * strings, so a rename in a store needs the same rename here.
 */
package com.mycompany.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.web.WebTabAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The browser's stores: each creates its tables on first use, and what goes in reads back. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the row count and closes the cursor, so callers can count inline without leaving it
     * open.
     */
    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /**
     * Builds a tab item with only id, position and url set; other fields keep their defaults.
     */
    private static WebTabAdapter.WebTabItem tab(long id, int position, String url) {
        WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
        item.tabId = id;
        item.position = position;
        item.url = url;
        return item;
    }

    @Test
    public void tabsComeBackInOrderPerModeWithTheirPageState() {
        // The tab store outlives a test: start from empty tab sets.
        DbBookTab.deleteAll(context, false);
        DbBookTab.deleteAll(context, true);
        List<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        // The second id is asked for with the first tab already in the list. The test expects it
        // to be greater than the first even when both are made in the same millisecond.
        long first = DbBookTab.newTabId(list);
        list.add(tab(first, 0, "http://a/"));
        long second = DbBookTab.newTabId(list);
        assertTrue("ids stay unique when made in the same millisecond", second > first);
        DbBookTab.insertTab(context, list.get(0), false);
        DbBookTab.insertTab(context, tab(second, 1, "http://b/"), false);
        // Uses id second + 1 in the secret set. The size checks below show it stays out of the
        // normal list.
        DbBookTab.insertTab(context, tab(second + 1, 0, "http://secret/"), true);

        // Moves the first tab to position 5 through an item whose url is null, so only id and
        // position matter here. getTabList then returns the second tab, at position 1, ahead of
        // it, which shows the list is ordered by position.
        DbBookTab.updatePositions(context, Arrays.asList(tab(first, 5, null)));
        List<WebTabAdapter.WebTabItem> tabs = DbBookTab.getTabList(context, false);
        assertEquals(2, tabs.size());
        assertEquals(second, tabs.get(0).tabId);
        assertEquals(1, DbBookTab.getTabList(context, true).size());

        // updateTab stores a new url, a state string and a newline-separated history.
        // getTabHistory returns that history as one entry per line.
        DbBookTab.updateTab(context, first, "http://a2/", "bundle", "http://x/\nhttp://y/");
        assertEquals(Arrays.asList("http://x/", "http://y/"), DbBookTab.getTabHistory(context, first));
        // Reads index 1, which is the first tab, still last after its move to position 5.
        assertEquals("http://a2/", DbBookTab.getTabList(context, false).get(1).url);

        // Clearing the normal set leaves the one secret tab, so deleteAll with false touches only
        // non-secret rows.
        DbBookTab.deleteAll(context, false);
        assertTrue(DbBookTab.getTabList(context, false).isEmpty());
        assertEquals(1, DbBookTab.getTabList(context, true).size());
    }

    @Test
    public void historyKeepsOneRowPerPageAndTrimsOldVisits() {
        // Adding the same path twice leaves one row carrying the later title.
        DbBookHistory.addHistory(context, "http://h/", "first", null, true);
        DbBookHistory.addHistory(context, "http://h/", "second", null, false);
        Cursor cursor = DbUtil.query(DbBookHistory.getInstance(context).getWritableDatabase(),
                "DbBookHistory_table", new String[] {"_title"}, "_path=?", new String[] {"http://h/"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("second", cursor.getString(0));
        cursor.close();

        // Pushes every visit time back to 5. With history kept for one day, trimOld then removes
        // every row.
        DbBookHistory.getInstance(context).getWritableDatabase().execSQL("UPDATE DbBookHistory_table SET _time=5");
        PrefWeb.historyDays = 1;
        DbBookHistory.trimOld(context);
        assertEquals(0, count(DbUtil.query(DbBookHistory.getInstance(context).getWritableDatabase(),
                "DbBookHistory_table", null, null, null, null)));
    }

    @Test
    public void bookmarksBelongToTheirMode() {
        // Inserts the bookmark row by hand with _secret 0, so it belongs to the normal mode.
        ContentValues values = new ContentValues();
        values.put("_path", "http://w/");
        values.put("_isdir", 0);
        values.put("_secret", 0);
        values.put("_title", "W");
        DbUtil.insert(DbBookWeb.getInstance(context).getWritableDatabase(), "DbBookWeb_table", values);
        assertTrue(DbBookWeb.isBookmarked(context, "http://w/"));
        // With secretMode on, the same path is not found, so lookups follow the current mode. The
        // flag is static and is set back right after.
        PrefSync.secretMode = true;
        assertFalse(DbBookWeb.isBookmarked(context, "http://w/"));
        PrefSync.secretMode = false;
        // getBookId finds the row by path before the delete.
        DbBookWeb.deleteBook(context, DbBookWeb.getBookId(context, "http://w/"));
        assertFalse(DbBookWeb.isBookmarked(context, "http://w/"));
    }

    @Test
    public void downloadsPauseByTheSystemAndKeepTheirPlace() {
        // The file item carries the path and size that insertItem stores with the title and url.
        MainUri.UriItem file = new MainUri.UriItem();
        file.path = "content://x/y.png";
        file.size = 10;
        long saved = DbBookDown.insertItem(context, "T", "http://i/", file);
        assertEquals("content://x/y.png", DbBookDown.getDownPath(context, saved));
        assertEquals("http://i/", DbBookDown.getDownUrl(context, saved));

        // Inserts a second row through the longer overload, and setPause then pauses it with 50
        // done. The query below leaves out status 3; the test expects the first, saved-file row to
        // have that status, so only the paused row remains.
        long running = DbBookDown.insertItem(context, 1, 6, "http://v/", "V", file, 100, 10, false, false, 5L, false);
        DbBookDown.setPause(context, running, 100, 50, true);
        Cursor cursor = DbUtil.query(DbBookDown.getInstance(context).getWritableDatabase(),
                "DbBookDown_table", null, "_status!=?", new String[] {"3"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // After setPause with true, the row is expected to hold status 2, _rsv4 set to 1, and the
        // 50 passed in as its done count.
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("_status")));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("_rsv4")));
        assertEquals(50, cursor.getLong(cursor.getColumnIndex("_done")));
        cursor.close();
    }

    @Test
    public void queuedLoginReplacesThePasswordOfTheSameUser() throws Exception {
        // Both saves go through the pending queue for the same site and user. The list afterwards
        // holds one entry, with the newer password.
        savePass("h.com", "user", "old");
        savePass("h.com", "user", "new");
        List<MainItem.ChildItem> list = DbBookPass.getPassList(context, "h.com");
        assertEquals(1, list.size());
        assertEquals("user", list.get(0).userName);
        assertEquals("new", list.get(0).password);
    }

    /**
     * Queues one login item and runs the queue. It then waits up to two seconds, running the main
     * looper every 10 ms, for the listener's onSaved. The one-element array lets the anonymous
     * listener set a flag that the loop reads.
     */
    private void savePass(String site, String user, String pass) throws InterruptedException {
        boolean[] saved = {false};
        DbBookConst.BookItem item = new DbBookConst.BookItem();
        item.context = context;
        item.path = site;
        item.userVal = user;
        item.passVal = pass;
        item.listener = new DbBookConst.BookListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSaved() {
                saved[0] = true;
            }
        };
        // Replaces pendingList with a fresh list before each save, dropping anything queued
        // earlier. The item is added under pendingLock.
        DbBookPass.pendingList = new ArrayList<>();
        synchronized (DbBookPass.pendingLock) {
            DbBookPass.pendingList.add(item);
        }
        DbBookPass.runPending();
        for (int i = 0; i < 200 && !saved[0]; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(saved[0]);
    }

    @Test
    public void filterListUpdatesItsTitleInPlace() {
        // Saving the same url twice keeps one row with the later title, and the second save
        // returns the item.
        DbBookFilter.saveItem(context, "https://f/list.txt", "one");
        MainItem.ChildItem item = DbBookFilter.saveItem(context, "https://f/list.txt", "two");
        assertNotNull(item);
        Cursor cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(),
                "DbBookFilter_table", new String[] {"_title"}, "_path=?", new String[] {"https://f/list.txt"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("two", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void siteListMatchesThePageHostOrTheGivenHost() {
        // DataBookPop is a shared instance whose pathList the test sets directly.
        DataBookPop pop = DataBookPop.getInstance();
        // With no list, isAllowed is false even when a host is given.
        pop.pathList = null;
        assertFalse(pop.isAllowed("https://a.com/x", "a.com"));
        pop.pathList = Arrays.asList("a.com", "b.com");
        // With a null host, the page url's own host, a.com, is matched against the list.
        assertTrue(pop.isAllowed("https://a.com/x", null));
        // A given host, b.com, is matched even though the page's host, c.com, is not listed.
        assertTrue(pop.isAllowed("https://c.com/x", "b.com"));
        // Neither sub.a.com nor c.com is listed, so a subdomain of a listed host does not match.
        assertFalse(pop.isAllowed("https://sub.a.com/x", "c.com"));
    }
}
