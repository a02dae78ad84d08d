/*
 * Applies the desktop-mode choice from DialogSetDesk to the current page. It closes the dialog,
 * switches the web view's mode, and records the new state on the current tab both in memory and in
 * DbBookTab. It then sets the matching user agent, reloads the page and stops text-to-speech.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtwo;

class DeskModeListener implements DialogSetDesk.SetDeskListener {

    public final WebViewActivity activity;

    public DeskModeListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSetDesk(boolean deskMode) {
        if (activity.webView == null) {
            return;
        }

        activity.dismissSetDesk();
        activity.webView.setDeskMode(deskMode);
        WebTabAdapter.WebTabItem tabItem = activity.getTabItem2(activity.currentTabIndex);
        if (tabItem != null) {
            // The URL and title are refreshed before the tab is saved, so the stored row matches
            // the page that is about to reload.
            tabItem.url = activity.webView.getUrl();
            tabItem.title = activity.getDisplayTitle(activity.webView, tabItem.url);
            tabItem.deskMode = deskMode;
            DbBookTab.updateTab(activity.appContext, tabItem.tabId, tabItem.url,
                    tabItem.title, deskMode, null, PrefSync.secretMode);
        }

        // Desktop mode uses the desktop agent string and applyDeskMode; otherwise the agent saved
        // in PrefZtwo.mUserAgent is restored.
        if (deskMode) {
            activity.webView.getSettings().setUserAgentString(
                    MainUtil.getDesktopAgent(activity.appContext));
            activity.webView.applyDeskMode();
        }
        else {
            activity.webView.setUserAgent(activity.appContext, PrefZtwo.mUserAgent);
        }
        // The reload makes the server see the new user agent.
        activity.webView.reloadPage();
        activity.stopTts();
    }
}
