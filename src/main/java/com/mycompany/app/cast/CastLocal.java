package com.mycompany.app.cast;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the device's own files (a path, file:// or content:// uri) over HTTP, so a cast receiver
 * on the same network can fetch them. The server listens on a free port of the device's network
 * address and serves only the files handed to getUrl, with byte ranges for seeking.
 */
public final class CastLocal {

    private static final CastLocal INSTANCE = new CastLocal();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private volatile Context appContext;
    /** The files served; a file's index is its address path. */
    private final List<String[]> files = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;

    private CastLocal() {
    }

    public static CastLocal getInstance() {
        return INSTANCE;
    }

    /**
     * The http address at which a receiver can fetch the local file path, starting the server on
     * first use (or again when the network address changed). Null when the device has no network
     * address or the server cannot start.
     */
    public synchronized String getUrl(Context context, String path) {
        InetAddress address = getNetworkAddress();
        if (address == null || TextUtils.isEmpty(path)) {
            return null;
        }
        appContext = context.getApplicationContext();
        if (server == null || !address.equals(server.getInetAddress())) {
            stopServer();
            try {
                server = new ServerSocket(0, 8, address);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            final ServerSocket socket = server;
            new Thread(() -> acceptLoop(socket), "CastLocal").start();
        }
        int index = 0;
        while (index < files.size() && !path.equals(files.get(index)[0])) {
            index++;
        }
        if (index == files.size()) {
            String mime = MainUri.isContentUri(path) ? context.getContentResolver()
                    .getType(Uri.parse(path)) : MainUtil.getMimeType(path);
            files.add(new String[] {path, TextUtils.isEmpty(mime) ? "application/octet-stream" : mime});
        }
        String name = MainUtil.getFileName(path);
        return "http://" + address.getHostAddress() + ":" + server.getLocalPort() + "/" + index
                + "/" + Uri.encode(TextUtils.isEmpty(name) ? "file" : name);
    }

    /** Stops the server and forgets the files it served. */
    public synchronized void stopServer() {
        files.clear();
        if (server != null) {
            try {
                server.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            server = null;
        }
    }

    /** The device's IPv4 network address, a Wi-Fi one first; null when offline. */
    private static InetAddress getNetworkAddress() {
        InetAddress found = null;
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp() || face.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        if (face.getName().startsWith("wlan")) {
                            return address;
                        }
                        if (found == null) {
                            found = address;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> serve(client), "CastLocal-client").start();
            } catch (Exception e) {
                // closed by stopServer
            }
        }
    }

    /** Answers one GET or HEAD request for a served file, whole (200) or a range (206). */
    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(reader.readLine()).split(" ");
            String range = null;
            for (String line = reader.readLine(); !TextUtils.isEmpty(line); line = reader.readLine()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] file = request.length < 2 ? null : findFile(request[1]);
            if (file == null || !("GET".equals(request[0]) || "HEAD".equals(request[0]))) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (ParcelFileDescriptor fd = open(file[0]); FileInputStream in =
                    new FileInputStream(fd.getFileDescriptor())) {
                long size = fd.getStatSize();
                long start = 0;
                long end = size - 1;
                Matcher matcher = range == null ? null : RANGE.matcher(range);
                boolean partial = matcher != null && matcher.matches();
                if (partial) {
                    if (matcher.group(1).isEmpty()) {
                        start = Math.max(0, size - Long.parseLong(matcher.group(2)));
                    } else {
                        start = Long.parseLong(matcher.group(1));
                        if (!matcher.group(2).isEmpty()) {
                            end = Math.min(end, Long.parseLong(matcher.group(2)));
                        }
                    }
                    if (start > end) {
                        out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */"
                                + size + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        return;
                    }
                }
                long length = end - start + 1;
                out.write(((partial ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start
                        + "-" + end + "/" + size : "HTTP/1.1 200 OK") + "\r\nContent-Type: " + file[1]
                        + "\r\nContent-Length: " + length + "\r\nAccept-Ranges: bytes"
                        + "\r\nAccess-Control-Allow-Origin: *\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                if ("GET".equals(request[0])) {
                    in.getChannel().position(start);
                    copy(in, out, length);
                }
                out.flush();
            }
        } catch (Exception e) {
            // the receiver closed the connection (it does so when seeking)
        }
    }

    /** The served file for a request path "/index/name"; null when there is none. */
    private String[] findFile(String target) {
        String[] parts = target.split("/");
        try {
            return parts.length > 1 ? files.get(Integer.parseInt(parts[1])) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private ParcelFileDescriptor open(String path) throws Exception {
        if (MainUri.isContentUri(path)) {
            return appContext.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
        }
        File file = path.regionMatches(true, 0, "file://", 0, 7)
                ? new File(Uri.parse(path).getPath()) : new File(path);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static void copy(InputStream in, OutputStream out, long length) throws Exception {
        byte[] buffer = new byte[64 * 1024];
        while (length > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            length -= read;
        }
    }
}
