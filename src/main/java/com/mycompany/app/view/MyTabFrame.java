package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame that holds the tab list of the open tab-bar view. isHidden tells whether it is out of
 * sight at the moment (anything but VISIBLE).
 */
public class MyTabFrame extends FrameLayout {

    public boolean isHidden;

    public MyTabFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        isHidden = getVisibility() != View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        isHidden = visibility != View.VISIBLE;
    }
}
