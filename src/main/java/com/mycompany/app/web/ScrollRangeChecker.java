/*
 * Checks whether a scroll capture still matches the page. If the cover or the web view is gone,
 * the cover is removed. If the page's vertical scroll range differs from the stored scrollRange,
 * the capture starts over. Otherwise the capture dialog opens 200 ms later.
 */
package com.mycompany.app.web;

class ScrollRangeChecker implements Runnable {

    public final WebViewActivity activity;

    public ScrollRangeChecker(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.coverView == null || activity.webView == null) {
            activity.removeCoverView();
            return;
        }
        // the page height changed since the last capture, capture again
        if (activity.scrollRange != activity.webView.computeVerticalScrollRange()) {
            WebViewActivity.startScrollCapture(activity);
            return;
        }

        activity.webView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity.showCaptureDialog(activity, true);
            }
        }, 200);
    }
}
