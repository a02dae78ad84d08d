/*
 * Builds its own browser activity with an ActivityController and waits until the start page's data
 * has loaded before each test. Tests call the activity's menu, page-action, bridge and client
 * entry points directly, then check the dialogs kept in its fields, the intents it starts, its
 * notifications and its layout. closeBrowser pauses, stops and destroys the activity, then resets
 * the stored tabs, test purchases, premium status and static prefs that outlive it. Advanced
 * options are turned on as a user would, by clicking rows in a real settings screen, so their
 * prefs are written by that screen.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.video.VideoActivity;
import com.mycompany.billing.BillingClient;

import java.time.Duration;
import java.util.Collections;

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

/** Page tools (image gallery to companion screens) and media jobs, each through the activity's entry point. */
@RunWith(RobolectricTestRunner.class)
public class MediaToolJobsTest {

    private static final String PAGE = "https://example.org/page";

    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    /**
     * Set by a test that pauses the activity itself, so teardown does not pause it a second time.
     */
    private boolean paused;

    @Before
    public void startBrowser() throws Exception {
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        // The start page arrives as data loaded with a base URL; waiting for it means start-up
        // loading is done before any test acts.
        Wait.until(() -> activity.webView != null
                && shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
    }

    @After
    public void closeBrowser() {
        if (!paused) {
            controller.pause();
        }
        controller.stop().destroy();
        // Stored tabs, the test purchase list, premium status and the static prefs all outlive the
        // activity, so each is reset here for the next test.
        DbBookTab.deleteAll(RuntimeEnvironment.getApplication(), false);
        BillingClient.setTestPurchases(null);
        MainApp.setPremium(false);
        PrefTts.handMode = false;
        PrefZone.mBackPlay = false;
        PrefWeb.mYoutubePip = false;
        PrefWeb.videoCheck = false;
        PrefRead.guideDown = true;
    }

    private void openPage(String url) throws Exception {
        activity.openSearchInput(url);
        // Waits until the web view reports the typed URL as its current one.
        Wait.until(() -> url.equals(activity.webView.getUrl()));
        // The page state (address, host, found media) is reset as the page starts.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns on the advanced settings' row titled titleId. */
    private static void turnOnAdvanced(int titleId) {
        // A real settings screen is created and the row with this title is clicked through
        // BrowserTestCase's helpers; the click flips the option from its off state, which
        // closeBrowser restores for these prefs.
        SettingAdvanced screen = Robolectric.buildActivity(SettingAdvanced.class).setup().get();
        BrowserTestCase.clickRow(BrowserTestCase.rows(screen), titleId);
        screen.finish();
    }

    @Test
    public void pageImagesOpenInTheGridAndTheAlbum() throws Exception {
        openPage(PAGE);
        // Menu action 8 opens gridDialog, and dismissing it clears the field; action 47 opens
        // hmgDialog.
        activity.handleMenuAction(8, null);
        idle();
        assertNotNull(activity.gridDialog);
        assertTrue(activity.gridDialog.isShowing());
        activity.gridDialog.dismiss();
        idle();
        assertNull(activity.gridDialog);

        activity.handleMenuAction(47, null);
        idle();
        assertNotNull(activity.hmgDialog);
        assertTrue(activity.hmgDialog.isShowing());
    }

    @Test
    public void longPressedImageIsPreviewedAndSetAsWallpaper() throws Exception {
        openPage(PAGE);
        String image = "https://example.org/photo.jpg";
        // Page action 1 on an image URL opens a DialogPreImage preview; action 10 starts
        // MainImageWallpaper with the URL in EXTRA_PATH.
        activity.runPageAction(1, image, "Photo", null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPreImage);
        assertTrue(activity.preImageDialog.isShowing());

        activity.runPageAction(10, image, "Photo", null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainImageWallpaper.class.getName(), intent.getComponent().getClassName());
        assertEquals(image, intent.getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void brightnessAndScreenFilterDialogsOpen() {
        // Menu action 18 opens the brightness dialog, which clears its field on dismiss; action 54
        // opens the screen filter dialog.
        activity.handleMenuAction(18, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSeekBright);
        assertTrue(activity.seekBrightDialog.isShowing());
        activity.seekBrightDialog.dismiss();
        idle();
        assertNull(activity.seekBrightDialog);

        activity.handleMenuAction(54, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetScrFil);
        assertTrue(activity.scrFilDialog.isShowing());
    }

    @Test
    public void handButtonSlidesThePageDown() {
        // The hand view is attached to brightView2; clicking it turns handMode on and saves
        // "mHandMode" in preference group 12.
        activity.addHandView();
        assertNotNull(activity.handView);
        assertEquals(activity.brightView2, activity.handView.getParent());
        activity.handView.performClick();
        assertTrue(PrefTts.handMode);
        assertTrue(PrefSet.getPrefs(activity, 12).getBoolean("mHandMode", false));
        // After 500 ms of animation the web container's top margin must equal getHandModeMargin,
        // which is positive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int margin = activity.getHandModeMargin();
        assertTrue(margin > 0);
        assertEquals(margin, ((RelativeLayout.LayoutParams) activity.webCoord.getLayoutParams()).topMargin);
    }

    @Test
    public void rawTextLinkOpensInTheTextViewer() throws Exception {
        // Robolectric's MIME map starts empty, so txt is mapped to text/plain for the link to be
        // recognised as a text file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        openPage(PAGE);
        String raw = "https://raw.githubusercontent.com/owner/lists/master/list.txt";
        // The navigation is taken over by the text viewer.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, raw));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTxtView.class.getName(), intent.getComponent().getClassName());
        assertEquals(raw, intent.getStringExtra("EXTRA_PATH"));

        activity.handleMenuAction(50, null);
        assertEquals(MainTxtView.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companionScreensAreStartedFromTheMenu() {
        ShadowActivity shadow = shadowOf(activity);
        // Action 10 starts EditorActivity for result with request code 11; actions 23, 24, 33 and
        // 42 start the album, cast, memo and agent lists without a result.
        activity.handleMenuAction(10, null);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(EditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(11, editor.requestCode);
        activity.handleMenuAction(23, null);
        assertEquals(MainListAlbum.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.handleMenuAction(24, null);
        assertEquals(MainListCast.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.handleMenuAction(33, null);
        assertEquals(MainListMemo.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.handleMenuAction(42, null);
        assertEquals(MainListAgent.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foundVideoIsDownloadedAfterTheCopyrightNotice() throws Exception {
        openPage(PAGE);
        String video = "https://example.org/media/clip.mp4";
        // The checked video becomes the web view's down video.
        activity.checkVideoLinks(video, PAGE, null, null);
        idle();
        assertEquals(video, activity.webView.getDownVideo());

        // With guideDown on, menu action 64 first shows the notice in bottomDialog6, and only its
        // dismissal opens the DialogDownUrl.
        PrefRead.guideDown = true;
        activity.handleMenuAction(64, null);
        idle();
        assertNotNull(activity.bottomDialog6);
        assertTrue(activity.bottomDialog6.isShowing());
        activity.bottomDialog6.dismiss();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownUrl);
        assertTrue(activity.downUrlDialog.isShowing());
    }

    @Test
    public void aFinishedPageIsSearchedForVideosOnceTheAdvancedSettingsSaySo() throws Exception {
        // With video checking on, a finished page schedules a scan script; 1.6 s of looper time
        // lets it run before its callback is answered.
        turnOnAdvanced(R.string.setting_video_check);
        openPage(PAGE);
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, PAGE);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The first video's surroundings, JSON-encoded as a WebView hands a script's result back.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"\\u003Cvideo src=\\\"https://example.org/media/one.mp4\\\">\\u003C/video>"
                + "\\u003Cvideo>\\u003Csource src=\\\"https://example.org/media/two.mp4\\\" "
                + "type=\\\"video/mp4\\\">\\u003C/video>\"");
        Wait.until(() -> activity.videoChecked);
        assertTrue(activity.downView.downButton.isShown());

        // guideDown off skips the notice, so action 64 opens videoListDialog directly.
        PrefRead.guideDown = false;
        activity.handleMenuAction(64, null);
        Wait.until(() -> activity.videoListDialog != null);
        RecyclerView list = activity.videoListDialog.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // A video whose data loads later is reported by the page's hook.
        ((WebViewActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("android"))
                .onVideoLoaded("<video src=\"https://example.org/media/three.mp4\"></video>");
        // onVideoLoaded adds a video reported later by the page, taking the down list from two to
        // three.
        Wait.until(() -> activity.webView.getDownList().size() == 3);
    }

    @Test
    public void foundVideoPlaysInThePopUpPlayer() throws Exception {
        // The download bar must exist before a video is found, since its play button is clicked
        // below.
        Wait.until(() -> activity.downView != null);
        openPage(PAGE);
        String video = "https://example.org/media/clip.mp4";
        activity.checkVideoLinks(video, PAGE, null, null);
        idle();
        // Play starts VideoActivity with the video as its data and EXTRA_POPUP true.
        activity.downView.playButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video, intent.getDataString());
        assertTrue(intent.getBooleanExtra("EXTRA_POPUP", false));
    }

    @Test
    public void fullScreenVideoShowsInTheVideoFrameAndCloses() throws Exception {
        openPage(PAGE);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        FrameLayout video = new FrameLayout(activity);
        boolean[] hidden = {false};
        // Showing a custom view places it in a new videoFrame; hiding it clears the frame.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        idle();
        assertNotNull(activity.videoFrame);
        assertNotNull(video.getParent());
        chrome.onHideCustomView();
        idle();
        assertNull(activity.videoFrame);
    }

    @Test
    public void castFindsNoDeviceAndCastsNothing() throws Exception {
        openPage(PAGE);
        // setupCast creates a cast context, but with no device there is no session and no cast
        // button, and castVideo starts no activity.
        activity.setupCast();
        assertNotNull(activity.castContext);
        assertNull(activity.castSession);
        // No device: the cast button is not put up.
        assertNull(activity.castView);
        activity.checkVideoLinks("https://example.org/media/clip.mp4", PAGE, null, null);
        idle();
        WebViewActivity.castVideo(activity, "https://example.org/media/clip.mp4", 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void youtubeGoesIntoPictureInPictureForPremiumOnly() throws Exception {
        // The picture-in-picture option is on and the page is a video page, but leaving the app
        // gives no picture-in-picture and no pipBuilder without premium.
        Wait.until(() -> activity.payHelper != null);
        turnOnAdvanced(R.string.setting_pip);
        openPage("https://m.youtube.com/watch?v=abc");

        controller.userLeaving();
        assertFalse(activity.isInPictureInPictureMode());
        assertNull(activity.pipBuilder);

        // A purchased test item makes queryPurchases turn premium on; leaving now enters
        // picture-in-picture with "pause" as the action at index 1.
        BillingClient.setTestPurchases(Collections.singletonList(
                new BillingClient.Purchase("premium", "t1", BillingClient.PURCHASED, true)));
        activity.payHelper.queryPurchases();
        assertTrue(MainApp.isPremium());
        controller.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        assertEquals("pause", activity.pipBuilder.build().getActions().get(1).getTitle().toString());

        // The page reports its video paused: the middle PiP button becomes "play".
        ((WebViewActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("android"))
                .onVideoPaused("https://m.youtube.com/v.mp4", true);
        idle();
        assertEquals("play", activity.pipBuilder.build().getActions().get(1).getTitle().toString());
    }

    @Test
    public void playingVideoKeepsGoingInTheBackgroundUntilStopped() throws Exception {
        turnOnAdvanced(R.string.setting_back_play);
        openPage(PAGE);
        // With background play on, pausing sets isBackPlay; the page's report of a playing video
        // then posts one notification.
        controller.pause();
        paused = true;
        assertTrue(activity.isBackPlay);

        // The page script reports a playing video on leaving: the background notification is posted.
        ((WebViewActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("android"))
                .onVideoAddListener("https://example.org/media/clip.mp4", false, true);
        idle();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Its stop action ends background play.
        activity.sendBroadcast(new Intent("com.mycompany.app.soulbrowser.ACTION_BACK_STOP")
                .setPackage(activity.getPackageName()));
        Wait.until(() -> !activity.isBackPlay);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertTrue(shadowOf(activity.webView).wasOnPauseCalled());
    }
}
