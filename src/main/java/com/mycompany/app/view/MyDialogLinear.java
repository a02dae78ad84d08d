/*
 * Keeps one loading flag that gates both input and drawing. setLoading builds the paints the first
 * time loading starts. While the flag is set, the touch methods swallow every event, and
 * dispatchDraw draws the dim layer and the ring over the children, then asks for the next frame so
 * the ring keeps turning.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;

/**
 * The main layout of a bottom dialog. While loading it dims its content, draws a spinning ring
 * over it and swallows touches, so the dialog can't be used until the work ends.
 */
public class MyDialogLinear extends LinearLayout {

    private boolean loading;
    private Paint dimPaint;
    private Paint ringPaint;
    private final RectF ringRect = new RectF();

    public MyDialogLinear(Context context) {
        super(context);
    }

    public MyDialogLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        // The paints are made once and kept after loading ends, so dispatchDraw can use them
        // whenever loading is true.
        if (loading && dimPaint == null) {
            dimPaint = new Paint();
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
            ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting routes each event to this layout's onTouchEvent, which consumes it, so no
        // child sees a touch.
        return loading || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return loading || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!loading) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        dimPaint.setColor(MainApp.isDarkTheme ? 0x99000000 : 0x99FFFFFF);
        canvas.drawRect(0, 0, width, height, dimPaint);

        // The radius is 16 dp, capped at half the shorter side; a 300 by 20 px layout gives 10 px.
        float radius = Math.min(Math.min(width, height) / 2f, 16 * getResources().getDisplayMetrics().density);
        float cx = width / 2f;
        float cy = height / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Inset by a full stroke width, so the centred stroke stays inside that radius.
        ringRect.inset(ringPaint.getStrokeWidth(), ringPaint.getStrokeWidth());
        ringPaint.setColor(MainApp.isDarkTheme ? MainApp.colorAccentDark : MainApp.colorAccent);
        // One turn per second.
        float start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f;
        canvas.drawArc(ringRect, start, 270f, false, ringPaint);
        // Keeps redrawing each frame; the early return above ends the loop once loading is false.
        postInvalidateOnAnimation();
    }
}
