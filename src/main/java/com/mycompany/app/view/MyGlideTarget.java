package com.mycompany.app.view;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * Base of the Glide targets that take a loaded image at its full size and hand it on (to be saved,
 * for example) instead of showing it: a subclass implements onResourceReady and, if it needs to,
 * onLoadFailed. The target keeps no reference to the image, so there is nothing to drop when
 * Glide clears the load.
 */
public abstract class MyGlideTarget extends CustomTarget<Object> {

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Nothing held: the image was handed on in onResourceReady.
    }
}
