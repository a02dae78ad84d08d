// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * The overlay that introduces the cast button on first use. With no cast device found there is
 * nothing to introduce, so the stand-in's overlay shows nothing.
 */
public interface IntroductoryOverlay {

    void show();

    void remove();

    /** Told when the user closes the overlay. */
    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    class Builder {
        public Builder(Activity activity, MediaRouteButton button) {
        }

        public Builder setTitleText(String title) {
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        /** Shows the overlay only once per app install. */
        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay() {
                @Override
                public void show() {
                }

                @Override
                public void remove() {
                }
            };
        }
    }
}
