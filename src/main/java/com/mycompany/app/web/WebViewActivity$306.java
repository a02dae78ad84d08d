package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$306 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$306(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the cookie dialog, including cancel.
      this.activity.dismissCookieDialog();
   }
}
