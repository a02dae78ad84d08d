// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

/** Sets up the cast button. */
public final class CastButtonFactory {

    /** Cast devices running the default media receiver. */
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST/CC1AD845";

    private CastButtonFactory() {
    }

    /**
     * Makes the button look for cast devices. Only the Cast SDK's route provider finds them, so
     * here its chooser lists none.
     */
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(CATEGORY_CAST).build());
    }
}
