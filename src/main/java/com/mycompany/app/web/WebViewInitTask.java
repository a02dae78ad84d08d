/*
 * Sets up the first page. On its own thread it loads the saved tabs, then posts the rest to
 * webCoord so it runs on the UI thread. The posted step builds a WebNestView and a WebNestFrame,
 * attaches and configures them, binds the frame to the current tab and hands over any pending URL
 * list. It then loads the pending URL, either through WebNestLoadTask or directly with a referer.
 * The pending fields currentUrl3, currentTitle and pendingUrlList are used once and cleared, and
 * isLoading is set to false at the end.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;

class WebViewInitTask extends Thread
{
    public final WebViewActivity activity;

    public WebViewInitTask(WebViewActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        WebViewActivity activity = this.activity;
        // Tabs are loaded on this worker thread, before any web view or frame exists.
        activity.loadTabs(true);
        View webCoord = activity.webCoord;
        // Without webCoord there is no view to post to, so the page setup is skipped entirely.
        if (webCoord == null) return;
        webCoord.post(new Runnable() {
            @Override
            public void run()
            {
                // webCoord is read again from the activity here, on the UI thread, instead of
                // reusing the captured local.
                if (activity.webCoord == null) return;
                String pendingGeoAlt = activity.pendingGeoAlt;
                activity.pendingGeoAlt = pendingGeoAlt;
                activity.webView = new WebNestView(activity);
                activity.webView.setDeskMode(activity.deskMode);
                activity.nestFrame = new WebNestFrame(activity.appContext);
                // Quick mode is on only when the pending URL is the bundled shortcut.html asset.
                activity.nestFrame.setQuickMode("file:///android_asset/shortcut.html".equals(activity.currentUrl3));
                activity.addPageView(activity.nestFrame, activity.webView, 0);
                activity.nestFrame.setLayoutParams(activity.createFrameLayoutParams(activity.nestFrame));
                activity.updateScrollBar();
                activity.applyWebSettings(activity.nestFrame, activity.webView, 0);
                // The current tab, if found, is pointed at the new frame so that switching tabs
                // later finds it.
                WebTabAdapter.WebTabItem pendingTab = activity.getTabItem2(
                        activity.currentTabIndex);
                if (pendingTab != null) {
                    pendingTab.frame = activity.nestFrame;
                }
                activity.updateFrameVisibility();
                if (activity.pendingUrlList != null) {
                    activity.nestFrame.setPageList(activity.pendingUrlList);
                    activity.pendingUrlList = null;
                }
                // The URL is checked before currentUrl3 is cleared. From here on, the pending URL
                // exists only in this local.
                String pendingUrl = activity.webView.checkUrl(activity.currentUrl3, false);
                activity.currentUrl3 = null;
                activity.darkMode = false;
                activity.changeUrl(pendingUrl, false);
                // With a pending title, the URL and title are set on the view and WebNestLoadTask
                // loads them on a new thread. Otherwise the URL loads directly with pendingGeoAlt
                // as referer, and that referer is stored in lastUrl4.
                if (!TextUtils.isEmpty(activity.currentTitle)) {
                    WebNestView view = activity.webView;
                    view.pendingUrl = pendingUrl;
                    view.pendingTitle = activity.currentTitle;
                    new WebNestLoadTask(view).start();
                } else {
                    activity.lastUrl4 = pendingGeoAlt;
                    activity.webView.loadUrlWithReferer(pendingUrl, pendingGeoAlt);
                }
                activity.currentTitle = null;
                activity.updateBarIcons(activity.getLoadUrl());
                activity.updateTabCounter();
                activity.updateTabBar(2, true);
                activity.isLoading = false;
            }
        });
    }
}
