package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * A thin horizontal progress bar: a track in the background colour with the done part, from the
 * start edge, in the bar colour. Progress is a float out of max (100 unless set). With skip-draw
 * on it draws nothing, which the page loader uses to hide it between loads.
 */
public class MyProgressBar extends View {

    /** The shown progress, 0 to max. */
    public float progress;
    /** Progress has reached max. */
    public boolean isFinished;
    /** Nothing is drawn. */
    public boolean skipDraw;
    /** The bar is visible and drawing (not skipped). */
    public boolean isShowing;

    private int max = 100;
    private Paint barPaint;
    private Paint trackPaint;

    public MyProgressBar(Context context) {
        super(context);
        init();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint = new Paint();
        trackPaint = new Paint();
        if (MainApp.isDarkTheme) {
            setColors(MainApp.colorAccentDark, 0x33FFFFFF);
        } else {
            setColors(MainApp.colorAccent, 0x1F000000);
        }
        isShowing = getVisibility() == VISIBLE;
    }

    /** Sets the bar colour and the track colour behind it (0 for no track). */
    public void setColors(int barColor, int trackColor) {
        if (barPaint == null) {
            return;
        }
        barPaint.setColor(barColor);
        trackPaint.setColor(trackColor);
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        setProgress(progress);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        progress = Math.max(0f, Math.min(value, max));
        isFinished = progress >= max;
        invalidate();
    }

    public void setSkipDraw(boolean skip) {
        skipDraw = skip;
        isShowing = !skip && getVisibility() == VISIBLE;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        isShowing = !skipDraw && visibility == VISIBLE;
    }

    /** Drops the paints; the bar draws nothing afterwards. */
    public void release() {
        barPaint = null;
        trackPaint = null;
        isShowing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (skipDraw || barPaint == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (trackPaint.getColor() != 0) {
            canvas.drawRect(0, 0, width, height, trackPaint);
        }
        float done = width * progress / max;
        if (done <= 0) {
            return;
        }
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(width - done, 0, width, height, barPaint);
        } else {
            canvas.drawRect(0, 0, done, height, barPaint);
        }
    }
}
