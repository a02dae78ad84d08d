/*
 * When a settings dialog is applied, pushes the current zoom, fit and sync-mode preferences onto
 * the activity's web view; nothing happens while the activity has no web view.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

class WebZoomFitApplyListener implements DialogSetFull.DialogApplyListener {
   public final WebViewActivity activity;

   public WebZoomFitApplyListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onApply() {
      if (this.activity.webView == null) {
         return;
      }

      this.activity.webView.applyView(PrefWeb.webZoom, PrefWeb.webFit, PrefSync.syncMode);
   }
}
