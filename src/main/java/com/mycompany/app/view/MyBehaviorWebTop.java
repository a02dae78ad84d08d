package com.mycompany.app.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behaviour of a page frame under a scrolling top bar: the frame is kept just below the visible
 * part of the bar, so it moves up as the bar slides away and down as it comes back.
 */
public class MyBehaviorWebTop extends CoordinatorLayout.Behavior<View> {

    private final View frame;
    private final View topBar;

    public MyBehaviorWebTop(Context context, View frame, View topBar) {
        super(context, null);
        this.frame = frame;
        this.topBar = topBar;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return child == frame && dependency == topBar;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        float y = dependency.getVisibility() == View.GONE ? 0
                : Math.max(0, dependency.getBottom() + dependency.getTranslationY());
        if (child.getTranslationY() == y) {
            return false;
        }
        child.setTranslationY(y);
        return true;
    }
}
