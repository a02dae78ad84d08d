/*
 * When the privacy dialog reports a deleted tab, calls the activity's resetWebTabs with false.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetPrivacy;

class PrivacyTabDeletedListener implements DialogSetPrivacy.TabDeletedListener {
   public final WebViewActivity activity;

   public PrivacyTabDeletedListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onTabDeleted() {
      this.activity.resetWebTabs(false);
   }
}
