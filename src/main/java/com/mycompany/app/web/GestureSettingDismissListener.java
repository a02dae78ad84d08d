/*
 * Closing the dialog it is set on calls the activity's dismissGestureDialog; the listener only
 * forwards the event.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class GestureSettingDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public GestureSettingDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissGestureDialog();
   }
}
