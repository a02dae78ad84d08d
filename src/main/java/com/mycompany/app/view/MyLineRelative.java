package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title row of a dialog, with a thin divider line along its bottom edge that sets it off
 * from the content below, in the theme's divider colour.
 */
public class MyLineRelative extends RelativeLayout {

    private Paint linePaint;

    public MyLineRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = MyLineHelper.newLinePaint();
    }

    /** Drops the line paint; the view draws no line afterwards. */
    public void release() {
        linePaint = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (linePaint != null) {
            MyLineHelper.drawBottom(canvas, getWidth(), getHeight(), linePaint);
        }
    }
}
