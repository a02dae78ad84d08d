package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * The fade of MyFadeFrame and MyFadeRelative: animates the view's alpha to shown or hidden, makes
 * it invisible after a fade out, and tells their MyFadeListener.
 */
final class MyFadeHelper {

    private static final long FADE_TIME = 300L;

    private final View view;
    private MyFadeListener listener;
    private ValueAnimator fadeAnim;

    MyFadeHelper(View view) {
        this.view = view;
    }

    void setListener(MyFadeListener listener) {
        this.listener = listener;
    }

    /** Tells the listener that a fade towards isShow starts; isAnim false when applied at once. */
    void notifyUpdate(boolean isShow, boolean isAnim) {
        if (listener != null) {
            listener.onFadeUpdate(isShow, isAnim);
        }
    }

    /** Tells the listener that a fade towards isShow has finished. */
    void notifyDone(boolean isShow) {
        if (listener != null) {
            listener.onFadeDone(isShow);
        }
    }

    /**
     * Fades the alpha from where it is to 1 (isShow) or 0, in a time in proportion to the way; a
     * fade out leaves the view invisible. The listener hears the end unless the fade is cancelled.
     */
    void animate(final boolean isShow) {
        float target = isShow ? 1.0F : 0.0F;
        ValueAnimator anim = ValueAnimator.ofFloat(view.getAlpha(), target);
        anim.setDuration((long) (FADE_TIME * Math.abs(target - view.getAlpha())));
        anim.addUpdateListener(animation -> view.setAlpha((float) animation.getAnimatedValue()));
        anim.addListener(new MyAnimEndListener(() -> {
            fadeAnim = null;
            if (!isShow) {
                view.setVisibility(View.INVISIBLE);
            }
            notifyDone(isShow);
        }));
        fadeAnim = anim;
        anim.start();
    }

    /** Stops a running fade; with notify the listener hears of it. */
    void cancel(boolean notify) {
        ValueAnimator anim = fadeAnim;
        if (anim == null) {
            return;
        }
        fadeAnim = null;
        anim.cancel();
        if (notify && listener != null) {
            listener.onFadeCancel();
        }
    }

    /** Stops any fade without callbacks and drops the listener. */
    void release() {
        cancel(false);
        listener = null;
    }
}
