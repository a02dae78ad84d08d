/*
 * Passes a path reported by the print dialog to the activity's switchToFrame, with a null first
 * argument, true, and PrefTts.printOption as read when the path arrives.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.pref.PrefTts;

class PrintPathNewTabListener implements DialogPrintPage.PathChangeListener {
   public final WebViewActivity activity;

   public PrintPathNewTabListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPathChanged(String path) {
      WebViewActivity target = this.activity;
      boolean option = PrefTts.printOption;
      target.switchToFrame(null, path, true, option);
   }
}
