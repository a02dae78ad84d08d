/*
 * Receives the outcome of the read task. On success the built page is loaded into the web view as
 * UTF-8 HTML with baseUrl as both base and history URL. On success or failure the task is released
 * and the field cleared. Text results are ignored.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainReadAdapter;

import java.util.List;

class ReadModeResultListener implements WebReadTask.WebReadListener {
   public final WebViewActivity activity;

   public ReadModeResultListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReadDone(String baseUrl, String title, String html, List<MainReadAdapter.ReadItem> items) {
      if (this.activity.webView != null) {
         this.activity.webView.loadDataWithBaseURL(baseUrl, html, "text/html; charset=utf-8", "UTF-8", baseUrl);
      }

      // Released after the load call, so the web view already has the HTML when the task goes.
      if (this.activity.readTask != null) {
         this.activity.readTask.release();
         this.activity.readTask = null;
      }

   }

   @Override
   public final void onReadFail() {
      if (this.activity.readTask != null) {
         this.activity.readTask.release();
         this.activity.readTask = null;
      }

   }

   @Override
   public final void onReadText(String text) {
   }
}
