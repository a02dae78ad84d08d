/*
 * Checks the link preview sheet, reader mode, speech with language detection, automatic
 * translation and native ad setup in the browser activity. The shadow web view runs no JavaScript,
 * so answerScript plays the page's part: it waits until the last evaluated script contains a
 * marker and feeds its callback a value in the JSON form evaluateJavascript returns. The activity
 * then moves to its next script, which the following answerScript waits for. finishPage fires the
 * finish callback twice so the saved-login step, which runs once a page, is done before the script
 * under test. resetAfterTest turns the static speech, reader and translation prefs off again.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preview sheet, reader, speech and translation on page load, and native ads, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MediaSpeechJobsTest extends BrowserTestCase {

    /**
     * The URL every test opens and finishPage reports as finished.
     */
    private static final String PAGE = "https://example.org/page";

    @After
    public void resetAfterTest() {
        PrefTts.useTts = false;
        PrefZtwo.readInApp = false;
        PrefAlbum.autoTrans = false;
    }

    /**
     * The page finishes loading, as the web view tells its client, and once more after the
     * saved-login script (injected once a page) has gone in, so the speech script comes last.
     */
    private void finishPage() throws Exception {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageFinished(activity.webView, PAGE);
        // passUrl equal to pageUrl shows the login step has run for this page, so the second
        // finish reaches the later scripts.
        Wait.until(() -> activity.passUrl != null && activity.passUrl.equals(activity.pageUrl));
        // A short real pause lets work off the main thread post its results before the looper is
        // drained.
        Thread.sleep(200L);
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageFinished(activity.webView, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the page script whose text contains part, once it has been run. */
    private void answerScript(String part, String value) throws Exception {
        Wait.until(() -> {
            String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
            return script != null && script.contains(part);
        });
        // Only the last script's callback can be answered, so the wait above must first see the
        // marker there; a string answer is quoted, for example "\"fr\"", and a number is bare, for
        // example "1".
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    @Test
    public void previewSheetCopiesTheLink() {
        String link = "http://127.0.0.1:9/clip.mp4";
        // The sheet is kept in previewDialog; its copy button is found by matching the platform
        // copy string against each button's content description.
        WebViewActivity.showPreviewDialog(activity, link, "Clip", false);
        Dialog dialog = activity.previewDialog;
        assertTrue(dialog != null && dialog.isShowing());
        LinearLayout buttons = dialog.findViewById(R.id.button_frame);
        String copy = activity.getString(android.R.string.copy);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (copy.contentEquals(button.getContentDescription())) {
                button.performClick();
            }
        }
        // The clipboard's first item must hold the previewed link unchanged.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void readerReadsThePageHtml() throws Exception {
        // With readInApp on, menu action 31 asks the page for its HTML; the answer is a JSON
        // string whose paragraph is long enough for the reader to keep.
        PrefZtwo.readInApp = true;
        openPage(PAGE);
        activity.handleMenuAction(31, null);
        shadowOf(Looper.getMainLooper()).idle();
        answerScript("document.documentElement.innerHTML",
                "\"<body><div><p>This paragraph, read in the reader, is long enough to count.</p></div></body>\"");
        // The reader page is loaded as data with the original page as base URL and must contain
        // the paragraph's text.
        Wait.until(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null
                && PAGE.equals(shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl)
                && shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("read in the reader"));
    }

    @Test
    public void speechTurnedOnMakesPageTextSpeakAndReadsTheLanguage() throws Exception {
        openPage(PAGE);
        finishPage();
        // Menu action 60 opens ttsDialog; its RecyclerView creates no rows until measured and laid
        // out, so that is done by hand at 1080 px wide.
        activity.handleMenuAction(60, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.ttsDialog.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        String speechOn = activity.getString(R.string.tts_on);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's ViewHolder sits in the view's tag; the row titled with tts_on is clicked
            // to turn speech on.
            SettingListAdapter.ViewHolder row = (SettingListAdapter.ViewHolder) list.getChildAt(i).getTag();
            if (speechOn.contentEquals(row.titleView.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        activity.ttsDialog.dismiss();
        // Once speech is on, the page's language detection script runs; answering "fr" makes it
        // the activity's defaultLanguage.
        answerScript("android.onTextDet", "\"fr\"");
        Wait.until(() -> "fr".equals(activity.defaultLanguage));
    }

    @Test
    public void pageInAnotherLanguageIsTranslatedAutomatically() throws Exception {
        openPage(PAGE);
        // autoTrans is set after opening but before the finish, since the finished page is what
        // starts the language check.
        PrefAlbum.autoTrans = true;
        finishPage();
        // The page reports French, then the script marked sbtrn is answered with 1, after which
        // the script loading translate_a/element.js must run.
        answerScript("document.documentElement.lang", "\"fr\"");
        answerScript("sbtrn", "1");
        Wait.until(() -> {
            String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
            return script != null && script.contains("translate_a/element.js");
        });
    }

    @Test
    public void nativeAdsAreInitialisedAtStart() throws Exception {
        // The ads stand-in completes at once; a native ad is then asked for.
        Wait.until(() -> activity.adsInitialized && activity.adView2 != null);
    }
}
