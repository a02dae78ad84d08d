package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$285 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$285(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the theme dialog, including cancel.
      this.activity.dismissSetDarkDialog();
   }
}
