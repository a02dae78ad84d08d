package com.mycompany.app.web;

import android.graphics.Bitmap;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;

/**
 * Worker of the image download target ($170): writes the loaded image to path, records it as a
 * finished download of url when path lies in the download folder, and posts the result (done or
 * failed) to the activity.
 */
class WebViewActivity$171 extends Thread {
    public final WebViewActivity activity;
    public final Bitmap bitmap;
    public final String path;
    public final String url;

    public WebViewActivity$171(WebViewActivity webViewActivity, Bitmap bitmap, String path, String url) {
        this.activity = webViewActivity;
        this.bitmap = bitmap;
        this.path = path;
        this.url = url;
    }

    @Override
    public final void run() {
        boolean complete = MainUtil.isValidBitmap(this.bitmap)
                && MainUtil.saveBitmap(this.activity.appContext, this.bitmap, this.path);
        if (!complete) {
            this.activity.postLoadAction(0L, 4, null, null, 1);
            return;
        }
        MainUri.UriItem uriItem = MainUri.findItem(this.activity.appContext, this.path,
                PrefPath.getDownPath(this.activity.appContext));
        if (uriItem != null) {
            DbBookDown.insertItem(this.activity.appContext, uriItem.fileName, this.url, uriItem);
        }
        this.activity.postLoadAction(0L, 3, this.path, "image/*", 0);
    }
}
