// Stand-in for the app's own ad wrapper (com.mycompany.ads), which is not in the checkout, over
// the ads SDK, which no registry serves. It serves no ads. See README, "Stand-ins (stubs/)".
package com.mycompany.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The ad wrapper: sets up the ads SDK and loads native ads. This stand-in has nothing to set up,
 * so initialization completes at once, and it has no ads, so every load ends with no ad.
 */
public final class AdsUtil {

    /** The answer to one native ad load. */
    public interface NativeCallback {

        /** An ad arrived; adView shows it. */
        void onLoaded(View adView);

        /** No ad for this request. */
        void onFailed();
    }

    private AdsUtil() {
    }

    /** Completes at once, on the calling thread, with a status object. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /** Asks for one native ad; the stand-in has none, so the answer is always onFailed. */
    public static void loadNative(Context context, NativeCallback callback) {
        callback.onFailed();
    }
}
