/*
 * Takes the result of the quick item edit dialog and copies it into the quick lists the activity
 * holds. Both callbacks first close the dialog and show a toast. While a quick sub dialog is open,
 * an addition stops there and an edit goes only to that dialog's adapter. Otherwise the item is
 * added to, or updated in, the web view's quick view and the quick search adapter, and an edit
 * also reaches the quick edit screen's view. Each holder is checked for null, so any that is
 * absent is skipped.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

class QuickEditResultListener implements DialogQuickEdit.QuickEditListener {
    public final WebViewActivity activity;
    
    public QuickEditResultListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onQuickAdded(final String s, final String s2, final int n, final int n2) {
        this.activity.dismissQuickEditDialog();
        MainUtil.showToast(this.activity.appContext, R.string.added);
        // With a sub dialog open, a new item is not put into the web view or search lists by this
        // method.
        if (this.activity.quickSubDialog != null) {
            return;
        }
        final WebNestView webView = this.activity.webView;
        if (webView != null) {
            final QuickView quickView = webView.quickView;
            if (quickView != null) {
                quickView.addItem(s, s2, n, n2);
            }
        }
        final QuickSearch quickSearch = this.activity.quickSearch;
        if (quickSearch != null) {
            final QuickAdapter adapter = quickSearch.quickAdapter;
            if (adapter != null) {
                adapter.addItem(s, s2, n, n2);
            }
        }
    }
    
    @Override
    public final void onQuickEdited(final String s, final String s2, final String s3, final int n, final List<QuickAdapter.QuickSubItem> list) {
        this.activity.dismissQuickEditDialog();
        MainUtil.showToast(this.activity.appContext, R.string.changed);
        final DialogQuickSub quickSubDialog = this.activity.quickSubDialog;
        if (quickSubDialog != null) {
            final QuickAdapter adapter = quickSubDialog.adapter;
            if (adapter != null) {
                // The sub dialog's adapter gets null in place of the sub-item list; changed marks
                // the dialog as edited and updateList refreshes what it shows.
                adapter.updateItem(s, s2, s3, n, null);
                quickSubDialog.changed = true;
                quickSubDialog.updateList();
            }
            // Returning here leaves the quick edit screen, web view and search lists untouched
            // while a sub dialog is open.
            return;
        }
        final QuickEdit quickEdit = this.activity.quickEdit;
        if (quickEdit != null) {
            final QuickView quickView = quickEdit.quickView;
            if (quickView != null) {
                final QuickAdapter adapter = quickView.listAdapter;
                if (adapter != null) {
                    adapter.updateItem(s, s2, s3, n, list);
                    quickView.updateView();
                }
            }
        }
        // The web view's quick view is updated as well as the quick edit screen's, so both show
        // the edited item.
        final WebNestView webView = this.activity.webView;
        if (webView != null) {
            final QuickView quickView = webView.quickView;
            if (quickView != null) {
                final QuickAdapter webAdapter = quickView.listAdapter;
                if (webAdapter != null) {
                    webAdapter.updateItem(s, s2, s3, n, list);
                    quickView.updateView();
                }
            }
        }
        final QuickSearch quickSearch = this.activity.quickSearch;
        if (quickSearch != null) {
            final QuickAdapter adapter = quickSearch.quickAdapter;
            if (adapter != null) {
                // The search adapter gets the update with no view refresh call, unlike the two
                // quick views above.
                adapter.updateItem(s, s2, s3, n, list);
            }
        }
    }
}
