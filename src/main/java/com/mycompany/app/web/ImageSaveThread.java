/*
 * Writes an image to path on a background thread, encoding the bitmap when it is valid. When the
 * write succeeds, the saved file is looked up in the download folder and recorded in DbBookDown
 * with the title and the activity's currentUrl3. The result then goes back to the activity through
 * postLoadAction.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;

import java.io.File;

class ImageSaveThread extends Thread {

    public final WebViewActivity activity;
    public final Bitmap bitmap;
    public final String path;
    public final File file;
    public final String title;

    public ImageSaveThread(WebViewActivity activity, Bitmap bitmap, String path, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.path = path;
        file = null;
        this.title = title;
    }

    @Override
    public final void run() {
        boolean complete = false;
        if (MainUtil.isValidBitmap(bitmap)) {
            complete = MainUtil.saveBitmap(this.activity.appContext, bitmap, path);
        }
        else if (file != null) {
            if (file.length() > 0) {
                complete = MainUtil.copyFile(this.activity.appContext, file.getPath(), path);
            }
        }

        if (complete) {
            // The download record is added only if the file is found in the download folder, but
            // the success action is posted either way.
            MainUri.UriItem uriItem = MainUri.findItem(this.activity.appContext, path, PrefPath.getDownPath(this.activity.appContext));
            if (uriItem != null) {
                DbBookDown.insertItem(this.activity.appContext, title, this.activity.currentUrl3,
                        uriItem);
            }
            activity.postLoadAction(0, 3, path, "image/*", 0);
        }
        else {
            activity.postLoadAction(0, 4, null, null, 1);
        }
    }
}
