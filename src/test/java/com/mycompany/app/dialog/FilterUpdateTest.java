/*
 * Runs the filter-list update against a local web server. The first test saves one list in the
 * store, calls updateFilter with an activity set up, and expects an update dialog. That dialog
 * should write the served rules to the list's file and then broadcast the filter-updated action.
 * The second test serves half a body and holds the rest until the dialog reports it was cancelled.
 * It then expects the old file contents to stay and the dialog not to report an update.
 */
package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.mycompany.app.LocalServer;
import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The periodic filter update: the lists in use are fetched in the update sheet, then the browser reloads them. */
@RunWith(RobolectricTestRunner.class)
public class FilterUpdateTest {

    @Test
    public void listsInUseAreFetchedAndTheBrowserReloadsThem() throws Exception {
        // The body's length is compared with the saved file's length below to tell when writing
        // has finished.
        byte[] rules = "||ads.example^\n".getBytes(StandardCharsets.UTF_8);
        HttpServer server = LocalServer.serve("/list.txt", rules, "text/plain");
        try {
            MainApp app = (MainApp) RuntimeEnvironment.getApplication();
            String url = LocalServer.urlOf(server, "/list.txt");
            DbBookFilter.saveItem(app, url, "Test list");
            Robolectric.setupActivity(AppCompatActivity.class);

            app.updateFilter();
            // Runs pending main-thread work so the dialog is shown before the latest dialog is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof DialogUpdateFilter);

            // MainUtil.getFilePath maps the list url to the local file that holds its rules; both
            // tests read the result there.
            File saved = new File(MainUtil.getFilePath(app, url));
            // Waits on the file length and only then reads the text. trim drops the trailing
            // newline before the compare.
            Wait.until(() -> saved.length() == rules.length);
            assertEquals("||ads.example^", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());

            // The broadcast is checked only after updated turns true.
            Wait.until(() -> ((DialogUpdateFilter) sheet).updated);
            sheet.dismiss();
            boolean told = false;
            // Scans every broadcast the app sent for the filter-updated action, since other
            // broadcasts may come before it.
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                told |= "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED".equals(intent.getAction());
            }
            assertTrue(told);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCancelledDownloadLeavesTheSavedListAsItWas() throws Exception {
        // The body's second half comes once the user has cancelled.
        AtomicReference<DialogUpdateFilter> shown = new AtomicReference<>();
        // A custom server announces 4096 bytes, sends 2048 and flushes. It then polls the shown
        // dialog's canceled field every 20 ms before sending the rest, so the download is surely
        // mid-body when the test cancels.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list.txt", exchange -> {
            exchange.sendResponseHeaders(200, 4096);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[2048]);
                out.flush();
                // shown stays empty until the test has the dialog, so the loop waits for that as
                // well.
                while (shown.get() == null || !shown.get().canceled) {
                    Thread.sleep(20L);
                }
                out.write(new byte[2048]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        String url = LocalServer.urlOf(server, "/list.txt");
        try {
            File saved = new File(MainUtil.getFilePath(app, url));
            saved.getParentFile().mkdirs();
            // Writes an old rule into the list's file first, to show that a cancelled download
            // leaves it unchanged.
            Files.write(saved.toPath(), "||old.example^\n".getBytes(StandardCharsets.UTF_8));
            DbBookFilter.saveItem(app, url, "Test list");
            Robolectric.setupActivity(AppCompatActivity.class);

            app.updateFilter();
            shadowOf(Looper.getMainLooper()).idle();
            DialogUpdateFilter sheet = (DialogUpdateFilter) ShadowDialog.getLatestDialog();
            shown.set(sheet);
            // Cancels only after some bytes have arrived, so the test covers a body cut off
            // partway rather than a request that never began.
            Wait.until(() -> sheet.downloadedBytes > 0);
            sheet.cancel();
            Wait.until(() -> !sheet.isShowing());

            assertEquals("||old.example^", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());
            assertFalse(sheet.updated);
        } finally {
            // The store outlives the test: the list leaves it, so the next update does not try it.
            DbBookFilter.setUse(app, url, false);
            DbBookFilter.deleteUnused(app);
            server.stop(0);
        }
    }
}
