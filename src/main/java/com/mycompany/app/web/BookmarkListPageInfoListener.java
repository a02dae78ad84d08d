package com.mycompany.app.web;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookList;

class BookmarkListPageInfoListener
implements DialogWebBookList.BookInfoListener {
    public final WebViewActivity activity;

    public BookmarkListPageInfoListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /**
     * Supplies the current page to the bookmark list. The icon is null when there is no web view.
     */
    @Override
    public final Bitmap getIcon() {
        if (this.activity.webView == null) return null;
        return this.activity.webView.getFavicon();
    }

    @Override
    public final String getTitle() {
        WebViewActivity webViewActivity = this.activity;
        // The title comes from the current web view together with currentUrl3.
        return webViewActivity.getDisplayTitle(webViewActivity.webView, this.activity.currentUrl3);
    }

    @Override
    public final String getUrl() {
        return this.activity.getCurrentUrl(true);
    }
}
