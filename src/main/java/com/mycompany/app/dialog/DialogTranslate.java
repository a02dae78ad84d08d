package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import org.json.JSONArray;

import java.util.Locale;

/**
 * Bottom sheet that translates a piece of text (the page selection): it shows the text and
 * loads its Google Translate page into a web view of its own, translating into targetLang or,
 * when that is empty, the device language. fromScript says the text is still the JSON string
 * literal that evaluateJavascript returned.
 */
public class DialogTranslate extends MyDialogBottom {

    /** Google Translate takes at most this many characters in the address. */
    private static final int MAX_TEXT = 5000;

    private Context context;
    private String text;
    private MyLineRelative titleFrame;
    private MyCoverView loadView;
    private MyLineText copyView;
    private MyLineText applyView;
    private WebView webView;

    public DialogTranslate(Activity activity, String text, String targetLang, boolean fromScript) {
        super(activity);
        context = getContext();
        this.text = fromScript ? decodeScriptString(text) : text;
        if (this.text == null) {
            this.text = "";
        }

        View layoutView = View.inflate(context, R.layout.dialog_translate, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView iconView = layoutView.findViewById(R.id.title_icon);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView textView = layoutView.findViewById(R.id.text_view);
        FrameLayout webFrame = layoutView.findViewById(R.id.web_frame);
        loadView = layoutView.findViewById(R.id.load_view);
        copyView = layoutView.findViewById(R.id.copy_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        int textColor = MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText;
        iconView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        titleView.setTextColor(textColor);
        textView.setTextColor(textColor);
        int selector = MainApp.isDarkTheme ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
        int accent = MainApp.isDarkTheme ? MainApp.colorAccentDark : MainApp.colorAccent;
        copyView.setBackgroundResource(selector);
        copyView.setTextColor(accent);
        applyView.setBackgroundResource(selector);
        applyView.setTextColor(accent);

        textView.setText(this.text);
        textView.setMovementMethod(new ScrollingMovementMethod());

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (MainApp.useWebForceDark) {
            MainUtil.setForceDark(settings, MainApp.isDarkTheme);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadView != null) {
                    loadView.show(false);
                }
            }
        });
        webFrame.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainUtil.copyText(context, "Copied Text", DialogTranslate.this.text);
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(layoutView);

        if (TextUtils.isEmpty(this.text)) {
            MainUtil.showToast(context, R.string.trans_empty);
            return;
        }
        loadView.show(true);
        webView.loadUrl(getTranslateUrl(this.text, targetLang));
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
        if (copyView != null) {
            copyView.release();
            copyView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        context = null;
        super.dismiss();
    }

    /** The Google Translate page for text, from any language into lang (the device's when empty). */
    private static String getTranslateUrl(String text, String lang) {
        if (TextUtils.isEmpty(lang)) {
            Locale locale = Locale.getDefault();
            lang = locale.getLanguage();
            // Chinese takes its script from the country, as the page translation does.
            if ("zh".equals(lang)) {
                lang = "zh-" + locale.getCountry();
            }
        }
        if (text.length() > MAX_TEXT) {
            text = text.substring(0, MAX_TEXT);
        }
        return "https://translate.google.com/?sl=auto&tl=" + Uri.encode(lang) + "&text="
                + Uri.encode(text) + "&op=translate";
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
}
