package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetPrivacy;

class WebViewActivity$301 implements DialogSetPrivacy.TabDeletedListener {
   public final WebViewActivity activity;

   public WebViewActivity$301(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onTabDeleted() {
      // After a tab is deleted, the tabs are reset with false.
      this.activity.resetWebTabs(false);
   }
}
