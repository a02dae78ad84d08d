/*
 * Deletes quick items when its button is clicked. The layout shows loading and the button stops
 * taking clicks. The deletion goes to the first holder found: the open sub dialog, then the quick
 * edit screen, then the web view's quick view. The bottom dialog closes afterwards.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

class QuickItemDeleteClickListener implements View.OnClickListener {
    public final MyLineText lineText;
    public final MyDialogLinear subLayout;
    public final WebViewActivity activity;

    public QuickItemDeleteClickListener(final WebViewActivity activity, final MyDialogLinear subLayout, final MyLineText lineText) {
        this.activity = activity;
        this.subLayout = subLayout;
        this.lineText = lineText;
    }

    @Override
    public final void onClick(final View view) {
        this.subLayout.setLoading(true);
        this.lineText.setClickable(false);
        final DialogQuickSub quickSubDialog = this.activity.quickSubDialog;
        if (quickSubDialog != null) {
            final QuickAdapter adapter = quickSubDialog.adapter;
            if (adapter != null) {
                // removeItem reports whether currentItem was removed; the changed flag and toast
                // follow only then, but the list is refreshed either way.
                if (adapter.removeItem(quickSubDialog.currentItem)) {
                    quickSubDialog.changed = true;
                    MainUtil.showToast(quickSubDialog.context, R.string.deleted);
                }
                quickSubDialog.updateList();
                // A sub dialog whose list is now empty is marked changed and closed, provided its
                // content view exists.
                if (quickSubDialog.adapter.getListSize() == 0 && quickSubDialog.contentView != null) {
                    quickSubDialog.changed = true;
                    quickSubDialog.dismiss();
                }
            }
        } else {
            // Only one holder deletes: the quick edit screen takes precedence over the web view's
            // quick view.
            final QuickEdit quickEdit = this.activity.quickEdit;
            if (quickEdit != null) {
                final QuickView quickView = quickEdit.quickView;
                if (quickView != null) {
                    quickView.deleteSelected();
                }
            } else {
                final WebNestView webView = this.activity.webView;
                if (webView != null) {
                    final QuickView quickView = webView.quickView;
                    if (quickView != null) {
                        quickView.deleteSelected();
                    }
                }
            }
        }
        // The bottom dialog is closed on every path, even when nothing was deleted.
        this.activity.dismissBottomDialog2();
    }
}
