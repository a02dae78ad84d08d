package com.mycompany.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.lang.ref.WeakReference;

/**
 * Full-screen dialog showing the HTML source of the page open in the browser (as the page holds
 * it now), as wrapped plain text in a web view of its own, with a button to save it to a file.
 * In the dark theme the source is shown inverted (or with the web view's forced dark), as the
 * browser does on a theme change.
 */
public class DialogViewSrc extends DialogFullBase {

    /** Inverts the shown page for the dark theme; the browser removes it by the same id. */
    private static final String DARK_SCRIPT = "if(document.head){if(!document.getElementById('sb_dark_style')){"
            + "var ele=document.createElement('style');ele.id='sb_dark_style';"
            + "ele.innerText='body{-webkit-filter:invert(1)hue-rotate(180deg);}';"
            + "document.head.appendChild(ele);}}";

    public WebView webView;

    private String source;
    private SourceTask task;
    private final ImageView saveView;

    public DialogViewSrc(Activity activity, WebView page, String url, String title) {
        super(activity, R.layout.dialog_view_src, url, title);
        saveView = layoutView.findViewById(R.id.icon_save);
        FrameLayout webFrame = layoutView.findViewById(R.id.web_frame);

        webView = DialogUtil.addWebView(webFrame, true, true, isDark, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (isDark && !MainApp.useWebForceDark) {
                    MainUtil.runJavascript(view, DARK_SCRIPT, false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                // The source is text only; nothing in it is followed.
                return true;
            }
        });
        saveView.setOnClickListener(v -> showSaveDialog(source, R.string.src_empty));
        showContent();

        loadView.show(true);
        if (page == null) {
            showSource(null);
        } else {
            readPage(page, this::showSource);
        }
    }

    @Override
    ImageView[] getIcons() {
        return new ImageView[] {saveView};
    }

    @Override
    void onRelease() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        DialogUtil.destroy(webView);
        webView = null;
        source = null;
    }

    private void showSource(String text) {
        source = text;
        if (TextUtils.isEmpty(text)) {
            loadView.show(false);
            MainUtil.showToast(context, R.string.src_empty);
            return;
        }
        // Escaping a large page takes a while, so it runs off the main thread.
        task = new SourceTask(this, text);
        task.execute();
    }

    private void onSourceHtml(String html) {
        task = null;
        if (context == null || webView == null) {
            return;
        }
        loadView.show(false);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Builds the page that shows the source as wrapped monospace text. */
    private static class SourceTask extends MyAsyncTask<Void, Void, String> {
        private final WeakReference<DialogViewSrc> dialogRef;
        private final String text;

        SourceTask(DialogViewSrc dialog, String text) {
            dialogRef = new WeakReference<>(dialog);
            this.text = text;
        }

        @Override
        public String doInBackground(Void... params) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<style>body{margin:8px;background:#fff;color:#212121;}"
                    + "pre{white-space:pre-wrap;word-break:break-all;font-size:13px;}</style>"
                    + "</head><body><pre>" + TextUtils.htmlEncode(text) + "</pre></body></html>";
        }

        @Override
        public void onPostExecute(String html) {
            DialogViewSrc dialog = dialogRef.get();
            if (dialog != null && html != null) {
                dialog.onSourceHtml(html);
            }
        }
    }
}
