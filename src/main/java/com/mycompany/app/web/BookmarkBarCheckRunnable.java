/*
 * Runnable that passes the flag given at construction to the activity's setBarChecked when it
 * runs, so that call can be posted for later.
 */
package com.mycompany.app.web;

class BookmarkBarCheckRunnable
implements Runnable {
    public final WebViewActivity activity;
    public final boolean nightMode;

    public BookmarkBarCheckRunnable(WebViewActivity webViewActivity, boolean nightMode) {
        this.activity = webViewActivity;
        this.nightMode = nightMode;
    }

    @Override
    public void run() {
        this.activity.setBarChecked(this.nightMode);
    }
}
