/*
 * When the popup menu it is set on closes, for any reason, forwards to the activity's
 * dismissLinkPopup.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class QuickMenuDismissListener
implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public QuickMenuDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        this.activity.dismissLinkPopup();
    }
}
