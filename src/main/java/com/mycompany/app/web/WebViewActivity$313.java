package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$313 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$313(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the certificate dialog, including cancel.
      this.activity.dismissCertiDialog();
   }
}
