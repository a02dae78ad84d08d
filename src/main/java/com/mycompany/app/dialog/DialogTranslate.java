package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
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
        this.text = fromScript ? MainUtil.trimQuote(text) : text;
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

        iconView.setColorFilter(DialogUtil.textColor(), PorterDuff.Mode.SRC_IN);
        DialogUtil.setColor(DialogUtil.textColor(), titleView, textView);
        DialogUtil.setButtons(copyView, applyView);

        textView.setText(this.text);
        textView.setMovementMethod(new ScrollingMovementMethod());

        webView = DialogUtil.addWebView(webFrame, true, false, MainApp.isDarkTheme, loadView);
        copyView.setOnClickListener(v -> MainUtil.copyText(context, "Copied Text", this.text));
        applyView.setOnClickListener(v -> dismiss());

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
        DialogUtil.destroy(webView);
        webView = null;
        DialogUtil.release(titleFrame, loadView, copyView, applyView);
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
}
