package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behaviour of the bottom bar: it slides down out of sight as the page scrolls down and comes back
 * as it scrolls up, following the finger. MyWebCoord settles it fully in or out when the finger
 * lifts.
 */
public class MyBehaviorBot extends MyBehaviorBar {

    public MyBehaviorBot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void register(MyWebCoord coord, View bar) {
        coord.botBar = bar;
        coord.botListener = this;
    }

    @Override
    void setScrollView(MyWebCoord coord, View target) {
        coord.botView = target;
    }

    @Override
    float scrollTo(View bar, float from, int dy) {
        return Math.max(0, Math.min(bar.getHeight(), from + dy));
    }
}
