package com.mycompany.app.web;

/**
 * Second step of the saved-login injection chain ($236 -> $236$1 -> $236$1$1): run on the web
 * view's thread, it starts the worker that injects the logins with the lock check.
 */
class WebViewActivity$236$1 implements Runnable {
    public final WebViewActivity$236 owner;

    public WebViewActivity$236$1(WebViewActivity$236 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new WebViewActivity$236$1$1(this).start();
    }
}
