package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

/**
 * Fade listener of the YouTube picture-in-picture guide (fadeFrame3): once the guide has faded
 * out it is taken off brightView2 and released.
 */
class WebViewActivity$106 implements MyFadeListener {
    public final WebViewActivity activity;

    public WebViewActivity$106(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onFadeDone(boolean isShow) {
        if (isShow) {
            return;
        }
        WebViewActivity$108.removeGuide(this.activity);
    }
}
