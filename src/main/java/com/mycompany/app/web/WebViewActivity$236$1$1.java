package com.mycompany.app.web;

/**
 * Thread that calls injectPassData for the owning activity with true, off the UI thread.
 */
class WebViewActivity$236$1$1 extends Thread {
    public final WebViewActivity$236$1 outer;


    public WebViewActivity$236$1$1(WebViewActivity$236$1 runnable) {
        this.outer = runnable;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        WebViewActivity.setPassData(outer.owner.activity, true);
    }
}
