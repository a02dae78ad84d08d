/*
 * On click, when the check is ticked, turns PrefRead.guideApp off in memory and in the READ
 * preferences under mGuideApp, then dismisses the open-app dialog either way.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonCheck;

class OpenAppGuideApplyListener
implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyButtonCheck checkBox;

    public OpenAppGuideApplyListener(WebViewActivity webViewActivity, MyButtonCheck myButtonCheck) {
        this.activity = webViewActivity;
        this.checkBox = myButtonCheck;
    }

    @Override
    public final void onClick(View view) {
        // An unticked check leaves both the field and the saved preference unchanged.
        if (this.checkBox.checked) {
            PrefRead.guideApp = false;
            PrefSet.putBoolean(this.activity.appContext, PrefSet.READ, "mGuideApp", false);
        }
        this.activity.dismissOpenAppDialog();
    }
}
