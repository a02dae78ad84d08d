package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss listener of the login dialog. Every way of closing it goes through
 * dismissPassInfoDialog.
 */
class WebViewActivity$239 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$239(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        activity.dismissPassInfoDialog();
    }
}
