package com.mycompany.app.down;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.mycompany.app.main.MainDownSvc;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Saves one part of a split (HLS) download into the item's temp folder: the part at position is
 * fetched (with its byte range), decrypted in mode 1 (AES-128), stripped of a leading ID3 tag
 * unless it heads its stream, and renamed to "position.f" once complete. A finished part is
 * not fetched again, so a resumed download only fetches what is missing.
 */
public class DownSaveSplit {

    /** Parts are fetched unencrypted. */
    public static final int MODE_PLAIN = 0;
    /** Parts carry an AES-128 key (per part, from the playlist). */
    public static final int MODE_AES = 1;

    /** The finished file of the part at position; its name ends in "f". */
    public static File getPartFile(MainDownSvc.DownItem item, int position) {
        return new File(item.tempDir, position + ".f");
    }

    /**
     * Saves the part at position, trying up to retry times while the item keeps running. The
     * listener hears onPart with the part's size when it is on disk, or onFail when every try
     * failed.
     */
    public static void save(Context context, MainDownSvc.DownItem item, String url, int position,
            int mode, boolean isAudio, boolean isHead, int retry, MainDownSvc.DownSaveListener listener) {
        File done = getPartFile(item, position);
        if (done.exists()) {
            listener.onPart(item, done.length());
            return;
        }
        MainDownSvc.M3u8Item m3u8 = isAudio && item.audioM3u8 != null ? item.audioM3u8 : item.m3u8;
        int index = isAudio ? position - item.audioIndex : position;
        if (m3u8 == null || index < 0 || index >= m3u8.list.size()) {
            listener.onFail(item);
            return;
        }
        String range = m3u8.ranges.get(index);
        String keyUrl = mode == MODE_AES ? m3u8.keys.get(index) : null;
        // a temp name of its own per thread, so two runs of the item never share a file
        File temp = new File(item.tempDir, position + "." + Thread.currentThread().getId() + ".p");
        for (int i = 0; i < Math.max(1, retry); i++) {
            if (item.state != 1) {
                return;
            }
            try {
                byte[] key = keyUrl == null ? null : getKey(context, m3u8, keyUrl);
                if (savePart(context, item, url, range, key, m3u8.ivs.get(index), isHead, temp)) {
                    if (done.exists() || temp.renameTo(done)) {
                        temp.delete();
                        listener.onPart(item, done.length());
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            temp.delete();
            if (item.state != 1) {
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
        listener.onFail(item);
    }

    private static boolean savePart(Context context, MainDownSvc.DownItem item, String url,
            String range, byte[] key, byte[] iv, boolean isHead, File temp) throws Exception {
        long start = 0L;
        long end = -1L;
        if (!TextUtils.isEmpty(range)) {
            int dash = range.indexOf('-');
            start = Long.parseLong(range.substring(0, dash));
            end = Long.parseLong(range.substring(dash + 1));
        }
        HttpURLConnection conn = openUrl(context, url, start, end);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            InputStream input = conn.getInputStream();
            if (code == HttpURLConnection.HTTP_OK && start > 0) {
                // the server ignored the range: skip to it
                skipFully(input, start);
            }
            if (end >= 0 && code == HttpURLConnection.HTTP_OK) {
                input = new LimitInputStream(input, end - start + 1);
            }
            if (key != null) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                input = new CipherInputStream(input, cipher);
            }
            input = new BufferedInputStream(input, 16384);
            if (!isHead) {
                skipId3(input);
            }
            OutputStream output = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    if (item.state != 1) {
                        return false;
                    }
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
                input.close();
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Skips an ID3 tag at the start of a packed audio part: each part starts with one holding its
     * timestamp, and only the first of the joined stream keeps it.
     */
    private static void skipId3(InputStream input) throws Exception {
        input.mark(10);
        byte[] head = new byte[10];
        int got = 0;
        while (got < 10) {
            int read = input.read(head, got, 10 - got);
            if (read == -1) {
                break;
            }
            got += read;
        }
        if (got < 10 || head[0] != 'I' || head[1] != 'D' || head[2] != '3') {
            input.reset();
            return;
        }
        // the size is four 7-bit bytes, a footer adds 10 more
        long size = ((head[6] & 0x7F) << 21) | ((head[7] & 0x7F) << 14) | ((head[8] & 0x7F) << 7)
                | (head[9] & 0x7F);
        if ((head[5] & 0x10) != 0) {
            size += 10;
        }
        skipFully(input, size);
    }

    private static void skipFully(InputStream input, long count) throws Exception {
        while (count > 0) {
            long skipped = input.skip(count);
            if (skipped <= 0) {
                if (input.read() == -1) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    /** The AES key at keyUrl, fetched once per playlist. */
    private static byte[] getKey(Context context, MainDownSvc.M3u8Item m3u8, String keyUrl) throws Exception {
        synchronized (m3u8.keyData) {
            byte[] key = m3u8.keyData.get(keyUrl);
            if (key == null) {
                HttpURLConnection conn = openUrl(context, keyUrl, 0L, -1L);
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("key " + conn.getResponseCode());
                    }
                    InputStream input = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[64];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    input.close();
                    key = out.toByteArray();
                } finally {
                    conn.disconnect();
                }
                if (key.length != 16) {
                    throw new IllegalStateException("key size " + key.length);
                }
                m3u8.keyData.put(keyUrl, key);
            }
            return key;
        }
    }

    /**
     * Opens url for a download with the browser's user agent and cookies. A start above 0 or an
     * end of 0 or more asks for that byte range (end -1: to the end).
     */
    public static HttpURLConnection openUrl(Context context, String url, long start, long end) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        try {
            conn.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context));
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
        } catch (Exception e) {
            // no WebView on this device: go without its agent and cookies
            e.printStackTrace();
        }
        if (start > 0 || end >= 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0 ? Long.toString(end) : ""));
        }
        return conn;
    }

    /** Reads at most limit bytes of a stream. */
    private static class LimitInputStream extends java.io.FilterInputStream {
        private long left;

        LimitInputStream(InputStream in, long limit) {
            super(in);
            left = limit;
        }

        @Override
        public int read() throws java.io.IOException {
            if (left <= 0) {
                return -1;
            }
            int value = super.read();
            if (value != -1) {
                left--;
            }
            return value;
        }

        @Override
        public int read(byte[] b, int off, int len) throws java.io.IOException {
            if (left <= 0) {
                return -1;
            }
            int read = super.read(b, off, (int) Math.min(len, left));
            if (read > 0) {
                left -= read;
            }
            return read;
        }

        @Override
        public long skip(long n) throws java.io.IOException {
            if (left <= 0) {
                return 0L;
            }
            long skipped = super.skip(Math.min(n, left));
            if (skipped > 0) {
                left -= skipped;
            }
            return skipped;
        }
    }
}
