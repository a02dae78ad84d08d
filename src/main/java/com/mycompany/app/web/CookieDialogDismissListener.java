/*
 * Routes every close of the cookie dialog, however it is dismissed, to the activity's
 * dismissCookieDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class CookieDialogDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public CookieDialogDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissCookieDialog();
   }
}
