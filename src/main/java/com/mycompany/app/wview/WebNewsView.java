package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The news button of the quick page, laid over the whole screen: a tap goes to the listener (the
 * topic menu); while the feed loads a ring turns around it.
 */
public class WebNewsView extends WebIconView {
    /** The feed is loading. */
    public boolean isLoading;

    public WebNewsView(Context context) {
        super(context, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 1);
    }

    public void initView() {
        setIcon(R.drawable.outline_tune_black_24);
        initProgress();
        updateColor();
    }

    public void setNewsListener(WebTtsView.TtsListener listener) {
        this.listener = listener;
    }

    /** Colour and opacity from the settings. */
    public void updateColor() {
        setColor(PrefEditor.mNewsColor, PrefEditor.newsAlpha);
    }

    /** Starts (load) or stops the loading ring. */
    public void setLoad(boolean load) {
        isLoading = load;
        if (progressDrawable == null) {
            return;
        }
        if (load) {
            progressDrawable.start();
        } else {
            progressDrawable.stop();
        }
        invalidate();
    }
}
