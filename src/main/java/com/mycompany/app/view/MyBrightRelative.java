package com.mycompany.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZone;

/**
 * The body layout of the browser screen. Behind its children it paints the theme colour (the gap
 * above the page in one-hand mode); over them it paints the colour filter, the screen dim (in the
 * screen filter's colour, or tinted with the page colour when one is set) and, while a guide is
 * up, a scrim with a hole around the guided area. A touch that no child takes, and every layout
 * change, go to the listener.
 */
public class MyBrightRelative extends RelativeLayout {

    /** Events of the body: a touch on its bare area and a change of its layout. */
    public interface BodyListener {
        void onHandTouch();

        void onLayoutChanged();
    }

    public BodyListener listener;
    /** Colour of the dim overlay; 0 dims with the screen filter's colour. */
    public int brightColor;
    /** Strength of the dim overlay, 0 (none) to 255. */
    public int dimAlpha;
    /** Guide highlight: 0 none, 1 a rectangle around mGuideArea, any other value an oval. */
    public int mGuideMode;
    public RectF mGuideArea;
    /** A view laid over the body to dim it, owned by whoever adds it; null when there is none. */
    public View dimView;

    private static final int GUIDE_SCRIM = 0xB3000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path guidePath = new Path();
    private int themeColor;
    private int filterColor;

    public MyBrightRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BodyListener listener) {
        this.listener = listener;
    }

    /** Colour painted behind the children; 0 paints nothing. */
    public void setThemeColor(int color) {
        if (themeColor != color) {
            themeColor = color;
            invalidate();
        }
    }

    /** Colour filter painted over the children; 0 removes it. */
    public void setFilterColor(int color) {
        if (filterColor != color) {
            filterColor = color;
            invalidate();
        }
    }

    /**
     * Colours the dim view for the theme: black in the dark UI (darkFlag) or with a dark bar mode
     * (darkMode not 0), the normal grey scrim otherwise.
     */
    public void updateDim(Context context, boolean darkFlag, int darkMode) {
        if (dimView == null) {
            return;
        }
        boolean dark = darkFlag || darkMode != 0;
        dimView.setBackgroundColor(dark ? 0x99000000 : MainApp.coverColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only when no child took the touch, i.e. on the bare body.
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onHandTouch();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && listener != null) {
            listener.onLayoutChanged();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (themeColor != 0) {
            canvas.drawColor(themeColor);
        }
        super.dispatchDraw(canvas);
        if (filterColor != 0) {
            canvas.drawColor(filterColor);
        }
        if (dimAlpha > 0) {
            int base = brightColor == 0 ? PrefZone.mScrFilColor : brightColor;
            canvas.drawColor(Color.argb(Math.min(dimAlpha, 255),
                    Color.red(base), Color.green(base), Color.blue(base)));
        }
        if (mGuideMode != 0 && mGuideArea != null) {
            guidePath.reset();
            guidePath.setFillType(Path.FillType.EVEN_ODD);
            guidePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (mGuideMode == 1) {
                guidePath.addRect(mGuideArea, Path.Direction.CW);
            } else {
                guidePath.addOval(mGuideArea, Path.Direction.CW);
            }
            paint.setColor(GUIDE_SCRIM);
            canvas.drawPath(guidePath, paint);
        }
    }

    /** The strip shown in the gap above the page in one-hand mode; null when it isn't shown. */
    public View oneHandFrame;

    /**
     * Shows the one-hand strip at the top of the body, as tall as the top bar of barType (the
     * bar height when a top bar is shown, else the status bar), in the dark or theme colour. A tap
     * on it goes to the listener like a tap on the bare gap.
     */
    public void showOneHand(Activity activity, boolean dark, int barType) {
        if (oneHandFrame != null || activity == null) {
            return;
        }
        View strip = new View(activity);
        strip.setBackgroundColor(dark ? MainApp.darkBgColor : MainApp.themeColor);
        strip.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHandTouch();
            }
        });
        int height = barType != 0 ? MainApp.minBarHeight : MainUtil.getStatusBarHeight(activity, activity.getWindow());
        addView(strip, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        oneHandFrame = strip;
    }

    /** The window's brightness in percent (1 to 100), or 0 while it follows the system. */
    public int getBrightness(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        float level = activity.getWindow().getAttributes().screenBrightness;
        return level < 0 ? 0 : Math.max(1, Math.round(level * 100));
    }
}
