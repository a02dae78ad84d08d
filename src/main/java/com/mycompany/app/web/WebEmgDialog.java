package com.mycompany.app.web;

import android.app.Activity;

/**
 * The page image album (WebGridDialog) for Emg links: url, the Emg address of the link, is
 * always loaded into the album's own load view.
 */
public class WebEmgDialog extends WebGridDialog {

    /** isSharedFile: url is the web address of a saved page, read from the cache first. */
    public WebEmgDialog(Activity activity, String url, boolean isSharedFile,
            WebGridDialog.WebImgListener listener) {
        super(activity, url, isSharedFile, false, 0, listener);
    }
}
