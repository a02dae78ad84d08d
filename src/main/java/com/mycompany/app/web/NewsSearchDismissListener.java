/*
 * When the news search dialog closes, for any reason, the activity drops it and shows the news
 * view again, undoing the hide done before it opened.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class NewsSearchDismissListener
implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public NewsSearchDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissNewsSearch();
        this.activity.setNewsVisible(true);
    }
}
