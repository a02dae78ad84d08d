/*
 * Drives the browser activity through link, tab, tab-group, pop-up, clipboard, news, shortcut,
 * secret-mode and address-bar jobs. Each job calls one of the activity's entry points (menu
 * actions, URL overrides, long presses, popup items) and then waits on the tab list, the saved
 * tabs or the page view. Each test starts from the browser that BrowserTestCase.startBrowser
 * brings up. restartWithTabBar and the news and shortcut tests destroy that browser and build
 * another after changing a stored setting. The helpers find views by their shown text or adapter
 * position and run the main looper after each tap so posted work completes.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Browsing, tab, address bar and quick-page jobs, each from the start as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowseTabJobsTest.HrefWebView.class)
public class BrowseTabJobsTest extends BrowserTestCase {

    /** The page engine answers a focused-node request by sending the message; here the shadow does. */
    @Implements(WebView.class)
    public static class HrefWebView extends ShadowWebView {
        /**
         * Sending the message at once hands it, unchanged and with no link data added, to the
         * handler the caller attached. That handler then runs on the next idle of the main looper
         * instead of waiting on a page engine that Robolectric does not have.
         */
        @Implementation
        protected void requestFocusNodeHref(Message hrefMsg) {
            hrefMsg.sendToTarget();
        }
    }

    /**
     * The page most tests open first; the long-press tests offer a different link on top of it.
     */
    private static final String PAGE = "https://example.org/page";

    /**
     * JUnit runs this before BrowserTestCase.closeBrowser. Each setting is put back both in its
     * stored preferences and in its static field, because the tests here change both before a
     * restart.
     */
    @After
    public void resetSettings() {
        PrefSet.getPrefs(context, PrefSet.WEB).edit().putInt("mTabBarMode", 0).commit();
        PrefWeb.mTabBarMode = 0;
        PrefTts.tabBackground = false;
        PrefWeb.mSearchFlag = 0;
        PrefZtwo.newTabLink = false;
        PrefSet.getPrefs(context, PrefSet.READ).edit().putBoolean("mGuideApp", true).commit();
        PrefRead.guideApp = true;
        PrefSet.getPrefs(context, PrefSet.ZTWO).edit().putBoolean("mNewsOn", false).commit();
        PrefZtwo.mNewsOn = false;
        PrefSet.getPrefs(context, PrefSet.ZTWO).edit().putInt("mNewsTopic", 0).commit();
        PrefZtwo.newsTopic = 0;
        // When a test left secret mode on, it is turned off and saved through PrefSync.save so the
        // stored value matches the field; when it is already off, nothing is written.
        if (PrefSync.secretMode) {
            PrefSync.secretMode = false;
            PrefSync.save(context, PrefSync.saveAll);
        }
        // Clears the tabs saved under the true flag. BrowserTestCase.closeBrowser, which runs
        // next, destroys the activity and clears both lists again.
        DbBookTab.deleteAll(context, true);
    }

    /** Starts the browser again with the tab bar shown in the top bar. */
    private void restartWithTabBar() throws Exception {
        // The running browser is destroyed before the setting changes, so the next one is created
        // with mode 1. startBrowser, the base class's @Before method, replaces controller and
        // activity and waits for the first page.
        controller.pause().stop().destroy();
        PrefSet.getPrefs(context, PrefSet.WEB).edit().putInt("mTabBarMode", 1).commit();
        PrefWeb.mTabBarMode = 1;
        startBrowser();
    }

    /** The tab bar's entry at position, laid out. */
    private View tabBarEntry(int position) throws Exception {
        RecyclerView bar = activity.recyclerView;
        // A holder exists only once the list has laid out that position, so the lookup is retried
        // until it is non-null; a single call could return null while the bar is still being
        // built.
        Wait.until(() -> bar.findViewHolderForAdapterPosition(position) != null);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Calls the listener of the most recent popup menu directly with its item of the given id, as
     * a tap would, then runs the main looper. The previous step must have shown that popup.
     */
    private static void tapPopupItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    /** Clicks the snackbar's action with the given label. */
    private static void clickAction(MySnackbar bar, int labelRes) {
        // The action is found by its label text in the snackbar's view tree, whatever view id it
        // has.
        View action = findText(bar, bar.getContext().getString(labelRes));
        if (action == null) {
            throw new AssertionError("no action");
        }
        action.performClick();
        idle();
    }

    /** Taps the view showing the text textId inside root. */
    private static void tapText(View root, int textId) {
        View view = findText(root, root.getContext().getString(textId));
        if (view == null) {
            throw new AssertionError("no row " + root.getContext().getString(textId));
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose characters equal
     * text; contentEquals compares characters only, so styled text still matches. A tree with no
     * match gives null, and the callers turn that into an AssertionError.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the page where the hit test finds type with extra. */
    private void longPress(int type, String extra) {
        // The activity's handler is called directly with a null menu and null menu info. Only the
        // page view is passed, so the link type and address reach it through the hit test result
        // set on the shadow just before.
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        activity.onCreateContextMenu(null, activity.webView, null);
        idle();
    }


    @Test
    public void longPressedTextLinkOffersLinkActions() throws Exception {
        openPage(PAGE);
        // SRC_ANCHOR_TYPE is WebView's hit type for a text link, so the activity shows
        // DialogUrlLink for it.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/link");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogUrlLink);
        // The dialog's rows are found by text in its window's view tree; the new-tab row must add
        // a second tab.
        tapText(dialog.getWindow().getDecorView(), R.string.link_new_tab);
        Wait.until(() -> activity.tabItems.size() == 2);
        // The address is searched for among all tab items, not in the page view, so the check
        // holds whichever tab ends up shown.
        assertTrue(activity.tabItems.stream().anyMatch(item -> "https://example.org/link".equals(item.url)));
    }


    @Test
    public void quickPageLinkOpensInANewTab() throws Exception {
        PrefZtwo.newTabLink = true;
        // With newTabLink on, the override returns true: the activity handles the address itself.
        // The wait and the page view's address then show it went to a new tab that is now shown.
        assertTrue(WebViewActivity.overrideUrlLoading(activity, "https://example.org/link"));
        Wait.until(() -> activity.tabItems.size() == 2);
        assertEquals("https://example.org/link", activity.webView.getUrl());
    }


    @Test
    public void tabMenuClosesTheOtherTabs() throws Exception {
        restartWithTabBar();
        // Menu action 5 adds a tab, giving two; the first one is the tab kept.
        activity.handleMenuAction(5, null);
        Wait.until(() -> activity.tabItems.size() == 2);
        WebTabAdapter.WebTabItem kept = activity.tabItems.get(0);
        tabBarEntry(0).performLongClick();
        idle();
        // A plain tab's menu offers grouping the other tabs too.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(0) != null);
        // Item 1 closes every tab but the long-pressed one. The same item object must remain, and
        // the saved tab list must shrink to one as well.
        tapPopupItem(1);
        Wait.until(() -> activity.tabItems.size() == 1);
        assertSame(kept, activity.tabItems.get(0));
        assertEquals(1, DbBookTab.getTabList(context, false).size());
    }

    @Test
    public void tabMenuGroupsTheOtherTabs() throws Exception {
        restartWithTabBar();
        activity.handleMenuAction(5, null);
        // Two presses of action 5 give three tabs, so two others go into the group.
        activity.handleMenuAction(5, null);
        Wait.until(() -> activity.tabItems.size() == 3);
        WebTabAdapter.WebTabItem kept = activity.tabItems.get(0);
        tabBarEntry(0).performLongClick();
        // The finger lifts before the menu item is picked.
        activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        // Item 0 groups the other tabs. The bar then shows two entries for three tabs: the kept
        // tab and one entry for the group.
        tapPopupItem(0);
        Wait.until(() -> activity.tabBarAdapter.getItemCount() == 2);
        assertEquals(0, kept.groupId);
        // The group id is read from the first tab that is not kept; it must be non-zero and shared
        // by every other tab, while the kept tab stays at 0.
        long group = activity.tabItems.stream().filter(item -> item != kept).findFirst().get().groupId;
        assertTrue(group != 0);
        assertTrue(activity.tabItems.stream().allMatch(item -> item == kept || item.groupId == group));
    }


    @Test
    public void tabGroupDeleteRemovesItsTabs() throws Exception {
        restartWithTabBar();
        PrefTts.tabBackground = true;
        openPage(PAGE);
        // A link opened beside its page makes a group of the two.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/link");
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.link_new_tab);
        // Once the link tab joins it, the page's tab at index 0 gets a group id, and the bar then
        // holds a single entry for the group of two.
        Wait.until(() -> activity.tabItems.size() == 2 && activity.tabItems.get(0).groupId != 0);
        Wait.until(() -> activity.tabBarAdapter.getItemCount() == 1);
        tabBarEntry(0).performLongClick();
        idle();
        // Item 0 of the group's menu opens bottomDialog4, and its apply button deletes the group.
        tapPopupItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(activity.bottomDialog4, dialog);
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        // Both grouped tabs go; the wait accepts any one remaining tab that does not hold the
        // link's address.
        Wait.until(() -> activity.tabItems.size() == 1 && !"https://example.org/link".equals(activity.tabItems.get(0).url));
    }


    @Test
    public void popUpBlockedOpenAddsATab() throws Exception {
        openPage(PAGE);
        // The data: address is not opened. The override still reports it as handled, the tab count
        // stays 1, and snackbar3 offers to open it.
        assertTrue(WebViewActivity.overrideUrlLoading(activity, "data:text/html,<p>hi</p>"));
        idle();
        assertEquals(1, activity.tabItems.size());
        // The new_url action opens the blocked address in a second tab, which becomes the shown
        // one.
        clickAction(activity.snackbar3, R.string.new_url);
        Wait.until(() -> activity.tabItems.size() == 2);
        assertEquals("data:text/html,<p>hi</p>", activity.webView.getUrl());
    }

    @Test
    public void popUpBlockedOpenAddsATabOnATabThatAWindowOpenMade() throws Exception {
        openPage(PAGE);
        WebView page = activity.webView;
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message msg = Message.obtain(new android.os.Handler(Looper.getMainLooper()), 0, transport);
        // onCreateWindow gets a WebViewTransport inside a message bound to the main looper, as for
        // a window.open call. The false and true arguments say the window is not a dialog and came
        // from a user gesture.
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, msg);
        // The new window's view is read from fullNestView. Asking its client to load an address is
        // followed by a wait for the second tab.
        WebView popup = activity.fullNestView;
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://example.org/popup");
        Wait.until(() -> activity.tabItems.size() == 2);
        // The pop-up's page loads, then the user taps its inline page link.
        shadowOf(popup).getWebViewClient().onPageFinished(popup, "https://example.org/popup");
        assertTrue(WebViewActivity.overrideUrlLoading(activity, "data:text/html,<p>hi</p>"));
        idle();
        // The same blocked-address flow must still add a tab when the shown tab came from a
        // window, giving three.
        clickAction(activity.snackbar3, R.string.new_url);
        Wait.until(() -> activity.tabItems.size() == 3);
        assertEquals("data:text/html,<p>hi</p>", activity.webView.getUrl());
    }


    @Test
    public void copiedAddressOpensAsAWebAddress() throws Exception {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("test", "example.org/plain"));
        activity.handleMenuAction(52, null);
        Wait.until(() -> "http://example.org/plain".equals(activity.webView.getUrl()));
    }


    @Test
    public void openWithGuideClosesOnOk() throws Exception {
        openPage(PAGE);
        // Menu action 51 opens a settings sheet; its open_with row shows the app guide in
        // openAppDialog.
        activity.handleMenuAction(51, null);
        idle();
        clickRow(ShadowDialog.getLatestDialog(), R.string.open_with);
        Dialog guide = activity.openAppDialog;
        assertTrue(guide.isShowing());
        // confirm_view is tapped before apply_view. Afterwards the dialog must be closed and
        // guideApp off; resetSettings sets guideApp back to true.
        guide.findViewById(R.id.confirm_view).performClick();
        guide.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(guide.isShowing());
        assertFalse(PrefRead.guideApp);
    }


    @Test
    public void newsButtonOpensTheTopicMenu() throws Exception {
        controller.pause().stop().destroy();
        // The browser is rebuilt with news turned on, both stored and in the field, so the news
        // view exists from creation.
        PrefSet.getPrefs(context, PrefSet.ZTWO).edit().putBoolean("mNewsOn", true).commit();
        PrefZtwo.mNewsOn = true;
        startBrowser();
        Wait.until(() -> activity.newsView != null && activity.newsView.getVisibility() == View.VISIBLE
                && !activity.newsView.isLoading);
        activity.newsView.performClick();
        idle();
        // Popup item 4 picks a topic, and the stored mNewsTopic must then equal that id.
        tapPopupItem(4);
        assertEquals(4, PrefSet.getPrefs(context, PrefSet.ZTWO).getInt("mNewsTopic", 0));
    }


    @Test
    public void newTabShortcutAddsATabOnTheStartPage() throws Exception {
        // The first start saved one tab; the shortcut starts the browser again.
        controller.pause().stop().destroy();
        // The shortcut's EXTRA_PATH, short_new_tab, restarts the browser with the saved tab plus a
        // new one, and the new one is shown at index 1.
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("EXTRA_PATH", "short_new_tab");
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        Wait.until(() -> activity.webView != null && activity.tabItems != null && activity.tabItems.size() == 2);
        assertEquals(1, activity.currentTabIndex);
        // While the browser is open, the shortcut adds one more.
        controller.newIntent(intent);
        // The same shortcut, sent to the running activity through newIntent, adds a third tab on
        // the quick-access page and shows it.
        Wait.until(() -> activity.tabItems.size() == 3);
        assertEquals("file:///android_asset/shortcut.html", activity.tabItems.get(activity.currentTabIndex).url);
    }


    @Test
    public void secretModeOnAndOffKeepsOneTab() throws Exception {
        openPage(PAGE);
        // Menu action 21 toggles secret mode. Before the second press, the wait needs the mode on,
        // one tab, and DbBookTab.isWorking false.
        activity.handleMenuAction(21, null);
        Wait.until(() -> PrefSync.secretMode && activity.tabItems.size() == 1 && !DbBookTab.isWorking());
        activity.handleMenuAction(21, null);
        Wait.until(() -> !PrefSync.secretMode && activity.webView != null && !activity.isLoading);
        assertEquals(1, activity.tabItems.size());
        // Back in normal mode there is still one tab, both in memory and in the saved list read
        // with false.
        assertEquals(1, DbBookTab.getTabList(context, false).size());
    }

    @Test
    public void linkOpenedInTheOtherModeIsShown() throws Exception {
        openPage(PAGE);
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/link");
        // The secret-tab row switches to secret mode and shows the link there; that mode's tab
        // list holds only the link's tab.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.link_secret_tab);
        Wait.until(() -> PrefSync.secretMode && "https://example.org/link".equals(activity.webView.getUrl()));
        assertEquals(1, activity.tabItems.size());
    }


    @Test
    public void pickedSuggestionClosesTheAddressBar() throws Exception {
        PrefWeb.mSearchFlag = 8;
        openPage(PAGE);
        // A page visited before is offered from the tab's history.
        shadowOf(activity.webView).pushEntryToHistory("https://example.org/other");
        // Menu action 1 opens the address editor, which hides the bars and creates the suggestion
        // adapter.
        activity.handleMenuAction(1, null);
        Wait.until(() -> activity.isBarsHidden && activity.searchAdapter != null);
        // The keyboard comes up and the bar settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.addrEdit.setText("other");
        Wait.until(() -> activity.searchAdapter.getCount() > 0);
        // The first row of type 0 is taken, and its path is the address the pick must load.
        int pos = 0;
        while (activity.searchAdapter.getItem(pos).type != 0) {
            pos++;
        }
        String url = activity.searchAdapter.getItem(pos).path;
        // The listener is called directly with no parent or view, and the position is also passed
        // as the id.
        activity.addrEdit.getOnItemClickListener().onItemClick(null, null, pos, pos);
        idle();
        assertEquals(url, activity.webView.getUrl());
        // Picking a suggestion closes the editor: the bars come back and the address view is gone.
        assertFalse(activity.isBarsHidden);
        assertEquals(View.GONE, activity.addrView.getVisibility());
    }


    @Test
    public void scrollingThePageLeavesTheBarsAndClosesAnOpenAddressEditor() throws Exception {
        openPage(PAGE);
        // A 300-pixel scroll while the editor is closed leaves the bars shown and the top bar
        // visible.
        activity.webView.scrollTo(0, 300);
        idle();
        assertFalse(activity.isBarsHidden);
        assertEquals(View.VISIBLE, activity.topBarFrame.getVisibility());
        activity.handleMenuAction(1, null);
        Wait.until(() -> activity.isBarsHidden);
        // The keyboard comes up and the bar settles; a scroll then closes the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling back to the top while the editor is open closes it and shows the bars again.
        activity.webView.scrollTo(0, 0);
        idle();
        assertFalse(activity.isBarsHidden);
        assertEquals(View.GONE, activity.addrView.getVisibility());
    }
}
