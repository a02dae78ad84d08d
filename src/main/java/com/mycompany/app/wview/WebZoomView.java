package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The text zoom button: a tap switches the page between its two text sizes (the listener) and
 * marks the button with a ring while the second size is on.
 */
public class WebZoomView extends WebIconView {

    public WebZoomView(Context context) {
        super(context, Gravity.RIGHT | Gravity.BOTTOM, 3);
    }

    public void initView() {
        setIcon(R.drawable.outline_format_size_black_24);
        updateColor();
    }

    public void setZoomListener(WebTtsView.TtsListener listener) {
        this.listener = listener;
    }

    /** Colour and opacity from the settings. */
    public void updateColor() {
        setColor(PrefEditor.mZoomColor, PrefEditor.zoomAlpha);
    }

    /** The text size was set anew: the button leaves its zoomed mark. */
    public void resetZoom() {
        setSelected(false);
    }

    @Override
    void onButtonClick() {
        setSelected(!isSelected());
        super.onButtonClick();
    }
}
