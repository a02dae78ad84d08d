package com.mycompany.app.web;

import android.webkit.ValueCallback;

class WebViewActivity$326$1$1 implements ValueCallback<String> {
   public final WebViewActivity$326$1 runnable;

   public WebViewActivity$326$1$1(WebViewActivity$326$1 runnable) {
      this.runnable = runnable;
   }

   @Override
   public final void onReceiveValue(String value) {
      // The result is handed over through lastTitle, and the work continues on a new thread.
      this.runnable.thread.activity.lastTitle = value;
      (new WebViewActivity$326$1$1$1(this)).start();
   }
}
