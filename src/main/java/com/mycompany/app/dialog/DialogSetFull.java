package com.mycompany.app.dialog;

/**
 * The full-screen settings dialog's callbacks; the filter update dialog reports through
 * DialogApplyListener too.
 */
public class DialogSetFull {

    /** Called once the settings (or filter lists) were changed and should be applied. */
    public interface DialogApplyListener {
        void onApply();
    }
}
