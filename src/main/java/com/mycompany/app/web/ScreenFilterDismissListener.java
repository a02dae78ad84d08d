/*
 * Forwards each dismissal of the screen filter dialog to the activity's dismissScrFilDialog,
 * however the dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class ScreenFilterDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public ScreenFilterDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissScrFilDialog();
   }
}
