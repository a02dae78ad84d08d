/*
 * Gives the bookmark list the shown page's icon, display title and address, read from the activity
 * each time one is asked for.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookList;

class BookmarkListPageInfoListener
implements DialogWebBookList.BookInfoListener {
    public final WebViewActivity activity;

    public BookmarkListPageInfoListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Bitmap getIcon() {
        if (this.activity.webView == null) return null;
        return this.activity.webView.getFavicon();
    }

    @Override
    public final String getTitle() {
        // The title is built from the view and currentUrl3, while getUrl asks getCurrentUrl(true).
        return activity.getDisplayTitle(activity.webView, this.activity.currentUrl3);
    }

    @Override
    public final String getUrl() {
        return this.activity.getCurrentUrl(true);
    }
}
