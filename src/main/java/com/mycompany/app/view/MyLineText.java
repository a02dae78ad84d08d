package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button of a dialog with a thin divider line along its top edge, in the theme's divider
 * colour.
 */
public class MyLineText extends TextView {

    private Paint linePaint;

    public MyLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = MyLineHelper.newLinePaint();
    }

    /** Drops the line paint; the view draws no line afterwards. */
    public void release() {
        linePaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (linePaint != null) {
            MyLineHelper.drawTop(canvas, getWidth(), linePaint);
        }
    }
}
