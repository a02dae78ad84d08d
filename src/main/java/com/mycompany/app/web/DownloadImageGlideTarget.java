package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.view.MyGlideTarget;

class DownloadImageGlideTarget
extends MyGlideTarget {
    public final WebViewActivity activity;
    public final String path;
    public final String url;

    public DownloadImageGlideTarget(WebViewActivity activity, String url, String path) {
        this.activity = activity;
        this.url = url;
        this.path = path;
    }

    /**
     * On failure, a load action is posted and the icon for this url is reset, if a web view
     * exists.
     */
    @Override
    public final void onLoadFailed(Drawable drawable) {
        this.activity.postLoadAction(0L, 4, null, null, 1);
        if (this.activity.webView == null) return;
        this.activity.webView.resetIcon(this.url);
    }

    /**
     * The resource is cast to Bitmap. It is saved by ImageSaveThread only when appContext is set.
     * The icon is applied whenever a web view exists.
     */
    @Override
    public final void onResourceReady(Object object, Transition transition) {
        Bitmap bitmap = (Bitmap)object;
        String url = this.url;
        String path = this.path;
        if (activity.appContext != null) new ImageSaveThread(activity, bitmap, path, url).start();
        if (this.activity.webView == null) return;
        this.activity.webView.applyIcon(this.url);
    }
}
