package com.mycompany.app.web;

/**
 * First step of the saved-login injection chain ($236 -> $236$1 -> $236$1$1): queues the next
 * step on the current web view, so the injection starts after the view's pending work. Nothing
 * happens without a web view.
 */
class WebViewActivity$236 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$236(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void run() {
        WebNestView view = this.activity.webView;
        if (view != null) {
            view.post(new WebViewActivity$236$1(this));
        }
    }
}
