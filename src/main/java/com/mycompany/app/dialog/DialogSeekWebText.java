package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.util.Locale;

/**
 * Bottom sheet of the page text size (PrefZone.mTextZoom, in percent): a bar with minus and plus
 * steps and a reset to 100%. The page shows each size as it is picked; when the sheet closes the
 * new size is saved and the listener is told whether it changed.
 */
public class DialogSeekWebText extends MyDialogBottom {

    /** Told when the sheet closes; change is true when a new text size was saved. */
    public interface SeekTextListener {
        void onApply(boolean change);
    }

    private static final int MIN_ZOOM = 50;
    // The sizes a page may get; applyWebSettings resets anything outside them to 100.
    private static final int MAX_ZOOM = 500;
    private static final int STEP = 5;

    private Context context;
    private WebView webView;
    private SeekTextListener listener;
    private MyLineRelative titleFrame;
    private TextView valueView;
    private SeekBar seekBar;
    private MyButtonText minusView;
    private MyButtonText plusView;
    private MyLineText resetView;

    private final int startZoom;
    private int textZoom;

    public DialogSeekWebText(Activity activity, WebView webView, SeekTextListener listener) {
        super(activity);
        this.context = getContext();
        this.webView = webView;
        this.listener = listener;
        startZoom = PrefZone.mTextZoom;
        textZoom = clamp(startZoom);

        View layoutView = View.inflate(context, R.layout.dialog_seek_web_text, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        valueView = layoutView.findViewById(R.id.value_view);
        seekBar = layoutView.findViewById(R.id.seek_bar);
        minusView = layoutView.findViewById(R.id.minus_view);
        plusView = layoutView.findViewById(R.id.plus_view);
        resetView = layoutView.findViewById(R.id.reset_view);

        DialogUtil.setBlack(titleView, valueView, minusView, plusView);
        DialogUtil.setButtons(resetView);

        seekBar.setMax((MAX_ZOOM - MIN_ZOOM) / STEP);
        DialogUtil.onSeek(seekBar, progress -> setZoom(MIN_ZOOM + progress * STEP), null);
        minusView.setOnClickListener(v -> setZoom(textZoom - STEP));
        plusView.setOnClickListener(v -> setZoom(textZoom + STEP));
        resetView.setOnClickListener(v -> setZoom(MainApp.defaultSize));

        showZoom();
        setContentView(layoutView);
    }

    private static int clamp(int zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Shows the size on the bar and the page. */
    private void setZoom(int zoom) {
        if (context == null) {
            return;
        }
        textZoom = clamp(zoom);
        showZoom();
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings.getTextZoom() != textZoom) {
                settings.setTextZoom(textZoom);
            }
        }
    }

    private void showZoom() {
        valueView.setText(String.format(Locale.US, "%d%%", textZoom));
        seekBar.setProgress((textZoom - MIN_ZOOM) / STEP);
        minusView.setEnabled(textZoom > MIN_ZOOM);
        plusView.setEnabled(textZoom < MAX_ZOOM);
    }

    /** Fits the sheet to the orientation (no wider than the screen's short side in landscape). */
    public void setConfig(boolean landscape) {
        if (context != null) {
            DialogUtil.fitWidth(this, landscape);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setConfig(MainUtil.isLandscape(context));
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        boolean change = textZoom != startZoom;
        if (change) {
            PrefZone.mTextZoom = textZoom;
            PrefSet.putInt(context, PrefSet.ZONE, "mTextZoom", textZoom);
        }
        SeekTextListener applyListener = listener;

        DialogUtil.release(titleFrame, resetView);
        seekBar.setOnSeekBarChangeListener(null);
        webView = null;
        listener = null;
        context = null;
        super.dismiss();

        if (applyListener != null) {
            applyListener.onApply(change);
        }
    }
}
