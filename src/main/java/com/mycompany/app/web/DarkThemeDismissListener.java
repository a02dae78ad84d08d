/*
 * Closing the dialog it is set on calls the activity's dismissSetDarkDialog; the listener holds
 * nothing but the activity reference.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DarkThemeDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public DarkThemeDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissSetDarkDialog();
   }
}
