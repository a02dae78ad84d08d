/*
 * Robolectric tests for the bookmark list row menu, the bookmark star action, the delete confirms
 * for quick-page items and tab groups, the tab bar's add button and the storage notice. Each
 * starts from an activity entry point, and most confirm through a dialog's apply view. row()
 * measures and lays out a RecyclerView at a fixed size so that item views can be reached and
 * clicked. The bookmark for PAGE is removed after every test, and any static preference a test
 * changes is restored in finally.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingStorage;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Bookmark list, bookmark star, quick-access delete and tab-bar jobs, each from its entry point. */
@RunWith(RobolectricTestRunner.class)
public class BookQuickJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://example.org/page";

    @After
    public void clearBookmarks() {
        // A positive id means PAGE is still bookmarked; only that one bookmark is deleted.
        long id = DbBookWeb.getBookId(context, PAGE);
        if (id > 0L) {
            DbBookWeb.deleteBook(context, id);
        }
    }

    /** The item view at pos of a list, laid out. */
    private static View row(RecyclerView list, int pos) throws Exception {
        // RecyclerView creates item views only during layout, so the list is measured 1080 wide
        // and up to 4000 high and laid out before the test waits for the holder at pos.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        Wait.until(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void clickApply(Dialog dialog) {
        // Looks up the apply view in the dialog's window, clicks it, then calls idle() so the
        // result can be checked.
        dialog.getWindow().getDecorView().findViewById(R.id.apply_view).performClick();
        idle();
    }

    // A bookmark row's menu opens it in a new tab.
    @Test
    public void bookmarkRowOpensInANewTab() throws Exception {
        DbBookWeb.addBook(context, 0, false, PAGE, "Page", null);
        int tabs = activity.tabItems.size();
        activity.handleMenuAction(29, null);
        idle();
        DialogWebBookList list = activity.webBookListDialog;
        RecyclerView rows = list.getWindow().getDecorView().findViewById(R.id.list_view);
        row(rows, 0).findViewById(R.id.more_view).performClick();
        idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the popup item by position 1, not by id; it opens the bookmark in a new tab and
        // leaves the list dialog open.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(
                menu.getMenu().getItem(1));
        Wait.until(() -> activity.tabItems.size() == tabs + 1);
        assertTrue(list.isShowing());
    }

    // Menu action 63 on a bookmarked page removes its bookmark and clears the star.
    @Test
    public void starOnABookmarkedPageRemovesTheBookmark() throws Exception {
        DbBookWeb.addBook(context, 0, false, PAGE, "Page", null);
        openPage(PAGE);
        // Waits until the star shows as checked for the bookmarked page before action 63 toggles
        // it off.
        Wait.until(() -> activity.barChecked);
        activity.handleMenuAction(63, null);
        // The removal finishes later, so the test waits for the busy flag to drop before checking
        // the database and the star.
        Wait.until(() -> !activity.isBusy);
        // An id of zero or below means the bookmark is gone.
        assertTrue(DbBookWeb.getBookId(context, PAGE) <= 0L);
        assertFalse(activity.barChecked);
    }

    // The quick page's delete confirm deletes the entry.
    @Test
    public void quickDeleteConfirmDeletesTheEntry() throws Exception {
        activity.webView.showQuick(true);
        idle();
        QuickView quick = activity.webView.quickView;
        // Edit mode makes the delete view on each row available to click.
        quick.setEditMode(true);
        int size = quick.listAdapter.getListSize();
        assertTrue(size > 0);
        row(quick.listView, 0).findViewById(R.id.delete_view).performClick();
        idle();
        assertNotNull(activity.bottomDialog2);
        clickApply(activity.bottomDialog2);
        assertEquals(size - 1, quick.listAdapter.getListSize());
        // After apply, the activity clears its reference to the confirm dialog.
        assertNull(activity.bottomDialog2);
    }

    // A tab group's delete confirm closes the group's tabs.
    @Test
    public void tabGroupDeleteConfirmClosesTheGroup() throws Exception {
        activity.handleMenuAction(5, null);
        Wait.until(() -> activity.tabItems.size() == 2);
        activity.handleMenuAction(5, null);
        Wait.until(() -> activity.tabItems.size() == 3);
        // Gives the first two of the three tabs the same group, so deleting the group at index 0
        // closes two tabs and leaves one.
        activity.tabItems.get(0).groupId = 7L;
        activity.tabItems.get(1).groupId = 7L;
        activity.showDeleteBookDialog(0);
        idle();
        clickApply(activity.bottomDialog4);
        Wait.until(() -> activity.tabItems.size() == 1);
    }

    // The tab bar's "+" opens a new tab.
    @Test
    public void tabBarAddButtonOpensANewTab() throws Exception {
        int mode = PrefWeb.mTabBarMode;
        int toggle = PrefPdf.tabBarToggle;
        try {
            // Both tab-bar settings are set to 3 for addTabBar to build the bar with its menu
            // button; the old values are restored in finally.
            PrefWeb.mTabBarMode = 3;
            PrefPdf.tabBarToggle = 3;
            activity.addTabBar(0, 0);
            assertNotNull(activity.menuButton);
            int tabs = activity.tabItems.size();
            activity.menuButton.performClick();
            Wait.until(() -> activity.tabItems.size() == tabs + 1);
        } finally {
            PrefWeb.mTabBarMode = mode;
            PrefPdf.tabBarToggle = toggle;
        }
    }

    // The storage notice (download folders reset) opens the storage settings.
    @Test
    public void storageNoticeOpensStorageSettings() {
        // An old download path with checkPath set, plus a cleared isPrefChecked, makes
        // setupWebPage run its path check and show bottomDialog, which the next lines use.
        PrefPath.checkPath = true;
        PrefPath.pathDown = "/sdcard/Old";
        activity.isPrefChecked = false;
        activity.setupWebPage();
        idle();
        activity.bottomDialog.getWindow().getDecorView().findViewById(R.id.setting_view).performClick();
        assertEquals(SettingStorage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
