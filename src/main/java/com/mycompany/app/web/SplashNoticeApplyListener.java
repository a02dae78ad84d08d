/*
 * Handles the confirm button of the splash notice. It turns the notice flag off in memory and
 * stores false under the key mSplash in the SYNC preferences, then fades the splash layout out.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;

class SplashNoticeApplyListener
implements View.OnClickListener {
    public final WebViewActivity activity;

    public SplashNoticeApplyListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        // With no fade layout, the flag is left as it is as well.
        if (this.activity.fadeLayout == null) {
            return;
        }
        if (PrefSync.mShowNotice) {
            PrefSync.mShowNotice = false;
            PrefSet.putBoolean(this.activity.appContext, PrefSet.SYNC, "mSplash", false);
        }
        this.activity.fadeLayout.fade(true, false);
    }
}
