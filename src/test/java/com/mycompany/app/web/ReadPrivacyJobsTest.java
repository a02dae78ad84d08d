/*
 * Robolectric tests for reading, speech, translation, privacy and security, each started where the
 * browser starts it: a numbered menu action, a WebView client callback, the page's JavaScript
 * interface, a text-selection mode or a settings screen. The clients are pulled off the shadow
 * WebView and called as the engine would, and answers are given by tapping views in the dialogs or
 * sheets the activity shows. Results are read from the activity's dialog fields, ShadowDialog,
 * started intents, saved preferences and the WebView's last loaded address. TestActionMode gives
 * onActionModeStarted a menu the test holds, and resetAfterTest turns off the static settings
 * tests switch on.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.vpn.VpnTrans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Reading, speech, translation, privacy and security jobs, each through the activity's own entry point. */
@RunWith(RobolectricTestRunner.class)
public class ReadPrivacyJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://example.org/page";

    @After
    public void resetAfterTest() {
        // Settings a test switched on are put back to their defaults for the next test.
        PrefTts.useTts = false;
        PrefTts.mTtsBar = false;
        PrefZtwo.readInApp = false;
        PrefAlbum.transType = 0;
        PrefSync.secretMode = false;
        PrefSecret.lockType = 0;
        PrefSecret.lockEnabled = false;
        MainApp.useVpnActivity = false;
    }

    /**
     * The browser registers its clients on the WebView; reading them back from the shadow lets a
     * test fire callbacks as the engine would.
     */
    private WebChromeClient chromeClient() {
        return shadowOf(activity.webView).getWebChromeClient();
    }

    private WebViewClient webClient() {
        return shadowOf(activity.webView).getWebViewClient();
    }

    // ---- 8. Reading, TTS & translation ----

    @Test
    public void readerDialogOpensFromTheMenu() throws Exception {
        openPage(PAGE);
        activity.handleMenuAction(31, null);
        idle();
        assertTrue(activity.viewReadDialog != null && activity.viewReadDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogViewRead);
    }

    @Test
    public void readingListOpensFromTheMenu() throws Exception {
        openPage(PAGE);
        // The reading list uses the same dialog field as the reader view.
        activity.handleMenuAction(69, null);
        idle();
        assertTrue(activity.viewReadDialog != null && activity.viewReadDialog.isShowing());
    }

    @Test
    public void ttsBarIsShownAndSaved() {
        // Menu action 46 toggles the speech bar: the first call adds its layout to the screen and
        // saves mTtsBar as true.
        activity.handleMenuAction(46, null);
        idle();
        assertNotNull(activity.ttsBarLayout);
        assertNotNull(activity.ttsBarLayout.getParent());
        // Each saved-value check passes the opposite default, so a key that was never written
        // fails the assert.
        assertTrue(PrefSet.getPrefs(context, PrefSet.TTS).getBoolean("mTtsBar", false));

        activity.handleMenuAction(46, null);
        // The second call removes the bar at once, with no looper run needed.
        assertNull(activity.ttsBarLayout);
        assertFalse(PrefSet.getPrefs(context, PrefSet.TTS).getBoolean("mTtsBar", true));
    }

    @Test
    public void tappedPageTextIsSpoken() throws Exception {
        // Speech must be on before page text is handed over, or nothing is spoken.
        PrefTts.useTts = true;
        // The page reaches the browser through the interface registered under the name android.
        WebViewActivity.WebAppInterface page =
                (WebViewActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("android");
        // Called directly, as the page's script would call it when text is tapped.
        page.onTextDet("Text read aloud");
        Wait.until(() -> activity.tts != null && ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && "Text read aloud".equals(shadowOf(activity.tts).getLastSpokenText()));
        // QUEUE_FLUSH means new text cuts off whatever was being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(activity.tts).getQueueMode());
    }

    @Test
    public void ttsSettingsTurnSpeechOn() throws Exception {
        // Menu action 60 opens the speech settings sheet.
        activity.handleMenuAction(60, null);
        idle();
        DialogSetUseTts dialog = activity.ttsDialog;
        assertTrue(dialog != null && dialog.isShowing());
        // Tapping the tts_on row turns speech on and saves it at once, before the sheet closes.
        clickRow(dialog, R.string.tts_on);
        assertTrue(PrefTts.useTts);
        assertTrue(PrefSet.getPrefs(context, PrefSet.TTS).getBoolean("mUseTts", false));
        // Closing the sheet applies the change: the speech engine is made.
        assertNull(activity.tts);
        dialog.dismiss();
        idle();
        Wait.until(() -> activity.tts != null);
        // Closing the sheet also clears the activity's reference to it.
        assertNull(activity.ttsDialog);
    }

    @Test
    public void pageIsTranslatedThroughTheChosenService() throws Exception {
        openPage(PAGE);
        // The translation service is chosen before menu action 11 opens the sheet.
        PrefAlbum.transType = 1;
        activity.handleMenuAction(11, null);
        idle();
        DialogSetTrans dialog = activity.setTransDialog;
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        // The expected address uses MainUtil.encodeUrl, the encoder the browser uses, so the test
        // does not hang on escaping rules.
        String expected = "https://translate.google.com/translate?&sl=auto&tl=en&u=" + MainUtil.encodeUrl(PAGE);
        Wait.until(() -> expected.equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void selectedTextIsTranslated() throws Exception {
        openPage(PAGE);
        RoboMenu menu = new RoboMenu(activity);
        // The selection menu starts with one item; the browser must add exactly one more, at index
        // 1, titled google_trans.
        menu.add(0, 1, 1, "Copy");
        activity.onActionModeStarted(new TestActionMode(menu));
        assertEquals(2, menu.size());
        MenuItem item = menu.getItem(1);
        assertEquals(activity.getString(R.string.google_trans), item.getTitle().toString());
        ((org.robolectric.fakes.RoboMenuItem) item).click();
        // The translate item asks the page for its selected text by evaluating this script.
        assertEquals("window.getSelection().toString()", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // evaluateJavascript hands back a JSON value, so a string arrives in quotes, as here.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Bonjour\"");
        idle();
        assertTrue(activity.translateDialog != null && activity.translateDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTranslate);
    }

    // ---- 9. Privacy & security ----

    @Test
    public void secretModeIsSwitchedOnAndSaved() throws Exception {
        // Menu action 21 toggles secret mode and saves it under mSecretMode in the sync
        // preferences.
        activity.handleMenuAction(21, null);
        idle();
        assertTrue(PrefSync.secretMode);
        assertTrue(PrefSet.getPrefs(context, PrefSet.SYNC).getBoolean("mSecretMode", false));

        activity.handleMenuAction(21, null);
        idle();
        assertFalse(PrefSync.secretMode);
        assertFalse(PrefSet.getPrefs(context, PrefSet.SYNC).getBoolean("mSecretMode", true));
    }

    @Test
    public void secretModeWithALockAsksForTheLock() {
        PrefSecret.lockType = 1;
        // mLockOpen is not part of resetAfterTest, so the finally block turns it off again.
        PrefSecret.mLockOpen = true;
        try {
            activity.handleMenuAction(21, null);
            idle();
            // With a lock set, the action starts the lock screen first and leaves secret mode off.
            assertFalse(PrefSync.secretMode);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull(started);
            // The lock screen is started for result with request code 3 and the action of the
            // secret-lock intent for type 1.
            assertEquals(3, started.requestCode);
            assertEquals(MainUtil.getSecretIntent(context, 1).getAction(), started.intent.getAction());
        } finally {
            PrefSecret.mLockOpen = false;
        }
    }

    @Test
    public void appLockShowsWhenTheBrowserResumes() {
        PrefSecret.lockType = 1;
        PrefSecret.lockEnabled = true;
        // Clearing the queue leaves only what the resume below starts.
        shadowOf(activity).clearNextStartedActivities();
        controller.pause().resume();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainUtil.getLockIntent(context, 1).getAction(), started.getAction());
        // The default of -1 makes a missing EXTRA_TYPE fail; the lock on return must send 0.
        assertEquals(0, started.getIntExtra("EXTRA_TYPE", -1));
    }

    @Test
    public void privacyDialogOpensFromTheMenu() {
        activity.handleMenuAction(40, null);
        idle();
        assertTrue(activity.privacyDialog != null && activity.privacyDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetPrivacy);
        // The privacy sheet is given a listener for deleted tabs when it opens.
        assertNotNull(activity.privacyDialog.tabDeletedListener);
    }

    @Test
    public void cleanScreenOpensFromTheMenu() throws Exception {
        openPage(PAGE);
        ShadowActivity.IntentForResult started = openCleanScreen();
        assertNotNull(started);
        // The clean screen is started for result with code 31 and is given the current page in
        // EXTRA_PATH.
        assertEquals(31, started.requestCode);
        assertEquals(SettingClean.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PAGE, started.intent.getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void cookieSettingsOpenFromTheMenuAndReachThePage() {
        // Cookies start on, so tapping the cookie_accept row turns them off.
        PrefWeb.mEnableCookie = true;
        activity.handleMenuAction(48, null);
        idle();
        assertTrue(activity.cookieDialog != null && activity.cookieDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetCookie);
        clickRow(activity.cookieDialog, R.string.cookie_accept);
        activity.cookieDialog.dismiss();
        idle();
        // Closing the sheet passes the choice on to WebView's CookieManager.
        assertFalse(CookieManager.getInstance().acceptCookie());
        // Cookies are turned back on here, as resetAfterTest does not cover this field.
        PrefWeb.mEnableCookie = true;
    }

    @Test
    public void javaScriptSettingsOpenForThePage() throws Exception {
        openPage(PAGE);
        activity.handleMenuAction(49, null);
        idle();
        assertTrue(activity.javaDialog != null && activity.javaDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetJava);
    }

    @Test
    public void locationPromptIsAnsweredFromTheDialog() throws Exception {
        // The location permission is granted, so no Android prompt comes up and the answer comes
        // from the browser's own sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        openPage(PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        AtomicReference<Boolean> answer = new AtomicReference<>();
        // The callback only records whether the page's origin was allowed.
        chromeClient().onGeolocationPermissionsShowPrompt("https://example.org/",
                (origin, allow, retain) -> answer.set(allow));
        Wait.until(() -> activity.bottomDialog != null && activity.bottomDialog.isShowing());
        activity.bottomDialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertEquals(Boolean.TRUE, answer.get());
        // Answering closes the sheet and clears the activity's reference to it.
        assertNull(activity.bottomDialog);
    }

    @Test
    public void fileUploadOffersSourcesAndOpensThePicker() throws Exception {
        openPage(PAGE);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> callback = picked::set;
        // Returning true means the browser keeps the callback and will answer it; the file-chooser
        // parameters are null here.
        assertTrue(chromeClient().onShowFileChooser(activity.webView, callback, null));
        idle();
        DialogWebSelect dialog = activity.selectDialog;
        assertTrue(dialog != null && dialog.isShowing());
        // The callback is kept until a source is picked, so the chosen files can reach the page
        // later.
        assertEquals(callback, activity.fileChooserCallback);
        clickRow(dialog, R.string.web_select_file);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // The file source starts an ACTION_GET_CONTENT picker for result with request code 9.
        assertEquals(9, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
    }

    @Test
    public void javaScriptAlertIsShownAndConfirmed() throws Exception {
        openPage(PAGE);
        AtomicBoolean confirmed = new AtomicBoolean();
        // JsResult reports the answer through this receiver, so confirmed is true only after the
        // page's dialog is confirmed.
        JsResult result = new JsResult(r -> confirmed.set(r.getResult()));
        // Returning true tells WebView the browser shows the alert itself.
        assertTrue(chromeClient().onJsAlert(activity.webView, PAGE, "Hello", result));
        idle();
        assertTrue(activity.jsMessageDialog != null && activity.jsMessageDialog.isShowing());
        activity.jsMessageDialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertTrue(confirmed.get());
    }

    @Test
    public void httpAuthAsksForTheLogin() throws Exception {
        openPage(PAGE);
        // The handler does nothing; the test only checks that the login dialog opens.
        webClient().onReceivedHttpAuthRequest(activity.webView, new HttpAuthHandler() {
        }, "example.org", "realm");
        idle();
        assertTrue(activity.authDialog != null && activity.authDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogEditAuth);
    }

    @Test
    public void sslErrorShowsTheWarningAndProceedsOnRequest() throws Exception {
        openPage(PAGE);
        AtomicBoolean proceeded = new AtomicBoolean();
        // Only proceed is overridden, so the test sees whether the warning's proceed button
        // reaches the handler.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded.set(true);
            }
        };
        webClient().onReceivedSslError(activity.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, PAGE));
        idle();
        // The warning is a view inside the page view, not a dialog.
        WebSslView sslView = activity.webView.sslView;
        assertNotNull(sslView);
        assertEquals(View.VISIBLE, sslView.getVisibility());
        sslView.findViewById(R.id.ssl_proceed).performClick();
        idle();
        assertTrue(proceeded.get());
    }

    @Test
    public void vpnDialogOpensFromTheMenu() {
        // With the VPN screen off, which resetAfterTest restores, menu action 41 opens a dialog.
        activity.handleMenuAction(41, null);
        idle();
        assertTrue(activity.vpnDialog != null && activity.vpnDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetVpn);
    }

    @Test
    public void vpnScreenOpensAndItsAddressIsLoaded() throws Exception {
        // The advanced settings turn the VPN screen on.
        SettingAdvanced settings = Robolectric.buildActivity(SettingAdvanced.class).setup().get();
        // Tapping the setting_vpn_screen row in the advanced settings sets the static flag the
        // browser reads.
        clickRow(findList(settings.getWindow().getDecorView()), R.string.setting_vpn_screen);
        assertTrue(MainApp.useVpnActivity);
        settings.finish();
        activity.handleMenuAction(41, null);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // With the flag on, the same menu action starts VpnTrans for result with request code 34.
        assertEquals(34, started.requestCode);
        assertEquals(VpnTrans.class.getName(), started.intent.getComponent().getClassName());
        // The address returned in EXTRA_PATH must be loaded into the page view.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_PATH", "https://example.org/vpn"));
        Wait.until(() -> "https://example.org/vpn".equals(shadowOf(activity.webView).getLastLoadedUrl()));
        MainApp.useVpnActivity = false;
    }

    /** A text-selection mode over a given menu, as the page's selection starts it. */
    private static final class TestActionMode extends ActionMode {
        /**
         * The menu the test built; getMenu hands it to the browser, so items the browser adds land
         * in the test's RoboMenu.
         */
        private final Menu menu;

        TestActionMode(Menu menu) {
            this.menu = menu;
        }

        @Override
        public void setTitle(CharSequence title) {
        }

        @Override
        public void setTitle(int resId) {
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
        }

        @Override
        public void setSubtitle(int resId) {
        }

        @Override
        public void setCustomView(View view) {
        }

        @Override
        public void invalidate() {
        }

        @Override
        public void finish() {
        }

        @Override
        public Menu getMenu() {
            return menu;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public CharSequence getSubtitle() {
            return null;
        }

        @Override
        public View getCustomView() {
            return null;
        }

        @Override
        public MenuInflater getMenuInflater() {
            return null;
        }
    }
}
