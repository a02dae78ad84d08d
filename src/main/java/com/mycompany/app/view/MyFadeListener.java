package com.mycompany.app.view;

/**
 * Callbacks of the fading views (MyFadeFrame, MyFadeRelative). Only the end of a fade must be
 * handled, so a plain lambda can serve as the listener.
 */
public interface MyFadeListener {

    /** A fade has finished: isShow is true after fading in and false after fading out. */
    void onFadeDone(boolean isShow);

    /** A fade towards isShow has started; isAnim is false when it was applied at once. */
    default void onFadeUpdate(boolean isShow, boolean isAnim) {
    }

    /** A running fade was stopped before its end; onFadeDone does not follow. */
    default void onFadeCancel() {
    }
}
