package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs an action when an animation comes to its end by itself; an animation that was cancelled
 * runs nothing.
 */
final class MyAnimEndListener extends AnimatorListenerAdapter {

    private final Runnable onEnd;
    private boolean cancelled;

    MyAnimEndListener(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            onEnd.run();
        }
    }
}
