/*
 * Forwards every dismissal of the dialog it is set on to dismissTtsDialog, however that dialog was
 * closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class TtsSettingDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public TtsSettingDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissTtsDialog();
   }
}
