package com.mycompany.app.web;

import android.view.View;

/**
 * Click listener of the YouTube picture-in-picture guide's frame: a tap takes the guide away.
 * The guide's preference (PrefZone.mGuideYoutube) is left as it is; leaving the app clears it.
 */
class PipGuideClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public PipGuideClickListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        removeGuide(this.activity);
    }

    /** Takes fadeFrame3 off brightView2 and releases it; a second call does nothing. */
    static void removeGuide(WebViewActivity activity) {
        if (activity.fadeFrame3 == null) {
            return;
        }
        if (activity.brightView2 != null) {
            activity.brightView2.removeView(activity.fadeFrame3);
        }
        activity.fadeFrame3.release();
        activity.fadeFrame3 = null;
    }
}
