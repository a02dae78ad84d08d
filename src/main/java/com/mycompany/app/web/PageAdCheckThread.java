/*
 * On its own thread, asks the activity's current webView to check ads for currentUrl3 and
 * pageHost, passing true; nothing happens without a view.
 */
package com.mycompany.app.web;

class PageAdCheckThread extends Thread {
   public final WebViewActivity activity;

   public PageAdCheckThread(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      WebNestView view = this.activity.webView;
      if (view != null) {
         view.checkAds(this.activity.currentUrl3, this.activity.pageHost, true);
      }

   }
}
