package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row of a dialog (a frame holding a check box and its text, for example) with a thin divider
 * line along its top edge, in the theme's divider colour.
 */
public class MyLineFrame extends FrameLayout {

    private final Paint linePaint = new Paint();

    public MyLineFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        MyLineHelper.setLineColor(linePaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        MyLineHelper.drawTop(canvas, getWidth(), linePaint);
    }
}
