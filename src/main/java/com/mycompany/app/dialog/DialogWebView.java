package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.web.WebNestView;

/**
 * Bottom sheet that opens a link in a web view of its own, over the current page, with referer
 * as its referer. The page can be moved into a new tab (the web view itself is handed over),
 * bookmarked, or acted on through the link menu (open, open in a tab, copy, share ...), whose
 * codes the browser's menu action takes. Downloads, window.close() and links for other apps go
 * to the listener.
 */
public class DialogWebView extends MyDialogBottom {

    /** Link menu codes, as the browser's menu action takes them. */
    public static final int MENU_OPEN = 2;
    public static final int MENU_NEW_TAB = 3;
    public static final int MENU_BACK_TAB = 4;
    public static final int MENU_OTHER_MODE = 5;
    public static final int MENU_COPY_URL = 6;
    public static final int MENU_SHARE = 7;
    public static final int MENU_COPY_TITLE = 8;
    public static final int MENU_OPEN_APP = 9;

    public interface DialogWebListener {
        void onMenu(int code, String url, String title);

        /** The page closed its window. */
        void onClose();

        /** The page started a download: its address, file name, MIME type and length (or -1). */
        void onDownload(String url, String title, String src, long time);

        /** The page moves into a new tab: view is handed over and no longer the dialog's. */
        void onNewTab(WebNestView view, String url);

        void onBookmark();

        /** Edit the dialog's address in the address dialog. */
        void onOpenUrl();
    }

    public WebNestView webView;

    private Context context;
    private DialogWebListener listener;
    private MyLineRelative titleFrame;
    private TextView titleView;
    private TextView urlView;
    private MyProgressBar progressBar;
    private String url;

    public DialogWebView(Activity activity, String url, String referer, int type, DialogWebListener listener) {
        super(activity);
        context = getContext();
        this.url = url;
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_web_view, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView closeView = layoutView.findViewById(R.id.icon_close);
        View textFrame = layoutView.findViewById(R.id.text_frame);
        titleView = layoutView.findViewById(R.id.title_view);
        urlView = layoutView.findViewById(R.id.url_view);
        ImageView tabView = layoutView.findViewById(R.id.icon_tab);
        ImageView bookView = layoutView.findViewById(R.id.icon_book);
        ImageView moreView = layoutView.findViewById(R.id.icon_more);
        progressBar = layoutView.findViewById(R.id.progress_bar);
        FrameLayout webFrame = layoutView.findViewById(R.id.web_frame);

        titleView.setTextColor(DialogUtil.textColor());
        DialogUtil.setGray(urlView);
        textFrame.setBackgroundResource(DialogUtil.selector());
        DialogUtil.setIcons(DialogUtil.textColor(), closeView, tabView, bookView, moreView);
        updateTitle(null, url);

        // The sheet takes most of the screen height.
        ViewGroup.LayoutParams params = webFrame.getLayoutParams();
        params.height = Math.round(context.getResources().getDisplayMetrics().heightPixels * 0.8F);
        webFrame.setLayoutParams(params);

        webView = DialogUtil.addWebView(webFrame, new WebNestView(context), true, true,
                MainApp.isDarkWeb, null);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (URLUtil.isNetworkUrl(link) || TextUtils.isEmpty(link)) {
                    return false;
                }
                // Links for other apps (intent:, market:, tel: ...) go through the browser's
                // open-app prompt.
                if (DialogWebView.this.listener != null && !URLUtil.isValidUrl(link)) {
                    DialogWebView.this.listener.onMenu(MENU_OPEN_APP, link, view.getTitle());
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                updateTitle(null, pageUrl);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                updateTitle(view.getTitle(), pageUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle(title, view.getUrl());
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (DialogWebView.this.listener != null) {
                    DialogWebView.this.listener.onClose();
                }
            }
        });
        webView.setDownloadListener((link, userAgent, disposition, mimetype, length) -> {
            if (this.listener != null) {
                this.listener.onDownload(link, MainUtil.getFileName(link, disposition, mimetype), mimetype,
                        length);
            }
        });

        closeView.setOnClickListener(v -> dismiss());
        textFrame.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onOpenUrl();
            }
        });
        tabView.setOnClickListener(v -> moveToTab());
        bookView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onBookmark();
            }
        });
        moreView.setOnClickListener(this::showMenu);

        setContentView(layoutView);
        DialogUtil.loadUrl(webView, url, referer);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        DialogUtil.destroy(webView);
        webView = null;
        DialogUtil.release(titleFrame, progressBar);
        progressBar = null;
        listener = null;
        titleView = null;
        urlView = null;
        context = null;
        super.dismiss();
    }

    private void updateTitle(String title, String pageUrl) {
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            url = pageUrl;
        }
        titleView.setText(TextUtils.isEmpty(title) ? MainUtil.getDisplayUrl(url) : title);
        urlView.setText(url);
    }

    private String getPageTitle() {
        String title = webView != null ? webView.getTitle() : null;
        return TextUtils.isEmpty(title) ? null : title;
    }

    /** Hands the web view, with its page and history, to the browser for a new tab. */
    private void moveToTab() {
        if (webView == null || listener == null) {
            return;
        }
        WebNestView view = webView;
        String pageUrl = TextUtils.isEmpty(view.getUrl()) ? url : view.getUrl();
        // The view is no longer the dialog's: dismiss must not destroy it.
        webView = null;
        DialogUtil.detach(view);
        view.setWebViewClient(new WebViewClient());
        view.setWebChromeClient(null);
        view.setDownloadListener(null);
        listener.onNewTab(view, pageUrl);
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, MENU_OPEN, 0, R.string.web_open);
        menu.add(0, MENU_NEW_TAB, 1, R.string.web_new_tab);
        menu.add(0, MENU_BACK_TAB, 2, R.string.web_back_tab);
        menu.add(0, MENU_OTHER_MODE, 3, PrefSync.secretMode ? R.string.web_open_normal : R.string.web_open_secret);
        menu.add(0, MENU_COPY_URL, 4, R.string.read_copy_url);
        menu.add(0, MENU_SHARE, 5, R.string.share);
        menu.add(0, MENU_COPY_TITLE, 6, R.string.web_copy_title);
        menu.add(0, MENU_OPEN_APP, 7, R.string.open_with);
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onMenu(item.getItemId(), url, getPageTitle());
            }
            return true;
        });
        popup.show();
    }
}
