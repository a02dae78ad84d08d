package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogTabEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener of the menu of a long-pressed tab group in the tab bar. index is the tab index of
 * the group's first tab. Item 0 (delete) asks to delete the whole group; item 1 (edit) opens the
 * group's tabs in DialogTabEdit, where ticked tabs are closed together.
 */
class TabGroupMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;
    public final int index;

    public TabGroupMenuClickListener(WebViewActivity webViewActivity, int index) {
        this.activity = webViewActivity;
        this.index = index;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 0) {
            this.activity.showDeleteBookDialog(this.index);
        } else if (itemId == 1) {
            showEditDialog();
        }
        return true;
    }

    private void showEditDialog() {
        WebViewActivity activity = this.activity;
        if (activity.isDestroyed || activity.isDialogShowing()) {
            return;
        }
        List<WebTabAdapter.WebTabItem> group = getGroupTabs();
        if (group.isEmpty()) {
            return;
        }
        activity.dismissTabEditDialog();
        activity.tabEditDialog = new DialogTabEdit(activity, group, closed -> closeTabs(closed));
        activity.tabEditDialog.setOnDismissListener(dialog -> activity.dismissTabEditDialog());
        activity.tabEditDialog.show();
    }

    /** The tabs of the group whose first tab is at index; empty when that tab is in no group. */
    private List<WebTabAdapter.WebTabItem> getGroupTabs() {
        List<WebTabAdapter.WebTabItem> group = new ArrayList<>();
        WebTabAdapter.WebTabItem head = this.activity.getTabItem2(this.index);
        List<WebTabAdapter.WebTabItem> tabItems = this.activity.tabItems;
        if (head == null || head.groupId == 0L || tabItems == null) {
            return group;
        }
        for (WebTabAdapter.WebTabItem item : tabItems) {
            if (item != null && item.groupId == head.groupId) {
                group.add(item);
            }
        }
        return group;
    }

    /**
     * Closes the given tabs: their frames leave the layout and are released, their rows are
     * deleted and the current index follows the tabs left. With no tab left the start page opens.
     */
    private void closeTabs(List<WebTabAdapter.WebTabItem> closed) {
        WebViewActivity activity = this.activity;
        if (activity.webCoord == null || activity.tabItems == null || closed == null || closed.isEmpty()) {
            return;
        }
        List<WebTabAdapter.WebTabItem> removed = new ArrayList<>();
        synchronized (activity.tabLock) {
            for (WebTabAdapter.WebTabItem item : closed) {
                if (item == null || removed.contains(item) || !activity.tabItems.contains(item)) {
                    continue;
                }
                if (item.frame != null) {
                    activity.webCoord.removeView(item.frame);
                    item.frame.release(null);
                }
                removed.add(item);
            }
            if (removed.isEmpty()) {
                return;
            }
            DbBookTab.deleteTabs(activity.appContext, removed);
            // Every closed tab at or before the current one moves the current index down by one.
            int removedBefore = 0;
            for (WebTabAdapter.WebTabItem item : removed) {
                activity.tabItems.remove(item);
                if (item.position <= activity.currentTabIndex) {
                    removedBefore++;
                }
            }
            activity.currentTabIndex = Math.max(0, activity.currentTabIndex - removedBefore);
            activity.saveCurrentTabIndex(true);
            activity.reorderTabs(activity.tabItems);
        }
        if (activity.tabItems.isEmpty()) {
            activity.switchToFrame(null, WebViewActivity.getNewTabUrl(activity.currentUrl3), false, false);
        } else {
            activity.reloadTabs();
        }
        // Drag handling stays blocked until updateTabBar's delayed refresh clears it.
        activity.dragState = true;
        activity.updateTabBar(this.index);
    }
}
