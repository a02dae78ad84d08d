/*
 * Copies the enabled flag reported by DialogSetDesk into the activity's bookGestureEnabled on each
 * change, with no other effect.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetDesk;

class GestureSiteApplyListener implements DialogSetDesk.SetDeskListener {
   public final WebViewActivity activity;

   public GestureSiteApplyListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDeskChanged(boolean enabled) {
      this.activity.bookGestureEnabled = enabled;
   }
}
