package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Bottom sheet previewing a link: the linked page (or image, video) loads into a web view of its
 * own with referer as its referer, under the link text and address. Its type and size are asked
 * of the server in the background; a media link gets a play button. Open, copy, save, play and
 * open-with go to the listener. A link already known to be a download (mimeType given, as from
 * the download dialog) hands save back as onDownloadPreviewItem, so that download goes on.
 */
public class DialogPreview extends DialogPreBase {

    /**
     * The actions on the previewed link. Each has nothing to do unless overridden, since a caller
     * handles only the actions that make sense where it opens the preview.
     */
    public interface PreviewListener {
        /** Load the link in the current page. */
        default void onPreviewOpen(String url) {
        }

        default void onCopyPreviewUrl(String url) {
        }

        /** Play the media link (image when isImage) from offset; length is its size, or 0. */
        default void onPlayPreview(String url, long offset, long length, boolean isImage) {
        }

        /** Save the link as a new download; size is its readable size, or null. */
        default void onSavePreviewUrl(String url, String size) {
        }

        /** Go on with the pending download the preview was opened for. */
        default void onDownloadPreviewItem(String url) {
        }

        /** Open the link in another app. */
        default void onOpenPreviewLink(String url) {
        }
    }

    private String mimeType;
    private PreviewListener listener;
    private ImageView playView;
    private InfoTask task;
    private String serverType;
    private long contentLength;

    public DialogPreview(Activity activity, String url, String referer, String mimeType,
            String linkText, PreviewListener listener) {
        super(activity, R.layout.dialog_preview, url, TextUtils.isEmpty(linkText == null ? null : linkText.trim())
                ? MainUtil.getDisplayUrl(url) : linkText.trim(), true, MainApp.isDarkWeb);
        this.mimeType = mimeType;
        this.listener = listener;

        DialogUtil.addButton(buttonFrame, R.drawable.outline_open_in_new_black_24, R.string.preview_open,
                v -> {
                    if (this.listener != null) {
                        this.listener.onPreviewOpen(url);
                    }
                });
        DialogUtil.addButton(buttonFrame, R.drawable.outline_content_copy_black_24, android.R.string.copy,
                v -> {
                    if (this.listener != null) {
                        this.listener.onCopyPreviewUrl(url);
                    }
                });
        DialogUtil.addButton(buttonFrame, R.drawable.outline_file_download_black_24, R.string.download,
                v -> save());
        playView = DialogUtil.addButton(buttonFrame, R.drawable.outline_play_arrow_white_24,
                R.string.preview_play, v -> {
                    if (this.listener != null) {
                        this.listener.onPlayPreview(url, 0L, contentLength, isImage());
                    }
                });
        DialogUtil.addButton(buttonFrame, R.drawable.outline_exit_to_app_black_24, R.string.open_with,
                v -> {
                    if (this.listener != null) {
                        this.listener.onOpenPreviewLink(url);
                    }
                });
        updatePlayView();
        load(referer);

        task = new InfoTask(this, url, referer);
        task.execute();
    }

    @Override
    void onRelease() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        listener = null;
        playView = null;
    }

    /** Pauses the preview page (its media and scripts) while the browser is paused. */
    public void pausePreview() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    private void save() {
        if (listener == null) {
            return;
        }
        if (!TextUtils.isEmpty(mimeType)) {
            listener.onDownloadPreviewItem(url);
            return;
        }
        listener.onSavePreviewUrl(url, contentLength > 0 ? MainUtil.formatSize(contentLength) : null);
    }

    /** The type given by the caller, else the one the server gave, else none. */
    private String getType() {
        return !TextUtils.isEmpty(mimeType) ? mimeType : serverType;
    }

    private boolean isImage() {
        String type = getType();
        return type != null ? type.startsWith("image/") : MainUtil.isImageUrl(url);
    }

    private void updatePlayView() {
        if (playView == null) {
            return;
        }
        String type = getType();
        boolean media;
        if (!TextUtils.isEmpty(type)) {
            media = type.startsWith("video/") || type.startsWith("audio/") || type.startsWith("image/")
                    || MainUtil.isMediaFile(url, type);
        } else {
            media = MainUtil.isMediaUrl(url) || MainUtil.isImageUrl(url);
        }
        playView.setVisibility(media ? View.VISIBLE : View.GONE);
    }

    private void onInfo(String type, long length) {
        task = null;
        if (context == null) {
            return;
        }
        if (length > 0) {
            contentLength = length;
        }
        if (!TextUtils.isEmpty(type)) {
            // "video/mp4; codecs=..." is kept as "video/mp4".
            serverType = type.split(";")[0].trim().toLowerCase(Locale.US);
            updatePlayView();
        }
    }

    /** Asks the server (HEAD) for the link's type and size. */
    private static class InfoTask extends MyAsyncTask<Void, Void, Void> {
        private final WeakReference<DialogPreview> dialogRef;
        private final Context appContext;
        private final String url;
        private final String referer;
        private String type;
        private long length;

        InfoTask(DialogPreview dialog, String url, String referer) {
            dialogRef = new WeakReference<>(dialog);
            appContext = dialog.context.getApplicationContext();
            this.url = url;
            this.referer = referer;
        }

        @Override
        public Void doInBackground(Void... params) {
            HttpURLConnection connection = MainUtil.openConnection(appContext, url);
            if (connection == null) {
                return null;
            }
            try {
                connection.setRequestMethod("HEAD");
                if (!TextUtils.isEmpty(referer)) {
                    connection.setRequestProperty("Referer", referer);
                }
                connection.connect();
                if (connection.getResponseCode() / 100 == 2) {
                    type = connection.getContentType();
                    length = MainUtil.parseLong(connection.getHeaderField("Content-Length"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            DialogPreview dialog = dialogRef.get();
            if (dialog != null) {
                dialog.onInfo(type, length);
            }
        }
    }
}
