/*
 * When the source dialog closes, the web view is resumed first, then the activity drops the
 * dialog, then the cast control is shown again if a media route button exists.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class ViewSourceDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public ViewSourceDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      if (this.activity.webView != null) {
         this.activity.webView.onResume();
      }

      this.activity.dismissViewSrcDialog();
      if (this.activity.mediaRouteButton != null) {
         this.activity.showCastControl();
      }

   }
}
