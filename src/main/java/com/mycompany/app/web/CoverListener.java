package com.mycompany.app.web;

import android.graphics.Rect;

import com.mycompany.app.view.MyCoverView;

/**
 * Hears where the loading cover laid over the page in picture-in-picture sits, and gives that
 * area to the picture-in-picture window as the part of the screen it shows.
 */
class CoverListener implements MyCoverView.CoverListener {

    public final WebViewActivity activity;

    public CoverListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCoverArea(Rect area) {
        // Only while picture-in-picture is on; a failed update is printed and ignored.
        if (activity.pipBuilder == null) {
            return;
        }
        activity.pipBuilder.setSourceRectHint(area);
        try {
            activity.setPictureInPictureParams(activity.pipBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
