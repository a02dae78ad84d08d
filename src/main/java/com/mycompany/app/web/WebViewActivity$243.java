package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$243 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$243(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override // android.widget.PopupMenu.OnDismissListener
    public void onDismiss(PopupMenu popupMenu) {
        activity.dismissMenuPopup();
    }
}
