/*
 * On closing the bookmark list, resumes the page view and drops the dialog. It then refreshes the
 * bookmark state for the shown page on a worker thread, brings back the cast control when there is
 * one, and releases keep-screen-on.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.mycompany.app.main.MainUtil;

class BookmarkListDismissListener
implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public BookmarkListDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.activity.webView != null) {
            this.activity.webView.onResume();
        }
        this.activity.dismissBookListDialog();
        WebView webView = this.activity.webView;
        if (webView != null) {
            // The address is read here on the main thread, where WebView calls belong; only the
            // string is handed to the worker.
            final String webUrl = webView.getUrl();
            new Thread() {
                @Override
                public void run() {
                    WebViewActivity.updateBookmark(BookmarkListDismissListener.this.activity, webUrl);
                }
            }.start();
        }
        if (this.activity.mediaRouteButton != null) {
            this.activity.showCastControl();
        }
        MainUtil.setKeepScreenOn(this.activity.appContext, false);
    }
}
