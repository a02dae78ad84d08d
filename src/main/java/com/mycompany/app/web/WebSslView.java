package com.mycompany.app.web;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

/**
 * The warning laid over a page whose certificate failed (layout web_ssl_view): what is wrong with
 * it and the page address, with buttons to go back (the load is cancelled) or to go on to the page
 * anyway. The activity hands it the pending sslHandler and sslError; either answer settles the
 * handler and tells the listener.
 */
public class WebSslView extends ScrollView {

    /** The warning was answered, either way: the page view hides it. */
    public interface SslViewListener {
        void onSslClosed();
    }

    public SslErrorHandler sslHandler;
    public SslError sslError;
    private SslViewListener listener;
    private TextView titleView;
    private TextView infoView;
    private TextView urlView;

    public WebSslView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.ssl_title);
        infoView = findViewById(R.id.ssl_info);
        urlView = findViewById(R.id.ssl_url);
        findViewById(R.id.ssl_back).setOnClickListener(v -> answer(false));
        findViewById(R.id.ssl_proceed).setOnClickListener(v -> answer(true));
    }

    public void setListener(SslViewListener listener) {
        this.listener = listener;
    }

    /** Shows the pending error: its cause and address, in the theme's colours. */
    public void updateView() {
        boolean dark = MainApp.isDarkTheme;
        setBackgroundColor(dark ? MainApp.darkBgColor : MainApp.bgColorLight);
        int color = dark ? MainApp.colorTextDark : MainApp.colorText;
        titleView.setTextColor(color);
        infoView.setTextColor(color);
        urlView.setTextColor(color);
        infoView.setText(getReason());
        urlView.setText(sslError != null ? sslError.getUrl() : null);
        updateLayout();
    }

    /** Back to the top of the warning. */
    public void resetView() {
        scrollTo(0, 0);
    }

    /**
     * Keeps the content clear of the bars that lie over the page: the top bar when it is neither
     * fixed nor scrolling the page down with it, the bottom bar when it is not fixed.
     */
    public void updateLayout() {
        int top = PrefWeb.fixTopBar || MainUtil.isTopBarScroll() ? 0 : MainUtil.getTopBarHeight();
        int bottom = PrefWeb.fixBottomBar ? 0 : MainUtil.getBottomBarHeight();
        setPadding(0, top, 0, bottom);
    }

    private void answer(boolean proceed) {
        SslErrorHandler handler = sslHandler;
        sslHandler = null;
        sslError = null;
        if (handler != null) {
            if (proceed) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
        if (listener != null) {
            listener.onSslClosed();
        }
    }

    private int getReason() {
        switch (sslError != null ? sslError.getPrimaryError() : SslError.SSL_INVALID) {
            case SslError.SSL_UNTRUSTED:
                return R.string.ssl_untrusted;
            case SslError.SSL_EXPIRED:
                return R.string.ssl_expired;
            case SslError.SSL_IDMISMATCH:
                return R.string.ssl_mismatch;
            case SslError.SSL_NOTYETVALID:
                return R.string.ssl_not_yet;
            case SslError.SSL_DATE_INVALID:
                return R.string.ssl_date;
            default:
                return R.string.ssl_invalid;
        }
    }
}
