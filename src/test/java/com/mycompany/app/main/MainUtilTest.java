/*
 * Exercises the static helpers of MainUtil under Robolectric, feeding literal inputs and checking
 * exact results. Several helpers read static preference fields in PrefMain, PrefWeb, PrefPdf,
 * PrefSecret and PrefSync, which the tests assign directly before calling. onIntentReceived resets
 * state shared between calls: the page remembered by keepPassInfo, and the current toast and
 * snackbar. Intents sent to other apps are read back from the activity's shadow, unwrapping the
 * chooser when there is one.
 */
package com.mycompany.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shared helpers: URL and host rules, download names, gates, messages, other apps, parsing. */
@RunWith(RobolectricTestRunner.class)
public class MainUtilTest {

    /**
     * The application context has no activity, so tests that start other apps or show snackbars
     * build their own.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hostsCompareWithoutWwwAndBySite() {
        assertEquals("example.com", MainUtil.getHost("https://WWW.Example.com:8080/a?b", true));
        // Two-part suffixes such as co.kr are kept whole, so the base domain is the label before
        // them plus the suffix.
        assertEquals("google.co.kr", MainUtil.getBaseDomain("news.google.co.kr"));
        assertTrue(MainUtil.isSameHost("https://www.a.com/x", "a.com"));
        // Only www is ignored: a different subdomain such as b.a.com counts as a different host.
        assertFalse(MainUtil.isSameHost("https://b.a.com/x", "a.com"));
        assertTrue(MainUtil.isSameDomain("https://m.a.co.uk/", "https://www.a.co.uk/x"));
        assertFalse(MainUtil.isSameDomain("https://a.co.uk/", "https://b.co.uk/"));
        // The match ignores case and gives 2 for a subdomain of the domain. A host that merely
        // ends in the same letters (nota.com) gives 0, so sharing a suffix is not enough.
        assertEquals(2, MainUtil.matchDomain("https://m.a.com/x", "A.com"));
        assertEquals(0, MainUtil.matchDomain("https://nota.com/x", "a.com"));
    }

    @Test
    public void typedTextBecomesAnAddressOrASearch() {
        // Text that already is a URL is only trimmed.
        assertEquals("https://x.com/a", MainUtil.toSearchUrl(" https://x.com/a "));
        assertTrue(MainUtil.toSearchUrl("example.com").startsWith("http://example.com"));
        PrefMain.mSearchUrl = "https://s.test/?q=%s&x=1";
        // Other text is form-encoded into the %s of the saved search URL. Spaces become + and &
        // becomes %26, and the rest of the template stays as it is.
        assertEquals("https://s.test/?q=cats+%26+dogs&x=1", MainUtil.toSearchUrl("cats & dogs"));
        PrefMain.mSearchUrl = null;
        // With no saved search URL, the Google search address is used.
        assertEquals("https://www.google.com/search?q=cats", MainUtil.toSearchUrl("cats"));
        assertEquals("https://example.com", MainUtil.getValidUrl(" example.com "));
        assertNull(MainUtil.getValidUrl("two words.com"));
        // Blank input leads to the local shortcut page in the app's assets.
        assertEquals("file:///android_asset/shortcut.html", MainUtil.toHomeUrl(" "));
    }

    @Test
    public void linksResolveAgainstThePage() {
        String page = "https://x.com/a/b/page.html?q=1";
        // With true the base keeps the page's directory path; with false only scheme and host with
        // a trailing slash remain. The file name and query are dropped either way.
        assertEquals("https://x.com/a/b/", MainUtil.getBaseUrl(page, true));
        assertEquals("https://x.com/", MainUtil.getBaseUrl(page, false));
        // A relative link resolves against the page's directory and a protocol-relative link takes
        // the page's scheme. With no page there is nothing to resolve against, so the result is
        // null.
        assertEquals("https://x.com/a/b/img.png", MainUtil.getFullUrl("img.png", page));
        assertEquals("https://cdn.y.com/i.png", MainUtil.getFullUrl("//cdn.y.com/i.png", page));
        assertNull(MainUtil.getFullUrl("img.png", null));
        String app = "intent://x.com/p#Intent;scheme=https;package=com.x;";
        // The browser_fallback_url extra is percent-decoded and returned.
        assertEquals("https://x.com/fb",
                MainUtil.getIntentUrl(app + "S.browser_fallback_url=https%3A%2F%2Fx.com%2Ffb;end", false));
        assertNull(MainUtil.getIntentUrl(app + "end", false));
        assertEquals("https://x.com/p", MainUtil.getIntentUrl(app + "end", true));
    }

    @Test
    public void pageChecksFindAdsLocalHostsLoginAndVideoPages() {
        assertTrue(MainUtil.isAdUrl("https://ad.doubleclick.net/x", "ad.doubleclick.net"));
        assertTrue(MainUtil.isAdUrl("https://www.google.com/aclk?sa=l", "www.google.com"));
        assertFalse(MainUtil.isAdUrl("https://news.com/a", "news.com"));
        assertTrue(MainUtil.isAllowedPage("https://www.google.co.kr/search?q=a"));
        assertFalse(MainUtil.isAllowedPage("https://notgoogle.com/search?q=a"));
        assertTrue(MainUtil.isLocalHost("192.168.1.10"));
        assertTrue(MainUtil.isLocalHost("[::1]"));
        assertFalse(MainUtil.isLocalHost("example.com"));
        assertTrue(MainUtil.isPassExcluded("http://localhost/login", "localhost"));
        assertFalse(MainUtil.isPassExcluded("https://a.com/login", "a.com"));
        assertTrue(MainUtil.isLoginPage("https://a.com/user/Sign-In", "a.com"));
        assertTrue(MainUtil.isVideoPageUrl("https://m.youtube.com/watch?v=x"));
        assertTrue(MainUtil.isVideoPageUrl("https://youtu.be/abc"));
        assertFalse(MainUtil.isVideoPageUrl("https://www.youtube.com/feed"));
    }

    @Test
    public void pageStateIsKeptOnlyForTheSamePage() {
        MainUtil.onIntentReceived();
        // Right after a reset, the first page is only remembered and the answer is false. The same
        // page differing only by fragment answers true, and a different path answers false. A new
        // intent clears the memory, so that path again starts as false.
        assertFalse(MainUtil.keepPassInfo("https://a.com/p", "a.com"));
        assertTrue(MainUtil.keepPassInfo("https://a.com/p#top", "a.com"));
        assertFalse(MainUtil.keepPassInfo("https://a.com/q", "a.com"));
        MainUtil.onIntentReceived();
        assertFalse(MainUtil.keepPassInfo("https://a.com/q", "a.com"));
    }

    @Test
    public void downloadsTakeANameAndAUsableTypeAndFindMedia() {
        // The Content-Disposition filename wins over the URL.
        assertEquals("report.pdf", MainUtil.getFileName("https://x.com/dl?id=1",
                "attachment; filename=\"report.pdf\"", "application/pdf"));
        // Without a header, the last path segment is percent-decoded and given the extension for
        // the MIME type. An empty path with an unknown video type still gives downloadfile.mp4.
        assertEquals("my clip.mp4", MainUtil.getFileName("https://x.com/v/my%20clip?x=1", null, "video/mp4"));
        assertEquals("downloadfile.mp4", MainUtil.getFileName("https://x.com/", null, "video/x-new"));
        // Characters not allowed in file names, here : and *, become underscores.
        assertEquals("a_b_c.png", MainUtil.getFileName("https://x.com/a:b*c.png", null, null));
        // The extension comes from the last path segment only, after query and fragment are cut
        // off, and is lowercased. The dot in the folder a.b is ignored.
        assertEquals("mp4", MainUtil.getExtension("https://x.com/a.b/v.MP4?x=1#y", false));
        assertEquals("video/mp4", MainUtil.getMimeType("https://x.com/a.mp4?z"));
        // A URL with no extension has no MIME type.
        assertNull(MainUtil.getMimeType("https://x.com/page"));
        // Numbered names are tried from (1) upward until one is not in the list.
        assertEquals("a (2)", MainUtil.getUniqueName("a", Arrays.asList("a", "a (1)")));
        // A reported type that can't be used, and media found by the query or a stream playlist
        assertTrue(MainUtil.isInvalidValue("https://x.com/a", "application/octet-stream"));
        // A reported type is unusable when it is generic, as with octet-stream, or when it
        // disagrees with the URL's extension, as text/plain does for an .mp4. A matching html type
        // is kept.
        assertTrue(MainUtil.isInvalidValue("https://x.com/a.mp4", "text/plain"));
        assertFalse(MainUtil.isInvalidValue("https://x.com/a.html", "text/html"));
        // A media file name in the query counts as media when no type is known, but a reported
        // text/html type overrides it.
        assertTrue(MainUtil.isMediaFile("https://x.com/get.php?file=clip.mp4", null));
        assertFalse(MainUtil.isMediaFile("https://x.com/get.php?file=clip.mp4", "text/html"));
        // An .m3u8 playlist marks a stream even with a query after it; a plain .mp4 file is not
        // one.
        assertTrue(MainUtil.isStreamUrl("https://x.com/live/master.m3u8?t=1"));
        assertFalse(MainUtil.isStreamUrl("https://x.com/a.mp4"));
    }

    @Test
    public void premiumFeaturesStayLockedUntilAPurchaseIsVerified() {
        // Both feature numbers are locked while the app is not premium. setPremium is static, so
        // the finally block restores it and later tests start locked again.
        assertTrue(MainUtil.isFeatureLocked(context, 5));
        assertTrue(MainUtil.isFeatureLocked(context, 6));
        MainApp.setPremium(true);
        try {
            assertFalse(MainUtil.isFeatureLocked(context, 5));
        } finally {
            MainApp.setPremium(false);
        }
    }

    @Test
    public void lockScreenIsNeededForALockedAppOrSecretMode() {
        // The settings are loaded afresh for each test; the lock-screen flag is not a setting.
        PrefSecret.lockEnabled = true;
        // Enabling the app lock is not enough on its own; a lock type must be set too.
        assertFalse("no lock type", MainUtil.isLockNeeded());
        PrefSecret.lockType = 1;
        assertTrue(MainUtil.isLockNeeded());
        // Once the lock screen is flagged as up, no new one is needed.
        PrefSync.locked = true;
        assertFalse("already up", MainUtil.isLockNeeded());
        PrefSync.locked = false;
        PrefSecret.lockEnabled = false;
        assertFalse(MainUtil.isLockNeeded());
        // Secret mode with its own lock needs the screen even while the app lock is off.
        PrefSync.secretMode = true;
        PrefSync.secretLock = true;
        assertTrue(MainUtil.isLockNeeded());
    }

    @Test
    public void aNewToastOrSnackbarReplacesTheOneShown() {
        MainUtil.showToast(context, "one", Toast.LENGTH_SHORT);
        Toast first = ShadowToast.getLatestToast();
        MainUtil.showToast(context, "two", Toast.LENGTH_LONG);
        // The earlier toast is cancelled rather than queued behind the new one.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("two", ShadowToast.getTextOfLatestToast());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<String> log = new ArrayList<>();
        // A message with no extra actions; the listener records when each snackbar is dismissed.
        MySnackbar one = MainUtil.showSnackbar(activity, parent, android.R.string.ok, 0, 0, dismissLog(log, "1"));
        MainUtil.showSnackbar(activity, parent, android.R.string.ok, 0, 0, dismissLog(log, "2"));
        // Showing the second snackbar dismisses the first at once, yet the first is still attached
        // to the parent at this point.
        assertEquals("[1]", log.toString());
        assertEquals(parent, one.getParent());

        // A new intent dismisses the snackbar still shown and cancels the latest toast.
        MainUtil.onIntentReceived();
        assertEquals("[1, 2]", log.toString());
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    /**
     * Builds a listener that appends its name to the log on dismiss and ignores both actions.
     */
    private static MySnackbar.SnackbarListener dismissLog(List<String> log, String name) {
        return new MySnackbar.SnackbarListener() {
            @Override public void onDismiss() { log.add(name); }
            @Override public void onMainAction() { }
            @Override public void onSubAction() { }
        };
    }

    @Test
    public void linksAndFilesGoToOtherAppsThroughTheChooser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The external-app intent is a VIEW wrapped in a chooser. Its type comes from the .mp4
        // extension, and the page address is passed as the referrer.
        assertTrue(MainUtil.openExternalApp(activity, "https://x.com/v/clip.mp4", "https://x.com/page"));
        Intent inner = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, inner.getAction());
        assertEquals("video/mp4", inner.getType());
        assertEquals(Uri.parse("https://x.com/page"), inner.getParcelableExtra(Intent.EXTRA_REFERRER));

        // Sharing a URL puts it in EXTRA_TEXT and the title in EXTRA_SUBJECT.
        assertTrue(MainUtil.shareUrl(activity, "https://x.com/", "X"));
        inner = chosen(activity);
        assertEquals("https://x.com/", inner.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("X", inner.getStringExtra(Intent.EXTRA_SUBJECT));

        File file = new File(activity.getCacheDir(), "pic.png");
        new FileOutputStream(file).close();
        // The file's .png extension sets the type over the text/plain passed in, and the file goes
        // out as a content URI with read permission. A file that does not exist makes the call
        // return false and show the invalid-path toast.
        assertTrue(MainUtil.shareFile(4, activity, file.getPath(), null, "text/plain"));
        inner = chosen(activity);
        assertEquals("image/png", inner.getType());
        assertEquals("content", ((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((inner.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(MainUtil.shareFile(4, activity, file.getPath() + ".gone", null, null));
        assertEquals(activity.getString(R.string.invalid_path), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the next started activity, checks that it is a chooser and returns the intent inside
     * it. Each call consumes one started activity.
     */
    private static Intent chosen(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void appLinksStartOnlyWhatALinkMayStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An intent: link may name a package but not a component: the component is dropped and the
        // browsable category added. So only activities that accept links can be started.
        assertTrue(MainUtil.openAppUrl(activity,
                "intent://scan/#Intent;scheme=zxing;package=com.x;component=com.x/.Secret;end"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("com.x", started.getPackage());

        assertTrue(MainUtil.openAppUrl(activity, "https://play.google.com/store/apps/details?id=com.x"));
        assertEquals("market://details?id=com.x", shadowOf(activity).getNextStartedActivity().getDataString());
        // These arguments are expected to start, for a result, a picker for video types with
        // multiple selection allowed.
        assertTrue(MainUtil.openTypeChooser(activity, 4, true, 7));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }

    @Test
    public void barColourModesAndPressShadesFollowTheBackground() {
        PrefWeb.mQuickBack = true;
        // With the quick-back preference on, the first form returns the code 2 instead of the
        // colour; with it off, the colour passes through. The second form gives 1 or 0 depending
        // on the black theme.
        assertEquals(2, MainUtil.getBarColor(true, 0xFF123456));
        PrefWeb.mQuickBack = false;
        assertEquals(0xFF123456, MainUtil.getBarColor(true, 0xFF123456));
        assertEquals(MainApp.isBlackTheme() ? 1 : 0, MainUtil.getBarColor(false, 0));
        // getPressColor picks one of MainApp's two press colours. It picks the dark one for 2 and
        // for the dark colour 0xFF101010, and the normal one for 0 and for 1 with a white second
        // argument.
        assertEquals(MainApp.pressColor, MainUtil.getPressColor(0, 0));
        assertEquals(MainApp.darkPressColor, MainUtil.getPressColor(2, 0));
        assertEquals(MainApp.darkPressColor, MainUtil.getPressColor(0xFF101010, 0));
        assertEquals(MainApp.pressColor, MainUtil.getPressColor(1, Color.WHITE));
        // Black is chosen as the contrast to bright yellow.
        assertEquals(Color.BLACK, MainUtil.getContrastColor(0xFFFFEB3B));
        // Black at alpha 0x80 over white: each channel is 255 × (1 − 128/255) = 127, which is
        // 0x7F, and the result is opaque.
        assertEquals(0xFF7F7F7F, MainUtil.blendColor(Color.WHITE, 0x80000000));
    }

    @Test
    public void barHeightsFollowWhereTheTabBarSits() {
        // Heights come from the PDF height preferences. Tab bar mode 1 with top icons adds the tab
        // bar to the top, 100 + 40 = 140, and leaves the bottom at 90.
        PrefMain.topBarIcons = "1,2";
        PrefMain.barItems = "3";
        PrefPdf.topBarHeight = 100;
        PrefPdf.bottomBarHeight = 90;
        PrefPdf.tabBarHeight = 40;
        PrefWeb.mTabBarMode = 1;
        assertEquals(140, MainUtil.getTopBarHeight());
        assertEquals(90, MainUtil.getBottomBarHeight());
        // Mode 3 with no top icons gives a top of 0 and a bottom of 90 + 40 = 130.
        PrefWeb.mTabBarMode = 3;
        PrefMain.topBarIcons = "";
        assertEquals(0, MainUtil.getTopBarHeight());
        assertEquals(130, MainUtil.getBottomBarHeight());
    }

    @Test
    public void storedListsAndPageColoursParse() {
        // Numbers are pulled out from between any separators; text with no number gives null
        // rather than an empty array.
        assertArrayEquals(new int[] {3, 12, 5}, MainUtil.parseIntArray("3, 12 x 5"));
        assertNull(MainUtil.parseIntArray("x"));
        // Hex with # and decimal ints both parse, and an entry that does not parse is skipped.
        assertArrayEquals(new int[] {0xFF2196F3, 0xFF000000}, MainUtil.parseColors("#2196F3, -16777216, bad"));
        // Three-digit hex doubles each digit and gets full alpha.
        assertEquals(0xFFAABBCC, MainUtil.parseColor("#abc"));
        // Eight-digit hex is read as RRGGBBAA, so the last pair 80 becomes the alpha in front.
        assertEquals(0x80112233, MainUtil.parseColor("#11223380"));
        // The rgba alpha 0.5 becomes 128 out of 255.
        assertEquals(Color.argb(128, 255, 0, 0), MainUtil.parseColor("rgba(255, 0, 0, 0.5)"));
        // Fully transparent black parses to 0.
        assertEquals(0, MainUtil.parseColor("rgba(0, 0, 0, 0)"));
        // Quotes around a colour name are stripped before it is looked up.
        assertEquals(0xFFFF0000, MainUtil.parseColor("\"red\""));
        // A negative index comes back as -1.
        assertEquals(-1, MainUtil.parseIndex("-3"));
    }

    @Test
    public void namesAndScriptResultsReadAsPeopleExpect() {
        List<String> names = new ArrayList<>(Arrays.asList("clip 10", "Clip 9", "clip 2"));
        // Names compare without case and by number value, so 2 < 9 < 10 rather than the text order
        // that puts 10 first.
        MainUtil.sortList(names, (a, b) -> MainUtil.compareName(a, b, false));
        assertEquals(Arrays.asList("clip 2", "Clip 9", "clip 10"), names);
        // With true, the title is cut at a separator such as ' - ', with the newline and spaces
        // trimmed. A title that starts with the separator is kept as it is.
        assertEquals("Page", MainUtil.trimTitle("Page\n -  Site", true));
        assertEquals("- Site", MainUtil.trimTitle("- Site", true));
        // Surrounding quotes are removed and escaped inner quotes unescaped; the text null gives a
        // Java null.
        assertEquals("a \"b\"", MainUtil.trimQuote("\"a \\\"b\\\"\""));
        assertNull(MainUtil.trimQuote("null"));
        assertEquals("<div>x\n", MainUtil.decodeHtml("\"\\u003Cdiv>x\\n\""));
        assertEquals("https://x.com/a.png?a=1&b=2", MainUtil.decodeSrc("https:\\/\\/x.com\\/a.png?a=1\\u0026b=2"));
        assertEquals("https://x.com/a.png", MainUtil.decodeSrc("https%3A%2F%2Fx.com%2Fa.png"));
    }
}
