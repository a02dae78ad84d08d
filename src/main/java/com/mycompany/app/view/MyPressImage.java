package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;

/**
 * Shared part of the image buttons (MyButtonImage, MyIconView): a maximum icon alpha of which a
 * disabled icon keeps a fixed share, a pressed colour (the theme's to start with) that the subclass
 * draws, and a redraw whenever the pressed state changes.
 */
public abstract class MyPressImage extends ImageView {

    // Share of the maximum alpha that a disabled icon keeps
    private static final float DISABLED_RATIO = 0.3f;

    /** Pressed colour; 0 for none. */
    int preColor;
    private boolean isReady;
    private float maxAlpha;

    MyPressImage(Context context) {
        super(context);
        initPress();
    }

    MyPressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPress();
    }

    private void initPress() {
        maxAlpha = 1f;
        preColor = MainApp.isDarkTheme ? MainApp.darkPressColor : MainApp.pressColor;
    }

    /** Called at the end of the subclass's set-up: from now on the alpha is applied. */
    void setReady() {
        isReady = true;
        applyAlpha();
    }

    /** Icon alpha while enabled; a disabled icon keeps a fixed share of it. */
    public void setMaxAlpha(float alpha) {
        maxAlpha = alpha;
        applyAlpha();
    }

    /** Pressed colour only (0 for none). */
    public void setBgPreColor(int pressed) {
        preColor = pressed;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyAlpha();
    }

    void applyAlpha() {
        if (!isReady) {
            return;
        }
        float alpha = isEnabled() ? maxAlpha : maxAlpha * DISABLED_RATIO;
        int value = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        setImageAlpha(value);
        onAlphaApplied(value);
    }

    /** Called after the icon alpha (0 to 255) was applied; does nothing here. */
    void onAlphaApplied(int value) {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
