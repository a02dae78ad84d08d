package com.mycompany.app.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mycompany.app.main.MainApp;

/**
 * The thin divider line along a top or bottom edge: MyLineFrame, MyLineRelative and MyLineText
 * draw it in the theme's divider colour, MyBarFrame and MyAddrView in their bar's.
 */
final class MyLineHelper {

    private MyLineHelper() {
    }

    /** Sets the paint to the theme's divider colour. */
    static void setLineColor(Paint paint) {
        paint.setColor(MainApp.isDarkTheme ? 0x33FFFFFF : 0x1F000000);
    }

    /** A new paint in the theme's divider colour. */
    static Paint newLinePaint() {
        Paint paint = new Paint();
        setLineColor(paint);
        return paint;
    }

    /** Draws the line along the top edge of a view width wide. */
    static void drawTop(Canvas canvas, int width, Paint paint) {
        canvas.drawRect(0, 0, width, Math.max(1, MainApp.lineWidth), paint);
    }

    /** Draws the line along the bottom edge of a view width wide and height high. */
    static void drawBottom(Canvas canvas, int width, int height, Paint paint) {
        canvas.drawRect(0, height - Math.max(1, MainApp.lineWidth), width, height, paint);
    }
}
