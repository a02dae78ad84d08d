package com.mycompany.app.help;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

/**
 * Watches the soft keyboard over a content view and reports when it is shown, hidden or resized.
 * Before Android R, in full screen with the bottom bar hidden (where the window is not resized
 * for the keyboard) it also pads the bottom of the view by the keyboard height.
 */
public class KeyHelper {

    public interface KeyHelperListener {
        void onKeyboardShown();

        void onKeyboardHidden();

        /** The keyboard stays up but its height changed. */
        void onKeyboardChanged();
    }

    // A visible-frame loss above this many dp counts as a keyboard, not a system bar
    private static final int KEYBOARD_MIN_DP = 100;

    public Context activity;
    public View keyView;
    public boolean hideBarsTop;
    public boolean bottomVisible;
    public KeyHelperListener listener;
    // Registered on keyView; once cleared, the next layout pass unregisters it
    public ViewTreeObserver.OnGlobalLayoutListener callback;

    private final Rect frameRect = new Rect();
    private boolean keyboardShown;
    private int keyboardHeight;

    public KeyHelper(Context context, View view, boolean hideTop, boolean bottom,
            KeyHelperListener keyListener) {
        activity = context;
        keyView = view;
        hideBarsTop = hideTop;
        bottomVisible = bottom;
        listener = keyListener;
        if (keyView == null) {
            return;
        }
        callback = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (callback == null) {
                    if (keyView != null) {
                        keyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    return;
                }
                checkKeyboard();
            }
        };
        keyView.getViewTreeObserver().addOnGlobalLayoutListener(callback);
    }

    private void checkKeyboard() {
        View view = keyView;
        if (view == null || activity == null) {
            return;
        }
        boolean shown;
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets == null) {
                return;
            }
            shown = insets.isVisible(WindowInsets.Type.ime());
            height = shown ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0;
        } else {
            view.getWindowVisibleDisplayFrame(frameRect);
            int rootHeight = view.getRootView().getHeight();
            height = Math.max(rootHeight - frameRect.bottom, 0);
            float density = activity.getResources().getDisplayMetrics().density;
            shown = height > KEYBOARD_MIN_DP * density;
            if (!shown) {
                height = 0;
            }
            // Full screen with the bottom bar hidden does not resize the window, so the view is
            // padded instead to keep its bottom above the keyboard.
            int padding = hideBarsTop && !bottomVisible ? height : 0;
            if (view.getPaddingBottom() != padding) {
                view.setPadding(0, 0, 0, padding);
            }
        }

        boolean wasShown = keyboardShown;
        int oldHeight = keyboardHeight;
        keyboardShown = shown;
        keyboardHeight = height;
        KeyHelperListener keyListener = listener;
        if (keyListener == null) {
            return;
        }
        if (shown != wasShown) {
            if (shown) {
                keyListener.onKeyboardShown();
            } else {
                keyListener.onKeyboardHidden();
            }
        } else if (shown && height != oldHeight) {
            keyListener.onKeyboardChanged();
        }
    }
}
