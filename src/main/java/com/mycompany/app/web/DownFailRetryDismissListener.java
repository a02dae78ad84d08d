package com.mycompany.app.web;

import android.content.DialogInterface;

import com.mycompany.app.main.MainApp;

class DownFailRetryDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;
   public final long time;

   public DownFailRetryDismissListener(WebViewActivity activity, long time) {
      this.activity = activity;
      this.time = time;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // The sheet closes first. The download is then retried on a background thread, skipped when
      // getInstance returns null.
      this.activity.dismissBottomSheet();
      (new Thread() {
         @Override
         public final void run() {
            MainApp app = MainApp.getInstance(activity.appContext);
            if (app != null) {
               app.retryDownload(time, false);
            }

         }
      }).start();
   }
}
