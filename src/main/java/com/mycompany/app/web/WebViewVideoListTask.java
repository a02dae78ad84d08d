/*
 * Builds the list of downloadable videos off the UI thread, then finishes through the activity's
 * handler. The posted step takes downItems and downType from the activity and resets them. It then
 * shows a toast when the list is empty, or opens a DialogVideoList wired to the list and dismiss
 * listeners.
 */
package com.mycompany.app.web;

import android.os.Handler;

import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

class WebViewVideoListTask extends Thread
{
    private final WebViewActivity activity;

    public WebViewVideoListTask(WebViewActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try {
            WebViewActivity.makeDownList(activity);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed build is tried exactly once more. A second failure is only logged, and the
            // posting step still runs.
            try {
                WebViewActivity.makeDownList(activity);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        Handler handler = activity.handler;
        // Without a handler nothing is posted, and isDownloading keeps its current value.
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                // The list is shown only while the web view exists, the activity is not destroyed
                // and no other dialog is open. Otherwise downItems and downType are left
                // untouched.
                if (activity.webView != null && !activity.isDestroyed && !activity.isDialogShowing()) {
                    activity.dismissVideoListDialog();

                    ArrayList downItems = activity.downItems;
                    int downType = activity.downType;
                    // The fields are cleared before the dialog is built, so the same results are
                    // never shown twice.
                    activity.downItems = null;
                    activity.downType = 0;
                    if (downItems == null || downItems.isEmpty()) {
                        MainUtil.showToast(activity.appContext, R.string.no_down_video);
                    } else {
                        // When a video frame is present, the screen is locked and fullscreenLocked
                        // is set before the list opens.
                        if (activity.videoFrame != null) {
                            activity.fullscreenLocked = true;
                            MainUtil.setScreenLock(activity, true);
                        }
                        activity.videoListDialog = new DialogVideoList(activity,
                                activity.currentUrl3, downItems, downType, activity.adView,
                                new WebViewVideoListListener(activity));
                        activity.videoListDialog.setOnDismissListener(
                                new WebViewVideoListDismissListener(activity));
                        activity.videoListDialog.show();
                    }
                }
                // Reset after the posted step whether or not a list was shown.
                activity.isDownloading = false;
            }
        });
    }
}
