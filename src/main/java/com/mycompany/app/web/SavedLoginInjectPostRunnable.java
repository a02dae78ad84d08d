package com.mycompany.app.web;

/**
 * First step of the saved-login injection chain (SavedLoginInjectPostRunnable -> SavedLoginInjectStartRunnable -> SavedLoginInjectThread): queues the next
 * step on the current web view, so the injection starts after the view's pending work. Nothing
 * happens without a web view.
 */
class SavedLoginInjectPostRunnable implements Runnable {
    public final WebViewActivity activity;

    public SavedLoginInjectPostRunnable(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void run() {
        WebNestView view = this.activity.webView;
        if (view != null) {
            view.post(new SavedLoginInjectStartRunnable(this));
        }
    }
}
