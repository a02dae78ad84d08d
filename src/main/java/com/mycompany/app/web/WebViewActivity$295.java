package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$295 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$295(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the JavaScript dialog, including cancel.
      this.activity.dismissJavaDialog();
   }
}
