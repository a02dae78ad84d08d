package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Posted after the links of a social video were read from the page: with a list of qualities the
 * download sheet opens with them to choose from; with only the video's own source that is
 * downloaded; with neither the user is told there is no video.
 */
class VideoQualityDownloadRunnable implements Runnable {
    public final WebViewActivity activity;
    public final List<DialogDownUrl.FaceItem> list;
    public final String srcUrl;

    public VideoQualityDownloadRunnable(WebViewActivity webViewActivity, List<DialogDownUrl.FaceItem> list, String srcUrl) {
        this.activity = webViewActivity;
        this.list = list;
        this.srcUrl = srcUrl;
    }

    @Override
    public final void run() {
        if (this.activity.webView == null) {
            return;
        }
        if (this.list == null || this.list.isEmpty()) {
            if (TextUtils.isEmpty(this.srcUrl)) {
                MainUtil.showToast(this.activity.appContext, R.string.no_down_video);
                return;
            }
            this.activity.startDownload(this.srcUrl, null, "video/*", 0L, 5, null, true);
            return;
        }
        // A face item's title holds its address. The video's own source is the main link when
        // known, else the first quality.
        String url = !TextUtils.isEmpty(this.srcUrl) ? this.srcUrl : this.list.get(0).title;
        this.activity.faceItems = this.list;
        this.activity.hadFaceItems = true;
        this.activity.startDownload(url, null, "video/*", 0L, 5, null, true);
    }
}
