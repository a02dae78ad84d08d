package com.mycompany.app.dialog;

/**
 * The seek dialogs' callback, also used by other pickers that report one chosen value.
 */
public class DialogSeekAudio {

    /** Receives the value the user picked or moved to. */
    public interface DialogSeekListener {
        void onSeekChanged(int value);
    }
}
