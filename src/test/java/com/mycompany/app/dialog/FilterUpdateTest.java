package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        byte[] rules = "||ads.example^\n".getBytes(StandardCharsets.UTF_8);
        HttpServer server = LocalServer.serve("/list.txt", rules, "text/plain");
        try {
            MainApp app = (MainApp) RuntimeEnvironment.getApplication();
            String url = LocalServer.urlOf(server, "/list.txt");
            DbBookFilter.saveItem(app, url, "Test list");
            Robolectric.setupActivity(AppCompatActivity.class);

            app.updateFilter();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof DialogUpdateFilter);

            File saved = new File(MainUtil.getFilePath(app, url));
            Wait.until(() -> saved.length() == rules.length);
            assertEquals("||ads.example^", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());

            Wait.until(() -> ((DialogUpdateFilter) sheet).updated);
            sheet.dismiss();
            boolean told = false;
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                told |= "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED".equals(intent.getAction());
            }
            assertTrue(told);
        } finally {
            server.stop(0);
        }
    }
}
