package com.mycompany.app.web;

import android.webkit.ValueCallback;

class WebViewActivity$299 implements Runnable {
   public final WebViewActivity activity;

   public WebViewActivity$299(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if (this.activity.webView == null) {
         return;
      }

      // evaluateJavascript delivers its result as a JSON-encoded string, so the HTML arrives
      // quoted and escaped.
      this.activity.webView.evaluateJavascript("document.documentElement.innerHTML", new ValueCallback<String>() {
         @Override
         public final void onReceiveValue(String html) {
            // readTask may be cleared before this callback fires, so it is checked again here.
            if (WebViewActivity$299.this.activity.readTask != null) {
               WebViewActivity$299.this.activity.readTask.setHtml(html);
            }

         }
      });
   }
}
