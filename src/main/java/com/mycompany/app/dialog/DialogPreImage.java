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

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom sheet previewing an image of the page: the image at url, loaded with the page as its
 * referer into a zoomable web view, and buttons to copy its address, open it in the image
 * viewer, save it and share it (the last three through the listener).
 */
public class DialogPreImage extends MyDialogBottom {

    /** The actions on the previewed image that the browser carries out. */
    public interface PreImageListener {
        void onOpenImage(String url);

        void onSaveImage(String url);

        void onShareImage(String url);
    }

    public WebView webView;

    private Context context;
    private String url;
    private PreImageListener listener;
    private MyLineRelative titleFrame;
    private FrameLayout webFrame;
    private MyCoverView loadView;

    public DialogPreImage(Activity activity, String url, String referer, PreImageListener listener) {
        super(activity);
        context = getContext();
        this.url = url;
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_pre_image, null);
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
        String name = MainUtil.getFileName(url);
        titleView.setText(TextUtils.isEmpty(name) ? context.getString(R.string.preview_image) : name);
        urlView.setText(url);

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setBackgroundColor(MainApp.isDarkTheme ? MainApp.darkBgColor : MainApp.bgColorLight);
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

        addButton(buttonFrame, R.drawable.outline_content_copy_black_24, android.R.string.copy,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainUtil.copyText(context, "Copied URL", DialogPreImage.this.url);
                    }
                });
        addButton(buttonFrame, R.drawable.outline_image_black_24, R.string.preview_view,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogPreImage.this.listener != null) {
                            DialogPreImage.this.listener.onOpenImage(DialogPreImage.this.url);
                        }
                    }
                });
        addButton(buttonFrame, R.drawable.outline_file_download_black_24, R.string.download,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogPreImage.this.listener != null) {
                            DialogPreImage.this.listener.onSaveImage(DialogPreImage.this.url);
                        }
                    }
                });
        addButton(buttonFrame, R.drawable.outline_share_black_24, R.string.share,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogPreImage.this.listener != null) {
                            DialogPreImage.this.listener.onShareImage(DialogPreImage.this.url);
                        }
                    }
                });

        setConfig(MainUtil.isLandscape(context));
        setContentView(layoutView);

        loadView.show(true);
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(url, headers);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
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
        context = null;
        super.dismiss();
    }

    /** Sizes the image area for the orientation: half the screen height in landscape, more in portrait. */
    public void setConfig(boolean landscape) {
        if (webFrame == null) {
            return;
        }
        int height = context.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = webFrame.getLayoutParams();
        params.height = Math.round(height * (landscape ? 0.5F : 0.6F));
        webFrame.setLayoutParams(params);
    }

    private void addButton(LinearLayout frame, int iconId, int descId, View.OnClickListener click) {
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
    }
}
