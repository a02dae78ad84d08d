/*
 * Robolectric tests of browsing and tab handling in WebViewActivity, each reaching the activity
 * through the call a user action would make: menu action numbers, the chrome and page clients,
 * message handlers, touch events and the snackbar. The activity comes from BrowserTestCase.
 * until() advances the main looper in 16 ms frames against a real-time limit, so layout and slide
 * animations finish; open() loads a page and records it in the shadow's history; openTabs() adds
 * tabs until a count is reached. Tests then check tabItems, the tab table, the shadow's reload and
 * navigation counts, and the latest dialog or snackbar.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.view.MySnackbar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Browsing, navigation and tab jobs (group 2), each through the activity's own entry point. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends BrowserTestCase {

    /** Waits while the clock runs, so layout passes and slide animations finish. */
    private static void until(BooleanSupplier done) {
        // Gives up after 20 seconds of real time with a timed out failure.
        long end = System.currentTimeMillis() + 20000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each step moves the looper clock by one 16 ms frame and runs what became due, so a
            // 300 ms animation takes about 19 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void open(String url) throws Exception {
        activity.openSearchInput(url);
        // Waits until the page view reports the typed URL before adding it to history.
        until(() -> url.equals(activity.webView.getUrl()));
        // The page engine keeps the history; here the shadow stands in for it.
        shadowOf(activity.webView).pushEntryToHistory(url);
    }

    private void openTabs(int count) throws Exception {
        // Counts from the tabs already open, so a count at or below the current size adds nothing;
        // from 1 tab to 3 it runs action 5 twice.
        for (int i = activity.tabItems.size(); i < count; i++) {
            activity.handleMenuAction(5, null);
            // A final copy of the target size for the lambda; the wait also needs the new tab's
            // frame laid out with a height above zero.
            int size = i + 1;
            until(() -> activity.tabItems.size() == size && activity.nestFrame.getHeight() > 0);
        }
    }

    /** Clicks the snackbar's action with the given label. */
    private static void clickAction(MySnackbar bar, int labelRes) {
        // The label is matched ignoring case, and only a TextView with a click listener counts, so
        // the plain message text is skipped.
        String label = bar.getContext().getString(labelRes);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && label.equalsIgnoreCase(((TextView) child).getText().toString())
                    && child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        // Fails the test when no such button exists.
        throw new AssertionError("no action " + label);
    }


    @Test
    public void backForwardReloadAndHomeActOnThePage() throws Exception {
        open("https://example.org/one");
        open("https://example.org/two");
        activity.handleMenuAction(26, null);
        until(() -> "https://example.org/one".equals(activity.webView.getUrl()));
        // Action 26 goes back once and action 27 goes forward once, as the shadow counts show;
        // both need the history open() recorded.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        activity.handleMenuAction(27, null);
        until(() -> "https://example.org/two".equals(activity.webView.getUrl()));
        assertEquals(1, shadowOf(activity.webView).getGoForwardInvocations());

        // Action 35 reloads the page.
        activity.handleMenuAction(35, null);
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        // homePage is static, so it is put back in finally even if the wait fails.
        String oldHome = PrefWeb.homePage;
        PrefWeb.homePage = "https://example.org/home";
        try {
            activity.handleMenuAction(28, null);
            // Action 28 loads the home page, checked by the last URL passed to loadUrl.
            until(() -> "https://example.org/home".equals(shadowOf(activity.webView).getLastLoadedUrl()));
        } finally {
            PrefWeb.homePage = oldHome;
        }
    }

    @Test
    public void pullToRefreshReloadsThePage() throws Exception {
        open("https://example.org/one");
        // Touches at half the layout's width, then drags from y 10 to 600 in 20-pixel steps, far
        // enough to trigger a refresh.
        int width = activity.swipeRefreshLayout.getWidth() / 2;
        activity.swipeRefreshLayout.handleTouch(MotionEvent.ACTION_DOWN, width, 10);
        for (int y = 20; y <= 600; y += 20) {
            activity.swipeRefreshLayout.handleTouch(MotionEvent.ACTION_MOVE, width, y);
        }
        activity.swipeRefreshLayout.handleTouch(MotionEvent.ACTION_UP, width, 600);
        assertTrue(activity.swipeRefreshLayout.isRefreshing());
        // The spinner's animation (not drawn here) ends in the page's refresh listener.
        activity.swipeRefreshLayout.listener.onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }


    @Test
    public void linkOpenedAsNewTabGetsATabOfItsOwn() throws Exception {
        // The link gets a second tab, and the tab table holds two rows.
        activity.addNewTab("https://example.org/link");
        until(() -> activity.tabItems.size() == 2);
        assertTrue(activity.tabItems.stream().anyMatch(item -> "https://example.org/link".equals(item.url)));
        assertEquals(2, DbBookTab.getTabList(activity, false).size());
    }


    @Test
    public void tabListDialogsOpen() throws Exception {
        openTabs(2);
        activity.showTabMainDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTabMain);
        assertTrue(activity.tabMainDialog.isShowing());
        activity.tabMainDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        activity.showTabMiniDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTabMini);
        assertTrue(activity.tabMiniDialog.isShowing());
    }


    @Test
    public void closingTheCurrentTabCanBeUndone() throws Exception {
        openTabs(2);
        // Action 38 closes the current tab; with two tabs, one is left at index 0 and the undo
        // snackbar appears.
        activity.handleMenuAction(38, null);
        until(() -> activity.tabItems.size() == 1 && activity.snackbar2 != null);
        assertEquals(0, activity.currentTabIndex);
        // The undelete action brings the closed tab back, making two again.
        clickAction(activity.snackbar2, com.mycompany.app.soulbrowses.R.string.undelete);
        until(() -> activity.tabItems.size() == 2);
    }

    @Test
    public void closingOtherTabsAndAllTabs() throws Exception {
        openTabs(3);
        // Action 59 closes the other tabs and action 39 all tabs; each leaves one tab, both in
        // memory and in the table.
        activity.handleMenuAction(59, null);
        until(() -> activity.tabItems.size() == 1);
        assertEquals(1, DbBookTab.getTabList(activity, false).size());

        openTabs(3);
        activity.handleMenuAction(39, null);
        // tabItems may be briefly null while all tabs close, hence the null check.
        until(() -> activity.tabItems != null && activity.tabItems.size() == 1);
        assertEquals(1, DbBookTab.getTabList(activity, false).size());
    }

    @Test
    public void pageWindowCloseClosesItsTab() throws Exception {
        openTabs(2);
        WebView page = activity.webView;
        // A page closing its own window through the chrome client closes its tab.
        shadowOf(page).getWebChromeClient().onCloseWindow(page);
        until(() -> activity.tabItems.size() == 1);
    }

    @Test
    public void tabMenuOffersClosingTabs() throws Exception {
        openTabs(2);
        // The tab menu is a PopupMenu whose item with id 1 is the close-other-tabs entry.
        WebViewActivity.showTabMenu(activity, activity.webView, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
        assertEquals(activity.getString(com.mycompany.app.soulbrowses.R.string.delete_other_tab),
                ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(1).getTitle().toString());
    }


    @Test
    public void longPressedLinkOffersLinkActions() throws Exception {
        open("https://example.org/one");
        // The page answers the focus-node request with the link's address and title.
        WebViewActivity.AnchorHandler anchor =
                new WebViewActivity.AnchorHandler(activity, "https://example.org/link", null);
        // The handler receives the link's url and title in the message data, as the page would
        // send them, and shows the link sheet.
        Message msg = anchor.obtainMessage();
        Bundle data = new Bundle();
        data.putString("url", "https://example.org/link");
        data.putString("title", "A link");
        msg.setData(data);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUrlLink);
        assertTrue(activity.urlLinkDialog.isShowing());

        // Copy the link (l#6)
        activity.runMenuAction(6, "https://example.org/link", "A link");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/link", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Open in a new tab (l#3)
        activity.runMenuAction(3, "https://example.org/link", "A link");
        until(() -> activity.tabItems.size() == 2);
    }


    @Test
    public void linkPreviewAndWebDialogOpen() throws Exception {
        // The preview asks the link's server about it: a local one answers.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/link", exchange -> {
            byte[] body = "<html><head><title>A link</title></head></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String link = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/link";
            open("https://example.org/one");
            // The preview dialog opens for the link; it fetches from the local server, which
            // answers with a small page titled A link.
            WebViewActivity.showPreviewDialog(activity, link, "A link", false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPreview);
            assertTrue(activity.previewDialog.isShowing());
            activity.previewDialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();

            // Menu action 1 opens the link in a web dialog.
            activity.runMenuAction(1, link, "A link");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWebView);
            assertTrue(activity.webDialog.isShowing());
        } finally {
            server.stop(0);
        }
    }


    @Test
    public void pageWindowOpenIsHandedANewView() throws Exception {
        open("https://example.org/one");
        WebView page = activity.webView;
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message msg = Message.obtain(new android.os.Handler(Looper.getMainLooper()), 0, transport);
        // The chrome client hands back true and puts the activity's fullNestView into the
        // transport, so the page's new window is that view.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, msg));
        assertNotNull(activity.fullNestView);
        assertSame(activity.fullNestView, transport.getWebView());

        // The window's first navigation opens in a tab of its own.
        WebView popup = activity.fullNestView;
        // The first URL the new window navigates to opens as a second tab.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://example.org/popup");
        until(() -> activity.tabItems.size() == 2);
    }

    @Test
    public void inlineHtmlLinkShowsThePopUpBlockedSnackbar() throws Exception {
        // A data: HTML URL is taken over (true) and the pop-up-blocked snackbar is added to a
        // parent view.
        assertTrue(WebViewActivity.overrideUrlLoading(activity, "data:text/html,<p>hi</p>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.snackbar3);
        assertTrue(activity.snackbar3.getParent() instanceof ViewGroup);
    }
}
