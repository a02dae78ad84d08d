package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A full-screen layout (the start-up notice) that is shown as added and leaves with a fade. The
 * listener hears the start and the end of each fade, and a fade that was cut short.
 */
public class MyFadeRelative extends RelativeLayout {

    private static final long FADE_TIME = 300L;

    private MyFadeListener listener;
    private ValueAnimator fadeAnim;

    public MyFadeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MyFadeListener listener) {
        this.listener = listener;
    }

    /**
     * Fades the layout out (hide) or back in. With skipAnim the new state is applied at once and
     * the listener is told right away.
     */
    public void fade(final boolean hide, boolean skipAnim) {
        cancelFade(true);
        final boolean isShow = !hide;
        if (listener != null) {
            listener.onFadeUpdate(isShow, !skipAnim);
        }
        float target = isShow ? 1.0F : 0.0F;
        if (skipAnim) {
            setAlpha(target);
            setVisibility(isShow ? VISIBLE : INVISIBLE);
            if (listener != null) {
                listener.onFadeDone(isShow);
            }
            return;
        }
        setVisibility(VISIBLE);
        ValueAnimator anim = ValueAnimator.ofFloat(getAlpha(), target);
        anim.setDuration((long) (FADE_TIME * Math.abs(target - getAlpha())));
        anim.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                fadeAnim = null;
                if (hide) {
                    setVisibility(INVISIBLE);
                }
                if (listener != null) {
                    listener.onFadeDone(isShow);
                }
            }
        });
        fadeAnim = anim;
        anim.start();
    }

    private void cancelFade(boolean notify) {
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
    public void release() {
        cancelFade(false);
        listener = null;
    }
}
