/*
 * Forwards every dismissal of the dialog it is set on to dismissVpnDialog; the dialog argument is
 * not used.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class VpnDialogDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public VpnDialogDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissVpnDialog();
   }
}
