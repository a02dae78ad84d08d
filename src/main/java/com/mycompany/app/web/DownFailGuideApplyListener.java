/*
 * On click, when the check is ticked, turns PrefZtwo.mGuideFail off both in memory and in the ZTWO
 * preferences, then closes the activity's bottom sheet either way.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

class DownFailGuideApplyListener implements View.OnClickListener {
   public final WebViewActivity activity;
   public final MyButtonCheck check;

   public DownFailGuideApplyListener(WebViewActivity activity, MyButtonCheck check) {
      this.activity = activity;
      this.check = check;
   }

   @Override
   public final void onClick(View view) {
      if (this.check.checked) {
         // The static field and the saved value are set together so the two agree; an unticked
         // check leaves both as they were.
         PrefZtwo.mGuideFail = false;
         PrefSet.putBoolean(this.activity.appContext, PrefSet.ZTWO, "mGuideFail", false);
      }

      this.activity.dismissBottomSheet();
   }
}
