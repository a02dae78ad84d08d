package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the YouTube picture-in-picture guide (fadeFrame3): the guide takes every touch
 * so none reaches the page below it.
 */
class PipGuideTouchListener implements View.OnTouchListener {
    public final WebViewActivity activity;

    public PipGuideTouchListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
