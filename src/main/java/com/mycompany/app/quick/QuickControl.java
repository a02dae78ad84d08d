package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyLineText;

/**
 * The bar along the bottom of the quick-access page in edit mode (layout quick_control): Add
 * (a new entry) and Done (leave edit mode). QuickView.setQuickControl connects the buttons; the
 * rest of the view lets touches through to the page.
 */
public class QuickControl extends FrameLayout {

    public MyLineText addView;
    public MyLineText doneView;
    private View barView;

    public QuickControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        barView = findViewById(R.id.control_bar);
        addView = findViewById(R.id.add_view);
        doneView = findViewById(R.id.done_view);
        setColor(false);
    }

    /** Over the quick page's background image the bar is translucent black; else the theme's. */
    public void setColor(boolean quickPage) {
        if (barView == null) {
            return;
        }
        boolean clear = quickPage && PrefWeb.mQuickBack;
        boolean dark = clear || MainApp.isDarkTheme;
        barView.setBackgroundColor(clear ? MainApp.coverColor : dark ? MainApp.darkBgColor : 0xFFFFFFFF);
        int accent = dark ? MainApp.colorAccentDark : MainApp.colorAccent;
        int background = dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
        addView.setTextColor(accent);
        addView.setBackgroundResource(background);
        doneView.setTextColor(accent);
        doneView.setBackgroundResource(background);
    }

    public void release() {
        if (addView != null) {
            addView.release();
            addView = null;
        }
        if (doneView != null) {
            doneView.release();
            doneView = null;
        }
        barView = null;
    }
}
