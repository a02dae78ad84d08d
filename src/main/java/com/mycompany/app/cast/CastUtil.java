package com.mycompany.app.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds what a cast receiver plays: the media info of one item (local files are served through
 * CastLocal) and a queue of a page's images loaded on the session's media client.
 */
public final class CastUtil {

    private CastUtil() {
    }

    /**
     * The media info for url with its poster image, title, subtitle, duration (ms, 0 unknown) and
     * MIME type; the page address (referer, may be null) goes along as custom data for the
     * receiver. Null when a local file can't be served.
     */
    public static MediaInfo createMediaInfo(Context context, String url, String poster, String title,
            String subtitle, long duration, String mime, String referer) {
        String address = toCastUrl(context, url);
        if (address == null) {
            return null;
        }
        if (TextUtils.isEmpty(mime)) {
            mime = "video/*";
        }
        MediaMetadata metadata = new MediaMetadata(mime.startsWith("image") ? MediaMetadata.MEDIA_TYPE_PHOTO
                : mime.startsWith("audio") ? MediaMetadata.MEDIA_TYPE_MUSIC_TRACK
                : mime.startsWith("video") ? MediaMetadata.MEDIA_TYPE_MOVIE : MediaMetadata.MEDIA_TYPE_GENERIC);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        String image = toCastUrl(context, poster);
        if (image != null) {
            metadata.addImage(new WebImage(Uri.parse(image)));
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(address)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mime)
                .setMetadata(metadata);
        if (duration > 0) {
            builder.setStreamDuration(duration);
        }
        if (!TextUtils.isEmpty(referer)) {
            try {
                builder.setCustomData(new JSONObject().put("referer", referer));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.build();
    }

    /**
     * Loads the images (urls) of the page at pageUrl as a queue on client, starting at index; each
     * is titled by its file name under host with its place in the list. False when there is no
     * client, nothing to cast, or the load fails.
     */
    public static boolean castMedia(Context context, String host, List<String> urls, int index,
            String pageUrl, RemoteMediaClient client) {
        if (client == null || urls == null || urls.isEmpty()) {
            return false;
        }
        int size = urls.size();
        List<MediaQueueItem> items = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < size; i++) {
            String url = urls.get(i);
            String mime = MainUtil.getMimeType(url);
            if (TextUtils.isEmpty(mime)) {
                mime = "image/*";
            }
            MediaInfo info = createMediaInfo(context, url, url, MainUtil.getFileName(url, null, mime),
                    size > 1 ? host + " (" + (i + 1) + " / " + size + ")" : host, 0, mime, pageUrl);
            if (info != null) {
                if (i < index) {
                    start++;
                }
                items.add(new MediaQueueItem.Builder(info).clearItemId().build());
            }
        }
        if (items.isEmpty()) {
            return false;
        }
        try {
            client.queueLoad(items.toArray(new MediaQueueItem[0]),
                    Math.max(0, Math.min(start, items.size() - 1)), PrefMain.castRepeat ? 1 : 0, 0, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** url as the receiver can fetch it: local files through CastLocal; null when empty or unserved. */
    private static String toCastUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return MainUri.isLocalFile(url) ? CastLocal.getInstance().getUrl(context, url) : url;
    }
}
