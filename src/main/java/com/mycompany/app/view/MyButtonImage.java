package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;

/**
 * A floating image button (scroll-up, download, side and tab buttons): an icon on a background
 * of its own (a circle of the given radius, or the whole view), with a border line and a pressed
 * colour. It shows and hides with a short fade and scale, pulses on animateClick, and keeps an
 * active state (isActive) and a wanted visibility (visibleSet) for its owner.
 */
public class MyButtonImage extends MyPressImage {

    private static final long ANIM_TIME = 200L;

    /** The button has something to act on (the download button: a video was found). */
    public boolean isActive;
    /** Whether the owner wants the button shown; applied by updateVisible. */
    public boolean visibleSet;

    private int norColor;
    private float norRadius;
    private int borderColor;
    private int borderWidth;
    private Paint bgPaint;
    private Paint borderPaint;
    private ViewPropertyAnimator animator;

    public MyButtonImage(Context context) {
        super(context);
        init();
    }

    public MyButtonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        visibleSet = getVisibility() == VISIBLE;
        setReady();
    }

    /** Background colour and pressed colour. */
    public void setBgColor(int normal, int pressed) {
        norColor = normal;
        preColor = pressed;
        invalidate();
    }

    /** Radius of the round background; 0 fills the whole view. */
    public void setBgNorRadius(float radius) {
        norRadius = radius;
        invalidate();
    }

    /** Border line around the background (width 0 for none). */
    public void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
        invalidate();
    }

    /** Marks the button active or not; an active button is drawn selected. */
    public void setActive(boolean active) {
        isActive = active;
        setSelected(active);
        invalidate();
    }

    /** Shows or hides the button as visibleSet says. */
    public void updateVisible(boolean anim) {
        if (visibleSet) {
            showButton(anim);
        } else {
            hideButton(anim);
        }
    }

    /** Shows the button, with anim by a fade and scale in. */
    public void showButton(boolean anim) {
        visibleSet = true;
        cancelAnim();
        if (!anim) {
            setAlpha(1f);
            setScaleX(1f);
            setScaleY(1f);
            setVisibility(VISIBLE);
            return;
        }
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setScaleX(0.6f);
            setScaleY(0.6f);
            setVisibility(VISIBLE);
        }
        animator = animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_TIME).setListener(null);
        animator.start();
    }

    /** Hides the button (GONE), with anim after a fade and scale out. */
    public void hideButton(boolean anim) {
        visibleSet = false;
        cancelAnim();
        if (!anim || getVisibility() != VISIBLE) {
            setVisibility(GONE);
            return;
        }
        animator = animate().alpha(0f).scaleX(0.6f).scaleY(0.6f).setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                        setAlpha(1f);
                        setScaleX(1f);
                        setScaleY(1f);
                    }
                });
        animator.start();
    }

    /** Stops a running show, hide or click animation where it is. */
    public void cancelAnim() {
        if (animator != null) {
            // The listener goes first, so a cancelled hide or pulse doesn't finish its work.
            animator.setListener(null);
            animator.cancel();
            animator = null;
        }
    }

    /** A short pulse that confirms a click. */
    public void animateClick() {
        cancelAnim();
        setScaleX(1f);
        setScaleY(1f);
        animator = animate().scaleX(0.8f).scaleY(0.8f).setDuration(ANIM_TIME / 2).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        animate().scaleX(1f).scaleY(1f).setDuration(ANIM_TIME / 2).start();
                    }
                });
        animator.start();
    }

    /**
     * While the button is being dragged (moving) it is hidden, the drag being drawn by its
     * parent; afterwards it shows again at its new place.
     */
    public void updateMove(boolean moving) {
        cancelAnim();
        if (moving) {
            setVisibility(GONE);
        } else {
            setAlpha(1f);
            setScaleX(1f);
            setScaleY(1f);
            setVisibility(VISIBLE);
            visibleSet = true;
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgPaint != null) {
            int width = getWidth();
            int height = getHeight();
            boolean round = norRadius > 0;
            float radius = Math.min(norRadius, Math.min(width, height) / 2f);
            if (norColor != 0) {
                bgPaint.setColor(norColor);
                drawShape(canvas, round, radius, 0, bgPaint);
            }
            if (isPressed() && preColor != 0) {
                bgPaint.setColor(preColor);
                drawShape(canvas, round, radius, 0, bgPaint);
            }
            if (borderWidth > 0 && borderColor != 0) {
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
                drawShape(canvas, round, radius, borderWidth / 2f, borderPaint);
            }
        }
        super.onDraw(canvas);
    }

    // The background shape, a centred circle or the whole view, inset by inset.
    private void drawShape(Canvas canvas, boolean round, float radius, float inset, Paint paint) {
        if (round) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - inset, paint);
        } else {
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        }
    }

    /** Stops its animation and drops the listeners, image and paints. */
    public void release() {
        cancelAnim();
        setOnClickListener(null);
        setOnLongClickListener(null);
        setImageDrawable(null);
        bgPaint = null;
        borderPaint = null;
    }
}
