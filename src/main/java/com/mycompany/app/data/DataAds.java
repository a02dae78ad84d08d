package com.mycompany.app.data;

import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyAdNative;

/**
 * Shared holder of the app's preloaded ad: one ad slot, loaded in the background through the ad
 * wrapper while the browser shows pages, and released when the main screen ends.
 */
public class DataAds {

    private static final DataAds INSTANCE = new DataAds();

    // The slot loading or holding the shared ad; null before loadAds, after release and after a
    // load that ended with no ad.
    private MyAdNative ad;

    public static DataAds getInstance() {
        return INSTANCE;
    }

    /**
     * Starts loading the shared ad unless one is already loading or held. A load that ends with
     * no ad drops its slot, so the next call tries again.
     */
    public void loadAds() {
        if (ad != null) {
            return;
        }
        final MyAdNative slot = new MyAdNative(MainApp.getInstance(null));
        ad = slot;
        slot.loadAd(new Handler(Looper.getMainLooper()), new MyAdNative.AdNativeListener() {
            @Override
            public void onAdFailed() {
                if (ad == slot) {
                    ad = null;
                }
                slot.destroyAd();
            }
        });
    }

    /** Drops the shared ad, loaded or still loading. */
    public void release() {
        MyAdNative slot = ad;
        ad = null;
        if (slot != null) {
            slot.destroyAd();
        }
    }
}
