package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behaviour of the top bar: it slides up out of sight as the page scrolls down and comes back as
 * it scrolls up, following the finger. MyWebCoord settles it fully in or out when the finger lifts.
 */
public class MyBehaviorTop extends CoordinatorLayout.Behavior<View> {

    /** The bar stays where it is while set (the page asked for fixed bars). */
    public boolean blockScroll;

    public MyBehaviorTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        if (parent instanceof MyWebCoord) {
            MyWebCoord coord = (MyWebCoord) parent;
            coord.topBar = child;
            coord.topListener = this;
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
            @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return !blockScroll && type == ViewCompat.TYPE_TOUCH
                && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
            @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        MyWebCoord coord = parent instanceof MyWebCoord ? (MyWebCoord) parent : null;
        if (coord != null) {
            coord.topView = target;
            if (coord.barStopped) {
                return;
            }
        }
        if (blockScroll || dy == 0) {
            return;
        }
        float from = child.getTranslationY();
        float to = Math.max(-child.getHeight(), Math.min(0, from - dy));
        if (to != from) {
            child.setTranslationY(to);
            parent.dispatchDependentViewsChanged(child);
            if (coord != null) {
                coord.barMoved = true;
            }
        }
    }
}
