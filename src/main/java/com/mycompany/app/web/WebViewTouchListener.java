/*
 * Decides whether a touch is passed to the swipe-refresh layout. It returns false once isLaunched
 * is set or when there is no layout.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyWebCoord;

class WebViewTouchListener implements MyWebCoord.MyTouchListener
{
    private final WebViewActivity activity;

    public WebViewTouchListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(int action, float x, float y)
    {
        if (activity.isLaunched) return false;
        if (activity.swipeRefreshLayout == null) return false;
        // A nonzero app bar offset, an open dialog or a scrolling web view each cancel the
        // layout's touch and return false. Only when none of these applies does handleTouch decide
        // the result.
        if (activity.pendingQueryIndex != 0 || activity.isDialogShowing()) {
            activity.swipeRefreshLayout.cancelTouch();
            return false;
        }
        if (activity.webView != null && activity.webView.isScrolling()) {
            activity.swipeRefreshLayout.cancelTouch();
            return false;
        }
        return activity.swipeRefreshLayout.handleTouch(action, x, y);
    }
}
