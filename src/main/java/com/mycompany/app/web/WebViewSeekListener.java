/*
 * On every seek change, brings the zoom view in line with PrefZtri.showZoom. When the setting is
 * on, it initialises the zoom view, resets its zoom and updates the zoom. When it is off, any
 * existing zoom view is removed from brightView2 and dropped. Nothing happens without a web view.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.pref.PrefZtri;

class WebViewSeekListener implements DialogSeekAudio.DialogSeekListener
{
    private final WebViewActivity activity;

    public WebViewSeekListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekChanged(int progress)
    {
        if (activity.webView == null) return;
        if (PrefZtri.showZoom) {
            activity.initZoomView();
            if (activity.zoomView != null) {
                activity.zoomView.resetZoom();
            }
            WebViewActivity.updateZoom(activity, false);
        } else if (activity.zoomView != null) {
            if (activity.brightView2 != null) {
                activity.brightView2.removeView(activity.zoomView);
            }
            activity.zoomView = null;
        }
    }
}
