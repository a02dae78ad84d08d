package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bottom sheet for one download link (a file, image, video, sound or page blob): it shows the
 * link and its size, takes the file name and the download folder, and lists the other versions of
 * the media when there are some (the qualities of a social video, the videos a page names, the
 * variants of an HLS playlist), each of which can be chosen or previewed. The download itself,
 * previews, other apps and the extra download settings are handed to the activity's listener.
 */
public class DialogDownUrl extends MyDialogBottom {

    /** What the activity does for the sheet. */
    public interface DownUrlListener {
        /** The web view of the page the link came from. */
        WebView getWebView();

        /**
         * Downloads url into downItem (made in the download folder under the chosen name). type:
         * 0 a file, 1 an image, 3 a page blob. check: an address the download service already
         * holds is not added again. externUrl: the link the sheet was opened for, when another
         * version of it is downloaded (null otherwise).
         */
        void onDownloadItem(String url, MainUri.UriItem downItem, int type, boolean check,
                String externUrl, String mime);

        /** Hands the link to the download app the user set. */
        void onSaveAlbum(String url, String mime);

        /** Opens a YouTube link (videoId, when known) in the video app. */
        void onOpenWithApp(String url, String videoId);

        /** Opens the full download settings for the link. */
        void onSetDownload(String url, String mime, String fileName);

        /** Previews the link (a YouTube link goes to the video app). */
        void onDownloadFile(String url, String fileName, String mime, boolean isYoutube);
    }

    /**
     * A quality of a social video: the callers pass the link as title and the quality label
     * ("720p", "HD") as url. height orders the qualities; enabled marks a quality read from the
     * player's manifest rather than a fixed source.
     */
    public static class FaceItem {
        public String title;
        public String url;
        public int height;
        public boolean enabled;

        public FaceItem(String title, String url, int height, boolean enabled) {
            this.title = title;
            this.url = url;
            this.height = height;
            this.enabled = enabled;
        }
    }

    /** Kinds of download for onDownloadItem. */
    private static final int DOWN_FILE = 0;
    private static final int DOWN_IMAGE = 1;
    private static final int DOWN_BLOB = 3;

    /** Kinds of link the activity opens the sheet for. */
    private static final int ACTION_IMAGE = 4;
    private static final int ACTION_VIDEO = 5;
    private static final int ACTION_AUDIO = 6;

    private static final String MIME_HLS = "application/x-mpegURL";
    /** The name MainUtil.getFileName gives a link that names no file. */
    private static final String NO_NAME = "downloadfile";
    private static final Pattern ATTR = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
    /** The most of a playlist read when its variants are looked up. */
    private static final int MAX_PLAYLIST = 512 * 1024;

    /** The address that is downloaded; another version replaces it when chosen. */
    public String downUrl;
    /** The version waiting for its preview to end (then refresh takes it up). */
    public MainDownAdapter.DownListItem waitDownItem;
    public MainDownSvc.M3u8Item waitM3u8Item;
    public FaceItem waitFaceItem;

    private Activity activity;
    private Context context;
    private DownUrlListener listener;
    private final String orgUrl;
    private final String referer;
    private final String disposition;
    private final String mime;
    private final long fileSize;
    private final int downType;
    private final boolean check;
    private List<FaceItem> pubList;
    private boolean landscape;
    private boolean closed;

    /** The versions on the list, and for each the item it was made from (null: a page video). */
    private List<MainDownAdapter.DownListItem> choiceList = new ArrayList<>();
    private List<Object> choiceSources = new ArrayList<>();

    private FrameLayout adFrame;
    private MyAdNative adView;
    private MyLineRelative titleFrame;
    private TextView sizeView;
    private TextView urlView;
    private MyEditText nameEdit;
    private TextView pathView;
    private TextView choiceTitle;
    private RecyclerView choiceView;
    private MainDownAdapter choiceAdapter;
    private MyLineText previewView;
    private MyLineText appView;
    private MyLineText moreView;
    private MyLineText applyView;

    private ViewGroup parentView;
    private WebView videoView;

    /**
     * url: the link; referer: the page it came from (sent along when a playlist is read); name:
     * the file name to offer (made from the link when empty); disposition, mime, size: what the
     * server reported; downType: 4 image, 5 video, 6 audio, others a file; hasFaces: the link is a
     * social video, faceList its qualities; pubList: the videos the page names (link in url, name
     * in title); check: passed on with the download.
     */
    public DialogDownUrl(Activity activity, String url, String referer, String name,
            String disposition, String mime, long size, int downType, boolean hasFaces,
            List<FaceItem> faceList, List<FaceItem> pubList, boolean check, MyAdNative adNative,
            DownUrlListener listener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        orgUrl = url;
        downUrl = url;
        this.referer = referer;
        this.disposition = disposition;
        this.mime = mime;
        fileSize = size;
        this.downType = downType;
        this.check = check;
        this.pubList = pubList;
        landscape = MainUtil.isLandscape(context);

        View layoutView = View.inflate(context, R.layout.dialog_down_url, null);
        adFrame = layoutView.findViewById(R.id.ad_frame);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView iconView = layoutView.findViewById(R.id.icon_view);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        sizeView = layoutView.findViewById(R.id.size_view);
        urlView = layoutView.findViewById(R.id.url_view);
        TextView nameTitle = layoutView.findViewById(R.id.name_title);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        View pathFrame = layoutView.findViewById(R.id.path_frame);
        TextView pathTitle = layoutView.findViewById(R.id.path_title);
        pathView = layoutView.findViewById(R.id.path_view);
        choiceTitle = layoutView.findViewById(R.id.choice_title);
        choiceView = layoutView.findViewById(R.id.choice_view);
        previewView = layoutView.findViewById(R.id.preview_view);
        appView = layoutView.findViewById(R.id.app_view);
        moreView = layoutView.findViewById(R.id.more_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, nameEdit, pathView);
        DialogUtil.setGray(sizeView, urlView, nameTitle, pathTitle, choiceTitle);
        pathFrame.setBackgroundResource(DialogUtil.selector());
        DialogUtil.setButtons(previewView, appView, moreView, applyView);

        int icon;
        if (downType == ACTION_IMAGE) {
            icon = R.drawable.outline_image_black_24;
        } else if (downType == ACTION_VIDEO) {
            icon = R.drawable.outline_play_arrow_white_24;
        } else if (downType == ACTION_AUDIO) {
            icon = R.drawable.outline_volume_up_black_24;
        } else {
            icon = R.drawable.outline_file_download_black_24;
        }
        iconView.setImageResource(icon);
        iconView.setColorFilter(DialogUtil.grayColor(), PorterDuff.Mode.SRC_IN);

        // The versions: a social video's qualities, else the videos the page names.
        if (faceList != null) {
            for (FaceItem face : faceList) {
                if (face == null || TextUtils.isEmpty(face.title)) {
                    continue;
                }
                String label = TextUtils.isEmpty(face.url) ? String.valueOf(choiceList.size() + 1) : face.url;
                addChoice(label, "MP4", face.title, face);
            }
        }
        if (choiceList.isEmpty() && downType == ACTION_VIDEO && pubList != null && pubList.size() > 1) {
            for (FaceItem pub : pubList) {
                if (pub == null || TextUtils.isEmpty(pub.url)) {
                    continue;
                }
                String label = TextUtils.isEmpty(pub.title) ? MainUtil.getFileName(pub.url) : pub.title;
                String type = MainUtil.getExtension(pub.url, true);
                addChoice(label, TextUtils.isEmpty(type) ? "MP4" : type, pub.url, null);
            }
        }
        choiceTitle.setText(hasFaces ? R.string.down_quality : R.string.down_versions);
        choiceView.setLayoutManager(new LinearLayoutManager(context));
        choiceAdapter = new MainDownAdapter(activity, choiceList, R.drawable.outline_play_arrow_white_24,
                new MainDownAdapter.DownListListener() {
                    @Override
                    public void onItemClick(MainDownAdapter.DownListItem item) {
                        chooseItem(item);
                    }

                    @Override
                    public void onIconClick(MainDownAdapter.DownListItem item) {
                        previewItem(item);
                    }

                    @Override
                    public void onItemLongClick(MainDownAdapter.DownListItem item) {
                        // a version has no action of its own for a long press
                    }
                });
        choiceView.setAdapter(choiceAdapter);

        nameEdit.setText(TextUtils.isEmpty(name) ? makeName(url) : name);
        refreshPath();

        pathFrame.setOnClickListener(v -> DownFolder.pick(this.activity));
        previewView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onDownloadFile(downUrl, getName(), getMime(),
                        MainUtil.isYoutubeUrl(downUrl));
            }
        });
        appView.setOnClickListener(v -> {
            DownUrlListener target = this.listener;
            if (target == null) {
                return;
            }
            if (MainUtil.isYoutubeUrl(downUrl)) {
                target.onOpenWithApp(downUrl, getYoutubeId(downUrl));
            } else {
                target.onSaveAlbum(downUrl, getMime());
            }
        });
        moreView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onSetDownload(downUrl, getMime(), getName());
            }
        });
        applyView.setOnClickListener(v -> startDown());

        setAdView(adNative);
        refresh(false);
        setContentView(layoutView);

        if (isHlsLink(url, mime)) {
            loadVariants(url);
        }
    }

    /**
     * The page frame the sheet is shown over (the sheet takes its width) and, for a video shown
     * full screen, the web view playing it: its video is paused while the sheet is open and
     * played again when the sheet closes.
     */
    public void setParentView(ViewGroup parent, WebView webView) {
        parentView = parent;
        videoView = webView;
        if (webView != null) {
            runVideoScript(webView, "ele.pause();");
        }
    }

    /** Shows the ad at the top of the sheet (none with null); it is hidden in landscape. */
    public void setAdView(MyAdNative adNative) {
        if (closed || adFrame == null) {
            return;
        }
        adView = adNative;
        DialogUtil.putAd(adFrame, adNative, Gravity.TOP);
        updateAdVisibility();
    }

    /** Lays the sheet out again for the orientation. */
    public void setConfig(boolean landscape) {
        if (closed) {
            return;
        }
        this.landscape = landscape;
        updateAdVisibility();
        setChoiceHeight();
        applyWidth();
    }

    /** Takes the folder picked for the download folder; false for other results. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != DownFolder.CODE_PICK) {
            return false;
        }
        String root = DownFolder.takeResult(context, resultCode, data);
        if (root != null) {
            DownFolder.setDownRoot(context, root);
            refreshPath();
        }
        return true;
    }

    /** Offers name as the file name; without an extension it keeps the current one. */
    public void setDownName(String name) {
        if (nameEdit == null) {
            return;
        }
        String safe = MainUtil.getSafeName(name);
        if (TextUtils.isEmpty(safe)) {
            return;
        }
        if (MainUtil.getExtension(safe, false) == null) {
            String ext = MainUtil.getExtension(getName(), false);
            if (ext == null) {
                ext = MainUtil.getExtension(makeName(downUrl), false);
            }
            if (ext != null) {
                safe = safe + "." + ext;
            }
        }
        nameEdit.setText(safe);
    }

    /** Chooses an HLS variant. */
    public void setM3u8Item(MainDownSvc.M3u8Item item) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            return;
        }
        downUrl = item.url;
    }

    /** Chooses a quality of the social video. */
    public void setFaceItem(FaceItem item) {
        if (item == null || TextUtils.isEmpty(item.title)) {
            return;
        }
        downUrl = item.title;
    }

    /**
     * Shows the chosen address again: its text, its size (known only for the link the sheet was
     * opened for), the chosen version on the list and the buttons it allows. With resetName the
     * file name is made again from the address.
     */
    public void refresh(boolean resetName) {
        if (closed) {
            return;
        }
        urlView.setText(downUrl);
        boolean sameUrl = TextUtils.equals(downUrl, orgUrl);
        if (sameUrl && fileSize > 0L) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(MainUtil.formatSize(fileSize));
        } else {
            sizeView.setVisibility(View.GONE);
        }
        if (resetName) {
            nameEdit.setText(makeName(downUrl));
        }
        choiceAdapter.setSelectedUrl(choiceList.isEmpty() ? null : downUrl);
        boolean hasChoice = !choiceList.isEmpty();
        choiceTitle.setVisibility(hasChoice ? View.VISIBLE : View.GONE);
        choiceView.setVisibility(hasChoice ? View.VISIBLE : View.GONE);
        setChoiceHeight();

        boolean youtube = MainUtil.isYoutubeUrl(downUrl);
        boolean blob = isBlob(downUrl);
        // A blob is only readable inside its page, so it can only be downloaded from there.
        previewView.setVisibility(!blob && (youtube || isPreviewable()) ? View.VISIBLE : View.GONE);
        boolean downApp = !TextUtils.isEmpty(PrefAlbum.downPackage) && !TextUtils.isEmpty(PrefAlbum.downClass);
        if (youtube) {
            appView.setVisibility(View.VISIBLE);
            appView.setText(R.string.down_open_app);
        } else if (downApp && !blob) {
            appView.setVisibility(View.VISIBLE);
            appView.setText(R.string.down_with_app);
        } else {
            appView.setVisibility(View.GONE);
        }
        moreView.setVisibility(blob || youtube ? View.GONE : View.VISIBLE);
        // YouTube videos are not downloaded; they open in the video app.
        applyView.setVisibility(youtube ? View.GONE : View.VISIBLE);
    }

    private void refreshPath() {
        if (pathView != null) {
            pathView.setText(DownFolder.getPathText(PrefPath.getDownPath(context)));
        }
    }

    private void addChoice(String label, String type, String url, Object source) {
        MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(choiceList.size(), label, type);
        item.downUrl = url;
        choiceList.add(item);
        choiceSources.add(source);
    }

    private Object getSource(MainDownAdapter.DownListItem item) {
        int index = choiceList.indexOf(item);
        return index < 0 ? null : choiceSources.get(index);
    }

    private void chooseItem(MainDownAdapter.DownListItem item) {
        if (closed || item == null) {
            return;
        }
        Object source = getSource(item);
        if (source instanceof FaceItem) {
            setFaceItem((FaceItem) source);
        } else if (source instanceof MainDownSvc.M3u8Item) {
            setM3u8Item((MainDownSvc.M3u8Item) source);
        } else {
            downUrl = item.downUrl;
            setDownName(item.name);
        }
        refresh(false);
    }

    /** Previews a version; it is kept waiting, so the preview's download chooses it. */
    private void previewItem(MainDownAdapter.DownListItem item) {
        if (closed || item == null || listener == null) {
            return;
        }
        Object source = getSource(item);
        waitDownItem = null;
        waitM3u8Item = null;
        waitFaceItem = null;
        String itemMime = mime;
        if (source instanceof FaceItem) {
            waitFaceItem = (FaceItem) source;
        } else if (source instanceof MainDownSvc.M3u8Item) {
            waitM3u8Item = (MainDownSvc.M3u8Item) source;
            itemMime = MIME_HLS;
        } else {
            waitDownItem = item;
        }
        listener.onDownloadFile(item.downUrl, item.name, itemMime, false);
    }

    private void startDown() {
        if (closed || listener == null) {
            return;
        }
        String name = getName();
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.down_name_empty);
            return;
        }
        if (MainUtil.getExtension(name, false) == null) {
            String ext = MainUtil.getExtension(makeName(downUrl), false);
            if (ext != null) {
                name = name + "." + ext;
            }
        }
        MainUri.UriItem item = MainUri.createItem(context, PrefPath.getDownPath(context), null, name);
        if (item == null) {
            MainUtil.showToast(context, R.string.invalid_path);
            return;
        }
        boolean sameUrl = TextUtils.equals(downUrl, orgUrl);
        if (sameUrl && fileSize > 0L) {
            item.size = fileSize;
        }
        int type;
        if (isBlob(downUrl)) {
            type = DOWN_BLOB;
        } else if (downType == ACTION_IMAGE) {
            type = DOWN_IMAGE;
        } else {
            type = DOWN_FILE;
        }
        listener.onDownloadItem(downUrl, item, type, check, sameUrl ? null : orgUrl, getMime());
    }

    /** The typed file name made safe; null when empty. */
    private String getName() {
        return MainUtil.getSafeName(MainUtil.getEditText(nameEdit, true));
    }

    /** The type of the chosen address: an HLS variant is a playlist. */
    private String getMime() {
        for (int i = 0; i < choiceList.size(); i++) {
            if (choiceSources.get(i) instanceof MainDownSvc.M3u8Item
                    && TextUtils.equals(choiceList.get(i).downUrl, downUrl)) {
                return MIME_HLS;
            }
        }
        return mime;
    }

    /**
     * The file name for url: the name the page gives the video, else the server's name or the
     * link's; a playlist is saved as the video it holds (.mp4).
     */
    private String makeName(String url) {
        String name = null;
        if (pubList != null && url != null) {
            for (FaceItem pub : pubList) {
                if (pub != null && url.equals(pub.url)) {
                    name = MainUtil.getSafeName(pub.title);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(name)) {
            String ext = MainUtil.getExtension(url, false);
            return name + "." + (TextUtils.isEmpty(ext) || "m3u8".equals(ext) ? "mp4" : ext);
        }
        name = MainUtil.getFileName(url, TextUtils.equals(url, orgUrl) ? disposition : null, mime);
        // A link that names no file is saved under the page's title.
        if (name.startsWith(NO_NAME)) {
            WebView webView = listener == null ? null : listener.getWebView();
            String title = webView == null ? null : MainUtil.getSafeName(webView.getTitle());
            if (!TextUtils.isEmpty(title)) {
                String ext = MainUtil.getExtension(name, false);
                name = ext == null ? title : title + "." + ext;
            }
        }
        if (name.toLowerCase(Locale.US).endsWith(".m3u8")) {
            name = name.substring(0, name.length() - 4) + "mp4";
        }
        return name;
    }

    private boolean isPreviewable() {
        if (downType == ACTION_IMAGE || downType == ACTION_VIDEO || downType == ACTION_AUDIO) {
            return true;
        }
        String type = getMime();
        if (TextUtils.isEmpty(type) || MainUtil.isInvalidValue(downUrl, type)) {
            type = MainUtil.getMimeType(downUrl);
        }
        return type != null && (type.startsWith("image") || type.startsWith("video")
                || type.startsWith("audio") || type.startsWith("text"));
    }

    private static boolean isBlob(String url) {
        return url != null && url.startsWith("blob:");
    }

    private static boolean isHlsLink(String url, String mime) {
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        if (mime != null && mime.toLowerCase(Locale.US).contains("mpegurl")) {
            return true;
        }
        return "m3u8".equals(MainUtil.getExtension(url, false));
    }

    /** The video id of a YouTube link (watch?v=, youtu.be/, /shorts/, /embed/, /live/); null if none. */
    private static String getYoutubeId(String url) {
        try {
            Uri uri = Uri.parse(url);
            List<String> segments = uri.getPathSegments();
            if ("youtu.be".equalsIgnoreCase(uri.getHost())) {
                return segments.isEmpty() ? null : segments.get(0);
            }
            String id = uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
            if (segments.size() >= 2) {
                String first = segments.get(0);
                if ("shorts".equals(first) || "embed".equals(first) || "live".equals(first)) {
                    return segments.get(1);
                }
            }
        } catch (Exception e) {
            // not a hierarchical link
        }
        return null;
    }

    /**
     * Reads the HLS playlist in the background; a master playlist with several variants that
     * carry their own sound lists them as versions (highest first). Variants whose sound comes
     * as a separate stream are not listed: the download service takes the best of those itself.
     */
    private void loadVariants(final String url) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<MainDownSvc.M3u8Item> items = new ArrayList<>();
            final List<String> labels = new ArrayList<>();
            readVariants(appContext, url, referer, items, labels);
            if (items.size() < 2) {
                return;
            }
            handler.post(() -> {
                if (closed) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    addChoice(labels.get(i), "MP4", items.get(i).url, items.get(i));
                }
                choiceAdapter.notifyDataSetChanged();
                refresh(false);
            });
        }).start();
    }

    private static void readVariants(Context context, String url, String referer,
            List<MainDownSvc.M3u8Item> items, List<String> labels) {
        HttpURLConnection conn = MainUtil.openConnection(context, url);
        if (conn == null) {
            return;
        }
        // Stream servers often serve their playlists only to their own pages.
        if (URLUtil.isNetworkUrl(referer)) {
            conn.setRequestProperty("Referer", referer);
        }
        String text;
        String base;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream input = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1 && out.size() < MAX_PLAYLIST) {
                out.write(buffer, 0, read);
            }
            input.close();
            text = out.toString("UTF-8");
            base = conn.getURL().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            conn.disconnect();
        }
        if (!text.trim().startsWith("#EXTM3U")) {
            return;
        }
        final HashMap<MainDownSvc.M3u8Item, Long> rates = new HashMap<>();
        final HashMap<MainDownSvc.M3u8Item, String> names = new HashMap<>();
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.startsWith("#EXT-X-STREAM-INF:")) {
                continue;
            }
            HashMap<String, String> attrs = new HashMap<>();
            Matcher matcher = ATTR.matcher(line.substring(18));
            while (matcher.find()) {
                String value = matcher.group(2);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                attrs.put(matcher.group(1), value);
            }
            if (attrs.get("AUDIO") != null) {
                continue;
            }
            String uri = null;
            for (int j = i + 1; j < lines.length; j++) {
                String next = lines[j].trim();
                if (!next.isEmpty() && !next.startsWith("#")) {
                    uri = next;
                    break;
                }
            }
            if (uri == null) {
                continue;
            }
            MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
            try {
                item.url = new java.net.URL(new java.net.URL(base), uri).toString();
            } catch (Exception e) {
                continue;
            }
            long rate = MainUtil.parseLong(attrs.get("BANDWIDTH"));
            String label = null;
            String resolution = attrs.get("RESOLUTION");
            if (resolution != null && resolution.indexOf('x') > 0) {
                label = resolution.substring(resolution.indexOf('x') + 1) + "p";
            } else if (rate > 0L) {
                label = (rate / 1000L) + " kbps";
            }
            rates.put(item, rate);
            names.put(item, label);
            items.add(item);
        }
        Collections.sort(items, new Comparator<MainDownSvc.M3u8Item>() {
            @Override
            public int compare(MainDownSvc.M3u8Item a, MainDownSvc.M3u8Item b) {
                return Long.compare(rates.get(b), rates.get(a));
            }
        });
        for (int i = 0; i < items.size(); i++) {
            String label = names.get(items.get(i));
            labels.add(label != null ? label : String.valueOf(i + 1));
        }
    }

    private void updateAdVisibility() {
        if (adFrame == null) {
            return;
        }
        boolean show = adView != null && adView.isLoaded() && !landscape;
        adFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The version list takes its rows' height, up to a part of the screen. */
    private void setChoiceHeight() {
        if (choiceView == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int screen = context.getResources().getDisplayMetrics().heightPixels;
        int max = (int) (screen * (landscape ? 0.25f : 0.35f));
        int height = Math.min((int) (choiceList.size() * 64 * density), max);
        ViewGroup.LayoutParams params = choiceView.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            choiceView.setLayoutParams(params);
        }
    }

    /** Over a page frame the sheet is as wide as the frame. */
    private void applyWidth() {
        Window window = getWindow();
        if (window == null || parentView == null || parentView.getWidth() <= 0) {
            return;
        }
        window.setLayout(parentView.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private static void runVideoScript(WebView webView, String action) {
        MainUtil.runJavascript(webView, MainUtil.getVideoScript(webView.getUrl())
                .append("if(ele){").append(action).append("}").toString(), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyWidth();
    }

    @Override
    public void dismiss() {
        if (closed) {
            return;
        }
        closed = true;
        // The ad belongs to the activity, which passes it on to another sheet.
        if (adFrame != null && adView != null) {
            adFrame.removeView(adView);
        }
        adView = null;
        if (videoView != null) {
            runVideoScript(videoView, "ele.play();");
            videoView = null;
        }
        parentView = null;
        if (choiceAdapter != null) {
            choiceAdapter.release();
        }
        DialogUtil.release(titleFrame, previewView, appView, moreView, applyView);
        listener = null;
        activity = null;
        super.dismiss();
    }
}
