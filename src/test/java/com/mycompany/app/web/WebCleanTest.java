/*
 * Tests WebClean's filtering end to end with a small rule list written to the app's files
 * directory. The list is registered through DbBookFilter.saveItem, blocking is enabled, and the
 * filters are loaded into the WebClean instance. The test then checks three paths: isBlocked on
 * plain URLs, getCleanResponse with the page's host applied to domain options, and cleanPage
 * handing its element-hiding script to the listener.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.pref.PrefWeb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad blocking: the rules of the lists in use block requests and hide elements, site by site. */
@RunWith(RobolectricTestRunner.class)
public class WebCleanTest {

    @Test
    public void listRulesBlockAndHideWithTheirExceptionsAndOptions() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File list = new File(app.getFilesDir(), "rules.txt");
        // The rules use adblock filter syntax: a block rule for ads.example with an @@ exception
        // for ok.js, a tracker block limited to pages on news.example, a global .banner hide rule
        // with a #@# exception on shop.example, and a *## rule for .popup.
        Files.write(list.toPath(), ("||ads.example^\n@@||ads.example/ok.js\n"
                + "||track.example^$domain=news.example\n##.banner\nshop.example#@#.banner\n*##.popup\n")
                .getBytes(StandardCharsets.UTF_8));
        DbBookFilter.saveItem(app, list.getPath(), "Rules");
        PrefWeb.blockAds = true;
        WebClean clean = WebClean.getInstance();
        clean.loadFilter(app, false, true);

        // ad.js matches ||ads.example^, ok.js is exempted by the @@ rule, and cdn.example matches
        // no rule.
        assertTrue(WebClean.isBlocked("https://ads.example/ad.js"));
        assertFalse(WebClean.isBlocked("https://ads.example/ok.js"));
        assertFalse(WebClean.isBlocked("https://cdn.example/app.js"));

        String tracker = "https://track.example/p.gif";
        // A non-null response means the request is answered in place of being loaded. The same
        // tracker URL passes (null) once the page host falls outside domain=news.example.
        assertNotNull(WebClean.getCleanResponse(null, request(tracker), "https://news.example/",
                "news.example", tracker, false));
        assertNull(WebClean.getCleanResponse(null, request(tracker), "https://other.example/",
                "other.example", tracker, false));

        // A one-element array lets the anonymous listener hand the script back. Each cleanPage
        // call overwrites it.
        String[] script = new String[1];
        clean.listener = new WebClean.WebCleanListener() {
            @Override
            public void onCleanDone(boolean isDone, boolean isApply) {
            }

            @Override
            public void onLinkReplaced(String host, String js) {
                script[0] = js;
            }
        };
        clean.cleanPage("https://news.example/", "news.example");
        assertTrue(script[0].contains(".banner"));
        // On shop.example the exception drops .banner, while the * rule still adds .popup.
        clean.cleanPage("https://shop.example/", "shop.example");
        assertFalse(script[0].contains(".banner"));
        assertTrue(script[0].contains(".popup"));
        clean.release();
    }

    /** A sub-resource GET request for url, as the page view hands it to its client. */
    static WebResourceRequest request(String url) {
        // The request is a sub-resource GET that is not a main frame, not a redirect and has no
        // gesture or headers, as a page's images or scripts arrive.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
