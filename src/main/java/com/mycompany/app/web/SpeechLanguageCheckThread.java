/*
 * Builds the script that is run on the current page and posts it to the WebView's thread for
 * evaluation. The built text is handed over through the activity's pendingZName field to
 * SpeechScriptEvalRunnable.
 */
package com.mycompany.app.web;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.mycompany.app.pref.PrefTts;

class SpeechLanguageCheckThread extends Thread {
   public final WebViewActivity activity;

   public SpeechLanguageCheckThread(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // builds the optional click-to-speak handler, then reads the page language
      StringBuilder builder = new StringBuilder();
      // With speech on, the script adds a marker div with id sbtts to the head on first run. The
      // marker stops the click listener from being added twice on one page. The listener sends a
      // clicked element's text to android.onTextDet when it is shorter than the engine's maximum
      // input length.
      if (PrefTts.useTts) {
         builder.append("var sbtts=document.querySelector(\"div[id='sbtts']\");if(!sbtts){");
         builder.append("sbtts=document.createElement('div');sbtts.id='sbtts';document.head.appendChild(sbtts);");
         builder.append("function myTts(evt){var ele=evt.target||evt.srcElement;if(ele){if(ele.innerText.length<");
         builder.append(TextToSpeech.getMaxSpeechInputLength());
         builder.append("){android.onTextDet(ele.innerText);}}}");
         builder.append("document.addEventListener(\"click\",myTts);}");
      }

      // The last expression becomes the script's result, so the page language is what comes back.
      builder.append("document.documentElement.lang");
      this.activity.pendingZName = builder.toString();
      View view = this.activity.webView;
      if (view == null) {
         return;
      }

      view.post(new SpeechScriptEvalRunnable(this));
   }
}
