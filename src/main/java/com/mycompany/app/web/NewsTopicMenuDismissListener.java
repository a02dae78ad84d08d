/*
 * Closing the popup menu calls the activity's dismissTabPopup, whether an item was picked or not.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class NewsTopicMenuDismissListener
implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public NewsTopicMenuDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        this.activity.dismissTabPopup();
    }
}
