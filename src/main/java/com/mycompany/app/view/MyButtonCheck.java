/*
 * Draws a check box from its own state: fraction, from 0 to 1, sets how much of the accent fill
 * and check mark show, and onDraw rebuilds the box and mark from the view's size and padding on
 * each pass. setChecked updates checked at once, cancels any running animation, then either jumps
 * fraction to its end value or animates it there. Detaching also cancels a running animation and
 * snaps fraction to match checked.
 */
package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * A check box drawn by hand: a rounded square outline when unchecked, filled with the accent
 * colour and a check mark when checked. It doesn't toggle itself; its owner flips it with
 * setChecked (optionally animated) and reads checked.
 */
public class MyButtonCheck extends View {

    private static final long ANIM_TIME = 150L;

    /** The box is checked. */
    public boolean checked;

    // 0 shows the empty box, 1 the full check; in between while animating
    private float fraction;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path mark = new Path();
    private ValueAnimator animator;

    public MyButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mark paint is styled once here; onDraw changes only its stroke width, which follows
        // the box size.
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        markPaint.setColor(0xFFFFFFFF);
    }

    /** Checks or clears the box, with anim by a short fill animation. */
    public void setChecked(boolean isChecked, boolean anim) {
        checked = isChecked;
        // Cancelling first stops an older animation from overwriting fraction after this call.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = isChecked ? 1f : 0f;
        // A view not attached to a window gets the end state directly instead of an animation.
        if (!anim || !isAttachedToWindow()) {
            fraction = target;
            invalidate();
            return;
        }
        // Starting from the current fraction lets a reversal mid-animation carry on smoothly, e.g.
        // from 0.4 back down to 0.
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            // Without this snap a cancelled animation would leave fraction partway, out of step
            // with checked.
            fraction = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        // The box takes three quarters of the smaller padded side; e.g. a 48 by 40 content area
        // gives size 30, stroke max(2, 3.33) = 3.33 and corner 3.75.
        float size = Math.min(width, height) * 0.75f;
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size / 9f);
        float x = left + (width - size) / 2f;
        float y = top + (height - size) / 2f;
        float corner = size / 8f;
        boolean dark = MainApp.isDarkTheme;
        int accent = dark ? MainApp.colorAccentDark : MainApp.colorAccent;
        int outline = dark ? MainApp.colorGrayDark : MainApp.colorGray;

        // Insetting by half the stroke keeps the whole outline inside the size-by-size square.
        box.set(x + stroke / 2f, y + stroke / 2f, x + size - stroke / 2f, y + size - stroke / 2f);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(stroke);
        boxPaint.setColor(fraction > 0f ? accent : outline);
        canvas.drawRoundRect(box, corner, corner, boxPaint);
        if (fraction <= 0f) {
            return;
        }
        boxPaint.setStyle(Paint.Style.FILL);
        // The fill fades in with fraction, e.g. 0.5 gives alpha round(127.5) = 128.
        boxPaint.setAlpha(Math.round(255 * fraction));
        canvas.drawRoundRect(box, corner, corner, boxPaint);

        // The check mark grows from the box's centre as fraction rises
        markPaint.setStrokeWidth(stroke);
        mark.reset();
        mark.moveTo(x + size * 0.24f, y + size * 0.52f);
        mark.lineTo(x + size * 0.42f, y + size * 0.70f);
        mark.lineTo(x + size * 0.76f, y + size * 0.34f);
        // Scale runs from 0.5 at fraction 0 to 1 at fraction 1, about the box centre; restore
        // keeps it from reaching later drawing.
        float scale = 0.5f + fraction / 2f;
        canvas.save();
        canvas.scale(scale, scale, x + size / 2f, y + size / 2f);
        canvas.drawPath(mark, markPaint);
        canvas.restore();
    }
}
