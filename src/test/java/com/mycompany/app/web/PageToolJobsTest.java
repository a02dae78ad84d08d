/*
 * Robolectric tests for the user-agent list, element-hiding filters and ad-block subscribe links,
 * each starting from the browser the base case opened. The user-agent and ad-block settings are
 * read when the test instance is made, and restoreSettings writes them back after each test.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Page tools and ad-block jobs, each from the browser's start. */
@RunWith(RobolectricTestRunner.class)
public class PageToolJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://news.example/page";

    /**
     * Captured when the instance is made, before the test body runs; JUnit makes a new instance
     * for each test, so each test restores the values it started with.
     */
    private final int userAgent = PrefZtwo.mUserAgent;
    private final boolean blockAds = PrefWeb.blockAds;

    @After
    public void restoreSettings() {
        PrefZtwo.mUserAgent = userAgent;
        PrefWeb.blockAds = blockAds;
    }

    /** Loads url as typed; the page view then reports its start and end as a device does. */
    private void load(String url) throws Exception {
        openPage(url);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, url, null);
        client.onPageFinished(activity.webView, url);
        idle();
    }

    /**
     * The menu action starts the agent list, and the test builds that list activity from the same
     * intent. It lays out the rows, clicks row 1 and expects the list to finish.
     */
    @Test
    public void agentPickedInTheListReachesTheOpenTab() throws Exception {
        load(PAGE);
        activity.handleMenuAction(42, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MainListAgent list = Robolectric.buildActivity(MainListAgent.class, intent).setup().get();
        RecyclerView rows = list.listView;
        // A RecyclerView binds no rows before a measure and layout pass, so
        // findViewHolderForAdapterPosition would return null without it.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(list.isFinishing());

        // Pausing and resuming stands for coming back to the browser; the open tab's agent must
        // then equal agentList entry 1, the row clicked.
        controller.pause().resume();
        assertEquals(MainConst.agentList[1], activity.webView.getSettings().getUserAgentString());
    }

    /**
     * Writes a one-rule list that hides .banner, registers it, turns ad blocking on and loads the
     * filters before the page opens. The page must then get a script containing the hiding CSS.
     */
    @Test
    public void hidingRulesReachThePage() throws Exception {
        File list = new File(context.getFilesDir(), "hide.txt");
        Files.write(list.toPath(), "##.banner\n".getBytes(StandardCharsets.UTF_8));
        DbBookFilter.saveItem(context, list.getPath(), "Hide");
        PrefWeb.blockAds = true;
        WebClean.getInstance().loadFilter(context, false, true);
        openPage(PAGE);
        // The page start's thread hands the page its login script, then its hiding script (the
        // finish's thread would race it with its own).
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, PAGE, null);
        Wait.until(() -> {
            String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
            return js != null && js.contains(".banner{display:none");
        });
    }

    @Test
    public void subscribeLinkCopiesTheListAddressDecoded() {
        assertTrue(WebViewActivity.overrideUrlLoading(activity,
                "abp:subscribe?location=https%3A%2F%2Flists.example%2Fads.txt&title=Ads"));
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://lists.example/ads.txt", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
