package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

/**
 * The frame that holds a bar (the top one, with the address bar, or the bottom one) in the
 * main layout. It paints the bar's background colour behind its children and, once told its
 * side (setIsTop), a divider line on the edge facing the page. A disabled frame takes no touches;
 * an "invisible" one keeps its place and colour but shows and takes nothing.
 */
public class MyBarFrame extends FrameLayout {

    /** Told when the frame's size changes, so the page area can follow the bar. */
    public interface FrameListener {
        void onFrameSizeChanged(int width, int height);
    }

    /** Background colour painted behind the bar (0 for none). */
    public int backColor;
    /** Colour of the divider line; only used while linePaint exists. */
    public int lineColor;
    /** Paint of the divider line; null until setIsTop, and then no line is drawn. */
    public Paint linePaint;
    public FrameListener listener;

    private boolean isTop;
    private boolean isDisabled;
    private boolean isInvisible;

    public MyBarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        backColor = MainApp.isDarkTheme ? 0xFF000000 : 0xFFFFFFFF;
    }

    /**
     * Divider colour for a bar colour type: 0 a white bar, 1 a black bar, 2 a translucent black
     * bar, any other value the bar's own colour.
     */
    public static int getLineColor(int type) {
        return MainUtil.isDarkMode(type) ? 0x33FFFFFF : 0x1F000000;
    }

    /** Sets the frame's side: the top frame's line runs along its bottom edge, else its top. */
    public void setIsTop(boolean top) {
        isTop = top;
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL);
            lineColor = getLineColor(MainUtil.isDarkMode(backColor) ? 1 : 0);
            linePaint.setColor(lineColor);
        }
        invalidate();
    }

    /** Colours the bottom bar for the dark or light theme. */
    public void setBotColor(boolean dark) {
        int color = dark ? 0xFF000000 : 0xFFFFFFFF;
        boolean changed = backColor != color;
        backColor = color;
        if (linePaint != null) {
            int line = getLineColor(dark ? 1 : 0);
            if (lineColor != line) {
                lineColor = line;
                linePaint.setColor(line);
                changed = true;
            }
        }
        if (changed) {
            invalidate();
        }
    }

    /** A disabled frame swallows every touch, so the bar under it can't be used. */
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    /** Hides the bar's content and line but keeps the frame's place and background colour. */
    public void setInvisible(boolean invisible) {
        if (invisible && getVisibility() != VISIBLE) {
            super.setVisibility(VISIBLE);
        }
        isInvisible = invisible;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility set afterwards replaces the invisible state.
        isInvisible = false;
        super.setVisibility(visibility);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isInvisible) {
            return false;
        }
        if (isDisabled) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onFrameSizeChanged(w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backColor != 0) {
            canvas.drawColor(backColor);
        }
        if (isInvisible) {
            return;
        }
        super.dispatchDraw(canvas);
        if (linePaint != null) {
            if (isTop) {
                MyLineHelper.drawBottom(canvas, getWidth(), getHeight(), linePaint);
            } else {
                MyLineHelper.drawTop(canvas, getWidth(), linePaint);
            }
        }
    }
}
