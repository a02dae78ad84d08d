package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A full-screen layout (the start-up notice) that is shown as added and leaves with a fade. The
 * listener hears the start and the end of each fade, and a fade that was cut short.
 */
public class MyFadeRelative extends RelativeLayout {

    private final MyFadeHelper fader = new MyFadeHelper(this);

    public MyFadeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MyFadeListener listener) {
        fader.setListener(listener);
    }

    /**
     * Fades the layout out (hide) or back in. With skipAnim the new state is applied at once and
     * the listener is told right away.
     */
    public void fade(final boolean hide, boolean skipAnim) {
        fader.cancel(true);
        final boolean isShow = !hide;
        fader.notifyUpdate(isShow, !skipAnim);
        if (skipAnim) {
            setAlpha(isShow ? 1.0F : 0.0F);
            setVisibility(isShow ? VISIBLE : INVISIBLE);
            fader.notifyDone(isShow);
            return;
        }
        setVisibility(VISIBLE);
        fader.animate(isShow);
    }

    /** Stops any fade without callbacks and drops the listener. */
    public void release() {
        fader.release();
    }
}
