/*
 * Deletes a tab group from the tab bar. The click shows the loading state and disables the button,
 * then posts the work to the UI queue through webCoord. That work removes the run of tabs that
 * share the group id, starting at index: their frames are released, their rows deleted from
 * DbBookTab, and the current index is shifted. The tab bar is refreshed after that. On success the
 * dialog closes with a toast. On failure the button is re-enabled and a failure toast is shown.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;
import java.util.List;

class TabGroupDeleteClickListener implements View.OnClickListener {
    /**
     * Group id that the tabs to delete must carry.
     */
    public final long id;
    /**
     * Tab index of the group's first tab, where the scan starts.
     */
    public final int index;
    public final MyLineText lineText;
    public final MyDialogLinear subLayout;
    public final WebViewActivity activity;
    
    public TabGroupDeleteClickListener(final WebViewActivity activity, final MyDialogLinear subLayout, final MyLineText lineText, final int index, final long id) {
        this.activity = activity;
        this.subLayout = subLayout;
        this.lineText = lineText;
        this.index = index;
        this.id = id;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.activity.webCoord == null) {
            return;
        }
        // Loading is shown and the button disabled so the delete cannot start twice. Both are
        // undone only on failure.
        this.subLayout.setLoading(true);
        this.lineText.setClickable(false);
        this.activity.webCoord.post(new Runnable() {
            @Override
            public final void run() {
                final WebViewActivity activity = TabGroupDeleteClickListener.this.activity;
                // Checked again because webCoord may have been cleared before the posted work
                // runs.
                if (activity.webCoord == null) {
                    return;
                }
                final int index = TabGroupDeleteClickListener.this.index;
                final long id = TabGroupDeleteClickListener.this.id;
                boolean deleted = false;
                final List<WebTabAdapter.WebTabItem> tabItems = activity.tabItems;
                if (tabItems != null) {
                    final int size = tabItems.size();
                    // An index at or past the end deletes nothing and ends in the failure toast.
                    if (index < size) {
                        boolean removed = false;
                        // The tab list is read and edited only while tabLock is held.
                        synchronized (activity.tabLock) {
                            final List<WebTabAdapter.WebTabItem> list = new ArrayList<WebTabAdapter.WebTabItem>();
                            // collect the consecutive tabs from index that share the given id
                            for (int i = index; i < size; i++) {
                                final WebTabAdapter.WebTabItem webTabItem = activity.tabItems.get(i);
                                if (webTabItem == null) {
                                    continue;
                                }
                                if (webTabItem.groupId != id) {
                                    break;
                                }
                                // Each frame leaves the layout and is released before the rows are
                                // deleted.
                                if (webTabItem.frame != null) {
                                    activity.webCoord.removeView(webTabItem.frame);
                                    webTabItem.frame.release(null);
                                }
                                list.add(webTabItem);
                            }
                            if (!list.isEmpty()) {
                                DbBookTab.deleteTabs(activity.appContext, list);
                                int removedBefore = 0;
                                for (final WebTabAdapter.WebTabItem webTabItem2 : list) {
                                    if (activity.tabItems == null || activity.tabItems.isEmpty()) {
                                        break;
                                    }
                                    activity.tabItems.remove(webTabItem2);
                                    // For example, current index 3 with removed positions 1 and 2
                                    // gives a current index of 1. A removed tab at exactly the
                                    // current position also counts.
                                    if (webTabItem2.position <= activity.currentTabIndex) {
                                        ++removedBefore;
                                    }
                                }
                                activity.currentTabIndex -= removedBefore;
                                activity.saveCurrentTabIndex(true);
                                activity.reorderTabs(activity.tabItems);
                                removed = true;
                            }
                        }
                        if (removed) {
                            // With no tab left, a new tab opens on the URL that getNewTabUrl
                            // derives from currentUrl3. Otherwise the remaining tabs are reloaded.
                            if (activity.tabItems.size() == 0) {
                                activity.switchToFrame(null, WebViewActivity.getNewTabUrl(activity.currentUrl3), false, false);
                            }
                            else {
                                activity.reloadTabs();
                            }
                            // Set just before updateTabBar, which is given the deleted group's
                            // start index.
                            activity.dragState = true;
                            activity.updateTabBar(index);
                            deleted = true;
                        }
                    }
                }
                if (deleted) {
                    TabGroupDeleteClickListener.this.activity.dismissBottomDialog3();
                    MainUtil.showToast(TabGroupDeleteClickListener.this.activity.appContext, R.string.deleted);
                    return;
                }
                // Failure path: the loading state and the button are restored so the user can try
                // again.
                TabGroupDeleteClickListener.this.subLayout.setLoading(false);
                TabGroupDeleteClickListener.this.lineText.setClickable(true);
                MainUtil.showToast(TabGroupDeleteClickListener.this.activity.appContext, R.string.fail);
            }
        });
    }
}
