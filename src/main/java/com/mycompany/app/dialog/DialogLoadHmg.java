package com.mycompany.app.dialog;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The page-image sheet of DialogLoadImg for the pages the page loader sends here as Hmg pages:
 * it loads url into the given view and gathers the page's images the same way.
 */
public class DialogLoadHmg extends DialogLoadImg {

    /**
     * view is the web view of the load view (or the page's own when there is none); cache reads
     * the page from the cache where it can; newTab means view is a separate load view.
     */
    public DialogLoadHmg(Activity activity, WebView view, String url, boolean cache, boolean newTab,
            DialogLoadImg.LoadImgListener listener) {
        super(activity, view, url, cache, newTab, 0, listener);
    }
}
