package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

/**
 * Fade listener of the YouTube picture-in-picture guide (fadeFrame3): once the guide has faded
 * out it is taken off brightView2 and released.
 */
class PipGuideFadeListener implements MyFadeListener {
    public final WebViewActivity activity;

    public PipGuideFadeListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onFadeDone(boolean isShow) {
        if (isShow) {
            return;
        }
        PipGuideClickListener.removeGuide(this.activity);
    }
}
