/*
 * Applies the settings dialog's choice for speech. With PrefTts.useTts on, the settings go to the
 * activity on a new thread and the open page is checked for speech again. With it off, the speech
 * engine is released.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefTts;

class TtsSettingApplyListener implements DialogSetFull.DialogApplyListener {
   public final WebViewActivity activity;

   public TtsSettingApplyListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onApply() {
      if (PrefTts.useTts) {
         (new Thread() {
            @Override
            public final void run() {
               WebViewActivity.applyTtsSettings(activity);
            }
         }).start();
         // The open page gets the click-to-speak handler and its language is read again.
         this.activity.startSpeechCheck();
      } else {
         this.activity.releaseTts();
      }

   }
}
