package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame laid over the screen for a one-time guide: it fades in when it is attached and fades
 * out on the first tap anywhere on it. The listener hears when either fade ends; the owner removes
 * the frame after the fade-out.
 */
public class MyFadeFrame extends FrameLayout {

    private final MyFadeHelper fader = new MyFadeHelper(this);
    private boolean shown;

    public MyFadeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MyFadeListener listener) {
        fader.setListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            setAlpha(0.0F);
            startFade(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children (the guide's own click) still get the touch; the tap also hides the frame.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && shown) {
            startFade(false);
        }
        return handled;
    }

    private void startFade(final boolean isShow) {
        fader.cancel(true);
        shown = isShow;
        fader.notifyUpdate(isShow, true);
        fader.animate(isShow);
    }

    /** Stops any fade without callbacks and drops the listener. */
    public void release() {
        fader.release();
    }
}
