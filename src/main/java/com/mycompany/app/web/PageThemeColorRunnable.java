package com.mycompany.app.web;

/**
 * Posted by the page script interface when the current page reports a new theme colour (already
 * set on the web view): the bars are redrawn in the page's colour, as after a page change.
 */
class PageThemeColorRunnable implements Runnable {
    public final WebViewActivity activity;

    public PageThemeColorRunnable(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.webView == null) {
            return;
        }
        this.activity.onPageScrolled(this.activity.getPendingViewState(), this.activity.getScrollOffsetY());
    }
}
