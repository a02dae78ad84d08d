/*
 * Runs the download service against loopback web servers, with Robolectric's connectivity shadow
 * standing in for the network. The first test cuts a file off halfway, drops and restores the
 * network, and expects a Range request and a file equal to the served bytes. The second makes the
 * server drop the network and answer 503, and expects a paused item and a check-network toast. The
 * third holds as many downloads as may run at once and expects deleting one to let a waiting
 * download finish. Each test first sets DbBookDown.instance to null so the store's shared instance
 * is made again.
 */
package com.mycompany.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The download service: a file from a local server is saved, paused with the network and resumed by Range. */
@RunWith(RobolectricTestRunner.class)
public class MainDownSvcTest {

    /**
     * Sets or clears the active network info, then calls onAvailable or onLost on every registered
     * callback. Code that reads the state and code that listens for callbacks both see the change.
     * The same Network handle, 1, is used both ways.
     */
    private static void setNetwork(ConnectivityManager cm, boolean on) {
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (on) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    @Test
    public void downloadIsSavedAndResumesWithRangeAfterNetworkPause() throws Exception {
        DbBookDown.instance = null;
        // Each byte is i * 31 cut to eight bits; for example, i = 9 gives 279, stored as 23. A
        // chunk written at the wrong offset on resume then fails the array comparison.
        byte[] data = new byte[200000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        // Records each request's Range header, or "null" when it is absent. The test thread reads
        // the list, hence the synchronized wrapper.
        List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/f.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            try (OutputStream out = exchange.getResponseBody()) {
                // With no Range, the reply announces all 200000 bytes but sends only 100000. It
                // then blocks on release, so the connection stays open until the test lets it end.
                if (range == null) {
                    // half the file, then the connection drops
                    exchange.sendResponseHeaders(200, data.length);
                    out.write(data, 0, 100000);
                    out.flush();
                    release.await(20, TimeUnit.SECONDS);
                } else {
                    // Reads the start from a header such as bytes=100000-: index 6 skips "bytes="
                    // and the dash ends the number, giving 100000. The reply is 206 with
                    // Content-Range bytes 100000-199999/200000 and the remaining 100000 bytes.
                    int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    exchange.getResponseHeaders().add("Content-Range",
                            "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
                    exchange.sendResponseHeaders(206, data.length - start);
                    out.write(data, start, data.length - start);
                }
            } catch (Exception e) {
                // the cut-short first answer ends here
            }
        });
        // A cached pool lets the held first reply and the later ranged request be served at the
        // same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            MainApp app = (MainApp) RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            MainUri.UriItem target = MainUri.createItem(app, new File(app.getFilesDir(), "Download").getPath(),
                    null, "f.bin");
            String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/f.bin";
            // startDown is expected to start the service with an intent. Robolectric only records
            // started services, so the test builds the service from that intent itself.
            app.startDown(url, "application/octet-stream", target, false);

            Intent intent = shadowOf(app).getNextStartedService();
            assertNotNull(intent);
            MainDownSvc svc = Robolectric.buildService(MainDownSvc.class, intent).create().startCommand(0, 1).get();
            // Waits until the service lists the item and it has at least the 100000 bytes sent
            // before the hold.
            Wait.until(() -> !svc.downList.isEmpty() && svc.downList.get(0).doneSize >= 100000);
            MainDownSvc.DownItem item = svc.downList.get(0);

            // Losing the network should pause the item (state 2) while the first reply is still
            // held. Only then is the held reply released and the network brought back.
            setNetwork(cm, false);
            Wait.until(() -> item.state == 2);
            release.countDown();
            setNetwork(cm, true);
            Wait.until(() -> DbBookDown.getDownItem(app, item.id).state == 3);

            // The first request had no Range and the last asked from byte 100000, so the service
            // resumed where it stopped rather than starting over.
            assertEquals("bytes=100000-", ranges.get(ranges.size() - 1));
            assertEquals("null", ranges.get(0));
            assertArrayEquals(data, Files.readAllBytes(new File(target.path).toPath()));
            assertEquals(200000L, DbBookDown.getDownItem(app, item.id).doneSize);
            // Nothing is left to resume once the file is complete.
            assertTrue(DbBookDown.getResumeItems(app).isEmpty());
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void downloadCutOffByTheNetworkAsksToCheckIt() throws Exception {
        DbBookDown.instance = null;
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler clears the active network from the server thread before replying 503 with no
        // body. When the service sees the error, the device already looks offline.
        server.createContext("/g.bin", exchange -> {
            // the network goes away while the server answers with an error
            shadowOf(cm).setActiveNetworkInfo(null);
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        try {
            MainUri.UriItem target = MainUri.createItem(app, new File(app.getFilesDir(), "Download").getPath(),
                    null, "g.bin");
            String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/g.bin";
            app.startDown(url, "application/octet-stream", target, false);
            MainDownSvc svc = Robolectric.buildService(MainDownSvc.class, shadowOf(app).getNextStartedService())
                    .create().startCommand(0, 1).get();
            String check = app.getString(R.string.check_network);
            // Waits until the item is paused and the latest toast is the check-network text, both
            // at the same time.
            Wait.until(() -> !svc.downList.isEmpty() && svc.downList.get(0).state == 2
                    && check.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deletingARunningDownloadStartsAWaitingOne() throws Exception {
        DbBookDown.instance = null;
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler serves every path. Paths starting with /slow send 500 of the 1000 bytes
        // promised and hold until release; the rest send all 1000 at once.
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().startsWith("/slow");
            try (OutputStream out = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(200, 1000);
                out.write(new byte[slow ? 500 : 1000]);
                out.flush();
                if (slow) {
                    release.await(20, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                // a held answer ends here
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
            MainDownSvc svc = null;
            // as many held downloads as may run at once, then one that waits for a free slot
            String[] names = {"slow1", "slow2", "slow3", "last"};
            for (int i = 0; i < names.length; i++) {
                MainUri.UriItem target = MainUri.createItem(app, new File(app.getFilesDir(), "Download").getPath(),
                        null, names[i] + ".bin");
                app.startDown(base + "/" + names[i], "application/octet-stream", target, false);
                Intent intent = shadowOf(app).getNextStartedService();
                if (svc == null) {
                    svc = Robolectric.buildService(MainDownSvc.class, intent).create().startCommand(0, 1).get();
                } else {
                    // After the first, each intent goes to the same service instance with a rising
                    // start id.
                    svc.onStartCommand(intent, 0, i + 1);
                }
                MainDownSvc service = svc;
                int count = i + 1;
                // service and count are effectively final copies that the lambda can capture.
                Wait.until(() -> service.downList.size() == count);
            }
            MainDownSvc.DownItem first = svc.downList.get(0);
            MainDownSvc.DownItem second = svc.downList.get(1);
            MainDownSvc.DownItem last = svc.downList.get(3);
            Wait.until(() -> first.doneSize >= 500);
            // With the slots full, the last item is still in state 0, waiting.
            assertEquals(0, last.state);

            // deleteDown starts the service again, and the test hands that intent to
            // onStartCommand itself.
            MainDownSvc.deleteDown(app, first.id);
            svc.onStartCommand(shadowOf(app).getNextStartedService(), 0, 5);
            // the held downloads still run (they end only by their read timeout)
            Wait.until(() -> DbBookDown.getDownItem(app, last.id).state == 3 || second.state != 1);
            assertEquals(3, DbBookDown.getDownItem(app, last.id).state);
        } finally {
            // release is counted down in finally so the held server threads end even when an
            // assertion fails.
            release.countDown();
            server.stop(0);
        }
    }
}
