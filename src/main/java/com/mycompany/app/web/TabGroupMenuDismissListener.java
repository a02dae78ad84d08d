package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * Dismiss listener of the tab group menu (delete / edit) of the tab bar: releases linkMenu.
 */
class TabGroupMenuDismissListener implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public TabGroupMenuDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        this.activity.dismissTabPopup3();
    }
}
