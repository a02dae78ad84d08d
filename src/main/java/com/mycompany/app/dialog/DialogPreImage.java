package com.mycompany.app.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * Bottom sheet previewing an image of the page: the image at url, loaded with the page as its
 * referer into a zoomable web view, and buttons to copy its address, open it in the image
 * viewer, save it and share it (the last three through the listener).
 */
public class DialogPreImage extends DialogPreBase {

    /** The actions on the previewed image that the browser carries out. */
    public interface PreImageListener {
        void onOpenImage(String url);

        void onSaveImage(String url);

        void onShareImage(String url);
    }

    private PreImageListener listener;

    public DialogPreImage(Activity activity, String url, String referer, PreImageListener listener) {
        super(activity, R.layout.dialog_pre_image, url, getTitle(activity, url), false, null);
        this.listener = listener;
        webView.setBackgroundColor(MainApp.isDarkTheme ? MainApp.darkBgColor : MainApp.bgColorLight);

        DialogUtil.addButton(buttonFrame, R.drawable.outline_content_copy_black_24, android.R.string.copy,
                v -> MainUtil.copyText(context, "Copied URL", url));
        DialogUtil.addButton(buttonFrame, R.drawable.outline_image_black_24, R.string.preview_view,
                v -> {
                    if (this.listener != null) {
                        this.listener.onOpenImage(url);
                    }
                });
        DialogUtil.addButton(buttonFrame, R.drawable.outline_file_download_black_24, R.string.download,
                v -> {
                    if (this.listener != null) {
                        this.listener.onSaveImage(url);
                    }
                });
        DialogUtil.addButton(buttonFrame, R.drawable.outline_share_black_24, R.string.share,
                v -> {
                    if (this.listener != null) {
                        this.listener.onShareImage(url);
                    }
                });
        load(referer);
    }

    /** The image's file name, or a plain title when the address has none. */
    private static String getTitle(Activity activity, String url) {
        String name = MainUtil.getFileName(url);
        return TextUtils.isEmpty(name) ? activity.getString(R.string.preview_image) : name;
    }

    @Override
    void onRelease() {
        listener = null;
    }
}
