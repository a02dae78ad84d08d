/*
 * Stores a received string in the activity's lastTitle and then starts a
 * PageLanguageTranslateThread with this callback, so the value is in place before that thread
 * begins.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class PageLanguageValueCallback implements ValueCallback<String> {
   public final SpeechScriptEvalRunnable runnable;

   public PageLanguageValueCallback(SpeechScriptEvalRunnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public final void onReceiveValue(String value) {
      this.runnable.thread.activity.lastTitle = value;
      (new PageLanguageTranslateThread(this)).start();
   }
}
