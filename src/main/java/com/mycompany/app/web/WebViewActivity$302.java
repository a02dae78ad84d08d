package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$302 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$302(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the privacy dialog, including cancel.
      this.activity.dismissPrivacyDialog();
   }
}
