/*
 * Robolectric tests that drive the browser activity through its public fields and callbacks and
 * check the state each job leaves behind. The jobs covered are bottom-bar items, page progress,
 * touch, dialogs, permission and activity results, broadcasts and restarts. startBrowser writes a
 * bar-items setting before the base case starts the browser, and resetPrefs puts the static
 * preference fields back after each test. Most tests open PAGE with openPage, then call idle
 * before asserting.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.widget.PopupMenu;

import com.mycompany.app.Wait;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** Jobs that read a value under the name it is set under, and the request and start numbers. */
@RunWith(RobolectricTestRunner.class)
public class NamesJobsTest extends BrowserTestCase {

    /**
     * Plain page address shared by most tests; the background-play test uses a .jpg address
     * instead.
     */
    private static final String PAGE = "https://example.org/page";

    /**
     * The setting is written before super.startBrowser so it is already stored when the browser
     * starts. The address test relies on this when it clicks itemViews[2], the third of the three
     * listed items.
     */
    @Before
    @Override
    public void startBrowser() throws Exception {
        // A bottom bar with back, reload and the address item, as set in the menu settings.
        PrefSet.putString(RuntimeEnvironment.getApplication(), PrefSet.MAIN, "mBarItems", "26,35,51");
        super.startBrowser();
    }

    /**
     * These fields are static, so a value one test sets would carry into the next test of the run
     * unless it is put back to false, zero or null here.
     */
    @After
    public void resetPrefs() {
        PrefMain.barItems = null;
        PrefMain.menuItems = null;
        PrefZone.mBackPlay = false;
        PrefSecret.lockType = 0;
        PrefSecret.mLockOpen = false;
        PrefSync.secretMode = false;
        MainApp.needRestart = false;
    }

    /**
     * Returns the last JavaScript the shadow web view recorded as evaluated, or null if none has
     * run yet; the play test reads it before and after a broadcast.
     */
    private String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /**
     * A progress of 30 out of 100 reports a load still under way, and the test takes the bar's
     * isLoading flag as the sign that reload turned into stop.
     */
    @Test
    public void bottomBarReloadTurnsToStopWhileThePageLoads() throws Exception {
        openPage(PAGE);
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 30);
        idle();
        assertTrue(activity.bottomBarView2.isLoading);
    }

    /**
     * Checks that the pop-up works again after one of its rows acted and it was dismissed: the
     * second click must build a new PopupMenu rather than hand back the first.
     */
    @Test
    public void addressItemOfTheBottomBarOpensTheUrlPopupWhoseRowsWorkEachTime() throws Exception {
        openPage(PAGE);
        MyBarView bar = activity.bottomBarView2;
        bar.itemViews[2].performClick();
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(activity.popupMenu2, popup);
        // "Share address", then the pop-up closes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        popup.dismiss();
        // getNextStartedActivity also removes the intent from the shadow's queue, so the chooser
        // is consumed by this check.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        bar.itemViews[2].performClick();
        idle();
        // assertNotSame compares identity, so a reused pop-up would fail here even if it showed
        // the same rows.
        assertNotSame(popup, ShadowPopupMenu.getLatestPopupMenu());
    }

    /**
     * Simulates a finger dragging down the page and lifting, and expects the swipe-refresh layout
     * to start refreshing.
     */
    @Test
    public void pullingThePageDownRefreshesIt() throws Exception {
        openPage(PAGE);
        // the touch comes after the page stopped scrolling
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Every event shares this down time, and each event time is 20 ms after the last (0, 20,
        // 40, 60, 80, 100 ms), so the six events form one continuous gesture.
        long down = SystemClock.uptimeMillis();
        // Down at y 200, moves to 260, 400, 600 and 900, then up at 900: a pull of 700 pixels in
        // all, at x 150.
        float[] ys = {200f, 260f, 400f, 600f, 900f, 900f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent ev = MotionEvent.obtain(down, down + i * 20L, actions[i], 150f, ys[i], 0);
            // The events go to webCoord rather than to the web view, so its parent layouts see the
            // whole gesture.
            activity.webCoord.dispatchTouchEvent(ev);
            // Each obtained event is given back to the pool once it has been dispatched.
            ev.recycle();
        }
        idle();
        assertTrue(activity.swipeRefreshLayout.isRefreshing());
    }

    /**
     * Background play is on, yet pausing while a .jpg address is open must leave isBackPlay false;
     * resume then returns the activity to the running state.
     */
    @Test
    public void anImagePageIsNotPlayedInTheBackground() throws Exception {
        PrefZone.mBackPlay = true;
        openPage("https://example.org/photo.jpg");
        controller.pause();
        assertFalse(activity.isBackPlay);
        controller.resume();
    }

    @Test
    public void scrollCaptureGivesThePageBackItsPosition() throws Exception {
        openPage(PAGE);
        activity.webView.scrollTo(0, 400);
        activity.handleMenuAction(9, null);
        idle();
        // Row index 1 of the sheet the menu action opened is the one that starts the capture and
        // makes coverView non-null.
        tapRow(ShadowDialog.getLatestDialog(), 1);
        Wait.until(() -> activity.coverView != null);
        // the capture moves the page; closing the browser ends it and removes the cover
        activity.webView.scrollTo(0, 0);
        controller.pause();
        // Lets 400 ms of main-looper time pass, so work the pause posted with a delay can run
        // before the scroll position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(400, activity.webView.getScrollY());
        controller.resume();
    }

    @Test
    public void firstCameraPhotoGoesToThePageFileField() throws Exception {
        openPage(PAGE);
        // A one-slot array lets the lambda store what the file field receives; it stays null
        // unless the callback is called.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> field = value -> received[0] = value;
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, field, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWebSelect);
        // Row 0 of the select dialog leads to the camera path checked below.
        tapRow(ShadowDialog.getLatestDialog(), 0);
        // the first use asks for the camera; the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The request code 27 must match the one the activity asked with; a grant result of 0
        // equals PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(27, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera must be started for a result with request code 9, which is how the returning
        // result is matched to this field.
        assertEquals(9, camera.requestCode);
        // The Uri the activity placed in EXTRA_OUTPUT is the photo file, so the field must receive
        // exactly that one Uri.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, received[0]);
    }

    /**
     * The server sends the generic application/octet-stream type. The command sent to the download
     * service must instead carry application/pdf, which comes from the .pdf file name.
     */
    @Test
    public void downloadWithoutAServerTypeGetsTheTypeOfItsName() throws Exception {
        openPage(PAGE);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(
                "https://example.org/report.pdf", "agent", "attachment; filename=report.pdf",
                "application/octet-stream", 1024L);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownUrl);
        // apply_view confirms the download dialog, which sends the command to the service.
        activity.downUrlDialog.findViewById(R.id.apply_view).performClick();
        idle();
        // Returns the intent the application passed to startService.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("application/pdf", command.getStringExtra("down_mime"));
    }

    // Picture-in-picture and notification actions.
    @Test
    public void playActionTogglesTheVideoOnlyWhileItPlaysInTheBackground() throws Exception {
        PrefZone.mBackPlay = true;
        openPage(PAGE);
        Intent play = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
        context.sendBroadcast(play);
        idle();
        String before = lastScript();
        assertTrue(before == null || !before.contains("ele.play();"));
        // After the pause, background play is active, so a second broadcast must lead to a script
        // containing ele.play();.
        controller.pause();
        assertTrue(activity.isBackPlay);
        context.sendBroadcast(play);
        // The condition re-reads lastScript each time it is checked, so a script evaluated after
        // other queued work still counts.
        Wait.until(() -> lastScript() != null && lastScript().contains("ele.play();"));
        controller.resume();
    }

    /**
     * Opens the menu with one item and closes it, changes the items, then pauses and resumes the
     * activity. The next opening must list items 5 and 3 in that order.
     */
    @Test
    public void editedMenuItemsShowAtTheNextOpening() throws Exception {
        PrefMain.menuItems = "5";
        activity.handleMenuAction(2, activity.webView);
        idle();
        activity.dismissMenuDialog2();
        Wait.until(() -> !activity.menuListShown);
        // the menu is edited again in its settings screen and the browser comes back
        PrefSet.putString(context, PrefSet.MAIN, "mMenuItems", "5,3");
        // The static field is set next to the stored string so both hold 5,3 when the activity
        // resumes.
        PrefMain.menuItems = "5,3";
        controller.pause().resume();
        activity.handleMenuAction(2, activity.webView);
        idle();
        assertArrayEquals(new int[]{5, 3}, activity.menuItems);
    }

    /**
     * With lockType 1 and mLockOpen set, action 21 must start a lock screen for a result. An OK
     * result must turn secret mode on and leave sync off.
     */
    @Test
    public void passingTheSecretLockEntersSecretMode() throws Exception {
        PrefSecret.lockType = 1;
        PrefSecret.mLockOpen = true;
        activity.handleMenuAction(21, null);
        ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(lock);
        shadowOf(activity).receiveResult(lock.intent, Activity.RESULT_OK, null);
        assertTrue(PrefSync.secretMode);
        assertFalse(PrefSync.syncOn);
    }

    /**
     * With needRestart set, finishing the activity must start it again. The started intent then
     * builds a second activity, which must not be finishing and must have built webCoord.
     */
    @Test
    public void restartOpensTheBrowserAgain() throws Exception {
        MainApp.needRestart = true;
        activity.finish();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Cleared before the second activity is built, so the flag cannot act on it as well.
        MainApp.needRestart = false;
        ActivityController<WebViewActivity> again = Robolectric.buildActivity(WebViewActivity.class, restart).setup();
        try {
            assertFalse(again.get().isFinishing());
            assertNotNull(again.get().webCoord);
        } finally {
            // The second controller is torn down here, because it is separate from the controller
            // field.
            again.pause().stop().destroy();
        }
    }

    @Test
    public void aNewStartResumesTheDownloadsLeftUnfinished() throws Exception {
        // The running browser is destroyed first, so the next build is a fresh start.
        controller.pause().stop().destroy();
        MainUri.UriItem item = new MainUri.UriItem();
        item.path = context.getCacheDir().getPath();
        item.filePath = item.path + "/report.pdf";
        // Stores one download row for report.pdf in the cache directory, for the new start to pick
        // up.
        DbBookDown.insertItem(context, 2, 0, "https://example.org/report.pdf", "report.pdf", item,
                1024L, 100L, true, false, 0L, false);
        // the app starts anew: the browser is its first screen
        MainApp.downResume = true;
        // controller and activity are replaced so every later step and check acts on the new
        // instance.
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        Wait.until(() -> {
            // Each check takes the next started service intent; the wait ends once one carries the
            // DOWN_RESUME action.
            Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return command != null && "com.mycompany.app.soulbrowser.DOWN_RESUME".equals(command.getAction());
        });
        assertTrue(activity.initDone);
    }
}
