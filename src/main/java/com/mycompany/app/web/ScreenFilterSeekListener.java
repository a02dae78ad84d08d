/*
 * On each seek change, passes the new value and the pending view state to the activity's
 * applyBarColor; without a web view nothing happens.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;

class ScreenFilterSeekListener implements DialogSeekAudio.DialogSeekListener {
   public final WebViewActivity activity;

   public ScreenFilterSeekListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSeekChanged(int value) {
      if (this.activity.webView == null) {
         return;
      }

      this.activity.applyBarColor(this.activity.getPendingViewState(), value);
   }
}
