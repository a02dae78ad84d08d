package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The notice in the middle of the page while a corner gesture (a stroke up or down, then left or
 * right) is being drawn: it fades in with the stroke's two arrows once the corner is recognised,
 * fades out when the stroke is abandoned, and pulses out when the gesture's action runs.
 */
public class MyGesNoti extends FrameLayout {

    private static final String[] ARROWS = {"", "\u2191\u2190", "\u2191\u2192", "\u2193\u2190", "\u2193\u2192"};

    /** A notice is shown (or fading in). */
    public boolean isActive;
    public ObjectAnimator showAnimator;
    public ObjectAnimator hideAnimator;
    public Context appContext;
    /** Hides the view at the end of the hide animation. */
    public Animator.AnimatorListener listener;
    public TextView textView;

    public MyGesNoti(Context context) {
        super(context);
        appContext = context;

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xB3000000);
        bg.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        setBackground(bg);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAnimator == animation) {
                    hideAnimator = null;
                    if (!isActive) {
                        setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /** Shows the notice for corner 1 up-left, 2 up-right, 3 down-left or 4 down-right. */
    public void setNoti(int type) {
        if (textView == null || type < 1 || type >= ARROWS.length) {
            return;
        }
        textView.setText(ARROWS[type]);
        if (isActive) {
            // Already shown: only the arrows change.
            return;
        }
        isActive = true;
        cancelAnimators();
        setVisibility(View.VISIBLE);
        setScaleX(1f);
        setScaleY(1f);
        showAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha() < 1f ? getAlpha() : 0f, 1f);
        showAnimator.setDuration(150);
        showAnimator.start();
    }

    /** Fades the notice out: the stroke no longer makes a corner gesture. */
    public void clearNoti() {
        if (!isActive) {
            return;
        }
        hide(PropertyValuesHolder.ofFloat(View.ALPHA, getAlpha(), 0f));
    }

    /** The gesture's action runs: the notice grows a little as it fades out. */
    public void endNoti() {
        if (!isActive) {
            return;
        }
        hide(PropertyValuesHolder.ofFloat(View.ALPHA, getAlpha(), 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f));
    }

    private void hide(PropertyValuesHolder... values) {
        isActive = false;
        cancelAnimators();
        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        hideAnimator.setDuration(200);
        if (listener != null) {
            hideAnimator.addListener(listener);
        }
        hideAnimator.start();
    }

    private void cancelAnimators() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            ObjectAnimator animator = hideAnimator;
            hideAnimator = null;
            animator.cancel();
        }
    }
}
