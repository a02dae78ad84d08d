/*
 * Drives the browser activity through its page client, its JavaScript bridge and its views. It
 * checks that tel: and mailto: links are handed to another app, and that a login the page submits
 * is offered, saved and filled on a later visit. It also checks that a pass lock holds the fill
 * until the lock screen returns a result, and that the first-run notice pages through and fades
 * away. The load helper replays the client's start and finish callbacks for a URL, and storeLogin
 * seeds the password store through its pending list. The preference fields the tests change are
 * static and outlive the activity, so resetAfterTest sets them back to fixed values after every
 * test.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Special links, the password manager and the first-run notice, each through the activity's own entry point. */
@RunWith(RobolectricTestRunner.class)
public class LinkPassJobsTest extends BrowserTestCase {

    /**
     * Runs after every test, so a test that turns on passwords, a lock or a fixed speech language
     * cannot leave it on for the next one.
     */
    @After
    public void resetAfterTest() {
        PrefSecret.mUsePass = false;
        PrefSecret.passLock = false;
        PrefSecret.lockType = 0;
        PrefSync.mShowNotice = true;
        PrefTts.autoLang = true;
        PrefTts.ttsLang = "";
    }

    /** Loads url and tells the page client that its load started and finished. */
    private void load(String url) throws Exception {
        // The filter lists finish loading first: their end reloads the page and closes sheets.
        Wait.until(() -> !WebClean.getInstance().isLoading);
        // The shadow web view loads nothing by itself, so the client's start and finish callbacks
        // are called by hand; each idle runs the main-looper tasks that callback posted.
        openPage(url);
        pageClient().onPageStarted(activity.webView, url, null);
        idle();
        pageClient().onPageFinished(activity.webView, url);
        idle();
    }

    /**
     * The client the activity installed on its web view, read from the shadow so tests can call
     * its callbacks directly.
     */
    private WebViewClient pageClient() {
        return shadowOf(activity.webView).getWebViewClient();
    }

    /**
     * True when some entry matches both user and password exactly; a null list counts as no match,
     * so Wait.until can poll before the store has any rows.
     */
    private static boolean hasLogin(List<MainItem.ChildItem> list, String user, String pass) {
        if (list == null) {
            return false;
        }
        for (MainItem.ChildItem item : list) {
            if (user.equals(item.userName) && pass.equals(item.password)) {
                return true;
            }
        }
        return false;
    }

    /** Saves a login for host in the password store and waits until it is written. */
    private void storeLogin(String host, String user, String pass) throws Exception {
        DbBookConst.BookItem item = new DbBookConst.BookItem();
        item.context = context;
        item.path = host;
        item.userVal = user;
        item.passVal = pass;
        // The pending list is swapped for a one-item list under its lock, so runPending writes
        // just this login; the wait then reads it back from the store for host.
        synchronized (DbBookPass.pendingLock) {
            DbBookPass.pendingList = new ArrayList<>();
            DbBookPass.pendingList.add(item);
        }
        DbBookPass.runPending();
        Wait.until(() -> hasLogin(DbBookPass.getPassList(context, host), user, pass));
    }

    // ---- 2.8 special links

    @Test
    public void telLinkFromThePageStartsTheDialer() {
        // Clears earlier queued intents so the next started activity can only come from this link.
        shadowOf(activity).clearNextStartedActivities();
        // A true return means the web view does not navigate to the tel: URL itself; the URL is
        // expected to reach an ACTION_VIEW intent unchanged, with browsableAllowed still false.
        assertTrue(pageClient().shouldOverrideUrlLoading(activity.webView, "tel:+15550100"));
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tel: link was dropped", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:+15550100", started.getDataString());
        assertFalse(activity.browsableAllowed);
    }

    @Test
    public void mailtoLinkFromThePageStartsTheMailApp() {
        shadowOf(activity).clearNextStartedActivities();
        // Same path as tel: the mailto: URL is taken over and passed on unchanged in an
        // ACTION_VIEW intent.
        assertTrue(pageClient().shouldOverrideUrlLoading(activity.webView, "mailto:someone@example.org"));
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the mailto: link was dropped", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto:someone@example.org", started.getDataString());
        assertFalse(activity.browsableAllowed);
    }

    // ---- 9.5 password manager

    @Test
    public void submittedLoginIsOfferedSavedAndFilledOnTheNextVisit() throws Exception {
        // Flow under test: the login page reports its form values over the bridge, the next page
        // load shows the save offer, apply stores the login, and a third load fills it back.
        PrefSecret.mUsePass = true;
        // A set speech language: the finished page's language is not read, so the fill script
        // is the last one the page runs.
        PrefTts.autoLang = false;
        PrefTts.ttsLang = "en_US";
        load("https://pass1.example/login");
        // The page reports the login its form sent
        WebViewActivity.WebAppInterface bridge =
                (WebViewActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("android");
        // Called directly, as the page script would, through the interface registered under the
        // name "android".
        bridge.onPassResult("alice", "secret1");
        load("https://pass1.example/home");
        // The offer is awaited only after the following page has loaded, and it must be a
        // DialogPassInfo.
        Wait.until(() -> activity.passInfoDialog != null && activity.passInfoDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPassInfo);

        activity.passInfoDialog.findViewById(R.id.apply_view).performClick();
        Wait.until(() -> hasLogin(DbBookPass.getPassList(context, "pass1.example"), "alice", "secret1"));
        // Applying both writes the login for the host pass1.example and clears the activity's
        // dialog field.
        assertNull(activity.passInfoDialog);

        // Next visit: the saved login goes into the page with the fill script
        load("https://pass1.example/login?next=1");
        // Copied into a local so the wait compares against this page even if pageUrl later
        // changes.
        String page = activity.pageUrl;
        // passUrl reaching pageUrl marks the saved logins as looked up for this page; passList
        // then holds them.
        Wait.until(() -> page.equals(activity.passUrl));
        assertTrue(hasLogin(activity.passList, "alice", "secret1"));
        // Only the last evaluated script can be read, which is why autoLang was turned off:
        // otherwise a later script could replace the fill script before this check. The script
        // must carry the user and password arrays and the shared fill code.
        Wait.until(() -> {
            String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
            return script != null && script.contains("user_data=['alice']")
                    && script.contains("pass_data=['secret1']")
                    && script.contains(MainUtil.getPassFillScript().toString());
        });
        // and the saved logins of the site pop up to pick from
        Wait.until(() -> activity.menuPopup != null);
    }

    @Test
    public void passLockAsksForTheLockScreenBeforeFilling() throws Exception {
        // The login is stored before the password prefs are turned on, so the first page of
        // pass2.example already has one to fill.
        storeLogin("pass2.example", "bob", "secret2");

        PrefSecret.mUsePass = true;
        PrefSecret.passLock = true;
        PrefSecret.lockType = 1;
        shadowOf(activity).clearNextStartedActivities();
        load("https://pass2.example/login");
        // With passLock on and lockType 1, loading the page starts an activity for result; its
        // request code is 37 and its action matches MainUtil.getLockIntent for type 1.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(37, lock.requestCode);
        assertEquals(MainUtil.getLockIntent(context, 1).getAction(), lock.intent.getAction());
        // Nothing is filled while the lock screen is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300L);
        idle();
        // passUrl still differing from pageUrl shows the page's logins were not applied while the
        // lock screen is up.
        assertNotEquals(activity.pageUrl, activity.passUrl);
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertFalse(script != null && script.contains("secret2"));

        // Passed: the saved login is filled
        shadowOf(activity).receiveResult(lock.intent, Activity.RESULT_OK, null);
        Wait.until(() -> {
            String s = shadowOf(activity.webView).getLastEvaluatedJavascript();
            return s != null && s.contains("pass_data=['secret2']");
        });
        // The unlock is remembered in passUnlocked after a passed lock.
        assertTrue(activity.passUnlocked);
        Wait.until(() -> activity.menuPopup != null);
    }

    @Test
    public void passLockRefusedFillsNothing() throws Exception {
        storeLogin("pass3.example", "carol", "secret3");

        PrefSecret.mUsePass = true;
        PrefSecret.passLock = true;
        PrefSecret.lockType = 1;
        load("https://pass3.example/login");
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled lock result is delivered instead; the page of the same site loaded next must
        // still get no fill, no pick popup and no unlock flag.
        shadowOf(activity).receiveResult(lock.intent, Activity.RESULT_CANCELED, null);
        // A later page of the site still fills nothing
        load("https://pass3.example/login?again=1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300L);
        idle();
        assertFalse(activity.passUnlocked);
        assertNotEquals(activity.pageUrl, activity.passUrl);
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertFalse(script != null && script.contains("secret3"));
        assertNull(activity.menuPopup);
    }

    // ---- 1.1 first-run notice

    @Test
    public void firstRunNoticeShowsPagesThroughAndIsDismissed() throws Exception {
        // resetAfterTest puts mShowNotice back to true, so each fresh activity shows the notice: a
        // fadeLayout attached to brightView2 with a four-page intro pager.
        assertTrue(PrefSync.mShowNotice);
        assertNotNull("no first-run notice", activity.fadeLayout);
        assertTrue(activity.fadeLayout.getParent() == activity.brightView2);
        assertEquals(View.VISIBLE, activity.fadeLayout.getVisibility());
        assertEquals(4, activity.tabPager.getAdapter().getCount());
        TextView notice = activity.fadeLayout.findViewById(R.id.splash_notice);
        Spanned text = (Spanned) notice.getText();
        // The notice text is a Spanned with exactly one terms span and one privacy span.
        assertEquals(1, text.getSpans(0, text.length(), WebViewActivity.NoticeTosSpan.class).length);
        assertEquals(1, text.getSpans(0, text.length(), WebViewActivity.NoticePrivacySpan.class).length);

        // Intro pager: first page, then forward through to the last, and back one
        assertEquals(0, activity.tabPager.getCurrentItem());
        assertEquals(context.getString(R.string.intro_text_1), activity.introText.getText().toString());
        // The back button is hidden on the first page, and the forward button on the last page
        // (index 3); the intro text always follows the current page.
        assertEquals(View.GONE, activity.backButton.getVisibility());
        activity.forwardButton.performClick();
        assertEquals(1, activity.tabPager.getCurrentItem());
        assertEquals(context.getString(R.string.intro_text_2), activity.introText.getText().toString());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        // Two forward clicks move from page 1 to page 3.
        activity.forwardButton.performClick();
        activity.forwardButton.performClick();
        assertEquals(3, activity.tabPager.getCurrentItem());
        assertEquals(context.getString(R.string.intro_text_4), activity.introText.getText().toString());
        assertEquals(View.GONE, activity.forwardButton.getVisibility());
        activity.backButton.performClick();
        assertEquals(2, activity.tabPager.getCurrentItem());
        assertEquals(context.getString(R.string.intro_text_3), activity.introText.getText().toString());

        // Start: the notice is not shown again and fades away
        View splash = activity.fadeLayout;
        // Start turns the notice off both in memory and in the SYNC preference file under
        // "mSplash", so later launches skip it.
        activity.fadeLayout.findViewById(R.id.splash_apply).performClick();
        assertFalse(PrefSync.mShowNotice);
        assertFalse(PrefSet.getPrefs(context, PrefSet.SYNC).getBoolean("mSplash", true));
        // The fade runs on the main-looper clock, so each poll advances it 500 ms until the
        // activity drops fadeLayout; the splash view is then detached and tabPager cleared.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity.fadeLayout == null;
        });
        assertNull(splash.getParent());
        assertNull(activity.tabPager);
    }
}
