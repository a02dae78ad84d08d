package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$289 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$289(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the adblock dialog, including cancel.
      this.activity.dismissAdblockDialog();
   }
}
