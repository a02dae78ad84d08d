/*
 * Tests the application object under Robolectric. It covers the start-up flags and sizes, how the
 * theme setting sets dark mode against the system night mode, and the ad switch tied to premium.
 * It also covers the floating video window and the background-play notification. Several tests
 * change static state such as PrefWeb.themeUi or the premium flag; the premium test restores its
 * flag in finally.
 */
package com.mycompany.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.mycompany.app.pref.PrefWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** The application object: theme flags from the settings, the floating window, background play. */
@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void startsAsTheApplicationWithItsSizes() {
        // getInstance is expected to return the Robolectric application itself, with resources
        // loaded and a positive button size.
        MainApp app = MainApp.getInstance(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(MainApp.mResLoaded);
        assertTrue(MainApp.buttonSize > 0);
        assertTrue(MainApp.downResume);
    }

    @Test
    @Config(qualifiers = "night")
    public void themeChoiceOverridesTheSystemNightMode() {
        MainApp app = MainApp.getInstance(RuntimeEnvironment.getApplication());
        Resources res = app.getResources();
        // Under the night qualifier, themeUi 2 gives a dark theme and 0 a light one, while
        // isDarkSystem stays true both times. The setting alone therefore decides isDarkTheme.
        PrefWeb.themeUi = 2;
        // The flags change only through loadResources, so it is called again after each change of
        // themeUi.
        MainApp.loadResources(app, res);
        assertTrue(MainApp.isDarkTheme);
        assertTrue(MainApp.isDarkSystem);

        PrefWeb.themeUi = 0;
        MainApp.loadResources(app, res);
        assertFalse(MainApp.isDarkTheme);
        assertTrue(MainApp.isDarkSystem);

        // Makes a day-mode copy of the configuration. With themeUi 1, isNightConfig answers true
        // for it when its second argument is true and false otherwise.
        Configuration day = new Configuration(res.getConfiguration());
        day.uiMode = Configuration.UI_MODE_NIGHT_NO;
        PrefWeb.themeUi = 1;
        assertTrue(MainUtil.isNightConfig(day, true));
        assertFalse(MainUtil.isNightConfig(day, false));
    }

    @Test
    public void adsStayOnUntilAPurchaseIsVerified() {
        // Starts without premium. setPremium is undone in finally so later tests still see ads
        // enabled.
        assertFalse(MainApp.isPremium());
        assertTrue(MainApp.isAdEnabled());
        MainApp.setPremium(true);
        try {
            assertFalse(MainApp.isAdEnabled());
        } finally {
            MainApp.setPremium(false);
        }
    }

    @Test
    public void floatingWindowShowsAndClosesTheView() {
        MainApp app = MainApp.getInstance(RuntimeEnvironment.getApplication());
        View video = new View(app);
        boolean[] closed = {false};

        // Without the overlay permission, showPip creates no window. Both calls share the same
        // close callback.
        ShadowSettings.setCanDrawOverlays(false);
        app.showPip(null, video, true, 0, false, () -> closed[0] = true);
        assertNull("no window without the overlay permission", app.floatVideo);

        ShadowSettings.setCanDrawOverlays(true);
        app.showPip(null, video, true, 0, false, () -> closed[0] = true);
        assertNotNull(app.floatVideo);
        assertSame(video, app.pipView);
        View window = app.floatVideo;
        assertNotNull("added to the window manager", window.getParent());

        // Leaving video mode is expected to take the window off the window manager, clear both
        // fields and run the close callback.
        app.setVideoMode(false);
        assertNull(app.floatVideo);
        assertNull(app.pipView);
        assertTrue(closed[0]);
        assertNull(window.getParent());
    }

    @Test
    public void backgroundPlayNotificationStopsThroughTheBrowser() {
        MainApp app = MainApp.getInstance(RuntimeEnvironment.getApplication());
        // startBackground is expected to post an ongoing notification whose first action carries
        // the back-stop intent. setActive(true) then removes it.
        app.startBackground();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("com.mycompany.app.soulbrowser.ACTION_BACK_STOP",
                shadowOf(n.actions[0].actionIntent).getSavedIntent().getAction());

        app.setActive(true);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
