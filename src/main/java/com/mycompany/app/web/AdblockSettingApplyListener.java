/*
 * Adblock-dialog callback that hands its four value flags, in their order, to
 * WebViewActivity.handleLoadState for the activity given at construction.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class AdblockSettingApplyListener implements DialogSetAdblock.DialogAdsListener {
   public final WebViewActivity activity;

   public AdblockSettingApplyListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAdsChanged(boolean changed, boolean value1, boolean value2, boolean value3, boolean value4) {
      WebViewActivity.handleLoadState(this.activity, value1, value2, value3, value4);
   }
}
