/*
 * Robolectric tests that drive WebViewActivity through its download jobs and its page tools:
 * downloads, saving, printing, capture, desktop mode, text size, image loading and page source.
 * Before each test the activity is rebuilt and the static download-database instance and
 * FileProvider roots are cleared; after it, the saved tabs are deleted, so no test sees another's
 * rows. Most tests open a fixed page, click through a dialog, and read the outcome from intents
 * captured by the shadow application or activity, from the download database, or from the snackbar
 * text. Download tests take the start-service intent the activity sent and run MainDownSvc on it
 * through runService, with a loopback HttpServer supplying the bytes.
 */
package com.mycompany.app.web;

import static com.mycompany.app.LocalServer.serve;
import static com.mycompany.app.LocalServer.urlOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSaveSource;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListDown;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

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
import org.robolectric.shadows.ShadowToast;

/** Download jobs (group 5) and the first page tools (group 6.1-6.7), each through the activity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageJobsTest {

    /**
     * Page the tests open and the URL later recorded as the source of saved items.
     */
    private static final String PAGE = "https://example.org/page";

    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;

    @Before
    public void startBrowser() throws Exception {
        // Dropped so the download database instance from an earlier test, tied to that test's data
        // folder, is not reused here.
        DbBookDown.instance = null;
        // Every test has its own data folder, but FileProvider keeps the roots of the first one
        // it saw; they are dropped so shared files resolve in this test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        // Setup is done only once the web view exists and has loaded its start content through
        // loadDataWithBaseURL; calls made before that could run against a view with no page.
        Wait.until(() -> activity.webView != null
                && shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
    }

    @After
    public void closeBrowser() {
        // Runs the lifecycle down in pause, stop, destroy order so the activity releases what it
        // registered before the next test builds a new one.
        controller.pause().stop().destroy();
        // Removes saved tabs so the next test's activity does not restore this test's pages.
        DbBookTab.deleteAll(RuntimeEnvironment.getApplication(), false);
    }

    private void openPage() throws Exception {
        activity.openSearchInput(PAGE);
        // openSearchInput only starts the load; waiting on getUrl makes later menu actions work on
        // PAGE rather than the start page.
        Wait.until(() -> PAGE.equals(activity.webView.getUrl()));
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so work posted by a click has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        // Fails fast with an assertion, not a NullPointerException, when the dialog lacks the view
        // id.
        View view = dialog.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** The snackbar now shown in the page frame, or null. */
    private MySnackbar snackbar() {
        ViewGroup parent = activity.brightView2;
        // Looks only at direct children of the page frame and returns the first MySnackbar; a null
        // frame or no snackbar gives null.
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof MySnackbar) {
                return (MySnackbar) child;
            }
        }
        return null;
    }

    /** The text of the snackbar now shown in the page frame, or null. */
    private String snackbarText() {
        MySnackbar bar = snackbar();
        // Takes the snackbar's first child as the TextView with its message; the action views
        // follow it.
        return bar == null ? null : ((TextView) bar.getChildAt(0)).getText().toString();
    }

    /** A loopback server that answers every path under /f with body. */
    /** Runs the download service for the start command the activity sent. */
    private MainDownSvc runService() {
        // getNextStartedService removes the intent it returns, so each call sees the next start
        // command only once.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(command);
        assertEquals(MainDownSvc.class.getName(), command.getComponent().getClassName());
        // Starts the real service with that intent, with flags 0 and start id 1.
        return Robolectric.buildService(MainDownSvc.class, command).create().startCommand(0, 1).get();
    }

    @Test
    public void downloadOfferedByThePageIsHandedToTheDownloadService() throws Exception {
        openPage();
        // Plays the page offering a 1024-byte zip through the web view's download listener, as the
        // engine would when a link triggers a download.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(
                "https://example.org/file.zip", "agent", "attachment; filename=file.zip",
                "application/zip", 1024L);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownUrl);
        assertTrue(activity.downUrlDialog.isShowing());
        // Applying the URL dialog sends the start command; the dialog field is cleared afterwards,
        // as the last assertion checks.
        click(activity.downUrlDialog, R.id.apply_view);
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(command);
        assertEquals(MainDownSvc.class.getName(), command.getComponent().getClassName());
        assertEquals("https://example.org/file.zip", command.getStringExtra("down_url"));
        assertEquals(null, activity.downUrlDialog);
    }

    @Test
    public void setDownDialogStartsTheDownloadUnderTheChosenName() throws Exception {
        openPage();
        activity.showSetDownDialog("https://example.org/file.zip", "application/zip", "file.zip");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetDown);
        Dialog dialog = activity.setDownDialog;
        ((TextView) dialog.findViewById(R.id.name_edit)).setText("chosen.zip");
        click(dialog, R.id.down_view);
        assertTrue(activity.downloadStarted);
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(command);
        assertEquals("https://example.org/file.zip", command.getStringExtra("down_url"));
        assertTrue(command.getStringExtra("down_path").endsWith("chosen.zip"));
    }

    // The service's result reaches the page as the snackbar.
    @Test
    public void downloadServiceSavesTheFileAndThePageShowsTheResult() throws Exception {
        // The bytes served are compared byte for byte with the saved file, so any change in
        // transfer or writing shows up here.
        byte[] body = "file body".getBytes(StandardCharsets.UTF_8);
        HttpServer server = serve("/f", body, "application/octet-stream");
        try {
            openPage();
            activity.showSetDownDialog(urlOf(server, "/f/data.bin"), "application/octet-stream", "data.bin");
            idle();
            click(activity.setDownDialog, R.id.down_view);
            // The click only sends a start intent; the service must be run on it by hand for the
            // transfer to happen.
            MainDownSvc svc = runService();
            Context app = RuntimeEnvironment.getApplication();
            // The saved row appears later, so the test polls rather than reading it right away.
            Wait.until(() -> !DbBookDown.getSavedItems(app).isEmpty());
            MainDownSvc.DownItem row = DbBookDown.getSavedItems(app).get(0);
            assertArrayEquals(body, Files.readAllBytes(new File(row.path).toPath()));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // A non-empty notification list shows the service reported the download to the system.
            assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
            String done = app.getString(R.string.down_complete);
            Wait.until(() -> done.equals(snackbarText()));
            // The service drops the finished job from its list once the result has reached the
            // page.
            assertTrue(svc.downList.isEmpty());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port open for later
            // tests.
            server.stop(0);
        }
    }

    /** Sends the service's end broadcast for a failed download row and taps its resume action. */
    private void resumeFailedDownload(long id) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app; status 4 is the same state the torrent test
        // reads back for a failed row, and the snackbar checked below shows the server-error text.
        app.sendBroadcast(new Intent(MainDownSvc.ACTION_DOWN_COMPLETE).setPackage(app.getPackageName())
                .putExtra("EXTRA_ID", id).putExtra("EXTRA_STATUS", 4));
        String failed = app.getString(R.string.server_error);
        Wait.until(() -> failed.equals(snackbarText()));
        MySnackbar bar = snackbar();
        // the resume action (the main one, shown last)
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle();
    }

    @Test
    public void failedDownloadResumesAfterTheGuideWhichCanBeTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the target entry under the app's Download folder, which the failed row then
        // points at.
        MainUri.UriItem item = MainUri.createItem(app, new File(app.getFilesDir(), "Download").getPath(),
                null, "lost.bin");
        // The row is inserted in state 4, so the broadcast below describes an existing failed
        // download.
        long id = DbBookDown.insertItem(app, 4, 0, "https://example.org/lost.bin", "lost.bin", item,
                0L, 0L, false, false, System.currentTimeMillis(), false);
        resumeFailedDownload(id);
        // The resume guide comes first; "don't show again" is ticked and the guide closed.
        Dialog guide = activity.bottomDialog6;
        assertTrue(guide.isShowing());
        click(guide, R.id.confirm_view);
        click(guide, R.id.apply_view);
        // The retry command may be sent after more looper work, so the test waits until it is
        // queued before taking it.
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals(id, retry.getLongExtra("down_id", -1L));
        // The default is true, so a missing extra also fails: the retry must resume rather than
        // start the download again.
        assertFalse(retry.getBooleanExtra("down_restart", true));
        // The next failure resumes at once.
        resumeFailedDownload(id);
        // With the guide turned off, the second tap must not show it again and goes straight to
        // the retry below.
        assertFalse(activity.bottomDialog6 != null && activity.bottomDialog6.isShowing());
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(id, shadowOf(app).getNextStartedService().getLongExtra("down_id", -1L));
    }

    @Test
    public void finishedDownloadSnackbarOpensTheFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainUri.UriItem item = MainUri.createItem(app, new File(app.getFilesDir(), "Download").getPath(),
                null, "done.txt");
        // The file must exist with content so the open action has something to hand over.
        Files.write(new File(item.path).toPath(), "done".getBytes(StandardCharsets.UTF_8));
        // Posts the result of download id 7 with status 3 for the written file; the wait below
        // checks it ends as the completion snackbar.
        activity.postLoadAction(7L, 3, item.path, "text/plain", 0);
        String done = app.getString(R.string.down_complete);
        Wait.until(() -> done.equals(snackbarText()));
        MySnackbar bar = snackbar();
        // The last child is the action view, which opens the finished file.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The activity flags that it sent an intent to another app.
        assertTrue(activity.externalIntentSent);
    }

    @Test
    public void segmentedStreamIsJoinedIntoOneFile() throws Exception {
        byte[] part = "0123456789".getBytes(StandardCharsets.UTF_8);
        HttpServer server = serve("/p", part, "video/mp2t");
        String list = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4,\np1.ts\n#EXTINF:4,\np2.ts\n"
                + "#EXTINF:4,\np3.ts\n#EXT-X-ENDLIST\n";
        server.createContext("/list.m3u8", exchange -> {
            byte[] text = list.getBytes(StandardCharsets.UTF_8);
            // The header length must equal the body length, and closing the stream through
            // try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        });
        try {
            openPage();
            activity.showSetDownDialog(urlOf(server, "/list.m3u8"), "application/x-mpegURL", "clip.ts");
            idle();
            click(activity.setDownDialog, R.id.down_view);
            runService();
            Context app = RuntimeEnvironment.getApplication();
            Wait.until(() -> !DbBookDown.getSavedItems(app).isEmpty());
            MainDownSvc.DownItem row = DbBookDown.getSavedItems(app).get(0);
            // Three segments of 10 bytes each, joined in order, give a 30-byte file; a missing or
            // repeated segment would change the count.
            assertEquals(30, Files.readAllBytes(new File(row.path).toPath()).length);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void torrentWithoutTheEngineEndsAsFailed() throws Exception {
        openPage();
        // A magnet link with the torrent type sends the job down the torrent path, which here ends
        // in failure.
        activity.showSetDownDialog("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567",
                "application/x-bittorrent", "movie.torrent");
        idle();
        click(activity.setDownDialog, R.id.down_view);
        runService();
        Context app = RuntimeEnvironment.getApplication();
        String failed = app.getString(R.string.server_error);
        Wait.until(() -> failed.equals(snackbarText()));
        assertEquals(app.getString(R.string.torrent_fail), ShadowToast.getTextOfLatestToast());
        // Reads row id 1, the first row in this test's fresh database, and expects state 4 as for
        // a failed row.
        assertEquals(4, DbBookDown.getDownItem(app, 1L).state);
    }

    @Test
    public void fileChosenInTheListIsOpenedInThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "saved.html");
        Files.write(file.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        MainUri.UriItem item = new MainUri.UriItem();
        item.path = file.getPath();
        item.fileName = "saved.html";
        // Both rows share one item, so either row points at the same saved file.
        DbBookDown.insertItem(app, "saved.html", PAGE, item);
        DbBookDown.insertItem(app, "other.html", PAGE, item);

        // The menu action starts MainListDown for a result; the intent is taken below and used to
        // build that screen.
        activity.handleMenuAction(4, null);
        idle();
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainListDown.class.getName(), list.getComponent().getClassName());
        MainListDown screen = Robolectric.buildActivity(MainListDown.class, list).setup().get();
        // A long press on the second download offers Delete alone, which deletes it through the
        // download service.
        rowAt(screen.listView, 1).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // A single item shows the long press offers Delete alone.
        assertEquals(1, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Deleting goes through a service command rather than straight to the database, and the
        // list shrinks right away.
        Intent delete = shadowOf((Application) app).getNextStartedService();
        assertEquals(MainDownSvc.class.getName(), delete.getComponent().getClassName());
        assertEquals(1, screen.adapter.getItemCount());
        // Tapping the remaining row finishes the list with a result.
        rowAt(screen.listView, 0).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not pass results between activities by itself, so the list's result
        // code and intent are handed to the browser by hand.
        shadowOf(activity).receiveResult(list, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The chosen file is loaded as a file URL built from its path.
        Wait.until(() -> ("file://" + file.getPath()).equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void imageIsSavedThroughGlideAndRecordedAsADownload() throws Exception {
        openPage();
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
        // A data URL holds a one-pixel PNG, so no server is needed; the download dialog is
        // expected next.
        activity.startDownload(png, null, "image/png", 0L, 4, null, false);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownUrl);
        ((TextView) activity.downUrlDialog.findViewById(R.id.name_edit)).setText("pic.png");
        click(activity.downUrlDialog, R.id.apply_view);
        Context app = RuntimeEnvironment.getApplication();
        String saved = app.getString(R.string.down_complete);
        Wait.until(() -> saved.equals(snackbarText()));
        assertEquals(1, DbBookDown.getSavedItems(app).size());
        MainDownSvc.DownItem row = DbBookDown.getSavedItems(app).get(0);
        // The row records the page it was saved from as its URL, not the data URL.
        assertEquals(PAGE, row.url);
        assertTrue(new File(row.path).length() > 0);
    }

    /** Clicks row position of the list in a dialog, after laying the dialog out. */
    private static void clickRow(Dialog dialog, int listId, int position) {
        // The row is found only after rowAt lays the list out.
        rowAt(dialog.findViewById(listId), position).performClick();
        idle();
    }

    private static View rowAt(RecyclerView list, int position) {
        assertNotNull(list);
        // A RecyclerView binds no view holders until measured and laid out, so it is given a
        // 1080-pixel width and at most 1920 pixels of height; without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Holds only for positions laid out within that height; a row further down gives null and
        // fails the assertion.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    @Test
    public void savedPageArchiveIsCopiedToTheDownloadFolder() throws Exception {
        openPage();
        activity.handleMenuAction(15, null);
        idle();
        // The assertion confirms which dialog the menu code opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownPage);
        Dialog dialog = activity.downPageDialog;
        ((TextView) dialog.findViewById(R.id.name_edit)).setText("saved");
        click(dialog, R.id.apply_view);
        assertEquals(null, activity.downPageDialog);
        // The name field gets the .mht suffix and is kept in pendingMimeType until the archive
        // path arrives.
        assertEquals("saved.mht", activity.pendingMimeType);
        // The engine writes the archive and answers with its path.
        Context app = RuntimeEnvironment.getApplication();
        File mht = new File(app.getCacheDir(), "page.mht");
        Files.write(mht.toPath(), "MIME-Version: 1.0".getBytes(StandardCharsets.UTF_8));
        // The callback copies the written archive into the download folder under the pending name.
        new ArchiveValueCallback(activity).onReceiveValue(mht.getPath());
        String saved = app.getString(R.string.save_success);
        Wait.until(() -> saved.equals(snackbarText()));
        assertTrue(new File(activity.uriItem.path).getName().startsWith("saved"));
        // "MIME-Version: 1.0" is 17 bytes, so a 17-byte copy carries the whole archive.
        assertEquals(17L, new File(activity.uriItem.path).length());
    }

    @Test
    public void printHandsThePageToThePrintFramework() throws Exception {
        openPage();
        activity.handleMenuAction(16, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPrintPage);
        Dialog dialog = activity.printDialog;
        ((TextView) dialog.findViewById(R.id.name_text)).setText("Printed page");
        click(dialog, R.id.apply_view);
        // The job goes to the print framework; with no print service here it hands back no job,
        // and neither failure toast (no app, not supported) is shown.
        assertEquals(null, activity.printDialog);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotIsCapturedAndShared() throws Exception {
        openPage();
        activity.handleMenuAction(9, null);
        idle();
        // The menu action shows a list dialog first; its first row opens the capture dialog.
        assertTrue(activity.bottomDialog5.isShowing());
        clickRow(activity.bottomDialog5, R.id.list_view, 0);
        assertNotNull(activity.captureDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCapture);
        // Share writes the capture as a PNG and hands it to the share sheet.
        click(activity.captureDialog, R.id.icon_share);
        // The PNG is written before the share intent starts, so the test waits for the intent to
        // be queued.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
    }

    @Test
    public void desktopModeIsAppliedToThePage() throws Exception {
        openPage();
        activity.handleMenuAction(17, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetDesk);
        Dialog dialog = activity.deskDialog;
        // The first row of the desktop dialog is chosen, then applied.
        clickRow(dialog, R.id.list_view, 0);
        click(dialog, R.id.apply_view);
        assertTrue(activity.webView.deskMode);
        String agent = activity.webView.getSettings().getUserAgentString();
        assertEquals(MainUtil.getDesktopAgent(activity), agent);
        // The desktop agent is checked directly too, so a mobile agent that matched
        // getDesktopAgent would still fail.
        assertFalse(agent.contains("Mobile"));
    }

    @Test
    public void textSizeIsSavedAndApplied() throws Exception {
        openPage();
        // Read before the change, so the check holds for any saved zoom.
        int before = PrefZone.mTextZoom;
        activity.handleMenuAction(19, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSeekWebText);
        Dialog dialog = activity.seekTextDialog;
        click(dialog, R.id.plus_view);
        // One tap on plus raises the text zoom by 5; 100 becomes 105.
        assertEquals(before + 5, activity.webView.getSettings().getTextZoom());
        // The new value is written to PrefZone only when the dialog is dismissed, so it is checked
        // after that.
        dialog.dismiss();
        idle();
        assertEquals(before + 5, PrefZone.mTextZoom);
    }

    @Test
    public void imageLoadingIsToggled() throws Exception {
        openPage();
        // Toggling flips the preference from whatever it was before.
        boolean before = PrefZone.showImage;
        activity.handleMenuAction(6, null);
        idle();
        assertEquals(!before, PrefZone.showImage);
        assertEquals(!before, activity.webView.getSettings().getLoadsImagesAutomatically());
        // Network image blocking is the reverse of automatic loading, so it equals the old value.
        assertEquals(before, activity.webView.getSettings().getBlockNetworkImage());
    }

    @Test
    public void pageSourceIsShownAndSaved() throws Exception {
        openPage();
        activity.handleMenuAction(32, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogViewSrc);
        DialogViewSrc dialog = activity.viewSrcDialog;
        // The page answers the source script.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"<html><body>hi</body></html>\"");
        Wait.until(() -> dialog.webView != null && shadowOf(dialog.webView).getLastLoadDataWithBaseURL() != null);
        // The source is shown as escaped text, so the tags appear as entities, not as markup.
        assertTrue(shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data.contains("&lt;body&gt;hi"));
        click(dialog, R.id.icon_save);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSaveSource);
        Dialog save = ShadowDialog.getLatestDialog();
        click(save, R.id.apply_view);
        Context app = RuntimeEnvironment.getApplication();
        Wait.until(() -> !DbBookDown.getSavedItems(app).isEmpty());
        MainDownSvc.DownItem row = DbBookDown.getSavedItems(app).get(0);
        // The saved file holds the unquoted source, so the JSON quotes must be removed before
        // writing.
        assertEquals("<html><body>hi</body></html>",
                new String(Files.readAllBytes(new File(row.path).toPath()), StandardCharsets.UTF_8));
    }
}
