package com.mycompany.app.view;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide: requests started through it follow the activity's lifecycle.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
