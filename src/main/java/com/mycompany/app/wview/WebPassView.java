package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

/**
 * The key button shown while the page has saved logins: a tap goes to the listener (the menu
 * that copies a user name or password).
 */
public class WebPassView extends WebIconView {

    public WebPassView(Context context) {
        super(context, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0);
    }

    public void initView() {
        setIcon(R.drawable.outline_vpn_key_black_24);
        setColor(MainApp.themeColor, 1f);
    }

    public void setPassListener(WebTtsView.TtsListener listener) {
        this.listener = listener;
    }
}
