/*
 * Runs on the WebView's thread and evaluates the script that SpeechLanguageCheckThread left in
 * pendingZName. The page-language result goes to PageLanguageValueCallback.
 */
package com.mycompany.app.web;

import android.webkit.WebView;

class SpeechScriptEvalRunnable implements Runnable {
   public final SpeechLanguageCheckThread thread;

   public SpeechScriptEvalRunnable(SpeechLanguageCheckThread thread) {
      this.thread = thread;
   }

   @Override
   public final void run() {
      WebViewActivity activity = this.thread.activity;
      String script = activity.pendingZName;
      // Cleared before the WebView check, so the script is used at most once, even when it is not
      // evaluated.
      activity.pendingZName = null;
      WebView view = activity.webView;
      if (view == null) {
         return;
      }

      view.evaluateJavascript(script, new PageLanguageValueCallback(this));
   }
}
