/*
 * Answers a finished bundle load of the web view by posting openMainScreen through webCoord, so
 * that it runs later on the UI thread instead of inside the callback.
 */
package com.mycompany.app.web;

import android.view.View;

class TabSavedOpenMainListener implements WebNestView.WebBundleListener {
    public final WebViewActivity activity;

    public TabSavedOpenMainListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onBundleLoaded() {
        View view = this.activity.webCoord;
        // With no coordinator view there is nothing to post to, so the main screen is not opened.
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                TabSavedOpenMainListener.this.activity.openMainScreen();
            }
        });
    }
}
