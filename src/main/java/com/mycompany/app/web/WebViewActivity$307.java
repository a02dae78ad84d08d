package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;

class WebViewActivity$307 implements DialogSeekAudio.DialogSeekListener {
   public final WebViewActivity activity;

   public WebViewActivity$307(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSeekChanged(int value) {
      if (this.activity.webView == null) {
         return;
      }

      // The seek value is applied together with the pending view state. It is ignored while there
      // is no web view.
      this.activity.applyBarColor(this.activity.getPendingViewState(), value);
   }
}
