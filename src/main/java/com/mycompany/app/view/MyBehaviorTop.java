package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behaviour of the top bar: it slides up out of sight as the page scrolls down and comes back as
 * it scrolls up, following the finger. MyWebCoord settles it fully in or out when the finger lifts.
 */
public class MyBehaviorTop extends MyBehaviorBar {

    public MyBehaviorTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void register(MyWebCoord coord, View bar) {
        coord.topBar = bar;
        coord.topListener = this;
    }

    @Override
    void setScrollView(MyWebCoord coord, View target) {
        coord.topView = target;
    }

    @Override
    float scrollTo(View bar, float from, int dy) {
        return Math.max(-bar.getHeight(), Math.min(0, from - dy));
    }
}
