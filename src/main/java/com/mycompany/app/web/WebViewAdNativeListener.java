/*
 * Marks the native ad as loaded by setting the activity's isAdLoaded flag when the ad is shown or
 * clicked.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyAdNative;

class WebViewAdNativeListener implements MyAdNative.AdNativeListener
{
    private final WebViewActivity activity;

    public WebViewAdNativeListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShown()
    {
        activity.isAdLoaded = true;
    }

    /**
     * Dismissal leaves isAdLoaded untouched, so an ad that was shown still counts as loaded.
     */
    @Override
    public void onAdDismissed()
    {

    }

    @Override
    public void onAdClicked()
    {
        activity.isAdLoaded = true;
    }
}
