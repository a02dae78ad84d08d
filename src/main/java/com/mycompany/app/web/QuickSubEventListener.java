/*
 * Connects the quick sub dialog's events to the activity. Item actions and clicks open the delete
 * and edit flows. A search closes the dialog and opens the name. The show flag hides or shows the
 * sub list and news. Updates refresh the web view's quick list and the search list.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;

class QuickSubEventListener implements DialogQuickSub.QuickSubListener {
    public final WebViewActivity activity;
    
    public QuickSubEventListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSubItemAction(final QuickAdapter.QuickItem quickItem, final int n) {
        WebViewActivity.showQuickDelete(this.activity, quickItem, n);
    }
    
    @Override
    public final void onSubItemClick(final QuickAdapter.QuickItem quickItem) {
        WebViewActivity.showQuickEdit(this.activity, quickItem);
    }
    
    @Override
    public final void onSubSearch(final String name) {
        this.activity.dismissQuickSubDialog();
        if (this.activity.webView == null) {
            return;
        }
        this.activity.setToolbarExpanded(false);
        // The toolbar is already collapsed even when the name is empty and nothing opens.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Bit 0x8 of PrefZtwo.openFlags picks switchToFrame over loadUrl; for example flags 0x9
        // contain the bit and 0x4 do not.
        if ((PrefZtwo.openFlags & 0x8) == 0x8) {
            this.activity.switchToFrame(null, name, true, false);
            return;
        }
        this.activity.loadUrl(name, null);
    }
    
    @Override
    public final void onSubShowChanged(final boolean b) {
        WebViewActivity.setQuickSubHide(this.activity, b);
        // The same flag goes to setQuickSubHide and, negated, to setNewsVisible: b true gives
        // setNewsVisible(false).
        this.activity.setNewsVisible(!b);
    }
    
    @Override
    public final void onSubUpdated() {
        final WebNestView webView = this.activity.webView;
        if (webView != null) {
            webView.refreshQuick();
        }
        final QuickSearch quickSearch = this.activity.quickSearch;
        if (quickSearch != null) {
            quickSearch.refreshList();
        }
    }
}
