/*
 * Closing the dialog it is set on calls the activity's dismissJavaDialog, keeping only the
 * activity reference.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class JavaScriptSettingDismissListener implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public JavaScriptSettingDismissListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dismissJavaDialog();
   }
}
