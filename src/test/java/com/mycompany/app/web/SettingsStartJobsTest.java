/*
 * Robolectric tests that drive WebViewActivity through the same calls the screen itself uses (menu
 * action numbers, key events, activity results, URL overrides, page actions and intents) and then
 * check dialogs, the page view's shadow, preferences, databases and billing state. Each test first
 * calls start(), which builds and resumes the activity and waits for its first load; load() then
 * shows a page as typed. The settings these tests change are static and shared with later tests,
 * so they are captured when JUnit builds the instance for a test and written back in closeBrowser,
 * which also destroys the activity and empties the tab table.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogUpdateFilter;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.setting.SettingMenu;
import com.mycompany.app.setting.SettingPay;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.billing.BillingClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs of start-up and intents (1.3-1.6), ad and pop-up blocking (10), settings and appearance (11)
 * and monetisation (12), each through the browser screen's own entry point.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStartJobsTest {

    /**
     * Stays null until start() runs, which is why closeBrowser checks it before tearing down.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;

    // Static settings a test changes; they outlive the test, so they are put back.
    private final boolean blockAds = PrefWeb.blockAds;
    private final int popupBlock = PrefWeb.popupBlock;
    private final int flagPrivacy = PrefWeb.flagPrivacy;
    private final boolean syncOn = PrefSync.syncOn;
    /**
     * The filter update test sets both of these to force an update, so they are restored too.
     */
    private final long filterTime = PrefPdf.mFilterTime;
    private final int filterDays = PrefPdf.mFilterDays;
    private final boolean darkTheme = MainApp.isDarkTheme;
    private final boolean darkWeb = MainApp.isDarkWeb;

    /**
     * setup() runs the activity through create, start and resume. The first page may arrive
     * through loadDataWithBaseURL or loadUrl, so the wait accepts either; it also needs webView,
     * which exists only after creation.
     */
    private void start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        Wait.until(() -> activity.webView != null && (shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null
                || shadowOf(activity.webView).getLastLoadedUrl() != null));
    }

    /**
     * A null intent gives a plain launch with no shared URL.
     */
    private void start() throws Exception {
        start(null);
    }

    /** Loads url as typed; the page view then reports the page's start and end as a device would. */
    private void load(String url) throws Exception {
        // openSearchInput loads the text as a typed address; the wait ends once the view reports
        // that URL.
        activity.openSearchInput(url);
        Wait.until(() -> url.equals(activity.webView.getUrl()));
        // Calls the client's page-started and page-finished callbacks, which a real engine would
        // call by itself; idle() then runs what they post to the main thread.
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs after each test, even a failed one: the activity is paused, stopped and destroyed in
     * that order, then the saved tabs are deleted so the next test starts with none.
     */
    @After
    public void closeBrowser() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DbBookTab.deleteAll(RuntimeEnvironment.getApplication(), false);
        PrefWeb.blockAds = blockAds;
        PrefWeb.popupBlock = popupBlock;
        PrefWeb.flagPrivacy = flagPrivacy;
        PrefSync.syncOn = syncOn;
        // Reset to false outright rather than restored, since only the sync test sets it.
        MainApp.syncLogin = false;
        PrefPdf.mFilterTime = filterTime;
        PrefPdf.mFilterDays = filterDays;
        MainApp.isDarkTheme = darkTheme;
        MainApp.isDarkWeb = darkWeb;
        // Dropping the path lists of the ad and pop-up books makes them load again, so an
        // exemption added by one test cannot reach another.
        DataBookAds.getInstance().pathList = null;
        DataBookPop.getInstance().pathList = null;
        // Clears the purchases the premium tests hand to the billing client; premium and payState
        // go back to unpaid.
        BillingClient.setTestPurchases(null);
        MainApp.setPremium(false);
        MainApp.payState = 0;
    }

    // ---------------------------------------------------------------- 1. start-up and intents

    @Test
    public void urlSentByAnotherAppIsOpened() throws Exception {
        // The shared URL comes in the intent's data, as another app sends it.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/shared")));
        Wait.until(() -> "https://example.org/shared".equals(shadowOf(activity.webView).getLastLoadedUrl()));

        // A second URL sent while the browser is open arrives as a new intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_PATH", "https://example.org/second"));
        // This second intent carries the URL only in the EXTRA_PATH extra, with no data URI; the
        // test expects the page view to load it anyway.
        Wait.until(() -> "https://example.org/second".equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void exitClearsTheChosenDataAndEnds() throws Exception {
        // A history row is written first so the exit has something to clear.
        start();
        Context app = RuntimeEnvironment.getApplication();
        DbBookHistory.addHistory(app, "https://example.org/visited", "Visited", null, true);
        assertTrue(historyRows(app) > 0);
        // The test expects this privacy flag value to make the exit clear history; the wait below
        // checks both the finish and the empty table.
        PrefWeb.flagPrivacy = 2;

        // Action 25 is the exit action here, as the wait on isFinishing shows.
        activity.handleMenuAction(25, null);
        Wait.until(() -> activity.isFinishing() && historyRows(app) == 0);
        // The app ends its process on destroy after such an exit; the test's process must live on.
        activity.isLoadFinished = false;
    }

    /**
     * Counts every row of the history table; try-with-resources closes the cursor even if the
     * query throws.
     */
    private static int historyRows(Context context) {
        try (Cursor cursor = DbBookHistory.getInstance(context).getReadableDatabase()
                .query("DbBookHistory_table", null, null, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void keysAndGestureSettings() throws Exception {
        start();
        load("https://example.org/page");
        // The reload count is read first, so the check is one more than before and not an absolute
        // number.
        int reloads = shadowOf(activity.webView).getReloadInvocations();
        activity.onKeyDown(KeyEvent.KEYCODE_F5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        assertEquals(reloads + 1, shadowOf(activity.webView).getReloadInvocations());

        // A long press on Back opens the history.
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The dialog is shown through posted work, so the main looper must run before checking the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogListBook);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Action 61 opens the gesture settings; the activity keeps that dialog in gestureDialog.
        activity.handleMenuAction(61, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.gestureDialog != null && activity.gestureDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetGesture);
    }

    @Test
    public void syncLoginTurnsSyncOnAndTheServiceRefuses() throws Exception {
        start();
        // Set before the result is handled, so request code 2 with RESULT_OK is taken as a
        // finished sync sign-in and turns sync on.
        MainApp.syncLogin = true;
        activity.handleActivityResult(2, android.app.Activity.RESULT_OK, null);
        assertTrue(PrefSync.syncOn);
        // The sync starts on resume; the stand-in has no account, so the sign-in state is dropped.
        controller.pause().resume();
        // After pause and resume the sign-in state has been dropped and the activity is still
        // open.
        assertFalse(MainApp.syncLogin);
        assertFalse(activity.isFinishing());
    }

    // ---------------------------------------------------------------- 10. ad-block and pop-ups

    private static void useList(Context app, String rules) throws Exception {
        // The file name comes from the hash of the rule text, so different rule texts get
        // different files, and the same text overwrites its own file.
        File list = new File(app.getFilesDir(), "rules_" + Math.abs(rules.hashCode()) + ".txt");
        Files.write(list.toPath(), rules.getBytes(StandardCharsets.UTF_8));
        // Registers the file as a filter list titled Rules; the rules are used only once the
        // filters are loaded again.
        DbBookFilter.saveItem(app, list.getPath(), "Rules");
    }

    /**
     * The client returns a response (an empty one) for a request it blocks and null for one it
     * lets through, so non-null means blocked.
     */
    private boolean intercepted(String url) {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        return client.shouldInterceptRequest(activity.webView, WebCleanTest.request(url)) != null;
    }

    /** Taps row index of a settings sheet. */
    private static void tapRow(Dialog dialog, int index) {
        // Measures at an exact width of 1080 and at most 1920 high, then lays out, so the
        // RecyclerView binds its rows; without layout findViewHolderForAdapterPosition returns
        // null. The index must be one of the rows that fit.
        RecyclerView list = dialog.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    @Test
    public void adRequestsAreBlockedAndCountedOnTheMenu() throws Exception {
        start();
        Context app = RuntimeEnvironment.getApplication();
        useList(app, "||ads101.example^\n");
        PrefWeb.blockAds = true;
        // Loaded after the list is saved and blockAds is on, so the new rule is part of the
        // filters.
        WebClean.getInstance().loadFilter(app, false, true);
        load("https://news101.example/");

        assertTrue(intercepted("https://ads101.example/ad.js"));
        assertFalse(intercepted("https://cdn101.example/app.js"));
        // Only the ads101 request was blocked; the cdn101 request does not count, so the page's
        // count is 1.
        assertEquals(1, activity.webView.getBlockedCount());

        activity.handleMenuAction(2, activity.webView);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is either a dialog of its own or drawn in the activity window, so the root for
        // the lookup is chosen to match.
        View root = activity.menuDialog != null ? activity.menuDialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        android.widget.TextView badge = root.findViewById(R.id.block_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge text is the menu_blocked string formatted with the count, here 1.
        assertEquals(app.getString(R.string.menu_blocked, 1), badge.getText().toString());
    }

    @Test
    public void popUpsAreBlockedUnlessTheSiteIsAllowed() throws Exception {
        start();
        // The test expects this value to turn pop-up blocking on, so the pop-up URL below is held
        // back.
        PrefWeb.popupBlock = 1;
        load("https://news102.example/");
        String popup = "https://pop102.example/popunder?id=1";

        // Cleared so that the assertion below shows the sheet itself asked for an ad.
        activity.adReady = false;
        // True means the activity takes over the load, here by showing the blocked-pop-up menu
        // instead of the page.
        assertTrue(WebViewActivity.overrideUrlLoading(activity, popup));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPopupMenu);
        // The blocked-pop-up sheet asks for an ad (the stand-in has none).
        assertTrue(activity.adReady);
        // Its last row opens the pop-up settings, which allow the page's site.
        ShadowDialog.getLatestDialog().findViewById(R.id.allow_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the allow item closes the pop-up menu and clears its field before the settings
        // sheet opens.
        assertNull(activity.popupMenuDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof DialogAllowPopup);
        // Row 1 allows the current page's site, checked next by page URL and host.
        tapRow(sheet, 1);
        assertTrue(DataBookPop.getInstance().isAllowed("https://news102.example/", "news102.example"));
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Now the page view opens the pop-up itself instead of the blocked-pop-up menu.
        assertFalse(WebViewActivity.overrideUrlLoading(activity, popup));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.popupMenuDialog);
    }

    @Test
    public void adBlockSettingsExemptTheSite() throws Exception {
        start();
        Context app = RuntimeEnvironment.getApplication();
        useList(app, "||ads103.example^\n");
        PrefWeb.blockAds = true;
        WebClean.getInstance().loadFilter(app, false, true);
        load("https://news103.example/a");
        assertTrue(intercepted("https://ads103.example/ad.js"));

        // Action 62 opens the ad-block settings, kept in adblockDialog.
        activity.handleMenuAction(62, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.adblockDialog != null && activity.adblockDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetAdblock);
        // Row 1 is the page's site: its ads are allowed from now on.
        tapRow(activity.adblockDialog, 1);
        activity.adblockDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // A second page of the same site is loaded so the check runs with the exemption in force.
        load("https://news103.example/b");
        assertFalse(intercepted("https://ads103.example/ad.js"));
    }

    @Test
    public void blockingAnImageAddsItsRule() throws Exception {
        start();
        Context app = RuntimeEnvironment.getApplication();
        load("https://news104.example/");
        // The filter lists finish loading first: their end reloads the page and closes sheets.
        Wait.until(() -> !WebClean.getInstance().isLoading);
        // Page action 6 with an image address opens the block-image sheet for that image.
        activity.runPageAction(6, "https://img104.example/banner.png?x=1", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof DialogBlockImage);
        assertTrue(activity.blockImageDialog != null);
        assertTrue(sheet.isShowing());
        // Apply writes the rule file off the main thread, so the test waits until the file has
        // content.
        sheet.findViewById(R.id.apply_view).performClick();
        File rules = new File(MainUtil.getDirPath(app, ".filter"), "block_image.txt");
        Wait.until(() -> rules.length() > 0);
        // The rule keeps host and path, drops the query (?x=1), and adds the image type and the
        // page's host: img104.example/banner.png on news104.example becomes this line.
        assertEquals("||img104.example/banner.png$image,domain=news104.example",
                new String(Files.readAllBytes(rules.toPath()), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void dueFilterUpdateRunsOnResumeAndTheListsAreReloaded() throws Exception {
        start();
        Context app = RuntimeEnvironment.getApplication();
        PrefWeb.blockAds = true;
        useList(app, "||ads105.example^\n");
        // Saving a list is not enough; the rule blocks nothing until the lists are read again.
        assertFalse(WebClean.isBlocked("https://ads105.example/ad.js"));

        // The update is due (the last one is more than a day old): the update sheet opens.
        PrefPdf.mFilterDays = 1;
        // With a one-day interval, a last update 2 × 86400000 ms (48 hours) ago is overdue, so
        // resume starts the update.
        PrefPdf.mFilterTime = System.currentTimeMillis() - 2 * 86400000L;
        controller.pause().resume();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdateFilter);
        // Starting the update moves the stored time to now, within the last minute.
        assertTrue(PrefPdf.mFilterTime > System.currentTimeMillis() - 60000L);
        ShadowDialog.getLatestDialog().dismiss();

        // Once a list is saved, the browser is told and reads its lists again.
        app.sendBroadcast(new Intent(MainApp.ACTION_FILTER_UPDATED).setPackage(app.getPackageName()));
        Wait.until(() -> WebClean.isBlocked("https://ads105.example/ad.js"));

        // A subscribe link of a page copies the list's address.
        assertTrue(WebViewActivity.overrideUrlLoading(activity,
                "abp:subscribe?location=https://lists105.example/list.txt&title=List"));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://lists105.example/list.txt", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---------------------------------------------------------------- 11. settings and appearance

    @Test
    public void menuShortcutOpensTheMenuEditor() throws Exception {
        start();
        activity.handleMenuAction(2, activity.webView);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's own head row: in the sheet, or in the list-style cards over the page.
        View root = activity.menuDialog != null ? activity.menuDialog.getWindow().getDecorView()
                : activity.menuListDialog.topView;
        root.findViewById(R.id.edit_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit button starts SettingMenu with a plain startActivity, so the next started
        // activity is read here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingMenu.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void settingsScreenOpensWithThePage() throws Exception {
        start();
        load("https://example.org/page");
        // Action 65 opens the main settings for a result with request code 1, passing the current
        // page's URL in EXTRA_PATH.
        activity.handleMenuAction(65, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingMain.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals("https://example.org/page", started.intent.getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void darkModeFullScreenAndPageColour() throws Exception {
        start();
        // Counts as dark only when both theme and page are dark, which is what action 22 is
        // expected to flip.
        boolean wasDark = MainApp.isDarkTheme && MainApp.isDarkWeb;
        activity.handleMenuAction(22, null);
        assertEquals(!wasDark, MainApp.isDarkTheme);
        // The new mode is also stored in the WEB preferences: mThemeUi becomes 1 when turning dark
        // and 0 when turning light.
        assertEquals(wasDark ? 0 : 1, com.mycompany.app.pref.PrefSet.getPrefs(activity, com.mycompany.app.pref.PrefSet.WEB).getInt("mThemeUi", -1));
        // A second toggle brings the theme back, so later tests see the original state.
        activity.handleMenuAction(22, null);
        assertEquals(wasDark, MainApp.isDarkTheme);

        // Action 66 opens the dark-mode settings and action 20 the full-screen settings; each is
        // dismissed before the next opens.
        activity.handleMenuAction(66, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetDark);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        activity.handleMenuAction(20, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetFull);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // The page reports its theme-color through the page script interface.
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface)
                shadowOf(activity.webView).getJavascriptInterface("android");
        // The tab is named by its index as a string; #336699 comes back as 0xFF336699, the same
        // RGB with full alpha added.
        page.onThemeDet(String.valueOf(activity.currentTabIndex), "#336699");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF336699, activity.webView.getThemeColor());
    }

    // ---------------------------------------------------------------- 12. monetisation

    private static Object quickListener(WebNestView view) throws Exception {
        Field field = WebNestView.class.getDeclaredField("quickListener");
        field.setAccessible(true);
        return field.get(view);
    }

    @Test
    public void premiumComesOnlyFromABoughtPurchase() throws Exception {
        start();
        ((WebNestView.WebQuickListener) quickListener(activity.webView)).onPayClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingPay.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(31, started.requestCode);

        // The store stand-in answers unpaid: the menu keeps its ad slot.
        Wait.until(() -> activity.payHelper != null);
        // No test purchases are set yet, so the query leaves the user unpaid.
        activity.payHelper.queryPurchases();
        assertFalse(MainApp.isPremium());
        activity.handleMenuAction(2, activity.webView);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.menuDialog != null ? activity.menuDialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        // Unpaid, the menu shows its ad slot and hides the premium mark.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.premium_view).getVisibility());
        // The menu is closed before it is opened again for the premium check.
        activity.dismissMenuDialog2();
        shadowOf(Looper.getMainLooper()).idle();

        // A purchase the store reports as bought makes premium once the browser checks again.
        BillingClient.setTestPurchases(Collections.singletonList(
                new BillingClient.Purchase("premium", "t12", BillingClient.PURCHASED, false)));
        // The test relies on this pay state together with the resume below to check purchases
        // again; the wait then needs premium to turn on.
        MainApp.payState = 2;
        controller.pause().resume();
        Wait.until(MainApp::isPremium);
        activity.handleMenuAction(2, activity.webView);
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.menuDialog != null ? activity.menuDialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.premium_view).getVisibility());
    }

    @Test
    public void nativeAdIsAskedForUnpaidAndNotForPremium() throws Exception {
        start();
        load("https://news122.example/");
        activity.adReady = false;
        // The allow-pop-up sheet is where the native ad is asked for; adReady was cleared so the
        // assertion shows the request.
        WebViewActivity.showAllowPopup(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.allowPopupDialog != null && activity.allowPopupDialog.isShowing());
        // The ad is asked for; the ads network stand-in has none, so the slot is dropped again.
        assertTrue(activity.adReady);
        // No ad comes back, so the slot stays empty.
        assertNull(activity.adView);
        activity.allowPopupDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Premium, from a purchase the store reports as bought, asks for no ads.
        BillingClient.setTestPurchases(Collections.singletonList(
                new BillingClient.Purchase("premium", "t122", BillingClient.PURCHASED, false)));
        Wait.until(() -> activity.payHelper != null);
        // Here the query runs directly, so premium is set before the assertion with no wait.
        activity.payHelper.queryPurchases();
        assertTrue(MainApp.isPremium());
        activity.adReady = false;
        WebViewActivity.showAllowPopup(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.allowPopupDialog != null && activity.allowPopupDialog.isShowing());
        // With premium on, opening the same sheet leaves adReady false: no ad is asked for.
        assertFalse(activity.adReady);
    }
}
