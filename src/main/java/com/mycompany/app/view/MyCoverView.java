package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mycompany.app.main.MainApp;

/**
 * A view laid over a page or a dialog while something works under it (a page capture, a load):
 * it covers what is below with its background and turns a loading arc in its middle while its
 * animation runs. It reports the window area it covers to its listener whenever that changes.
 */
public class MyCoverView extends View {

    /** Told the window area the cover takes, each time it is laid out anew. */
    public interface CoverListener {
        void onCoverArea(Rect area);
    }

    private static final long TURN_TIME = 1000L;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Rect area = new Rect();
    private final int[] location = new int[2];
    private int arcSize;
    private float angle;
    private ValueAnimator turnAnim;
    private CoverListener listener;

    /** color, lineWidth and size are the loading arc's colour, stroke width and diameter. */
    public MyCoverView(Context context, int color, int lineWidth, int size) {
        super(context);
        init(color, lineWidth, size);
    }

    public MyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(MainApp.themeColor, MainApp.coverSize, MainApp.coverTint);
    }

    private void init(int color, int lineWidth, int size) {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(color);
        arcPaint.setStrokeWidth(Math.max(lineWidth, 1));
        arcSize = size;
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    /** Shows the cover with its arc turning, or hides it and stops the arc. */
    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
        startAnim(show);
    }

    /** Starts or stops the turning arc. */
    public void startAnim(boolean start) {
        if (!start) {
            if (turnAnim != null) {
                turnAnim.cancel();
                turnAnim = null;
                invalidate();
            }
            return;
        }
        if (turnAnim != null) {
            return;
        }
        turnAnim = ValueAnimator.ofFloat(0, 360);
        turnAnim.setDuration(TURN_TIME);
        turnAnim.setRepeatCount(ValueAnimator.INFINITE);
        turnAnim.setInterpolator(new LinearInterpolator());
        turnAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        turnAnim.start();
    }

    /** Stops the arc and drops the listener; the cover is not used again. */
    public void release() {
        startAnim(false);
        listener = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getLocationInWindow(location);
        int l = location[0];
        int t = location[1];
        if (listener != null && (area.left != l || area.top != t
                || area.width() != getWidth() || area.height() != getHeight())) {
            area.set(l, t, l + getWidth(), t + getHeight());
            listener.onCoverArea(new Rect(area));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        startAnim(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (turnAnim == null || arcSize <= 0) {
            return;
        }
        float half = (arcSize - arcPaint.getStrokeWidth()) / 2.0F;
        float cx = getWidth() / 2.0F;
        float cy = getHeight() / 2.0F;
        arcRect.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawArc(arcRect, angle - 90, 270, false, arcPaint);
    }
}
