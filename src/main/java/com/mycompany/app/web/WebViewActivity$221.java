package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;

/**
 * Apply listener that closes the set-full dialog, then calls e on tabBarAdapter when it exists.
 */
class WebViewActivity$221 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$221(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onApply() {
        this.activity.dismissFullDialog();
        if (this.activity.tabBarAdapter != null) {
            this.activity.tabBarAdapter.notifyDataSetChanged();
        }
    }
}
