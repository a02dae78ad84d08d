package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Browser client of a tab opened in the background (addNewTab), used until the tab is shown and
 * reloadTabs gives its view the activity's own clients: the page title and icon go into the
 * tab's entry, so the tab list shows them before the tab is opened.
 */
class BackgroundTabChromeClient extends WebChromeClient {
    public final WebViewActivity activity;
    /** Place of the tab in the tab list when it was made. */
    public final int position;
    public final WebNestView view;

    public BackgroundTabChromeClient(WebViewActivity webViewActivity, int position, WebNestView view) {
        this.activity = webViewActivity;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        if (webView == null) {
            return;
        }
        BackgroundTabWebClient.saveTab(this.activity, this.position, null, webView, webView.getUrl(), null);
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap icon) {
        if (webView == null) {
            return;
        }
        String url = webView.getUrl();
        // Local pages, the shortcut page among them, keep no icon, as for the shown tab.
        if (TextUtils.isEmpty(url) || url.startsWith("file:///")) {
            return;
        }
        // checkIcon marks the icon as taken for url, so it is stored once.
        if (!this.view.checkIcon(url, icon)) {
            return;
        }
        BackgroundTabWebClient.saveTab(this.activity, this.position, null, webView, url, icon);
    }
}
