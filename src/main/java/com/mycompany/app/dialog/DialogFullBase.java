package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.wview.WebCastView;

import java.util.function.Consumer;

/**
 * What the full-screen page views (the page source and the reader) share: a title row with a
 * back button, the page title (or address) and a slot for the cast button, the loading cover, a
 * bottom slot for the cast controls, their theme (isDark, applied by updateTheme), and saving the
 * shown text through a DialogSaveSource (saveSourceDialog while open).
 */
abstract class DialogFullBase extends Dialog {

    public Context context;
    public boolean isDark;
    public DialogSaveSource saveSourceDialog;

    Activity activity;
    final String url;
    String title;
    final View layoutView;
    final LinearLayout mainLayout;
    final MyLineRelative titleFrame;
    final TextView titleView;
    final MyCoverView loadView;
    private final ImageView backView;
    private final FrameLayout castFrame;
    private final FrameLayout castControl;

    DialogFullBase(Activity activity, int layoutId, String url, String title) {
        super(activity, MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.activity = activity;
        this.context = getContext();
        this.url = url;
        this.title = title;
        isDark = MainApp.isDarkTheme;

        layoutView = View.inflate(context, layoutId, null);
        mainLayout = layoutView.findViewById(R.id.main_layout);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        backView = layoutView.findViewById(R.id.icon_back);
        titleView = layoutView.findViewById(R.id.title_text);
        castFrame = layoutView.findViewById(R.id.cast_frame);
        loadView = layoutView.findViewById(R.id.load_view);
        castControl = layoutView.findViewById(R.id.cast_control);

        titleView.setText(TextUtils.isEmpty(title) ? url : title);
        backView.setOnClickListener(v -> dismiss());
    }

    /** Applies the theme and shows the content over the whole screen; the subclass calls it last. */
    final void showContent() {
        updateTheme();
        setContentView(layoutView);
        DialogUtil.fillScreen(this);
    }

    /** The title row's icons besides the back button, coloured with the theme. */
    abstract ImageView[] getIcons();

    /** Applies isDark to the dialog's own colours. */
    public void updateTheme() {
        int back = isDark ? MainApp.darkBgColor : Color.WHITE;
        int text = isDark ? MainApp.colorTextDark : MainApp.colorText;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(back));
        }
        mainLayout.setBackgroundColor(back);
        titleView.setTextColor(text);
        int selector = isDark ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
        backView.setBackgroundResource(selector);
        backView.setColorFilter(text, android.graphics.PorterDuff.Mode.SRC_IN);
        for (ImageView icon : getIcons()) {
            icon.setBackgroundResource(selector);
            icon.setColorFilter(text, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /** Takes the cast button (castNew, holding castButton) and the mini controls into the dialog. */
    public void setCastView(WebCastView castNew, MediaRouteButton castButton, View castControl) {
        if (castNew == null || castControl == null) {
            return;
        }
        removeCast();
        MainListView.putCast(castFrame, this.castControl, castNew, castButton, castControl,
                isDark ? MainApp.colorTextDark : MainApp.colorText);
    }

    /** Gives the cast views back (takes them out of the dialog). */
    public void removeCast() {
        MainListView.clearCast(castFrame, castControl);
    }

    /** Reads the HTML of page as it is now; html gets it (null when there is none) while the dialog is open. */
    final void readPage(WebView page, Consumer<String> html) {
        page.evaluateJavascript("document.documentElement.outerHTML", value -> {
            if (context != null) {
                html.accept(MainUtil.trimQuote(value));
            }
        });
    }

    /** Offers to save text (an HTML page) as a file; an empty text is refused with the toast emptyId. */
    final void showSaveDialog(String text, int emptyId) {
        if (activity == null || saveSourceDialog != null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            MainUtil.showToast(context, emptyId);
            return;
        }
        saveSourceDialog = new DialogSaveSource(activity, url, title, text, true);
        saveSourceDialog.setOnDismissListener(dialog -> saveSourceDialog = null);
        saveSourceDialog.show();
    }

    /** Lets go of what the subclass holds; runs once, first thing in dismiss. */
    abstract void onRelease();

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        onRelease();
        if (saveSourceDialog != null) {
            saveSourceDialog.dismiss();
            saveSourceDialog = null;
        }
        removeCast();
        DialogUtil.release(titleFrame, loadView);
        activity = null;
        context = null;
        super.dismiss();
    }
}
