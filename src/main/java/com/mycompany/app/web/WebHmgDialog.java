package com.mycompany.app.web;

import android.app.Activity;

/**
 * The page image album (WebGridDialog) for Hmg links: url is always loaded into the album's own
 * load view. It has no cast session, so a tap always opens the image full.
 */
public class WebHmgDialog extends WebGridDialog {

    /** isSharedFile: url is the web address of a saved page, read from the cache first. */
    public WebHmgDialog(Activity activity, String url, boolean isSharedFile) {
        super(activity, url, isSharedFile, false, 0, null);
    }
}
