/*
 * Forwards a bar item click to the activity's handleMenuAction with the item type and view, after
 * calling hide(false) on whichever of the three float views exist. Long clicks are handled like
 * short ones because longClick is never read.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyBarView;

class WebBarListener implements MyBarView.BarListener {
    public final WebViewActivity activity;

    public WebBarListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onBarItemClick(View view, int type, boolean longClick) {
        if (this.activity.floatView != null) {
            this.activity.floatView.hide(false);
        }
        if (this.activity.floatViewB != null) {
            this.activity.floatViewB.hide(false);
        }
        if (this.activity.floatViewC != null) {
            this.activity.floatViewC.hide(false);
        }
        this.activity.handleMenuAction(type, view);
    }
}
