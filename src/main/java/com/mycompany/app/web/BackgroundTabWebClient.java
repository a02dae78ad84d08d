package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;

import java.util.List;

/**
 * Page client of a tab opened in the background (addNewTab), used until the tab is shown and
 * reloadTabs gives its view the activity's own clients. The tab loads its pages itself, its
 * requests go through zone and ad blocking for the page it shows, and each finished page's
 * address and title are stored in its tab entry.
 */
class BackgroundTabWebClient extends WebViewClient {
    public final WebViewActivity activity;
    /** Place of the tab in the tab list when it was made. */
    public final int position;
    public final WebNestView view;
    public final WebNestFrame frame;
    /**
     * Page shown and its host, read by the request filter on the network thread (where the view
     * can't be asked); set anew on each page start.
     */
    public volatile String host;
    public volatile String url;

    public BackgroundTabWebClient(WebViewActivity webViewActivity, int position, WebNestView view,
            String host, WebNestFrame frame, String url) {
        this.activity = webViewActivity;
        this.position = position;
        this.view = view;
        this.host = host;
        this.frame = frame;
        this.url = url;
    }

    @Override
    @TargetApi(24)
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            WebViewActivity.checkJsAdded(this.activity, webView, request.getUrl().toString());
        }
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        WebViewActivity.checkJsAdded(this.activity, webView, url);
        return false;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        WebViewActivity.checkJsAdded(this.activity, webView, url);
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            this.host = MainUtil.getHost(url, true);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        String requestUrl = request.getUrl().toString();
        WebViewActivity.checkJsAdded(this.activity, webView, requestUrl);
        // Zone blocking comes before ad blocking; null lets the request load.
        if (PrefZone.zoneBlock) {
            WebResourceResponse response = MainUtil.getZoneResponse(this.activity.appContext, requestUrl);
            if (response != null) {
                return response;
            }
        }
        String pageUrl = this.url;
        String pageHost = this.host;
        if (PrefWeb.blockAds && !DataBookAds.getInstance().isAllowed(pageUrl, pageHost)) {
            return WebClean.getCleanResponse(webView, request, pageUrl, pageHost, requestUrl, false);
        }
        return null;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        WebViewActivity.checkJsAdded(this.activity, webView, url);
        if (webView == null) {
            return;
        }
        String pageUrl = webView.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = url;
        }
        saveTab(this.activity, this.position, this.frame, webView, pageUrl, null);
    }

    /**
     * Stores url, the page title and desktop mode (and icon, when given) in the entry of the tab
     * that shows view, and redraws its tab bar entry. The tab is looked for at position first,
     * then in the whole list, since tabs may have moved since; it is the one whose frame is frame
     * or, without frame, whose frame holds view. Main thread only.
     */
    static void saveTab(WebViewActivity activity, int position, WebNestFrame frame, WebView view,
            String url, Bitmap icon) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebTabAdapter.WebTabItem item = null;
        int index = -1;
        synchronized (activity.tabLock) {
            List<WebTabAdapter.WebTabItem> list = activity.tabItems;
            if (list == null) {
                return;
            }
            if (position >= 0 && position < list.size() && isTabOf(list.get(position), frame, view)) {
                index = position;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (isTabOf(list.get(i), frame, view)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index == -1) {
                return;
            }
            item = list.get(index);
        }
        String title = activity.getDisplayTitle(view, url);
        item.url = url;
        item.title = title;
        if (view instanceof WebNestView) {
            item.deskMode = ((WebNestView) view).deskMode;
        }
        DbBookTab.updateTab(activity.appContext, item.tabId, url, title, item.deskMode, icon,
                PrefSync.secretMode);
        WebTabBarAdapter adapter = activity.tabBarAdapter;
        if (adapter != null) {
            adapter.updateItem(index);
        }
    }

    private static boolean isTabOf(WebTabAdapter.WebTabItem item, WebNestFrame frame, WebView view) {
        if (item == null || item.frame == null) {
            return false;
        }
        if (frame != null) {
            return item.frame == frame;
        }
        return item.frame.indexOfChild(view) != -1;
    }
}
