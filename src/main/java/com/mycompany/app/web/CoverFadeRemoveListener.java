/*
 * Removes the activity's cover view once a fade finishes with the cover hidden; a fade that ends
 * shown, updates and cancels do nothing.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class CoverFadeRemoveListener implements MyFadeListener {
   public final WebViewActivity activity;

   public CoverFadeRemoveListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFadeDone(boolean shown) {
      if (!shown) {
         this.activity.removeCoverView();
      }

   }

   @Override
   public final void onFadeUpdate(boolean value1, boolean value2) {
   }

   @Override
   public final void onFadeCancel() {
   }
}
