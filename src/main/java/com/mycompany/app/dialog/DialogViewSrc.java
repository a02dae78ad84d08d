package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.wview.WebCastView;

import org.json.JSONArray;

import java.lang.ref.WeakReference;

/**
 * Full-screen dialog showing the HTML source of the page open in the browser (as the page holds
 * it now), as wrapped plain text in a web view of its own, with a button to save it to a file.
 * In the dark theme the source is shown inverted (or with the web view's forced dark), as the
 * browser does on a theme change.
 */
public class DialogViewSrc extends Dialog {

    /** Inverts the shown page for the dark theme; the browser removes it by the same id. */
    private static final String DARK_SCRIPT = "if(document.head){if(!document.getElementById('sb_dark_style')){"
            + "var ele=document.createElement('style');ele.id='sb_dark_style';"
            + "ele.innerText='body{-webkit-filter:invert(1)hue-rotate(180deg);}';"
            + "document.head.appendChild(ele);}}";

    public Context context;
    public boolean isDark;
    public WebView webView;
    public DialogSaveSource saveSourceDialog;

    private Activity activity;
    private String url;
    private String title;
    private String source;
    private SourceTask task;

    private LinearLayout mainLayout;
    private MyLineRelative titleFrame;
    private ImageView backView;
    private TextView titleView;
    private FrameLayout castFrame;
    private ImageView saveView;
    private MyCoverView loadView;
    private FrameLayout castControl;
    private View castNew;
    private View castControlView;

    public DialogViewSrc(Activity activity, WebView page, String url, String title) {
        super(activity, MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.activity = activity;
        this.context = getContext();
        this.url = url;
        this.title = title;
        isDark = MainApp.isDarkTheme;

        View layoutView = View.inflate(context, R.layout.dialog_view_src, null);
        mainLayout = layoutView.findViewById(R.id.main_layout);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        backView = layoutView.findViewById(R.id.icon_back);
        titleView = layoutView.findViewById(R.id.title_text);
        castFrame = layoutView.findViewById(R.id.cast_frame);
        saveView = layoutView.findViewById(R.id.icon_save);
        loadView = layoutView.findViewById(R.id.load_view);
        castControl = layoutView.findViewById(R.id.cast_control);
        FrameLayout webFrame = layoutView.findViewById(R.id.web_frame);

        titleView.setText(TextUtils.isEmpty(title) ? url : title);

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (MainApp.useWebForceDark) {
            MainUtil.setForceDark(settings, isDark);
        }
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
        webFrame.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });

        updateTheme();
        setContentView(layoutView);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        loadView.show(true);
        if (page == null) {
            showSource(null);
            return;
        }
        page.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (DialogViewSrc.this.context == null) {
                    return;
                }
                showSource(decodeScriptString(value));
            }
        });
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
        if (saveSourceDialog != null) {
            saveSourceDialog.dismiss();
            saveSourceDialog = null;
        }
        removeCast();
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
        }
        if (loadView != null) {
            loadView.release();
        }
        activity = null;
        context = null;
        source = null;
        super.dismiss();
    }

    /** Applies isDark to the dialog's own colours (the shown source is the caller's part). */
    public void updateTheme() {
        if (mainLayout == null) {
            return;
        }
        int back = isDark ? MainApp.darkBgColor : Color.WHITE;
        int text = isDark ? MainApp.colorTextDark : MainApp.colorText;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(back));
        }
        mainLayout.setBackgroundColor(back);
        titleView.setTextColor(text);
        int selector = isDark ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
        for (ImageView icon : new ImageView[] {backView, saveView}) {
            icon.setBackgroundResource(selector);
            icon.setColorFilter(text, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Takes the cast button (castNew, holding castButton) and the mini controls into the dialog. */
    public void setCastView(WebCastView castNew, MediaRouteButton castButton, View castControl) {
        if (castFrame == null || castNew == null || castControl == null) {
            return;
        }
        removeCast();
        detachView(castNew);
        detachView(castControl);
        castNew.setMovable(false);
        MainUtil.setRouteColor(context, castButton, isDark ? MainApp.colorTextDark : MainApp.colorText);
        castFrame.addView(castNew);
        castFrame.setVisibility(View.VISIBLE);
        this.castControl.addView(castControl, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.castControl.setVisibility(View.VISIBLE);
        this.castNew = castNew;
        this.castControlView = castControl;
    }

    /** Gives the cast views back (takes them out of the dialog). */
    public void removeCast() {
        if (castNew != null) {
            detachView(castNew);
            castNew = null;
        }
        if (castControlView != null) {
            detachView(castControlView);
            castControlView = null;
        }
        if (castFrame != null) {
            castFrame.setVisibility(View.GONE);
        }
        if (castControl != null) {
            castControl.setVisibility(View.GONE);
        }
    }

    private static void detachView(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void showSaveDialog() {
        if (activity == null || saveSourceDialog != null) {
            return;
        }
        if (TextUtils.isEmpty(source)) {
            MainUtil.showToast(context, R.string.src_empty);
            return;
        }
        saveSourceDialog = new DialogSaveSource(activity, url, title, source, true);
        saveSourceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveSourceDialog = null;
            }
        });
        saveSourceDialog.show();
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

    /** The text of a string that evaluateJavascript returned as a JSON literal. */
    private static String decodeScriptString(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return null;
        }
        try {
            return new JSONArray("[" + value + "]").getString(0);
        } catch (Exception e) {
            return MainUtil.trimQuote(value);
        }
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
