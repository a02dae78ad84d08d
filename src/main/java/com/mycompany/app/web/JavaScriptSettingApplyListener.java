/*
 * Applies ad-block dialog results to the activity's web view: a JavaScript change sets the new
 * enabled state, and an ads change reapplies ad blocking and calls stopTts. Nothing happens
 * without a web view.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class JavaScriptSettingApplyListener implements DialogSetAdblock.DialogAdsListener {
   public final WebViewActivity activity;

   public JavaScriptSettingApplyListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAdsChanged(boolean jsChanged, boolean jsEnabled, boolean value2, boolean value3, boolean adsChanged) {
      if (this.activity.webView == null) {
         return;
      }

      if (jsChanged) {
         this.activity.webView.setEnableJs(jsEnabled);
      }

      if (adsChanged) {
         this.activity.webView.applyAdblock();
         this.activity.stopTts();
      }

   }
}
