/*
 * A click on the view this listener is set on calls the activity's showCover.
 */
package com.mycompany.app.web;

import android.view.View;

class CoverShowClickListener implements View.OnClickListener {
   public final WebViewActivity activity;

   public CoverShowClickListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.showCover();
   }
}
