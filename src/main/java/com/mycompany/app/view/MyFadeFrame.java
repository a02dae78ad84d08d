package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame laid over the screen for a one-time guide: it fades in when it is attached and fades
 * out on the first tap anywhere on it. The listener hears when either fade ends; the owner removes
 * the frame after the fade-out.
 */
public class MyFadeFrame extends FrameLayout {

    private static final long FADE_TIME = 300L;

    private MyFadeListener listener;
    private ValueAnimator fadeAnim;
    private boolean shown;

    public MyFadeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MyFadeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            setAlpha(0.0F);
            startFade(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children (the guide's own click) still get the touch; the tap also hides the frame.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && shown) {
            startFade(false);
        }
        return handled;
    }

    private void startFade(final boolean isShow) {
        cancelFade(true);
        shown = isShow;
        if (listener != null) {
            listener.onFadeUpdate(isShow, true);
        }
        float target = isShow ? 1.0F : 0.0F;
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
                if (!isShow) {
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
