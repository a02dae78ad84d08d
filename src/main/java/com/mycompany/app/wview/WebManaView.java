package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

/** The button shown on comic pages: a tap goes to the listener (which reloads or opens the page). */
public class WebManaView extends WebIconView {

    public WebManaView(Context context) {
        super(context, Gravity.LEFT | Gravity.BOTTOM, 1);
    }

    public void initView() {
        setIcon(R.drawable.outline_refresh_black_24);
        setColor(MainApp.themeColor, 1f);
    }

    public void setManaListener(WebTtsView.TtsListener listener) {
        this.listener = listener;
    }
}
