package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

/**
 * What the link and image previews share: a sheet with a title row (icon, title and address), a
 * zoomable web view of its own sized to the orientation, covered until the page has loaded, and
 * a row of icon buttons (buttonFrame) that the subclass fills.
 */
abstract class DialogPreBase extends MyDialogBottom {

    public WebView webView;

    Context context;
    final String url;
    final LinearLayout buttonFrame;
    private final MyLineRelative titleFrame;
    private final FrameLayout webFrame;
    private final MyCoverView loadView;

    /** script turns JavaScript on; dark, when not null, is the web view's forced dark. */
    DialogPreBase(Activity activity, int layoutId, String url, String title, boolean script, Boolean dark) {
        super(activity);
        context = getContext();
        this.url = url;

        View layoutView = View.inflate(context, layoutId, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView iconView = layoutView.findViewById(R.id.title_icon);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView urlView = layoutView.findViewById(R.id.url_view);
        webFrame = layoutView.findViewById(R.id.web_frame);
        loadView = layoutView.findViewById(R.id.load_view);
        buttonFrame = layoutView.findViewById(R.id.button_frame);

        iconView.setColorFilter(DialogUtil.textColor(), PorterDuff.Mode.SRC_IN);
        titleView.setTextColor(DialogUtil.textColor());
        DialogUtil.setGray(urlView);
        titleView.setText(title);
        urlView.setText(url);
        webView = DialogUtil.addWebView(webFrame, script, true, dark, loadView);

        setConfig(MainUtil.isLandscape(context));
        setContentView(layoutView);
    }

    /** Loads the page with referer (when there is one) as its referer. */
    final void load(String referer) {
        loadView.show(true);
        DialogUtil.loadUrl(webView, url, referer);
    }

    /** Sizes the preview area for the orientation: half the screen height in landscape, more in portrait. */
    public void setConfig(boolean landscape) {
        if (context != null) {
            DialogUtil.setHeight(webFrame, landscape);
        }
    }

    /** Lets go of what the subclass holds; runs once, first thing in dismiss. */
    void onRelease() {
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        onRelease();
        DialogUtil.destroy(webView);
        webView = null;
        DialogUtil.release(titleFrame, loadView);
        context = null;
        super.dismiss();
    }
}
