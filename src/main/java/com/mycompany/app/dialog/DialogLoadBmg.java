package com.mycompany.app.dialog;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The page-image sheet of DialogLoadImg for the pages the page loader sends here as Bmg pages:
 * it loads url into the given view and gathers the page's images the same way.
 */
public class DialogLoadBmg extends DialogLoadImg {

    /**
     * view is the web view of the load view (or the page's own when there is none); isBmg means
     * url is the file address of the page shown, read from the cache where it can; isAlbum means
     * url is opened afresh in a separate load view.
     */
    public DialogLoadBmg(Activity activity, WebView view, String url, boolean isBmg, boolean isAlbum,
            DialogLoadImg.LoadImgListener listener) {
        super(activity, view, url, isBmg, isAlbum, 0, listener);
    }
}
