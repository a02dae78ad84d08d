/*
 * Reads the current page's markup through evaluateJavascript and hands the returned string, the
 * JSON-encoded result of the expression, to the read task if one is still held.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class ReadModeHtmlFetchRunnable implements Runnable {
   public final WebViewActivity activity;

   public ReadModeHtmlFetchRunnable(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if (this.activity.webView == null) {
         return;
      }

      this.activity.webView.evaluateJavascript("document.documentElement.innerHTML", new ValueCallback<String>() {
         @Override
         public final void onReceiveValue(String html) {
            // readTask is checked inside the callback because the result arrives later, and the
            // task may have been released and cleared by then.
            if (ReadModeHtmlFetchRunnable.this.activity.readTask != null) {
               ReadModeHtmlFetchRunnable.this.activity.readTask.setHtml(html);
            }

         }
      });
   }
}
