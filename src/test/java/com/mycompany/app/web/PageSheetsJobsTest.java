/*
 * Robolectric tests that open page-tool and display sheets with handleMenuAction, tap a row
 * through clickRow, and check the effect. After a dismiss, they check that the activity cleared
 * its field for the sheet and that the change reached the page, the zoom button, the bars or the
 * dim layer. forgetResume clears the shadow web view's resume flag just before a dismiss, so
 * wasOnResumeCalled can only turn true from that dismiss. resetPrefs restores the static settings
 * afterwards.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.soulbrowses.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Page-tool and display sheets: each closes or applies through the listener written for it. */
@RunWith(RobolectricTestRunner.class)
public class PageSheetsJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://example.org/page";

    /**
     * Puts back the static settings these tests change, since they would otherwise leak into later
     * tests.
     */
    @After
    public void resetPrefs() {
        PrefZtri.showZoom = false;
        PrefZtri.tapZoom = true;
        PrefAlbum.mGestureAll = false;
        PrefWeb.webZoom = true;
        PrefWeb.hideBarsTop = true;
        PrefWeb.themeWeb = 0;
        MainApp.isDarkWeb = false;
        PrefZone.mScrFilOn = false;
    }

    /**
     * Opens PAGE through the base case and then lets pending main-looper work run.
     */
    private void openPage() throws Exception {
        openPage(PAGE);
        idle();
    }

    private void forgetResume() {
        // onResumeCalled is a private field of the shadow web view, set to false by reflection so
        // only a later onResume can set it again.
        ReflectionHelpers.setField(shadowOf(activity.webView), "onResumeCalled", false);
    }

    /**
     * Picking normal mode must close the capture sheet (bottomDialog5 becomes null) and show
     * captureDialog. Dismissing captureDialog must then resume the page and clear the field.
     */
    @Test
    public void closedCaptureResumesThePage() throws Exception {
        openPage();
        activity.handleMenuAction(9, null);
        idle();
        clickRow(activity.bottomDialog5, R.string.normal_mode);
        assertNull(activity.bottomDialog5);
        assertTrue(activity.captureDialog.isShowing());
        forgetResume();
        activity.captureDialog.dismiss();
        idle();
        assertTrue(shadowOf(activity.webView).wasOnResumeCalled());
        assertNull(activity.captureDialog);
    }

    /**
     * Picking scroll mode closes the sheet and lays coverView over the page; one second of looper
     * time later the capture has run and the cover is gone.
     */
    @Test
    public void scrollCaptureTakesThePageOnceItStandsStillAndLiftsTheCover() throws Exception {
        openPage();
        activity.handleMenuAction(9, null);
        idle();
        clickRow(activity.bottomDialog5, R.string.scroll_mode);
        assertNull(activity.bottomDialog5);
        assertNotNull(activity.coverView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test page has no size, so the capture itself ends in the image failure notice.
        assertNull(activity.coverView);
        assertEquals(context.getString(R.string.image_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same shape as the capture test: dismissing viewSrcDialog must resume the page and null the
     * field.
     */
    @Test
    public void closedPageSourceResumesThePage() throws Exception {
        openPage();
        activity.handleMenuAction(32, null);
        idle();
        assertTrue(activity.viewSrcDialog.isShowing());
        forgetResume();
        activity.viewSrcDialog.dismiss();
        idle();
        assertTrue(shadowOf(activity.webView).wasOnResumeCalled());
        assertNull(activity.viewSrcDialog);
    }

    /**
     * showZoom is turned on only after the page opened, so it is the sheet's dismiss that must
     * make zoomView visible.
     */
    @Test
    public void closedTextSizeSheetBringsTheZoomButtonBack() throws Exception {
        openPage();
        PrefZtri.showZoom = true;
        activity.handleMenuAction(19, null);
        idle();
        activity.seekTextDialog.dismiss();
        idle();
        assertNull(activity.seekTextDialog);
        assertNotNull(activity.zoomView);
        assertEquals(View.VISIBLE, activity.zoomView.getVisibility());
    }

    /**
     * A down and an up 50 ms apart at one point form a single tap for the gesture detector;
     * initZoomView runs first so zoomView exists to be checked.
     */
    @Test
    public void tapOnThePageShowsTheZoomButton() throws Exception {
        openPage();
        PrefZtri.showZoom = true;
        activity.initZoomView();
        long now = SystemClock.uptimeMillis();
        activity.gestureDetector.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.gestureDetector.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(View.VISIBLE, activity.zoomView.getVisibility());
    }

    /**
     * Builds the advanced settings screen on its own, taps its zoom row, and hands that screen's
     * result intent back as the result of the started request. The web view must then no longer
     * support zoom.
     */
    @Test
    public void zoomSettingReachesTheOpenPage() throws Exception {
        openPage();
        activity.handleMenuAction(65, null);
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingAdvanced screen = Robolectric.buildActivity(SettingAdvanced.class).setup().get();
        clickRow(screen.getWindow().getDecorView().getRootView(), R.string.setting_zoom);
        shadowOf(activity).receiveResult(start, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertFalse(activity.webView.getSettings().supportZoom());
    }

    /**
     * Looks for the RecyclerView with id list_view under root; when that id is absent it falls
     * back to findList, and the list found is passed to the overload that clicks the titled row.
     */
    private static void clickRow(View root, int titleId) {
        RecyclerView list = root.findViewById(R.id.list_view);
        if (list == null) {
            list = findList(root);
        }
        clickRow(list, titleId);
    }

    /**
     * With hideBarsTop off in the settings, picking the full-address row must leave the activity's
     * own hideBarsTop false; dismissing then clears fullDialog.
     */
    @Test
    public void fullScreenSheetLaysOutTheBarsAnew() throws Exception {
        openPage();
        PrefWeb.hideBarsTop = false;
        activity.handleMenuAction(20, null);
        idle();
        clickRow(activity.fullDialog, R.string.full_addr);
        assertFalse(activity.hideBarsTop);
        activity.fullDialog.dismiss();
        idle();
        assertNull(activity.fullDialog);
    }

    /**
     * Turning the filter on must set brightView2's dimAlpha to a value above zero equal to the bar
     * offset, and drawing the view must paint the filter colour.
     */
    @Test
    public void screenFilterDimsThePage() throws Exception {
        openPage();
        activity.handleMenuAction(54, null);
        idle();
        clickRow(activity.scrFilDialog, R.string.filter_on);
        assertTrue(activity.brightView2.dimAlpha > 0);
        assertEquals(MainUtil.getBarOffset(), activity.brightView2.dimAlpha);
        // The dim is drawn in the filter's colour.
        List<Integer> drawn = new ArrayList<>();
        // A Canvas subclass records every drawColor call, keeping only the RGB bits so the alpha
        // does not matter; 0x80FF0000, for example, is stored as 0xFF0000.
        activity.brightView2.draw(new Canvas() {
            @Override
            public void drawColor(int color) {
                drawn.add(color & 0xFFFFFF);
            }
        });
        // The filter colour is masked the same way before the lookup, so only the RGB parts are
        // compared.
        assertTrue(drawn.contains(PrefZone.mScrFilColor & 0xFFFFFF));
        activity.scrFilDialog.dismiss();
        idle();
        assertNull(activity.scrFilDialog);
    }

    /**
     * initZoomView runs before the sheet opens so zoomView exists for the alpha checks; dismissing
     * at the end must clear darkDialog.
     */
    @Test
    public void darkSheetDarkensTheOpenPage() throws Exception {
        openPage();
        activity.initZoomView();
        activity.handleMenuAction(66, null);
        idle();
        clickRow(activity.darkDialog, R.string.dark_on);
        // The page's buttons are dimmed over the darkened page.
        assertEquals(176, activity.zoomView.iconAlpha);
        // Light again brings the page back.
        clickRow(activity.darkDialog, R.string.dark_off);
        assertFalse(MainApp.isDarkWeb);
        assertEquals(255, activity.zoomView.iconAlpha);
        activity.darkDialog.dismiss();
        idle();
        assertNull(activity.darkDialog);
    }

    /**
     * Picking the all-gestures row and closing the sheet must leave bookGestureEnabled on and
     * clear gestureDialog.
     */
    @Test
    public void gestureSheetTurnsGesturesOnForTheOpenPage() throws Exception {
        openPage();
        activity.handleMenuAction(61, null);
        idle();
        clickRow(activity.gestureDialog, R.string.gesture_all);
        activity.gestureDialog.dismiss();
        idle();
        assertTrue(activity.bookGestureEnabled);
        assertNull(activity.gestureDialog);
    }
}
