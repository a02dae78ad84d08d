/*
 * Loads the activity's currentUrl2 into its webView on a separate thread, reading both fields only
 * when run starts.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class CurrentUrlReloadThread extends Thread {
   public final WebViewActivity activity;

   public CurrentUrlReloadThread(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      MainUtil.loadPageUrl(this.activity.webView, this.activity.currentUrl2, false);
   }
}
