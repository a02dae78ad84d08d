package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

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

    @After
    public void resetAfterTest() {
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
    }

    /** A settings screen over the browser; the browser resumes when it closes. */
    private <T extends Activity> T openScreen(Class<T> type) {
        controller.pause();
        return Robolectric.buildActivity(type).setup().get();
    }

    private void closeScreen(Activity screen) {
        screen.finish();
        controller.resume();
        idle();
    }

    /** Taps row index of a list of setting rows, or the last row for -1. */
    private static void tapRow(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        int row = index >= 0 ? index : list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    private static RecyclerView rows(Activity screen) {
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ShadowActivity.IntentForResult opened;

    /** The ad-block sheet (m#62), its last row: the filter lists screen. */
    private SettingFilter openFilterLists() {
        activity.handleMenuAction(62, null);
        idle();
        tapRow(activity.adblockDialog.findViewById(R.id.list_view), -1);
        opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingFilter.class.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingFilter.class, opened.intent).setup().get();
    }

    /** The screen closes: its result goes to the browser, then the ad-block sheet is closed. */
    private void closeFilterLists(SettingFilter screen) {
        screen.finish();
        shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        activity.adblockDialog.dismiss();
        idle();
    }

    @Test
    public void firstStartShowsTheBarWithTheMenuButton() {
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
        DbBookHistory.addHistory(context, "https://example.org/visited", "Visited page", null, true);
        activity.handleMenuAction(1, null);
        Wait.until(() -> activity.searchAdapter != null);
        activity.addrEdit.setText("visited");
        idle();
        // The visited page's row, beside the rows that search or find the typed text.
        Wait.until(() -> activity.searchAdapter.getCount() == 3);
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
        View paste = activity.addrView.findViewWithTag(0);
        paste.performClick();
        assertEquals("copied words", activity.addrEdit.getText().toString());
    }

    @Test
    public void anAddedFilterListBlocksItsAdsAndIsUpdatedPeriodically() throws Exception {
        byte[] rules = "||ads131.example^\n".getBytes(StandardCharsets.UTF_8);
        HttpServer server = LocalServer.serve("/list.txt", rules, "text/plain");
        try {
            PrefWeb.blockAds = true;
            PrefPdf.mFilterTime = 0;
            SettingFilter screen = openFilterLists();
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
            Wait.until(() -> WebClean.isBlocked("https://ads131.example/ad.js"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFilterListPutOutOfUseIsRemoved() throws Exception {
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
        tapRow(rows(screen), 11);
        tapRow(rows(screen), 13);
        tapRow(rows(screen), 14);
        // The scroll bar's places: none, left, right.
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        closeScreen(screen);
        assertTrue(activity.zoomView != null && activity.zoomView.getParent() != null);
        assertTrue(activity.handView != null && activity.handView.getParent() != null);
        // A new tab's page has the scroll bar (shown while scrolling).
        activity.handleMenuAction(5, null);
        idle();
        assertEquals(View.INVISIBLE, activity.scrollBar.getVisibility());
    }

    @Test
    public void readerReadsInTheAppWhenSet() throws Exception {
        SettingAdvanced screen = openScreen(SettingAdvanced.class);
        tapRow(rows(screen), 17);
        closeScreen(screen);
        openPage("https://example.org/article");
        activity.handleMenuAction(31, null);
        assertTrue(activity.readTask != null);
    }

    @Test
    public void appLockFromThePrivacySettingsAsksForTheScreenLockOnReturn() {
        SettingPrivacy screen = openScreen(SettingPrivacy.class);
        tapRow(rows(screen), 6);
        tapRow(rows(screen), 7);
        closeScreen(screen);
        // The user leaves the browser and comes back.
        controller.pause().resume();
        android.content.Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainUtil.getLockIntent(context, 1).getAction(), lock.getAction());
        assertEquals(0, lock.getIntExtra("EXTRA_TYPE", -1));
    }

    @Test
    public void screenshotsBlockedInThePrivacySettingsSecureTheWindowOnReturn() {
        SettingPrivacy screen = openScreen(SettingPrivacy.class);
        tapRow(rows(screen), 9);
        closeScreen(screen);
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
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        activity.gestureDialog.dismiss();
        controller.pause().resume();
        idle();
        assertEquals(1, PrefSet.getPrefs(context, PrefSet.ZONE).getInt("mGesUpLeft", 0));
        // The corner gesture's notice is laid over the page.
        assertTrue(activity.gestureNotice != null && activity.gestureNotice.getParent() != null);
    }

    @Test
    public void theReaderTakesAFontFilePickedInItsFontSettings() throws Exception {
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
        assertEquals(7, started.requestCode);

        SettingFont screen = Robolectric.buildActivity(SettingFont.class, started.intent).setup().get();
        tapRow(rows(screen), 0);
        tapRow(rows(screen), 1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(font)));
        screen.finish();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.viewReadDialog.readAdapter.fontFace != null);
    }
}
