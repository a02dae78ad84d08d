/*
 * Loads a URL in the activity after first storing the request task's title and the URL as the web
 * view's pending title and URL. It does nothing while webView is null.
 */
package com.mycompany.app.web;

class UrlLoadTask implements Runnable {
    public final String url;
    public final UrlRequestTask task;

    public UrlLoadTask(UrlRequestTask urlRequestTask, String url) {
        this.task = urlRequestTask;
        this.url = url;
    }

    @Override
    public final void run() {
        if (this.task.activity.webView == null) {
            return;
        }
        this.task.activity.webView.pendingTitle = this.task.title;
        this.task.activity.webView.pendingUrl = this.url;
        this.task.activity.loadUrl(this.url, null);
    }
}
