/*
 * When a popup menu closes, tells the WebViewActivity given at construction through
 * dismissMenuPopup.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class LoginCopyMenuDismissListener implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public LoginCopyMenuDismissListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {
        // Runs however the menu closes, item click included.
        activity.dismissMenuPopup();
    }
}
