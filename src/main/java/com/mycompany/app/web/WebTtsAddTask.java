/*
 * Creates the TTS view once and adds it, hidden, to brightView2 at full size. Creation is skipped
 * when the view already exists or there is no container. Tapping the view calls the activity's
 * stopTts. Any exception while building or adding the view is printed and swallowed.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.wview.WebTtsView;

class WebTtsAddTask implements Runnable {
    public final WebViewActivity activity;

    public WebTtsAddTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.ttsView != null || this.activity.brightView2 == null) {
            return;
        }
        try {
            this.activity.ttsView = new WebTtsView(this.activity.appContext);
            this.activity.ttsView.initView();
            this.activity.ttsView.setVisibility(View.GONE);
            this.activity.ttsView.setTtsListener(new WebTtsView.TtsListener() {
                @Override
                public final void onClick() {
                    WebTtsAddTask.this.activity.stopTts();
                }
            });
            this.activity.brightView2.addView(this.activity.ttsView, MainApp.LAYOUT_MATCH, MainApp.LAYOUT_MATCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
