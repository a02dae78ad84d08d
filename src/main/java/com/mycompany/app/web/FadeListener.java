/*
 * Acts when a fade animation finishes without removing its view. It releases views, reapplies the
 * system UI and shows the news view. When showGuide and darkMode are both set, it posts the quick
 * guide on brightView2.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.view.MyFadeListener;

class FadeListener implements MyFadeListener {

    public final WebViewActivity activity;

    public FadeListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFadeDone(boolean isRemove) {
        if (isRemove) {
            return;
        }
        activity.releaseViews();
        MainUtil.setSystemUi(activity, activity.getWindow());
        if (PrefZtri.showGuide && activity.darkMode) {
            if (activity.brightView2 == null) {
                // This early return also skips setNewsVisible, so with a null brightView2 in this
                // case the news view is not shown.
                return;
            }
            activity.brightView2.post(new Runnable() {
                @Override
                public final void run() {
                    // Both flags are checked again because they may change before the posted
                    // runnable runs.
                    if (PrefZtri.showGuide && activity.darkMode) {
                        WebViewActivity.showQuickGuide(activity);
                    }
                }
            });
        }
        activity.setNewsVisible(true);
    }

    @Override
    public final void onFadeUpdate(boolean isScrollChange, boolean isShow) { }

    @Override
    public final void onFadeCancel() { }
}
