package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$315 implements View.OnClickListener {
   public final WebViewActivity activity;

   public WebViewActivity$315(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // A click on this view shows the cover.
      this.activity.showCover();
   }
}
