/*
 * Robolectric tests of the quick page that the page view shows over the browser: its add tile, its
 * menu button, the news header, reloading and ad slots, plus cast setup on resume and the
 * video-download notice. quickPage shows the quick view and returns it, row lays out its
 * RecyclerView at a fixed size so rows can be found by adapter position, and quickPageWithNews
 * fills the DataNews cache before showing the page. Grid positions follow the entries: the add
 * tile sits at getListSize(), the news header one after it and news items after the header. The
 * reload test serves an RSS feed from a local HttpServer; resetAfterTest stops it and restores the
 * static news, cast and notice settings.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingPay;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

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

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The quick page's own taps, casting and the video-download notice (menu action 64). */
@RunWith(RobolectricTestRunner.class)
public class QuickCastJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://example.org/page";

    /**
     * Only the reload test creates a server; the other tests leave this null, which resetAfterTest
     * checks.
     */
    private HttpServer server;

    @After
    public void resetAfterTest() {
        DbBookHistory.deleteAll(context, false);
        if (server != null) {
            // stop(0) closes the server at once, without waiting for exchanges still open.
            server.stop(0);
        }
        PrefZtwo.mNewsOn = false;
        PrefZtwo.mNewsType = 0;
        PrefZtwo.newsPath = "";
        DataNews.getInstance().setItems(null);
        // castIsSetUpOnResumeAndFindsNoDevice asserts useCast is true at its start and counts on
        // this reset after tests that turn it off.
        PrefMain.useCast = true;
        PrefRead.guideDown = true;
    }

    /**
     * Takes the next activity started for result off Robolectric's queue, fails the test if none
     * was started or its request code differs, and returns its intent.
     */
    private Intent nextSubActivity(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The quick page over the page, as the page view shows it. */
    private QuickView quickPage() {
        // Runs the main looper after showing so posted work is done before the shown state is
        // checked.
        activity.webView.showQuick(true);
        idle();
        assertTrue(activity.webView.isQuickShown());
        return activity.webView.quickView;
    }

    /** The row at pos of the quick page's grid, laid out. */
    private static View row(QuickView quick, int pos) throws Exception {
        RecyclerView list = quick.listView;
        // Robolectric lays out nothing on its own, and a RecyclerView binds no rows until it is
        // measured and laid out: 1080 px wide exactly, up to 4000 px high.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Only rows that fit in the laid-out height get a view holder, so a position past that
        // height would leave this wait unmet.
        Wait.until(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static QuickAdapter.QuickItem newsItem(String title, String url) {
        QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
        // The tests give news stories type 2; the header they check is type 3 and the ad slot type
        // 7.
        item.type = 2;
        item.title = title;
        item.url = url;
        return item;
    }

    /** The feed is on and its cached items (fresh, so nothing is read) are shown. */
    private QuickView quickPageWithNews(List<QuickAdapter.QuickItem> items) {
        DataNews.getInstance().setItems(items);
        PrefZtwo.mNewsOn = true;
        QuickView quick = quickPage();
        quick.refresh(false);
        idle();
        return quick;
    }

    // The add tile after the entries opens QuickAdd.
    @Test
    public void quickPageAddTileStartsQuickAdd() throws Exception {
        QuickView quick = quickPage();
        // The add tile is the position just after the entries, and the adapter has no item for it.
        int addPos = quick.listAdapter.getListSize();
        assertNull(quick.listAdapter.getItem(addPos));
        View tile = row(quick, addPos);
        assertEquals(context.getString(R.string.quick_add_tile),
                ((android.widget.TextView) tile.findViewById(R.id.name_view)).getText().toString());
        tile.performClick();
        idle();
        // The tile starts QuickAdd for result with request code 0.
        assertEquals(QuickAdd.class.getName(), nextSubActivity(0).getComponent().getClassName());
    }

    // The quick page's menu button opens its menu; "Settings" opens SettingQuick.
    @Test
    public void quickPageMenuButtonOpensTheQuickMenu() throws Exception {
        QuickView quick = quickPage();
        assertEquals(View.VISIBLE, quick.menuView.getVisibility());
        quick.menuView.performClick();
        idle();
        assertNotNull(activity.mQuickPopup);
        // The popup must hold an item with id 3; item id 0 is the one clicked next.
        assertNotNull(activity.mQuickPopup.getMenu().findItem(3));
        // The listener is called directly, the same path a tap on the popup item takes.
        shadowOf(activity.mQuickPopup).getOnMenuItemClickListener()
                .onMenuItemClick(activity.mQuickPopup.getMenu().findItem(0));
        idle();
        assertEquals(com.mycompany.app.setting.SettingQuick.class.getName(),
                nextSubActivity(32).getComponent().getClassName());
        // In edit mode the button is gone.
        quick.setEditMode(true);
        assertEquals(View.GONE, quick.menuView.getVisibility());
    }

    // The news header opens the news settings.
    @Test
    public void quickPageNewsHeaderOpensNewsSettings() throws Exception {
        List<QuickAdapter.QuickItem> items = new ArrayList<>();
        items.add(newsItem("First story", "https://example.org/news/1"));
        QuickView quick = quickPageWithNews(items);
        // With n entries the add tile sits at n, the header at n + 1 and the first story at n + 2.
        int headPos = quick.listAdapter.getListSize() + 1;
        assertEquals(3, quick.listAdapter.getItem(headPos).type);
        assertEquals("First story", quick.listAdapter.getItem(headPos + 1).title);
        row(quick, headPos).performClick();
        idle();
        assertEquals(SettingNews.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The news header's reload button reads the feed again (a feed on the loopback address).
    @Test
    public void quickPageNewsHeaderReloadsTheFeed() throws Exception {
        byte[] rss = ("<?xml version=\"1.0\"?><rss><channel><item><title>Fresh story</title>"
                + "<link>https://example.org/news/fresh</link></item></channel></rss>")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port on the loopback address; backlog 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feed", exchange -> {
            // The length is sent up front so the client reads exactly the bytes of the feed.
            exchange.sendResponseHeaders(200, rss.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(rss);
            }
        });
        server.start();
        PrefZtwo.mNewsType = 9;
        // The feed address is built from the port the server was given, so the browser reads this
        // server and no outside host.
        PrefZtwo.newsPath = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/feed";
        List<QuickAdapter.QuickItem> items = new ArrayList<>();
        items.add(newsItem("Old story", "https://example.org/news/old"));
        // The cached old story shows first; the reload must replace it.
        QuickView quick = quickPageWithNews(items);
        // The activity reloads only while its news button is up.
        new WebNewsAddTask(activity).run();
        assertNotNull(activity.newsView);
        int headPos = quick.listAdapter.getListSize() + 1;
        // The header row's image_view is its reload button.
        row(quick, headPos).findViewById(R.id.image_view).performClick();
        Wait.until(() -> {
            // The main looper runs inside each poll so the work the feed read posts back to it can
            // finish between checks.
            idle();
            QuickAdapter.QuickItem first = quick.listAdapter.getItem(headPos + 1);
            return first != null && "Fresh story".equals(first.title);
        });
        // When the feed is read, the activity's news button is no longer in its loading state.
        assertFalse(activity.newsView.isLoading);
    }

    // "Remove ads" in an ad slot of the news opens the purchase screen.
    @Test
    public void quickPageRemoveAdsOpensThePurchaseScreen() throws Exception {
        List<QuickAdapter.QuickItem> items = new ArrayList<>();
        items.add(newsItem("First story", "https://example.org/news/1"));
        QuickAdapter.QuickItem slot = new QuickAdapter.QuickItem();
        slot.type = 7;
        items.add(slot);
        QuickView quick = quickPageWithNews(items);
        // With n entries: add tile n, header n + 1, story n + 2, ad slot n + 3.
        int slotPos = quick.listAdapter.getListSize() + 3;
        assertEquals(7, quick.listAdapter.getItem(slotPos).type);
        // The pay button is the slot row's first child and carries the pay_buy text.
        View pay = ((ViewGroup) row(quick, slotPos)).getChildAt(0);
        assertEquals(context.getString(R.string.pay_buy), ((android.widget.TextView) pay).getText().toString());
        pay.performClick();
        idle();
        // The purchase screen is started for result with request code 31.
        assertEquals(SettingPay.class.getName(), nextSubActivity(31).getComponent().getClassName());
    }

    // On resume casting is set up; the stand-in finds no device, so no session and no button.
    @Test
    public void castIsSetUpOnResumeAndFindsNoDevice() {
        assertTrue(PrefMain.useCast);
        // Set up by the first resume.
        assertNotNull(activity.castContext);
        assertNotNull(activity.stateListener);
        assertNotNull(activity.sessionListener);
        // No cast device is found in the test environment, so no session, cast view or route
        // button is made.
        assertNull(activity.castSession);
        assertNull(activity.castView);
        assertNull(activity.mediaRouteButton);
        // Casting turned off: the listeners go on the next resume.
        PrefMain.useCast = false;
        // The listeners are dropped only when the activity comes back, so a pause and resume
        // follow the change.
        controller.pause().resume();
        idle();
        assertNull(activity.stateListener);
        assertNull(activity.sessionListener);
        assertNull(activity.mediaRouteButton);
    }

    // Menu action 64: Apply on the copyright notice closes it, turns the notice off and goes on to the download.
    @Test
    public void videoDownloadNoticeClosesOnApply() throws Exception {
        openPage(PAGE);
        idle();
        String video = "https://example.org/media/clip.mp4";
        // The page is given a .mp4 link before menu action 64 so the action has a video to offer
        // for download.
        activity.checkVideoLinks(video, PAGE, null, null);
        idle();
        PrefRead.guideDown = true;
        activity.handleMenuAction(64, null);
        idle();
        assertNotNull(activity.bottomDialog6);
        assertTrue(activity.bottomDialog6.isShowing());
        View sheet = activity.bottomDialog6.getWindow().getDecorView();
        // confirm_view is tapped before Apply; the asserts below show the notice turned off after
        // both taps.
        sheet.findViewById(R.id.confirm_view).performClick();
        sheet.findViewById(R.id.apply_view).performClick();
        idle();
        // Closing the notice clears the activity's reference to it.
        assertNull(activity.bottomDialog6);
        assertFalse(PrefRead.guideDown);
        // Going on to the download opens the address dialog, which is the newest dialog and is
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownUrl);
        assertTrue(activity.downUrlDialog.isShowing());
    }
}
