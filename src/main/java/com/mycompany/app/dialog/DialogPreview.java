package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Bottom sheet previewing a link: the linked page (or image, video) loads into a web view of its
 * own with referer as its referer, under the link text and address. Its type and size are asked
 * of the server in the background; a media link gets a play button. Open, copy, save, play and
 * open-with go to the listener. A link already known to be a download (mimeType given, as from
 * the download dialog) hands save back as onDownloadPreviewItem, so that download goes on.
 */
public class DialogPreview extends MyDialogBottom {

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

    private Context context;
    private String url;
    private String mimeType;
    private PreviewListener listener;
    private MyLineRelative titleFrame;
    private FrameLayout webFrame;
    private MyCoverView loadView;
    private ImageView playView;
    private WebView webView;
    private InfoTask task;
    private String serverType;
    private long contentLength;

    public DialogPreview(Activity activity, String url, String referer, String mimeType,
            String linkText, PreviewListener listener) {
        super(activity);
        context = getContext();
        this.url = url;
        this.mimeType = mimeType;
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_preview, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView iconView = layoutView.findViewById(R.id.title_icon);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView urlView = layoutView.findViewById(R.id.url_view);
        webFrame = layoutView.findViewById(R.id.web_frame);
        loadView = layoutView.findViewById(R.id.load_view);
        LinearLayout buttonFrame = layoutView.findViewById(R.id.button_frame);

        int textColor = MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText;
        iconView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        titleView.setTextColor(textColor);
        urlView.setTextColor(MainApp.isDarkTheme ? MainApp.colorGrayDark : MainApp.colorGray);
        String text = linkText == null ? null : linkText.trim();
        titleView.setText(TextUtils.isEmpty(text) ? MainUtil.getDisplayUrl(url) : text);
        urlView.setText(url);

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (MainApp.useWebForceDark) {
            MainUtil.setForceDark(settings, MainApp.isDarkWeb);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (loadView != null) {
                    loadView.show(false);
                }
            }
        });
        webFrame.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addButton(buttonFrame, R.drawable.outline_open_in_new_black_24, R.string.preview_open,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogPreview.this.listener != null) {
                            DialogPreview.this.listener.onPreviewOpen(DialogPreview.this.url);
                        }
                    }
                });
        addButton(buttonFrame, R.drawable.outline_content_copy_black_24, android.R.string.copy,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogPreview.this.listener != null) {
                            DialogPreview.this.listener.onCopyPreviewUrl(DialogPreview.this.url);
                        }
                    }
                });
        addButton(buttonFrame, R.drawable.outline_file_download_black_24, R.string.download,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                });
        playView = addButton(buttonFrame, R.drawable.outline_play_arrow_white_24, R.string.preview_play,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogPreview.this.listener != null) {
                            DialogPreview.this.listener.onPlayPreview(DialogPreview.this.url, 0L,
                                    contentLength, isImage());
                        }
                    }
                });
        addButton(buttonFrame, R.drawable.outline_exit_to_app_black_24, R.string.open_with,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogPreview.this.listener != null) {
                            DialogPreview.this.listener.onOpenPreviewLink(DialogPreview.this.url);
                        }
                    }
                });
        updatePlayView();

        setConfig(MainUtil.isLandscape(context));
        setContentView(layoutView);

        loadView.show(true);
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(url, headers);

        task = new InfoTask(this, url, referer);
        task.execute();
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        listener = null;
        webFrame = null;
        playView = null;
        context = null;
        super.dismiss();
    }

    /** Sizes the preview area for the orientation: half the screen height in landscape, more in portrait. */
    public void setConfig(boolean landscape) {
        if (webFrame == null) {
            return;
        }
        int height = context.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = webFrame.getLayoutParams();
        params.height = Math.round(height * (landscape ? 0.5F : 0.6F));
        webFrame.setLayoutParams(params);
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

    private ImageView addButton(LinearLayout frame, int iconId, int descId, View.OnClickListener click) {
        ImageView button = new ImageView(context);
        button.setImageResource(iconId);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setContentDescription(context.getString(descId));
        button.setColorFilter(MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText,
                PorterDuff.Mode.SRC_IN);
        button.setBackgroundResource(MainApp.isDarkTheme ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);
        button.setOnClickListener(click);
        frame.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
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
