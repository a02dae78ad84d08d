/*
 * Acts on a bookmark picked in the list. Action 3 calls switchToFrame, and action 4 opens the
 * address with addNewTab. Any other action loads it in the shown page, unless bit 16 of
 * PrefZtwo.openFlags sends it down the switchToFrame path too.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.pref.PrefZtwo;

class BookmarkListSelectListener
implements DialogWebBookList.BookListListener {
    public final WebViewActivity activity;

    public BookmarkListSelectListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onBookSelected(String url, int action) {
        if (action == 3) {
            this.activity.switchToFrame(null, url, true, false);
            this.activity.dismissBookListDialog();
            return;
        }
        if (action == 4) {
            // The list stays open on this path, unlike every other one.
            this.activity.addNewTab(url);
            return;
        }
        // Bit 16 set takes the same path as action 3; for example, openFlags 17 has it and 15 does
        // not.
        if ((PrefZtwo.openFlags & 16) == 16) {
            this.activity.switchToFrame(null, url, true, false);
            this.activity.dismissBookListDialog();
            return;
        }
        this.activity.loadUrl(url, null);
        this.activity.dismissBookListDialog();
    }

    @Override
    public final void onBookTitleChanged(String title) {
    }
}
