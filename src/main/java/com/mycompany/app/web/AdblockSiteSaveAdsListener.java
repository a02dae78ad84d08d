/*
 * Adblock-dialog callback that saves the site for the given URL on a background thread when the
 * first flag is set and changeReader is not. It then passes the other flags to handleLoadState.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class AdblockSiteSaveAdsListener implements DialogSetAdblock.DialogAdsListener {
    public final String url;
    public final WebViewActivity activity;
    
    public AdblockSiteSaveAdsListener(final WebViewActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }
    
    @Override
    public final void onAdblockApplied(final boolean b, final boolean b2, final boolean b3, final boolean b4, final boolean changeReader) {
        if (b && !changeReader) {
            // The URL travels through activity.pendingTitleText, and the thread reads it and sets
            // it back to null before saving.
            this.activity.pendingTitleText = this.url;
            new Thread() {
                @Override
                public final void run() {
                    final WebViewActivity activity = AdblockSiteSaveAdsListener.this.activity;
                    final String pending = activity.pendingTitleText;
                    activity.pendingTitleText = null;
                    WebClean.saveSite(activity.webView, pending);
                }
            }.start();
        }
        // This runs on every call, without waiting for the save thread to finish.
        WebViewActivity.handleLoadState(this.activity, b2, b3, b4, changeReader);
    }
}
