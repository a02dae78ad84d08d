/*
 * Paints a flat pressed tint under the text: each change of drawable state forces a redraw, and
 * onDraw fills the visible area before the text is drawn over it.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;

/**
 * A text button: its text over its layout background, with the theme's pressed colour laid over
 * it while pressed.
 */
public class MyButtonText extends TextView {

    private final Paint prePaint = new Paint();

    public MyButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tint colour is picked once, from the theme set when the button is built.
        prePaint.setColor(MainApp.isDarkTheme ? MainApp.darkPressColor : MainApp.pressColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed() && isEnabled()) {
            // Offset by the scroll position, so the tint covers the visible area even when the
            // text is scrolled.
            canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth(),
                    getScrollY() + getHeight(), prePaint);
        }
        super.onDraw(canvas);
    }
}
