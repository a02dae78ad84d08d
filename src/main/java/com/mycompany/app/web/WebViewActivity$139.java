package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$139
implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$139(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /**
     * This runs on every close, including after text entry, so news is always shown again.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissNewsSearch();
        this.activity.setNewsVisible(true);
    }
}
