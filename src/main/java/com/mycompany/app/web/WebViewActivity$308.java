package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$308 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$308(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the screen filter dialog, including cancel.
      this.activity.dismissScrFilDialog();
   }
}
