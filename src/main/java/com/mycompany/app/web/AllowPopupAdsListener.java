/*
 * Adblock-dialog callback for the popup prompt that ignores the first flag and passes b2, b3, b4
 * and changeReader to WebViewActivity.handleLoadState.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class AllowPopupAdsListener implements DialogSetAdblock.DialogAdsListener {
    public final WebViewActivity activity;
    
    public AllowPopupAdsListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAdblockApplied(final boolean b, final boolean b2, final boolean b3, final boolean b4, final boolean changeReader) {
        WebViewActivity.handleLoadState(this.activity, b2, b3, b4, changeReader);
    }
}
