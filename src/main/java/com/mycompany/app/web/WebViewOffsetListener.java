/*
 * Stores each app bar offset in pendingQueryIndex. WebViewTouchListener cancels swipe-refresh
 * touches whenever that value is not zero.
 */
package com.mycompany.app.web;

import com.google.android.material.appbar.AppBarLayout;

class WebViewOffsetListener implements AppBarLayout.OnOffsetChangedListener
{
    private final WebViewActivity activity;

    public WebViewOffsetListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
    {
        activity.pendingQueryIndex = offset;
    }
}
