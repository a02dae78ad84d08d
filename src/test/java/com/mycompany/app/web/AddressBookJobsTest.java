/*
 * Robolectric tests that drive the browser activity through its menu-action entry point and its
 * listeners, then check the loaded URL, the started intent, the shown dialog or popup, or the
 * clipboard. All tests share the activity and context inherited from BrowserTestCase. Static
 * preferences a test changes are put back in finally blocks, and history rows are wiped after each
 * test. Private helpers read and write the system clipboard, fire popup-menu clicks, pull private
 * listeners out by reflection and check the next activity started for a result. Tests use
 * Wait.until where the result shows up later, and call idle() between steps otherwise.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.Wait;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.setting.SettingNews;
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

import java.lang.reflect.Field;

/** Address bar and search, bookmarks, history and quick access, each through the activity's entry point. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest extends BrowserTestCase {

    /**
     * Shared address for the tests that open a page; visitIsRecordedAndHistoryListOpens also looks
     * up this exact string as a history path.
     */
    private static final String PAGE = "https://example.org/page";

    @After
    public void resetAfterTest() {
        // Wipes every history row so visits recorded in one test cannot carry into another; the
        // history test counts on exactly one row for PAGE.
        DbBookHistory.deleteAll(context, false);
    }

    private void copyToClipboard(String text) {
        // Replaces the primary clip with a plain-text clip labelled "test", which the paste and
        // open-copied-address actions then read.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("test", text));
    }

    private String clipboardText() {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        // Returns null when there is no clip, otherwise the first item's text; String.valueOf
        // turns a null text into the string "null".
        return clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    private static void tapPopupItem(PopupMenu popup, int id) {
        // The PopupMenu shadow exposes the registered click listener, so the item is clicked
        // without the menu being shown or touched.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    private WebNestView.WebQuickListener quickListener() throws Exception {
        // getDeclaredField looks only at WebNestView itself, not its superclasses, so renaming or
        // moving the field makes this throw NoSuchFieldException.
        Field field = WebNestView.class.getDeclaredField("quickListener");
        field.setAccessible(true);
        return (WebNestView.WebQuickListener) field.get(activity.webView);
    }

    private Intent nextSubActivity(int requestCode) {
        // Takes the next activity started for a result off the shadow's queue, so each call checks
        // a later start; the request code must match exactly.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    // ---- 3. Address bar & search ----

    @Test
    public void addressBarSuggestsABookmarkAndOpensIt() throws Exception {
        String url = "https://bookmarked.example/page";
        long id = DbBookWeb.addBook(context, 0, false, url, "Bookmarked page", null);
        // The search flags are static, so the old value is saved here and put back in finally to
        // keep other tests unaffected.
        int oldFlag = PrefWeb.mSearchFlag;
        PrefWeb.mSearchFlag = 2 | 4 | 8;
        try {
            // Focusing the address bar opens the quick-search panel and gathers the suggestions.
            activity.handleMenuAction(1, null);
            // searchAdapter is only set some time after the action call, so the test waits for it
            // before filtering.
            Wait.until(() -> activity.searchAdapter != null);
            assertNotNull(activity.quickSearch);
            WebSearchAdapter adapter = activity.searchAdapter;
            adapter.getFilter().filter("bookmarked");
            Wait.until(() -> adapter.getCount() > 0);
            // Scans every suggestion for the bookmarked path; the last match wins and -1 means
            // none was offered.
            int pos = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (url.equals(adapter.getItem(i).path)) {
                    pos = i;
                }
            }
            assertTrue(pos >= 0);
            // Calls the item-click listener directly with null parent and view, passing the
            // position as both position and id.
            activity.addrEdit.getOnItemClickListener().onItemClick(null, null, pos, pos);
            Wait.until(() -> url.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        } finally {
            PrefWeb.mSearchFlag = oldFlag;
            // Removing the bookmark in finally keeps it from leaking into later tests even when
            // the wait above fails.
            DbBookWeb.deleteBook(context, id);
        }
    }

    @Test
    public void copiedAddressIsOpenedFromTheMenu() throws Exception {
        copyToClipboard("https://example.org/copied");
        // Action 52 loads the address held on the clipboard, checked through the web view's last
        // loaded URL.
        activity.handleMenuAction(52, null);
        Wait.until(() -> "https://example.org/copied".equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void addressBarPastesAddsPrefixAndClears() throws Exception {
        // The address has no scheme, so the prefix step below can be seen adding one.
        copyToClipboard("example.org/pasted");
        // Paste the copied address into the bar (URL action 2).
        WebViewActivity.handleMenuAction(activity, 2);
        idle();
        assertEquals("example.org/pasted", activity.addrEdit.getAutoText());
        // The bar's prefix item (type 1) offers http://, https:// and www.
        MyBarView.BarListener bar = barListener();
        bar.onBarItemClick(activity.addrEdit, 1, false);
        idle();
        assertNotNull(activity.popupMenu4);
        tapPopupItem(activity.popupMenu4, 1);
        assertEquals("https://example.org/pasted", activity.addrEdit.getAutoText());
        // The clear icon empties the field.
        activity.clearIcon.performClick();
        // Either null or an empty string counts as cleared.
        assertTrue(activity.addrEdit.getAutoText() == null || activity.addrEdit.getAutoText().isEmpty());
        // The bar's paste item (type 0) puts the copied text back.
        bar.onBarItemClick(activity.addrEdit, 0, false);
        assertEquals("example.org/pasted", activity.addrEdit.getAutoText());
    }

    private MyBarView.BarListener barListener() throws Exception {
        // Walks from the bar view's runtime class up through its superclasses, since the listener
        // field may be declared in a parent; the first field of type BarListener found is
        // returned.
        for (Class<?> type = activity.addrView.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == MyBarView.BarListener.class) {
                    field.setAccessible(true);
                    return (MyBarView.BarListener) field.get(activity.addrView);
                }
            }
        }
        throw new AssertionError("no bar listener");
    }

    @Test
    public void voiceSearchAsksTheSpeechRecogniser() {
        activity.handleMenuAction(53, null);
        idle();
        // The speech request must go out under request code 16 with the speech-recognition action.
        Intent intent = nextSubActivity(16);
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", intent.getAction());
    }

    @Test
    public void qrScanOpensTheScanner() {
        activity.handleMenuAction(34, null);
        idle();
        // The scanner is started for a result under request code 15.
        Intent intent = nextSubActivity(15);
        assertEquals(BarcodeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void urlDialogCopiesThePageAddress() throws Exception {
        openPage(PAGE);
        activity.handleMenuAction(51, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetUrl);
        // Row 0 of the URL dialog copies the current page address.
        tapRow(ShadowDialog.getLatestDialog(), 0);
        assertEquals(PAGE, clipboardText());
    }

    @Test
    public void pageAddressIsShared() throws Exception {
        openPage(PAGE);
        activity.handleMenuAction(67, null);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; its text only has to contain
        // PAGE, so extra words around the address still pass.
        Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));
    }

    @Test
    public void findInPageBarOpensSearchesAndCloses() throws Exception {
        openPage(PAGE);
        activity.handleMenuAction(14, null);
        idle();
        assertNotNull(activity.findBarView);
        assertNotNull(activity.findBarView.getParent());
        // The find bar is a separate view from the address bar, not the same view reused.
        assertTrue(activity.addrView != activity.findBarView);
        activity.findEdit.setText("example");
        // Typing a search term makes the forward (next match) icon visible.
        assertEquals(View.VISIBLE, activity.forwardIconView.getVisibility());
        // The back icon closes the bar again.
        activity.iconView.performClick();
        idle();
        // Closing the bar clears the activity's reference to it.
        assertNull(activity.findBarView);
    }

    // ---- 4. Bookmarks, history & quick access ----

    @Test
    public void bookmarkListOpensAndLoadsAPick() throws Exception {
        long id = DbBookWeb.addBook(context, 0, false, "https://example.org/bookmark", "Bookmark", null);
        activity.handleMenuAction(29, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWebBookList);
        DialogWebBookList list = activity.webBookListDialog;
        assertNotNull(list);
        // Assumes the bookmark just added is the first row of the list.
        tapRow(list, 0);
        Wait.until(() -> "https://example.org/bookmark".equals(shadowOf(activity.webView).getLastLoadedUrl()));
        DbBookWeb.deleteBook(context, id);
    }

    @Test
    public void visitIsRecordedAndHistoryListOpens() throws Exception {
        openPage(PAGE);
        // Fires the title callback the web view would send after loading; the test then waits for
        // the visit to appear in history.
        shadowOf(activity.webView).getWebChromeClient().onReceivedTitle(activity.webView, "Example page");
        Wait.until(() -> {
            // Queries the history table directly by path on each poll; try-with-resources closes
            // the cursor every time, and a count of exactly one means the visit was stored once.
            try (Cursor cursor = DbBookHistory.getInstance(context).getReadableDatabase().query(
                    "DbBookHistory_table", new String[]{"_id"}, "_path=?", new String[]{PAGE},
                    null, null, null)) {
                return cursor.getCount() == 1;
            }
        });
        activity.handleMenuAction(3, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogListBook);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void quickPageOpensAddsAndEditsItems() throws Exception {
        WebNestView.WebQuickListener listener = quickListener();
        assertNotNull(listener);
        // An item opens in the page.
        listener.onQuickAction(0, "https://example.org/quick");
        Wait.until(() -> "https://example.org/quick".equals(shadowOf(activity.webView).getLastLoadedUrl()));
        // "Add" opens QuickAdd for a result.
        listener.onQuickAction(1, null);
        idle();
        // QuickAdd is started for a result under request code 0.
        assertEquals(QuickAdd.class.getName(), nextSubActivity(0).getComponent().getClassName());
        // Editing an item opens the quick edit dialog.
        QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
        item.url = "https://example.org/quick";
        item.title = "Quick";
        listener.onItemEdit(item);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogQuickEdit);
    }

    @Test
    public void quickPageBackgroundMenuOffersTheImageSources() throws Exception {
        WebNestView.WebQuickListener listener = quickListener();
        listener.onMenuClick(activity.webView);
        idle();
        assertNotNull(activity.mQuickPopup);
        // "Background" opens the image-source menu; "URL" asks for an image address.
        tapPopupItem(activity.mQuickPopup, 3);
        assertNotNull(activity.imagePopup);
        PopupMenu sources = activity.imagePopup;
        // In the source menu, id 3 asks for an image address through a text dialog.
        tapPopupItem(sources, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogEditText);
        // The text dialog is dismissed before the next source is tried, so the later start is
        // checked on its own.
        activity.dismissEditDialog();
        idle();
        // "Gallery" asks for an image under request code 12.
        tapPopupItem(sources, 0);
        nextSubActivity(12);
    }

    @Test
    public void newsTopicMenuAndNewsSettings() throws Exception {
        WebNestView.WebQuickListener listener = quickListener();
        // With false, the news click opens the news settings screen instead of the topic menu.
        listener.onNewsClick(false);
        idle();
        assertEquals(SettingNews.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The news bar opens the topic menu.
        new WebNewsAddTask(activity).run();
        assertNotNull(activity.newsView);
        activity.newsView.performClick();
        idle();
        assertNotNull(activity.mTabPopup);
        // The topic menu built from the news bar holds exactly 10 items.
        assertEquals(10, activity.mTabPopup.getMenu().size());
    }

    @Test
    public void addToMenuSetsTheHomePage() throws Exception {
        openPage(PAGE);
        String oldHome = PrefWeb.homePage;
        try {
            activity.handleMenuAction(45, null);
            idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetUrl);
            // Row 3 of the add-to dialog stores the current page as the home page; the old value
            // is put back in finally.
            tapRow(ShadowDialog.getLatestDialog(), 3);
            assertEquals(PAGE, PrefWeb.homePage);
        } finally {
            PrefWeb.homePage = oldHome;
        }
    }

    @Test
    public void homeScreenShortcutDialogOpens() throws Exception {
        openPage(PAGE);
        activity.handleMenuAction(13, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogEditShort);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
