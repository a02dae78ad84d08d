/*
 * Robolectric tests that drive WebViewActivity through switching tabs (a tab-bar click, the next
 * and previous menu actions, a pick in the tab-list dialog) and through reordering tabs by
 * dragging in the top tab bar. Each test starts the browser with a chosen tab-bar mode and opens
 * tabs up to a count. It then acts and pumps the main looper until the switch settles. Finally it
 * checks that the in-memory tab list, the stored tab list, the saved index and the attached page
 * view all agree. closeBrowser undoes the lifecycle, the stored tabs and the static mode, so no
 * test sees another's tabs.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Switching between open tabs and reordering them in the tab bar (jobs 2.3 and 2.5). */
@RunWith(RobolectricTestRunner.class)
public class TabSwitchJobsTest {

    /**
     * Kept so closeBrowser can run the lifecycle down; it stays null if startBrowser never ran,
     * and the teardown then skips it.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;

    /** Starts the browser; tabBarMode 0 leaves the tab bar off, 1 puts it in the top bar. */
    private void startBrowser(int tabBarMode) throws Exception {
        // The mode is committed to the stored prefs and set on the static PrefWeb field before the
        // activity is built, so it is already in place when setup creates the activity.
        PrefSet.getPrefs(RuntimeEnvironment.getApplication(), PrefSet.WEB).edit()
                .putInt("mTabBarMode", tabBarMode).commit();
        PrefWeb.mTabBarMode = tabBarMode;
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        // Start-up is done only once the first page view exists and has had data loaded through
        // loadDataWithBaseURL.
        Wait.until(() -> activity.webView != null
                && shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
    }

    @After
    public void closeBrowser() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Stored tabs are deleted and the static mode is reset because both outlive the test and
        // would change the next test's starting tab count and bar mode.
        DbBookTab.deleteAll(RuntimeEnvironment.getApplication(), false);
        PrefWeb.mTabBarMode = 0;
    }

    /** Waits while the clock runs, so layout passes and slide animations finish. */
    private static void until(BooleanSupplier done) {
        // The limit is 20 seconds of wall time. Each pass advances the main looper's clock by 16
        // ms, so posted tasks, layout and animations move forward, and the assertion fails the
        // test if done never turns true.
        long end = System.currentTimeMillis() + 20000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void openTabs(int count) throws Exception {
        // Counting starts at the current tab count, so if one tab is already open, openTabs(2)
        // runs the loop once with i = 1.
        for (int i = activity.tabItems.size(); i < count; i++) {
            activity.handleMenuAction(5, null);
            // The target size is copied into a local for the lambda. The wait also requires the
            // new page frame to be laid out with a nonzero height.
            int size = i + 1;
            until(() -> activity.tabItems.size() == size && activity.nestFrame.getHeight() > 0);
        }
    }

    /** The tab at index is the current one: its page view shown, its index saved, no tab added. */
    private void assertCurrentTab(int index, int count) {
        assertEquals(count, activity.tabItems.size());
        // The stored count must equal the in-memory count, which shows that the switch added no
        // tab.
        assertEquals(count, DbBookTab.getTabList(activity, false).size());
        assertEquals(index, activity.currentTabIndex);
        assertEquals(index, PrefSync.normalIndex);
        WebTabAdapter.WebTabItem item = activity.tabItems.get(index);
        assertNotNull(item.frame);
        // The current tab's frame must be the one the activity shows, holding activity.webView,
        // visible and attached under webCoord.
        assertSame(item.frame, activity.nestFrame);
        assertSame(item.frame.getWebView(), activity.webView);
        assertEquals(View.VISIBLE, activity.nestFrame.getVisibility());
        assertSame(activity.webCoord, activity.nestFrame.getParent());
    }


    @Test
    public void tabBarClickSwitchesToTheOpenTab() throws Exception {
        startBrowser(0);
        openTabs(2);
        // The last opened tab (index 1) is current before the click.
        assertEquals(1, activity.currentTabIndex);
        WebViewActivity.onTabClicked(activity, 0, -1);
        // The switch slides the frame, so the check waits until that animation ends.
        until(() -> !activity.nestFrame.isAnimating());
        assertCurrentTab(0, 2);
    }

    @Test
    public void nextAndPreviousTabMenuActionsSwitchTabs() throws Exception {
        startBrowser(0);
        openTabs(2);
        // Switching directly to tab 0 gives the menu actions a known starting point.
        activity.selectTab(0, false);
        assertCurrentTab(0, 2);
        // Menu action 37: the next tab
        activity.handleMenuAction(37, null);
        until(() -> activity.currentTabIndex == 1 && activity.activeTabIndex == 0);
        assertCurrentTab(1, 2);
        // Menu action 36: the previous tab
        activity.handleMenuAction(36, null);
        until(() -> activity.currentTabIndex == 0 && activity.activeTabIndex == 0);
        assertCurrentTab(0, 2);
    }

    @Test
    public void tabListOpensAndItsPickSwitchesTabs() throws Exception {
        startBrowser(0);
        openTabs(2);
        // mTabMini is static, so its old value is restored in finally even if an assertion fails,
        // keeping it from leaking into other tests.
        boolean oldMini = PrefZone.mTabMini;
        PrefZone.mTabMini = false;
        try {
            // Menu action 30: the tab list
            activity.handleMenuAction(30, null);
            // Idling runs the posted work that shows the dialog.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTabMain);
            assertTrue(activity.tabMainDialog.isShowing());
        } finally {
            PrefZone.mTabMini = oldMini;
        }
        RecyclerView list = activity.tabMainDialog.findViewById(com.mycompany.app.soulbrowses.R.id.list_view);
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Either outcome counts as closed: the field cleared to null or the dialog hidden.
        until(() -> activity.tabMainDialog == null || !activity.tabMainDialog.isShowing());
        assertCurrentTab(0, 2);
    }


    @Test
    public void tabBarDragReordersTheTabs() throws Exception {
        // Mode 1 puts the tab bar in the top bar, so tabBarAdapter and recyclerView exist for the
        // drag.
        startBrowser(1);
        openTabs(3);
        WebTabBarAdapter adapter = activity.tabBarAdapter;
        assertNotNull(adapter);
        assertEquals(3, adapter.getItemCount());
        List<WebTabAdapter.WebTabItem> before = activity.tabItems;
        WebTabAdapter.WebTabItem first = before.get(0);
        WebTabAdapter.WebTabItem last = before.get(2);

        // The first tab is dragged past the others and let go, as the tab bar's touch helper
        // reports it.
        RecyclerView bar = activity.recyclerView;
        // All three holders must be laid out before they can be fetched for the drag.
        until(() -> bar.findViewHolderForAdapterPosition(2) != null);
        RecyclerView.ViewHolder dragged = bar.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = bar.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder third = bar.findViewHolderForAdapterPosition(2);
        // The drag runs as the touch helper would report it: start, two moves, then release. Each
        // onMove must return true to accept the move. Traced on [A, B, C]: moving past B gives [B,
        // A, C], then moving past C gives [B, C, A].
        activity.tabDragHelper.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(activity.tabDragHelper.onMove(bar, dragged, second));
        assertTrue(activity.tabDragHelper.onMove(bar, dragged, third));
        activity.tabDragHelper.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, activity.tabItems.size());
        assertSame(first, activity.tabItems.get(2));
        assertSame(last, activity.tabItems.get(1));
        // After release, the stored order must match the in-memory order: A at index 2 and C at
        // index 1.
        List<WebTabAdapter.WebTabItem> stored = DbBookTab.getTabList(activity, false);
        assertEquals(first.tabId, stored.get(2).tabId);
        assertEquals(last.tabId, stored.get(1).tabId);
        assertEquals(3, activity.tabBarAdapter.getItemCount());
    }
}
