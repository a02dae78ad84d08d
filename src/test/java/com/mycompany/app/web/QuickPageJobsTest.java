package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The quick-access page over the start page, through the activity's own loads (dark theme). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "night")
public class QuickPageJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://example.org/page";

    @After
    public void resetAfterTest() {
        DbBookHistory.deleteAll(context, false);
    }

    private boolean quickShown() {
        shadowOf(Looper.getMainLooper()).idle();
        WebNestView view = activity.webView;
        return view != null && view.quickView != null && view.quickView.getVisibility() == View.VISIBLE;
    }

    @Test
    public void quickPageShowsOnTheStartPageHidesOnAWebPageAndReturnsOnHome() throws Exception {
        Wait.until(this::quickShown);
        assertNotNull(activity.webView.quickView);
        // The quick page shows the empty address field with its hint, not its internal address.
        assertEquals("", activity.addrEdit.getText().toString());

        openPage(PAGE);
        Wait.until(() -> !quickShown());
        assertEquals(PAGE, activity.addrEdit.getText().toString());
        // Coming back to the browser (dark theme) keeps the web page without the quick page.
        controller.pause().resume();
        activity.openSearchInput(PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quickShown());

        // Home with no home page set loads the quick page into the tab.
        PrefZone.homeReset = false;
        activity.handleMenuAction(28, null);
        Wait.until(this::quickShown);
        assertTrue(quickShown());
        assertEquals("", activity.addrEdit.getText().toString());
    }
}
