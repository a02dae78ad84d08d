package com.mycompany.app.web;

/**
 * Listener of the tab group pop-up (WebTabBarSubView) opened by a long press on a group in the
 * tab bar. A tapped tab is selected and the pop-up closes; a closed tab is closed and the pop-up
 * stays open with the rest of the group until the group is empty.
 */
class TabGroupPopupListener implements WebTabBarSubView.SubViewListener {
    public final WebViewActivity activity;

    public TabGroupPopupListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onItemClick(int index, boolean close) {
        if (close) {
            this.activity.removeTab(index);
            // The pop-up has already taken the tab off its strip; with none left it closes.
            WebTabBarSubView subView = this.activity.tabBarSubView;
            if (subView != null && (subView.tabList == null || subView.tabList.isEmpty())) {
                this.activity.dismissTabBar();
            }
            return;
        }
        this.activity.dismissTabBar();
        // The current tab is only shown again, not reloaded.
        if (index != this.activity.currentTabIndex) {
            this.activity.selectTab(index, false);
        }
    }

    @Override
    public final void onClose() {
        this.activity.dismissTabBar();
    }
}
