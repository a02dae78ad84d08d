package com.mycompany.app.web;

/**
 * Puts the site scripts (PrefWeb.useScript) into the page shown, off the main thread, so a page
 * open while the setting was switched on gets them without a reload. The scripts guard against
 * being added twice.
 */
class UserScriptInjectThread extends Thread {
    public final WebViewActivity activity;

    public UserScriptInjectThread(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        WebNestView view = this.activity.webView;
        if (view == null) {
            return;
        }
        // injectScript hands the script to the view's own thread.
        view.injectScript(this.activity.currentUrl3, this.activity.pageHost, true);
    }
}
