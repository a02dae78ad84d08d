package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.view.MyBarView;

/**
 * One of the three floating buttons (index 0 to 2, stacked up from the bottom right): it carries
 * a bar item type (a menu action) with that item's icon, and sends taps and long presses to the
 * bar listener like a bar item.
 */
public class WebFltView extends WebIconView {
    private final int index;
    private int type;
    private MyBarView.BarListener barListener;

    public WebFltView(Context context, int index) {
        super(context, Gravity.RIGHT | Gravity.BOTTOM, index);
        this.index = index;
    }

    public void initView() {
        setIconView(index == 1 ? PrefFloat.mIconSecond : index == 2 ? PrefFloat.mIconThird : PrefFloat.mIconFirst);
        updateColor();
    }

    public void setFltListener(MyBarView.BarListener listener) {
        barListener = listener;
        setOnLongClickListener(v -> {
            if (barListener != null) {
                barListener.onBarItemClick(this, type, true);
            }
            return true;
        });
    }

    /** Sets the action type and its icon. */
    public void setIconView(int type) {
        this.type = type;
        setIcon(MyBarView.getItemIcon(type));
    }

    /** Colour of this button from the settings; also redims the icon for the page theme. */
    public void updateColor() {
        setColor(index == 1 ? PrefFloat.mColorSecond : index == 2 ? PrefFloat.mColorThird : PrefFloat.mColorFirst, 1f);
    }

    @Override
    void onButtonClick() {
        if (barListener != null) {
            barListener.onBarItemClick(this, type, false);
        }
    }
}
