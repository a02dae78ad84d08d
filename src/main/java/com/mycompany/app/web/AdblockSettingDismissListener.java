/*
 * When the adblock settings dialog closes, asks the activity to let it go through
 * dismissAdblockDialog; the dialog argument itself is not read.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class AdblockSettingDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public AdblockSettingDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissAdblockDialog();
   }
}
