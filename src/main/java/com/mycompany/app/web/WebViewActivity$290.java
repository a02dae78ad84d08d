package com.mycompany.app.web;

class WebViewActivity$290 extends Thread {
   public final WebViewActivity activity;

   public WebViewActivity$290(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // The web view is read once into a local, so the null check and the call use the same
      // reference.
      WebNestView view = this.activity.webView;
      if (view != null) {
         view.checkAds(this.activity.currentUrl3, this.activity.pageHost, true);
      }

   }
}
