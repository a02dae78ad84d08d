/*
 * Reloads the ad filter on its own thread by handing WebClean's loadFilter the activity's app
 * context, the enabled flag fixed at construction, and false.
 */
package com.mycompany.app.web;

class AdFilterReloadThread extends Thread {
   public final WebViewActivity activity;
   public final boolean enabled;

   public AdFilterReloadThread(WebViewActivity activity, boolean enabled) {
      this.activity = activity;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      WebClean.getInstance().loadFilter(this.activity.appContext, this.enabled, false);
   }
}
