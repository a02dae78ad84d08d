/*
 * Forwards each dismissal of the privacy dialog to the activity's dismissPrivacyDialog, however
 * the dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class PrivacySettingDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public PrivacySettingDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissPrivacyDialog();
   }
}
