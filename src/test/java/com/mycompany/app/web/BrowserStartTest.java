package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launching the browser: the screen comes up, the tabs are restored (on a first run, one new tab)
 * and the first tab's start page is loaded in its page view.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartTest {

    private ActivityController<WebViewActivity> controller;

    @After
    public void closeBrowser() {
        // The stores outlive a test: the tab saved here must not reach the next one.
        controller.pause().stop().destroy();
        DbBookTab.deleteAll(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void firstRunOpensOneTabOnTheStartPage() throws Exception {
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity activity = controller.get();
        assertNotNull(activity.brightView2);
        Wait.until(() -> activity.webView != null);
        assertEquals(1, activity.tabItems.size());
        assertEquals(activity.nestFrame, activity.tabItems.get(0).frame);
        // The start page is the quick-access page, shown under its own address.
        Wait.until(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
        assertEquals("file:///android_asset/shortcut.html",
                shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl);
    }
}
