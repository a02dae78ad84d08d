/*
 * When the background-image popup menu closes, asks the activity to drop it through
 * dismissPopupMenu; the menu argument is not read.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class BackgroundImageMenuDismissListener
implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public BackgroundImageMenuDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        this.activity.dismissPopupMenu();
    }
}
