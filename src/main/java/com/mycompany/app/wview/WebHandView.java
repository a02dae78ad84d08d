package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/** The one-hand mode button: a tap goes to the listener (which turns the mode on or off). */
public class WebHandView extends WebIconView {

    public WebHandView(Context context) {
        super(context, Gravity.LEFT | Gravity.BOTTOM, 0);
    }

    public void initView() {
        setIcon(R.drawable.outline_swap_vert_black_24);
        updateColor();
    }

    public void setHandListener(WebTtsView.TtsListener listener) {
        this.listener = listener;
    }

    /** Colour from the settings. */
    public void updateColor() {
        setColor(PrefEditor.mHandColor, 1f);
    }
}
