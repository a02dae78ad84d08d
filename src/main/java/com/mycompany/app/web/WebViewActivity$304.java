package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$304 implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public WebViewActivity$304(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Runs on every dismissal of the VPN dialog, including cancel.
      this.activity.dismissVpnDialog();
   }
}
