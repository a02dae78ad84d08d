/*
 * Checks four browser jobs from the running activity: a typed address loading, a menu-made tab
 * becoming current, the main menu opening, and the bookmark editor opening for a page. Each test
 * calls the activity's address or menu entry point, then waits on or asserts the resulting load,
 * tab list or dialog.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogWebBookEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the browser screen, each through the activity's own entry point. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest extends BrowserTestCase {

    @Test
    public void typedAddressIsLoaded() throws Exception {
        activity.openSearchInput("https://example.org/page");
        // The shadow's last loaded address is polled until it matches the typed one.
        Wait.until(() -> "https://example.org/page".equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void newTabIsOpenedFromTheMenu() throws Exception {
        activity.handleMenuAction(5, null);
        Wait.until(() -> activity.tabItems.size() == 2);
        // Action 5 adds a tab after the start tab, so the new one is at index 1 and is current.
        assertEquals(1, activity.currentTabIndex);
    }

    @Test
    public void mainMenuOpens() {
        activity.handleMenuAction(2, activity.webView);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a sheet (DialogMenuMain) or, in the list style, cards over the page.
        assertTrue(activity.menuDialog != null && activity.menuDialog.isShowing()
                || activity.menuListDialog != null);
    }

    @Test
    public void bookmarkEditorOpensForThePage() throws Exception {
        openPage("https://example.org/page");
        // Menu action 7 must show a DialogWebBookEdit once the looper has run.
        activity.handleMenuAction(7, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWebBookEdit);
    }
}
