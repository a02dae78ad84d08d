package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Shared part of the bar behaviours (MyBehaviorTop, MyBehaviorBot): the bar slides out of sight as
 * the page scrolls down and comes back as it scrolls up, following the finger. The subclass gives
 * the direction and registers itself with MyWebCoord, which settles the bar when the finger lifts.
 */
public abstract class MyBehaviorBar extends CoordinatorLayout.Behavior<View> {

    /** The bar stays where it is while set (the page asked for fixed bars). */
    public boolean blockScroll;

    MyBehaviorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Registers the bar view and this behaviour with the coordinator. */
    abstract void register(MyWebCoord coord, View bar);

    /** Remembers the view whose scrolling moves the bar. */
    abstract void setScrollView(MyWebCoord coord, View target);

    /** The bar's translation after the page scrolled by dy from translation from. */
    abstract float scrollTo(View bar, float from, int dy);

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        if (parent instanceof MyWebCoord) {
            register((MyWebCoord) parent, child);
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
            setScrollView(coord, target);
            if (coord.barStopped) {
                return;
            }
        }
        if (blockScroll || dy == 0) {
            return;
        }
        float from = child.getTranslationY();
        float to = scrollTo(child, from, dy);
        if (to != from) {
            child.setTranslationY(to);
            parent.dispatchDependentViewsChanged(child);
            if (coord != null) {
                coord.barMoved = true;
            }
        }
    }
}
