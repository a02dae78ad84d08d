/*
 * Handles the result of a DialogLoadImg pick for the Hmg load. Both outcomes first close the Hmg
 * load and dismiss its dialog. A selection then switches the frame to the chosen URL with the
 * current TTS setting. A cancel instead marks the data as changed and may start a native ad.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefTts;

import java.util.List;

class WebViewFileLoadImgListener implements DialogLoadImg.LoadImgListener
{
    private final WebViewActivity activity;

    public WebViewFileLoadImgListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSelected(String url)
    {
        WebViewActivity.closeHmgLoad(activity);
        activity.dismissLoadHmgDialog();
        activity.switchToFrame(null, url, true, PrefTts.ttsSetting);
    }

    @Override
    public void onImageCancelled()
    {
        WebViewActivity.closeHmgLoad(activity);
        activity.dismissLoadHmgDialog();
        activity.dataChanged = true;
        // The ad needs showAdsCnt of at least 50 and a page host that is not ad-free. For example,
        // a count of 49 skips the ad even on an ordinary host.
        if (PrefMain.showAdsCnt >= 50 && !MainUtil.isAdFreeHost(activity.pageHost)) {
            activity.isAdNativeShown = true;
            activity.loadNativeAd();
        }
    }

    /**
     * Returns false for every URL and list.
     */
    @Override
    public boolean shouldHandleImageList(String url, List<String> list)
    {
        return false;
    }
}
