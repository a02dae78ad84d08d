/*
 * Carries out actions picked in the video list dialog. Every action returns early when the web
 * view is gone or the URL is empty. Copy cleans the URL before putting it on the clipboard.
 * Download opens the media dialog.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainUtil;

class WebViewVideoListListener implements DialogVideoList.VideoListListener
{
    private final WebViewActivity activity;

    public WebViewVideoListListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCopyVideoUrl(String url)
    {
        if (activity.webView == null) return;
        if (TextUtils.isEmpty(url)) return;
        url = MainUtil.cleanUrl(url);
        MainUtil.copyText(activity.appContext, "Copied URL", url);
    }

    @Override
    public void onPlayVideo(String url, String name, boolean isLocal)
    {
        if (activity.webView == null) return;
        if (TextUtils.isEmpty(url)) return;
        // Local entries open as files under their name. Remote ones are cast when a cast session
        // is connected; otherwise a preview dialog is shown.
        if (isLocal) {
            activity.openTextFile(url, name);
        } else {
            Session castSession = activity.castSession;
            if (castSession != null && castSession.isConnected()) {
                // Casting starts with offset and length both set to 0.
                WebViewActivity.castVideo(activity, url, 0L, 0L);
            } else {
                WebViewActivity.showPreviewDialog(activity, url, null, true);
            }
        }
    }

    @Override
    public void onDownloadVideo(String url)
    {
        if (activity.webView == null) return;
        if (TextUtils.isEmpty(url)) return;
        activity.showMediaDialog(url);
    }
}
