package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetDesk;

class WebViewActivity$292 implements DialogSetDesk.SetDeskListener {
   public final WebViewActivity activity;

   public WebViewActivity$292(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDeskChanged(boolean enabled) {
      // This only stores the flag. Nothing is refreshed here.
      this.activity.bookGestureEnabled = enabled;
   }
}
