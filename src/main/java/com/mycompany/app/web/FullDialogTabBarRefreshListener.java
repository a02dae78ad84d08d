/*
 * On apply, has the activity dismiss its full dialog, then makes any existing tab bar adapter
 * rebind all items through notifyDataSetChanged.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;

class FullDialogTabBarRefreshListener implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;
    
    public FullDialogTabBarRefreshListener(final WebViewActivity activity) {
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
