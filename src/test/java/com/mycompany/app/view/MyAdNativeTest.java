/*
 * Drives the native ad slot, the ads initializer and the shared DataAds instance under
 * Robolectric, where no ad is ever served. Load results arrive as messages on the main looper, so
 * the tests idle the looper before checking events. destroyAd and release are each called twice to
 * show that the second call changes nothing.
 */
package com.mycompany.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.mycompany.ads.AdsUtil;
import com.mycompany.app.data.DataAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad slot over the ads stand-in, which serves no ads. */
@RunWith(RobolectricTestRunner.class)
public class MyAdNativeTest {

    @Test
    public void loadThroughStandInReportsNoAdOnHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The slot is attached to a laid-out activity so that destroyAd can be seen removing it
        // from its parent.
        MyAdNative slot = new MyAdNative(activity);
        root.addView(slot);

        final List<String> events = new ArrayList<>();
        slot.loadAd(new Handler(Looper.getMainLooper()), new MyAdNative.AdNativeListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        // The answer comes through the handler, not during the call.
        assertEquals(0, events.size());
        // Running the posted message reports a failure: the slot stays unloaded and no ad views
        // were added to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed"), events);
        assertFalse(slot.isLoaded());
        assertEquals(0, slot.getChildCount());

        // After the second destroyAd the slot is detached, and idling again brings no further
        // callback.
        slot.destroyAd();
        slot.destroyAd();
        assertNull(slot.getParent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed"), events);
        assertFalse(slot.isLoaded());
    }

    @Test
    public void initializationCompletesWithStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final InitializationStatus[] got = new InitializationStatus[1];
        // The completion callback runs before initialize returns.
        AdsUtil.initialize(activity, status -> got[0] = status);
        assertNotNull(got[0]);
    }

    @Test
    public void sharedAdLoadsAndReleases() {
        DataAds ads = DataAds.getInstance();
        // Idling runs whatever the first load posted to the main looper before the second load is
        // asked for.
        ads.loadAds();
        shadowOf(Looper.getMainLooper()).idle();
        // No ad came, so the next call asks again; release is safe either way.
        ads.loadAds();
        ads.release();
        ads.release();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
