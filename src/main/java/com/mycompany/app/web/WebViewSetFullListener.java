/*
 * Applies the results of DialogSetFull by comparing the PrefWeb values with the activity's own
 * copies. Changed bar settings refresh bar visibility. Changed cookie or long-press settings
 * reapply preferences with the current view state and scroll offset. When nothing differs, no work
 * is done.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefWeb;

class WebViewSetFullListener implements DialogSetFull.DialogApplyListener
{
    private final WebViewActivity activity;

    public WebViewSetFullListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApply()
    {
        if (PrefWeb.hideBarsTop != activity.hideBarsTop || PrefWeb.bottomVisible != activity.bottomVisible) {
            activity.updateBarsVisibility(PrefWeb.hideBarsTop, PrefWeb.bottomVisible, false);
        }
        if (PrefWeb.mCookieAllow != activity.isCookieAllowed || PrefWeb.mLongPress != activity.isLongPressed) {
            activity.applyPreferences(activity.getPendingViewState(),
                    activity.getScrollOffsetY());
        }
    }
}
