/*
 * Detaches the news view from brightView2 when both exist and clears activity.newsView, so
 * WebNewsAddTask can create a fresh one. With no view it does nothing.
 */
package com.mycompany.app.web;

class WebNewsRemoveTask implements Runnable {
    public final WebViewActivity activity;

    public WebNewsRemoveTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.newsView == null) {
            return;
        }
        if (this.activity.brightView2 != null) {
            this.activity.brightView2.removeView(this.activity.newsView);
        }
        this.activity.newsView = null;
    }
}
