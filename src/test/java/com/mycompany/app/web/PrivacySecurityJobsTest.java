/*
 * Robolectric tests that drive the browser activity from the base test case through privacy and
 * security flows: the app lock on return, a sync change that resets the tabs and restarts the
 * browser, the clean screen's tabs choice, per-site JavaScript, and a page's camera request. Each
 * test sets static preference fields, acts through the lifecycle controller, a numbered menu
 * action or a WebView client callback, then hands back any sub-screen result with the shadow
 * activity's receiveResult. The lock, sync and bookmark-path fields are static, so resetAfterTest
 * puts them back after every test.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/** Privacy and security jobs that end in their result, each tried from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySecurityJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://example.org/page";

    @After
    public void resetAfterTest() {
        PrefSecret.lockType = 0;
        PrefSecret.lockEnabled = false;
        PrefSync.locked = false;
        PrefSync.lockPassed = false;
        PrefSync.syncOn = false;
        PrefSync.syncMode = false;
        // The singleton's path list is dropped so that what this test's flows left in it does not
        // reach the next test.
        DataBookJava.getInstance().pathList = null;
    }

    @Test
    public void appLockPassedOnceLetsTheUserInUntilTheNextLeave() {
        PrefSecret.lockType = 1;
        PrefSecret.lockEnabled = true;
        // Pausing then resuming is the leave-and-return the lock reacts to; the static settings
        // above only need to be in place before the resume.
        controller.pause().resume();
        idle();
        // getNextStartedActivityForResult takes the entry off Robolectric's queue, so the later
        // null check sees only starts made after this one.
        ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(lock);
        // The lock screen covers the browser, then is passed.
        controller.pause();
        // The result is handed over while paused, as the covering lock screen would leave it, so
        // the resume that follows is the one that must not ask again.
        shadowOf(activity).receiveResult(lock.intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(PrefSync.lockPassed);
        // The next leave asks again.
        controller.pause().resume();
        idle();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void syncChangeWithTabsResetStartsTheBrowserAfresh() throws Exception {
        openPage(PAGE);
        PrefSync.syncOn = true;
        PrefSync.syncMode = true;
        // With sync on, menu action 65 starts a screen for result; its request code must be 1.
        activity.handleMenuAction(65, null);
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, settings.requestCode);
        // Emptying the queue makes the getNextStartedActivity call after the result return the
        // restart, not this settings screen.
        shadowOf(activity).clearNextStartedActivities();
        // RESULT_OK together with EXTRA_STATUS true is the answer that makes the browser reset its
        // tabs.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_STATUS", true));
        idle();
        assertTrue(DbBookTab.getTabList(context, false).isEmpty());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is built into a second activity so that the fresh start is checked as
        // the user would meet it.
        ActivityController<WebViewActivity> again = Robolectric.buildActivity(WebViewActivity.class, restart);
        try {
            again.setup();
            WebViewActivity browser = again.get();
            // Polls until the new page view exists and has loaded content through
            // loadDataWithBaseURL, which shows its first page is up.
            Wait.until(() -> browser.webView != null
                    && shadowOf(browser.webView).getLastLoadDataWithBaseURL() != null);
            assertEquals(1, browser.tabItems.size());
        } finally {
            // The second activity is torn down even when an assertion fails, so it does not live
            // on into later tests.
            again.pause().stop().destroy();
        }
        // With FLAG_ACTIVITY_CLEAR_TASK the old task goes away when the browser starts again.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void cleanScreenTabsChoiceResetsTheTabs() throws Exception {
        openPage(PAGE);
        // The current page view is kept so the wait below can tell when a new one has replaced it.
        WebNestView page = activity.webView;
        ShadowActivity.IntentForResult started = openCleanScreen();
        ActivityController<SettingClean> cleanScreen = Robolectric.buildActivity(SettingClean.class, started.intent).setup();
        SettingClean clean = cleanScreen.get();
        // The list is taken as the first child of the content view; another root layout would
        // break this cast.
        RecyclerView list = (RecyclerView) ((ViewGroup) clean.findViewById(android.R.id.content)).getChildAt(0);
        clickRow(list, R.string.privacy_tabs);
        clickRow(list, R.string.privacy_clear_now);
        clean.finish();
        // Robolectric does not pass one activity's result to another by itself, so the clean
        // screen's recorded code and intent are handed over here.
        shadowOf(activity).receiveResult(started.intent, shadowOf(clean).getResultCode(),
                shadowOf(clean).getResultIntent());
        cleanScreen.pause().stop().destroy();
        // The tabs reset puts in a new page view, so a different instance means the reset has run.
        Wait.until(() -> activity.webView != null && activity.webView != page);
        assertEquals(1, activity.tabItems.size());
        assertFalse(PAGE.equals(activity.tabItems.get(0).url));
    }

    @Test
    public void javaScriptTurnedOffForTheSiteStaysOffOnItsNextPage() throws Exception {
        openPage(PAGE);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        activity.handleMenuAction(49, null);
        idle();
        clickRow(activity.javaDialog.findViewById(R.id.list_view), R.string.java_site_off);
        activity.javaDialog.dismiss();
        idle();
        // The next page is on the same host as PAGE, so the site choice made in the dialog must
        // carry over to it.
        openPage("https://example.org/next");
        assertFalse(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void cameraOfAndroidIsAskedWhenAPageAsksForTheCamera() throws Exception {
        openPage(PAGE);
        AtomicBoolean granted = new AtomicBoolean();
        AtomicBoolean denied = new AtomicBoolean();
        // The request only records whether grant or deny was called.
        PermissionRequest request = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://example.org/");
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted.set(true);
            }

            @Override
            public void deny() {
                denied.set(true);
            }
        };
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
        // A request that comes before the first one's sheet shows is answered, not left waiting.
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
        Wait.until(() -> activity.bottomDialog != null && activity.bottomDialog.isShowing() && denied.get());
        // Apply on the sheet asks Android for the camera; the page is not yet granted, as the
        // check below shows.
        activity.bottomDialog.findViewById(R.id.apply_view).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertFalse(granted.get());
        // Result 0 is PackageManager.PERMISSION_GRANTED, and only after it does the browser grant
        // the page's request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        idle();
        assertTrue(granted.get());
    }
}
