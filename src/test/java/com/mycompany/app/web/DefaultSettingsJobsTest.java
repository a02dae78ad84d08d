/*
 * Runs jobs a user reaches from a freshly started browser and checks each one on the browser
 * afterwards. The jobs cover the bar's menu button, address suggestions and paste, and filter
 * lists served from a local HTTP server. They also cover settings changed on the advanced,
 * privacy, font and gesture screens or sheets. Settings screens are built as separate activities
 * over the paused browser, and their effect is read once the browser resumes or restarts. The
 * fields copy the static settings these tests change, and resetAfterTest puts them back along with
 * the history and filter-list rows. Gestures are built as MotionEvents and sent straight to the
 * activity.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.mycompany.app.LocalServer;
import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.dialog.DialogUpdateFilter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingFilter;
import com.mycompany.app.setting.SettingFont;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Jobs a new user reaches with the default settings, or through the settings that now have a row. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSettingsJobsTest extends BrowserTestCase {

    private final boolean blockAds = PrefWeb.blockAds;
    private final long filterTime = PrefPdf.mFilterTime;
    private final boolean showZoom = PrefZtri.showZoom;
    private final boolean showHand = PrefZtri.showHand;
    private final int scrollPos = PrefZone.scrollPos;
    private final boolean readInApp = PrefZtwo.readInApp;
    private final int lockType = PrefSecret.lockType;
    private final boolean lockEnabled = PrefSecret.lockEnabled;
    private final boolean lockSkip = PrefSync.lockSkip;
    private final int gesUpLeft = PrefZone.gesUpLeft;
    private final boolean useFont = PrefRead.useFont;
    private final String fontPath = PrefRead.fontPath;
    private final int startPage = PrefWeb.mStartPage;
    private final boolean showKeypad = PrefTts.mShowKeypad;
    private final int tabBarMode = PrefWeb.mTabBarMode;
    private final int tabBarToggle = PrefPdf.tabBarToggle;
    private final boolean twoFingerTab = PrefWeb.twoFingerTab;
    private final boolean backToTab = PrefZtri.backToTab;
    private final boolean swipePage = PrefZtwo.swipePage;
    private final boolean webZoom = PrefWeb.webZoom;
    private final boolean fullAddr = PrefWeb.fullAddr;

    @After
    public void resetAfterTest() {
        // Runs before BrowserTestCase.closeBrowser. History and every filter-list row are deleted,
        // then the static fields are restored; their stored preference values are not written
        // here.
        DbBookHistory.deleteAll(context, false);
        DbBookFilter.getInstance(context).getWritableDatabase().delete("DbBookFilter_table", null, null);
        PrefWeb.blockAds = blockAds;
        PrefPdf.mFilterTime = filterTime;
        PrefZtri.showZoom = showZoom;
        PrefZtri.showHand = showHand;
        PrefZone.scrollPos = scrollPos;
        PrefZtwo.readInApp = readInApp;
        PrefSecret.lockType = lockType;
        PrefSecret.lockEnabled = lockEnabled;
        PrefSync.lockSkip = lockSkip;
        PrefZone.gesUpLeft = gesUpLeft;
        PrefRead.useFont = useFont;
        PrefRead.fontPath = fontPath;
        PrefWeb.mStartPage = startPage;
        PrefTts.mShowKeypad = showKeypad;
        PrefWeb.mTabBarMode = tabBarMode;
        PrefPdf.tabBarToggle = tabBarToggle;
        PrefWeb.twoFingerTab = twoFingerTab;
        PrefZtri.backToTab = backToTab;
        PrefZtwo.swipePage = swipePage;
        PrefWeb.webZoom = webZoom;
        PrefWeb.fullAddr = fullAddr;
    }

    /** A settings screen over the browser; the browser resumes when it closes. */
    private <T extends Activity> T openScreen(Class<T> type) {
        // The browser is paused as when another activity covers it; setup() brings the screen to
        // resumed, so its rows exist at once.
        controller.pause();
        return Robolectric.buildActivity(type).setup().get();
    }

    private void closeScreen(Activity screen) {
        screen.finish();
        // The screen finishes before the browser resumes. Several tests assert on the browser
        // right after this, so a changed setting must be in effect once this resume and looper run
        // are done.
        controller.resume();
        idle();
    }

    /** The browser is closed and started again with intent (null: from the launcher). */
    private void restart(Intent intent) throws Exception {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        // The wait also needs addrEdit, since the keyboard test checks the address editor straight
        // after the restart.
        Wait.until(() -> activity.webView != null && activity.addrEdit != null);
        idle();
    }

    /** A touch event of the fingers at xs, all halfway down the page. */
    private static MotionEvent touch(long time, int action, float... xs) {
        // Pointer i gets id i and x xs[i], all at y 200; touch(t, ACTION_MOVE, 80f, 120f) is a
        // two-finger move at (80, 200) and (120, 200). Down and event time are both time, meta and
        // button state are zero, precision is 1, and device, edge flags, source and flags are
        // zero.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = xs[i];
            places[i].y = 200f;
        }
        return MotionEvent.obtain(time, time, action, xs.length, ids, places, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** One finger drags from x from to x to halfway down the page and lets go. */
    private void swipe(float from, float to) {
        long now = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(touch(now, MotionEvent.ACTION_DOWN, from));
        // Six moves 20 ms apart, each at from plus step sixths of the distance. For swipe(2f,
        // 300f) that is 51.67, 101.33, 151 and on to 300, with the up at 140 ms, 20 ms after the
        // last move.
        for (int step = 1; step <= 6; step++) {
            activity.dispatchTouchEvent(touch(now + step * 20L, MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 6));
        }
        activity.dispatchTouchEvent(touch(now + 140L, MotionEvent.ACTION_UP, to));
        // Two seconds of main-looper time let delayed work posted by the gesture run before the
        // test reads the result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** The gesture sheet (menu action 61) with its row titleId tapped. */
    private void tapGestureRow(int titleId) {
        // Menu action 61 opens gestureDialog; clickRow taps the row with the given title, and the
        // sheet is dismissed afterwards.
        activity.handleMenuAction(61, null);
        idle();
        clickRow(activity.gestureDialog, titleId);
        activity.gestureDialog.dismiss();
        idle();
    }

    /**
     * Set by openFilterLists and read by closeFilterLists, so each close must follow an open in
     * the same test.
     */
    private ShadowActivity.IntentForResult opened;

    /** The ad-block sheet (menu action 62), its last row: the filter lists screen. */
    private SettingFilter openFilterLists() {
        activity.handleMenuAction(62, null);
        idle();
        // Menu action 62 opens adblockDialog. tapRow with -1 taps its last row, which must start
        // SettingFilter for a result.
        tapRow(activity.adblockDialog.findViewById(R.id.list_view), -1);
        opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingFilter.class.getName(), opened.intent.getComponent().getClassName());
        // The screen is built from the very intent the browser sent, so it sees the same extras.
        return Robolectric.buildActivity(SettingFilter.class, opened.intent).setup().get();
    }

    /** The screen closes: its result goes to the browser, then the ad-block sheet is closed. */
    private void closeFilterLists(SettingFilter screen) {
        screen.finish();
        // A finished screen's result is not passed back to the browser here on its own, so its
        // result code and data are delivered to the browser by hand for the intent it started.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        activity.adblockDialog.dismiss();
        idle();
    }

    @Test
    public void firstStartShowsTheBarWithTheMenuButton() {
        // bottomBarView2 must be built and shown. Its child 4, the main menu, opens either menu
        // style.
        MyBarView bar = activity.bottomBarView2;
        assertTrue(bar != null && bar.barShown);
        // The last item of the bottom bar is the main menu.
        bar.getChildAt(4).performClick();
        idle();
        assertTrue(activity.menuDialog != null || activity.menuListDialog != null);
        assertTrue(activity.topBarView != null && activity.topBarView.barShown);
    }

    @Test
    public void typedTextGetsSuggestions() throws Exception {
        // One visited page is saved before the editor opens, so the adapter can offer it for the
        // text visited.
        DbBookHistory.addHistory(context, "https://example.org/visited", "Visited page", null, true);
        activity.handleMenuAction(1, null);
        Wait.until(() -> activity.searchAdapter != null);
        activity.addrEdit.setText("visited");
        idle();
        // The visited page's row, beside the rows that search or find the typed text.
        Wait.until(() -> activity.searchAdapter.getCount() == 3);
        // The history row may sit at any of the three positions, so all three are checked.
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            found |= "https://example.org/visited".equals(activity.searchAdapter.getItem(i).path);
        }
        assertTrue(found);
    }

    @Test
    public void addressBarPasteButtonPastesTheClipboard() {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, "copied words"));
        activity.handleMenuAction(1, null);
        idle();
        // findViewWithTag compares with equals, so the boxed 0 finds the paste button. No looper
        // run follows the click, so the paste must happen within the click.
        View paste = activity.addrView.findViewWithTag(0);
        paste.performClick();
        assertEquals("copied words", activity.addrEdit.getText().toString());
    }

    @Test
    public void anAddedFilterListBlocksItsAdsAndIsUpdatedPeriodically() throws Exception {
        // The list has one rule, ||ads131.example^, which in filter-list syntax matches that host
        // and its subdomains. urlOf gives the address it is fetched from.
        byte[] rules = "||ads131.example^\n".getBytes(StandardCharsets.UTF_8);
        HttpServer server = LocalServer.serve("/list.txt", rules, "text/plain");
        try {
            PrefWeb.blockAds = true;
            // mFilterTime starts at 0, so the later check that it lies within the last 60 seconds
            // can only pass if the download set it.
            PrefPdf.mFilterTime = 0;
            SettingFilter screen = openFilterLists();
            // Row 0 opens the add-list dialog; the list's address is typed and applied, which
            // starts a DialogUpdateFilter download.
            tapRow(rows(screen), 0);
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.edit_text)).setText(LocalServer.urlOf(server, "/list.txt"));
            edit.findViewById(R.id.apply_view).performClick();
            idle();
            DialogUpdateFilter update = (DialogUpdateFilter) ShadowDialog.getLatestDialog();
            Wait.until(() -> update.updated);
            update.dismiss();
            idle();
            // The automatic update counts from this download; the list has its row.
            assertTrue(PrefPdf.mFilterTime > System.currentTimeMillis() - 60000L);
            assertEquals(5, rows(screen).getAdapter().getItemCount());

            closeFilterLists(screen);
            // After the result reaches the browser, WebClean.isBlocked is polled until the ad's
            // address on the listed host is blocked.
            Wait.until(() -> WebClean.isBlocked("https://ads131.example/ad.js"));
        } finally {
            // stop(0) shuts the server at once, also when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void aFilterListPutOutOfUseIsRemoved() throws Exception {
        // One list is stored before the screen opens. Its row is tapped, then the last row removes
        // the lists not in use. The screen had 5 rows with one list in the other test, so 4 rows
        // means the list's row is gone and the table must be empty.
        DbBookFilter.saveItem(context, "https://lists132.example/list.txt", "List 132");
        SettingFilter screen = openFilterLists();
        // The list's row, then the row that removes the lists not in use.
        tapRow(rows(screen), 0);
        tapRow(rows(screen), -1);
        assertEquals(4, rows(screen).getAdapter().getItemCount());
        assertEquals(0, DatabaseUtils.queryNumEntries(
                DbBookFilter.getInstance(context).getReadableDatabase(), "DbBookFilter_table"));
        closeFilterLists(screen);
    }

    @Test
    public void zoomOneHandAndScrollBarFromTheAdvancedSettings() {
        SettingAdvanced screen = openScreen(SettingAdvanced.class);
        // Rows 11, 13 and 14 are tapped in turn; the last one opens the choice answered by pick.
        tapRow(rows(screen), 11);
        tapRow(rows(screen), 13);
        tapRow(rows(screen), 14);
        // The scroll bar's places: none, left, right.
        pick(2);
        closeScreen(screen);
        // After the screen closes, the zoom and one-hand views must each be attached to a parent.
        assertTrue(activity.zoomView != null && activity.zoomView.getParent() != null);
        assertTrue(activity.handView != null && activity.handView.getParent() != null);
        // A new tab's page has the scroll bar (shown while scrolling).
        activity.handleMenuAction(5, null);
        idle();
        // INVISIBLE rather than GONE: the new tab's scroll bar exists but is hidden while the page
        // is not scrolling.
        assertEquals(View.INVISIBLE, activity.scrollBar.getVisibility());
    }

    @Test
    public void readerReadsInTheAppWhenSet() throws Exception {
        SettingAdvanced screen = openScreen(SettingAdvanced.class);
        // Row 17 turns reading in the app on, and action 31 then starts readTask for the page.
        tapRow(rows(screen), 17);
        closeScreen(screen);
        openPage("https://example.org/article");
        activity.handleMenuAction(31, null);
        // The page's HTML as the page view answers it: a JSON string, with < written \u003C.
        String line = "A paragraph long enough to count as the text of the article, in the reader.";
        activity.readTask.setHtml("\"\\u003Chead>\\u003Ctitle>Story\\u003C/title>\\u003C/head>"
                + "\\u003Cbody>\\u003Carticle>\\u003Cp class=\\\"lead\\\">" + line + "\\u003C/p>\\n"
                + "\\u003Cp>" + line + "\\u003C/p>\\u003C/article>\\u003C/body>\"");
        // The wait for readTask to become null marks the task done, and the reader page it loaded
        // must hold the paragraph text.
        Wait.until(() -> activity.readTask == null);
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains(line));
    }

    @Test
    public void appLockFromThePrivacySettingsAsksForTheScreenLockOnReturn() {
        SettingPrivacy screen = openScreen(SettingPrivacy.class);
        tapRow(rows(screen), 6);
        tapRow(rows(screen), 7);
        closeScreen(screen);
        // The user leaves the browser and comes back.
        controller.pause().resume();
        // The pause and resume act as leaving and coming back. The resume must start the lock
        // screen, whose action matches MainUtil.getLockIntent and whose EXTRA_TYPE is 0.
        android.content.Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainUtil.getLockIntent(context, 1).getAction(), lock.getAction());
        assertEquals(0, lock.getIntExtra("EXTRA_TYPE", -1));
    }

    @Test
    public void screenshotsBlockedInThePrivacySettingsSecureTheWindowOnReturn() {
        SettingPrivacy screen = openScreen(SettingPrivacy.class);
        tapRow(rows(screen), 9);
        closeScreen(screen);
        // Row 9 blocks screenshots, so the window must carry FLAG_SECURE after the browser
        // resumes. secureMode has no copy among the fields, so it is put back to 0 here.
        assertTrue((activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0);
        PrefSecret.secureMode = 0;
    }

    @Test
    public void aCornerSwipeGetsAnActionInTheGestureSettings() {
        activity.handleMenuAction(61, null);
        idle();
        // Rows: gestures everywhere, the site list, swipe up and down on the bar, then up-left.
        tapRow(activity.gestureDialog.findViewById(R.id.list_view), 4);
        // None, then the menu actions: the first one.
        pick(1);
        // The sheet is dismissed and the browser paused and resumed. The stored mGesUpLeft must
        // then be 1, the first menu action picked.
        activity.gestureDialog.dismiss();
        controller.pause().resume();
        idle();
        assertEquals(1, PrefSet.getPrefs(context, PrefSet.ZONE).getInt("mGesUpLeft", 0));
        // The corner gesture's notice is laid over the page.
        assertTrue(activity.gestureNotice != null && activity.gestureNotice.getParent() != null);
    }

    @Test
    public void theReaderTakesAFontFilePickedInItsFontSettings() throws Exception {
        // A 64-byte file named reading.ttf is written in the app's files directory for the picker
        // to return.
        File font = new File(context.getFilesDir(), "reading.ttf");
        Files.write(font.toPath(), new byte[64]);
        openPage("https://example.org/article");
        activity.handleMenuAction(31, null);
        idle();
        activity.viewReadDialog.findViewById(R.id.icon_more).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(4));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingFont.class.getName(), started.intent.getComponent().getClassName());
        // Item 4 of the reader's more menu must start SettingFont for a result with request code
        // 7.
        assertEquals(7, started.requestCode);

        SettingFont screen = Robolectric.buildActivity(SettingFont.class, started.intent).setup().get();
        tapRow(rows(screen), 0);
        tapRow(rows(screen), 1);
        // Rows 0 and 1 are tapped; the second starts a picker, which is answered with RESULT_OK
        // and the font file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(font)));
        screen.finish();
        // The browser gets a cancelled result with no data, so the font face the reader's adapter
        // must then hold did not come through this result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.viewReadDialog.readAdapter.fontFace != null);
    }

    @Test
    public void theStartPagePickedInTheAdvancedSettingsOpensAtTheNextStart() throws Exception {
        SettingAdvanced screen = openScreen(SettingAdvanced.class);
        // The start pages: home page, the last tabs, blank page, quick access.
        tapRow(rows(screen), 22);
        pick(2);
        closeScreen(screen);
        // restart(null) brings the browser back as from the launcher, so it opens the start page
        // chosen here.
        restart(null);
        Wait.until(() -> "about:blank".equals(activity.webView.getUrl()));
    }

    @Test
    public void anAppGetsTheKeyboardItAsksForOnceTheKeyboardAtStartIsOn() throws Exception {
        SettingAdvanced screen = openScreen(SettingAdvanced.class);
        // Row 23 turns the keyboard at start on. The restart carries a page and EXTRA_KEYPAD true,
        // so the address editor must open over that page.
        tapRow(rows(screen), 23);
        closeScreen(screen);
        restart(new Intent(context, WebViewActivity.class)
                .putExtra("EXTRA_PATH", "https://example.org/sent").putExtra("EXTRA_KEYPAD", true));
        // The address editor is open over the sent page.
        assertTrue(activity.isBarsHidden);
        assertEquals("https://example.org/sent", activity.webView.getUrl());
    }

    @Test
    public void theTabBarPickedInTheAdvancedSettingsShowsWithItsNewTabButton() {
        SettingAdvanced screen = openScreen(SettingAdvanced.class);
        // The tab bar's places: none, at the top above or below the bar, at the bottom ...
        tapRow(rows(screen), 24);
        // Index 1 puts the tab bar at the top. The bottom frame then sits inside topBarFrame, and
        // no new tab button exists yet.
        pick(1);
        closeScreen(screen);
        assertSame(activity.topBarFrame, activity.bottomFrame.getParent());
        assertNull(activity.menuButton);
        screen = openScreen(SettingAdvanced.class);
        // ... and its new tab button: none, left, right.
        tapRow(rows(screen), 25);
        // Index 2 puts the new tab button on the right, and clicking menuButton must add a second
        // tab.
        pick(2);
        closeScreen(screen);
        activity.menuButton.performClick();
        idle();
        assertEquals(2, activity.tabItems.size());
    }

    @Test
    public void aTwoFingerSwipeSwitchesTabsOnceTheGestureSettingsAllowIt() {
        // A second tab is opened first, so there is another tab to switch to.
        activity.handleMenuAction(5, null);
        idle();
        tapGestureRow(R.string.gesture_two_finger);
        int shown = activity.currentTabIndex;
        long now = android.os.SystemClock.uptimeMillis();
        // Two fingers drag to the right: the tab before the new one.
        activity.dispatchTouchEvent(touch(now, MotionEvent.ACTION_DOWN, 40f));
        // The second finger goes down at x 80, with pointer index 1 in the action's index bits.
        // Each move shifts both fingers 40 pixels right, so step 5 reaches 240 and 280, where the
        // second finger lifts.
        activity.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40f, 80f));
        for (int step = 1; step <= 5; step++) {
            activity.dispatchTouchEvent(touch(now + step * 20L, MotionEvent.ACTION_MOVE,
                    40f + step * 40f, 80f + step * 40f));
        }
        activity.dispatchTouchEvent(touch(now + 120L, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 240f, 280f));
        activity.dispatchTouchEvent(touch(now + 140L, MotionEvent.ACTION_UP, 240f));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.currentTabIndex != shown);
    }

    @Test
    public void aBackSwipeWithNoHistoryGoesToThePreviousTabOnceTheGestureSettingsSaySo() {
        activity.handleMenuAction(5, null);
        idle();
        int shown = activity.currentTabIndex;
        // The swipe starts at x 2, the left edge. The new tab has no history, so before the
        // setting the swipe leaves the shown tab unchanged; after it, the same swipe shows the tab
        // at index shown - 1.
        swipe(2f, 300f);
        assertEquals(shown, activity.currentTabIndex);
        tapGestureRow(R.string.gesture_back_tab);
        swipe(2f, 300f);
        assertEquals(shown - 1, activity.currentTabIndex);
    }

    @Test
    public void aSwipeMovesBetweenThePagesKeptInATabOnceTheGestureSettingsSaySo() throws Exception {
        openPage("https://example.org/first");
        WebNestView first = activity.webView;
        // openUrl loads a second page in the same tab. With page swiping set, the swipe from the
        // left edge must bring back the very view object that showed the first page.
        activity.openUrl("https://example.net/second", null);
        idle();
        tapGestureRow(R.string.gesture_swipe_page);
        swipe(2f, 300f);
        assertSame(first, activity.webView);
    }

    @Test
    public void zoomTurnedOffInTheAdvancedSettingsStaysOffInANewTab() {
        SettingAdvanced screen = openScreen(SettingAdvanced.class);
        // Row 5 turns zoom off, so a tab made afterwards must report supportZoom false in its page
        // settings.
        tapRow(rows(screen), 5);
        closeScreen(screen);
        activity.handleMenuAction(5, null);
        idle();
        assertFalse(activity.webView.getSettings().supportZoom());
    }

    @Test
    public void fullScreenHidesTheAddressBarWhenItsSheetClosesAndAtTheNextStart() throws Exception {
        activity.handleMenuAction(20, null);
        idle();
        // The full_addr row is toggled and the sheet dismissed. topBarView must then be GONE, and
        // still GONE after a restart from the launcher.
        clickRow(activity.fullDialog, R.string.full_addr);
        activity.fullDialog.dismiss();
        idle();
        assertEquals(View.GONE, activity.topBarView.getVisibility());
        restart(null);
        assertEquals(View.GONE, activity.topBarView.getVisibility());
    }
}
