/*
 * Robolectric tests for the JavaScript and ad-block sheets, a site's camera permission, page
 * prompts, pop-up blocking and the download notice. Each test drives the activity's dialogs
 * directly and then checks the settings, the web view and the dialog fields. loadPage opens PAGE
 * and has the shadow web view run a successful load's client callbacks before the test acts.
 * CameraRequest records whether a request was granted or denied. The settings a test changes are
 * read when the instance is made and put back by resetSettings.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.Wait;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Privacy and blocking jobs, each from the start. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyBlockJobsTest extends BrowserTestCase {

    private static final String PAGE = "https://example.org/page";

    // Static settings a test changes; they outlive the test, so they are put back.
    private final boolean enableJs = PrefWeb.mEnableJs;
    private final boolean blockAds = PrefWeb.blockAds;
    private final int popupBlock = PrefWeb.popupBlock;
    private final boolean guideDown = PrefRead.guideDown;

    @After
    public void resetSettings() {
        PrefWeb.mEnableJs = enableJs;
        PrefWeb.blockAds = blockAds;
        PrefWeb.popupBlock = popupBlock;
        PrefRead.guideDown = guideDown;
    }

    private void loadPage() throws Exception {
        openPage(PAGE);
        // Runs the client callbacks of a successful load so the page counts as loaded.
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks();
        idle();
    }

    /** A page's camera request; granted holds the answer once given. */
    private static final class CameraRequest extends PermissionRequest {
        /**
         * Null until grant or deny is called, so null means no answer yet; the atomic reference
         * makes a write from any thread visible to the check that waits on it.
         */
        final AtomicReference<Boolean> granted = new AtomicReference<>();

        @Override
        public Uri getOrigin() {
            // Both requests in the camera test return this origin, which is what makes the second
            // one come from the same site.
            return Uri.parse("https://example.org/");
        }

        @Override
        public String[] getResources() {
            // Only video capture is requested, the resource a camera request asks for.
            return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            // The resources passed are not checked; any grant counts as true.
            granted.set(true);
        }

        @Override
        public void deny() {
            granted.set(false);
        }
    }

    // Switching JavaScript off in the sheet of menu action 49 turns it off on the open page.
    @Test
    public void javaScriptSwitchedOffInTheSheetIsOffOnThePage() throws Exception {
        // JavaScript is on first so the change shows. Tapping row 0 and dismissing the sheet must
        // turn it off in both the setting and the live web view settings.
        PrefWeb.mEnableJs = true;
        loadPage();
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        activity.handleMenuAction(49, null);
        idle();
        tapRow(activity.javaDialog, 0);
        activity.javaDialog.dismiss();
        idle();
        assertFalse(PrefWeb.mEnableJs);
        assertFalse(activity.webView.getSettings().getJavaScriptEnabled());
        assertNull(activity.javaDialog);
    }

    // A change in the ad-block sheet of menu action 62 loads the open page again.
    @Test
    public void adBlockChangedInTheSheetReloadsThePage() throws Exception {
        PrefWeb.blockAds = true;
        loadPage();
        // Counted after the load, so only reloads caused by the sheet are measured; exactly one
        // more is expected.
        int reloads = shadowOf(activity.webView).getReloadInvocations();
        activity.handleMenuAction(62, null);
        idle();
        tapRow(activity.adblockDialog, 0);
        activity.adblockDialog.dismiss();
        idle();
        assertFalse(PrefWeb.blockAds);
        assertEquals(reloads + 1, shadowOf(activity.webView).getReloadInvocations());
        assertNull(activity.adblockDialog);
    }

    // A site's camera answer is remembered: the next request of the site is answered at once.
    @Test
    public void siteCameraAnswerIsRemembered() throws Exception {
        // The app already holds the camera permission. Apply on the first sheet grants the first
        // request, and a second request from the same origin must be answered without a sheet.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        loadPage();
        CameraRequest first = new CameraRequest();
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(first);
        Wait.until(() -> activity.bottomDialog != null && activity.bottomDialog.isShowing());
        activity.bottomDialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertEquals(Boolean.TRUE, first.granted.get());
        assertNull(activity.bottomDialog);

        CameraRequest second = new CameraRequest();
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(second);
        Wait.until(() -> second.granted.get() != null);
        assertEquals(Boolean.TRUE, second.granted.get());
        assertNull(activity.bottomDialog);
    }

    // A page's prompt takes the typed text from the keyboard's action key.
    @Test
    public void promptIsAnsweredFromTheKeyboard() throws Exception {
        loadPage();
        AtomicReference<String> answer = new AtomicReference<>();
        // The receiver stores the string the prompt was confirmed with, so answer stays null until
        // the prompt is confirmed.
        JsPromptResult result = new JsPromptResult(r -> answer.set(((JsPromptResult) r).getStringResult()));
        // onJsPrompt returning true means the client handles the prompt itself and the page waits
        // on result.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onJsPrompt(activity.webView, PAGE, "Name?", "", result));
        idle();
        EditText edit = activity.bottomDialog7.findViewById(R.id.edit_text);
        edit.setText("Ann");
        // The keyboard's go action must confirm with the typed text and close bottomDialog7.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals("Ann", answer.get());
        assertNull(activity.bottomDialog7);
    }

    // A blocked pop-up is counted on the main menu's badge.
    @Test
    public void blockedPopUpIsCountedOnTheMenuBadge() throws Exception {
        // With popupBlock at 1, overrideUrlLoading must return true for the pop-up address, and
        // the menu's block_view must then show a count of 1.
        PrefWeb.popupBlock = 1;
        loadPage();
        assertTrue(WebViewActivity.overrideUrlLoading(activity, "https://ads.tsyndicate.com/pop"));
        idle();
        activity.handleMenuAction(2, activity.webView);
        idle();
        // The menu may sit in its own dialog or in the activity's window, so the badge is looked
        // up in whichever holds it.
        View root = activity.menuDialog != null ? activity.menuDialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        TextView badge = root.findViewById(R.id.block_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(context.getString(R.string.menu_blocked, 1), badge.getText().toString());
    }

    // The copyright notice before a video download: ticking its box lets "do not show
    // again" be applied.
    @Test
    public void copyrightNoticeBoxTickedTurnsTheNoticeOff() throws Exception {
        // With the notice enabled, apply stays disabled until confirm_check is clicked; applying
        // then turns guideDown off.
        PrefRead.guideDown = true;
        loadPage();
        activity.handleMenuAction(64, null);
        idle();
        Dialog notice = activity.bottomDialog6;
        View check = notice.findViewById(R.id.confirm_check);
        View apply = notice.findViewById(R.id.apply_view);
        assertFalse(apply.isEnabled());
        check.performClick();
        assertTrue(apply.isEnabled());
        apply.performClick();
        idle();
        assertFalse(PrefRead.guideDown);
    }
}
