/*
 * Routes every close of the certificate dialog, however it is dismissed, to the activity's
 * dismissCertiDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class CertificateDialogDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public CertificateDialogDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissCertiDialog();
   }
}
