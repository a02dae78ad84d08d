package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss listener of the permission dialog. Every way of closing it goes through
 * dismissBottomDialog.
 */
class WebViewActivity$234 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$234(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissBottomDialog();
    }
}
