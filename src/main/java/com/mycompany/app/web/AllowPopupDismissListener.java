/*
 * When the popup prompt closes, calls dismissAllowPopup and then releaseAdNative on the activity,
 * in that order.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class AllowPopupDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public AllowPopupDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissAllowPopup();
        this.activity.releaseAdNative();
    }
}
