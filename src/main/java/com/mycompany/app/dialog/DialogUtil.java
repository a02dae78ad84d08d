package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * What the dialogs share: the theme colours of their texts, buttons and icons, the release of
 * their views, their own web views, moving a view (ad, cast button) into a slot, and the sizes
 * of a sheet for the orientation.
 */
final class DialogUtil {

    private DialogUtil() {
    }

    static int selector() {
        return MainApp.isDarkTheme ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
    }

    static int textColor() {
        return MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText;
    }

    static int grayColor() {
        return MainApp.isDarkTheme ? MainApp.colorGrayDark : MainApp.colorGray;
    }

    static int accentColor() {
        return MainApp.isDarkTheme ? MainApp.colorAccentDark : MainApp.colorAccent;
    }

    /** Titles and values: the theme's text colour, black in the light theme. */
    static void setBlack(TextView... views) {
        setColor(MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK, views);
    }

    /** Labels and secondary texts: the theme's gray. */
    static void setGray(TextView... views) {
        setColor(grayColor(), views);
    }

    static void setColor(int color, TextView... views) {
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }

    /** Text buttons: the pressed-state background and the accent colour. */
    static void setButtons(TextView... views) {
        for (TextView view : views) {
            view.setBackgroundResource(selector());
            view.setTextColor(accentColor());
        }
    }

    /** Icon buttons: the pressed-state background and the tint color. */
    static void setIcons(int color, ImageView... views) {
        for (ImageView view : views) {
            view.setBackgroundResource(selector());
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Runs action when the keyboard's action key (done, search, go) is pressed in edit. */
    static void onAction(TextView edit, Runnable action) {
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO) {
                action.run();
                return true;
            }
            return false;
        });
    }

    /** Runs changed with each progress the user moves bar to, and stopped (may be null) when the finger lets go. */
    static void onSeek(SeekBar bar, IntConsumer changed, Runnable stopped) {
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    changed.accept(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (stopped != null) {
                    stopped.run();
                }
            }
        });
    }

    /** Shows items in listView as setting rows; taps go to listener. */
    static SettingListAdapter setRows(RecyclerView listView, List<SettingListAdapter.SettingItem> items,
            boolean isDialog, SettingListAdapter.SettingListener listener) {
        LinearLayoutManager manager = new LinearLayoutManager(listView.getContext());
        SettingListAdapter adapter = new SettingListAdapter(items, isDialog, manager, listener);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        return adapter;
    }

    /** Releases the drawing resources of the app's own views; null entries are skipped. */
    static void release(View... views) {
        for (View view : views) {
            if (view instanceof MyLineText) {
                ((MyLineText) view).release();
            } else if (view instanceof MyLineRelative) {
                ((MyLineRelative) view).release();
            } else if (view instanceof MyCoverView) {
                ((MyCoverView) view).release();
            } else if (view instanceof MyProgressBar) {
                ((MyProgressBar) view).release();
            } else if (view instanceof MyRoundImage) {
                ((MyRoundImage) view).release();
            }
        }
    }

    /** Takes view out of the layout it is in, if any. */
    static void detach(View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** A popup menu in the theme's light or dark style. */
    static PopupMenu popupMenu(Context context, View anchor) {
        return new PopupMenu(new ContextThemeWrapper(context, MainApp.isDarkTheme
                ? android.R.style.Theme_DeviceDefault : android.R.style.Theme_DeviceDefault_Light), anchor);
    }

    /** Starts a screen whose result comes back under code, through the activity's sub-screen start when it has one. */
    static void startForResult(Activity activity, Intent intent, int code) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).startSubActivity(intent, code);
        } else {
            activity.startActivityForResult(intent, code);
        }
    }

    /**
     * A dialog's own web view filling frame: with script, JavaScript and DOM storage on; with
     * zoom, pinch zoom without buttons over the page's overview; dark, when not null, is the
     * forced dark of the web view (where it is used). loadView, when not null, is hidden once a
     * page has loaded.
     */
    static WebView addWebView(FrameLayout frame, boolean script, boolean zoom, Boolean dark,
            final MyCoverView loadView) {
        return addWebView(frame, new WebView(frame.getContext()), script, zoom, dark, loadView);
    }

    /** The same for a given web view (e.g. a tab's WebNestView that may become a tab). */
    static <T extends WebView> T addWebView(FrameLayout frame, T webView, boolean script,
            boolean zoom, Boolean dark, final MyCoverView loadView) {
        WebSettings settings = webView.getSettings();
        if (script) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        }
        if (zoom) {
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
        }
        if (dark != null && MainApp.useWebForceDark) {
            MainUtil.setForceDark(settings, dark);
        }
        if (loadView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadView.show(false);
                }
            });
        }
        frame.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    /** Loads url with referer (when there is one) as its referer. */
    static void loadUrl(WebView webView, String url, String referer) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(url, headers);
    }

    /** Takes a dialog's web view out of its layout and destroys it; null does nothing. */
    static void destroy(WebView webView) {
        if (webView != null) {
            detach(webView);
            webView.destroy();
        }
    }

    /** Makes frame part of the screen height: half in landscape, more in portrait. */
    static void setHeight(View frame, boolean landscape) {
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.height = Math.round(frame.getResources().getDisplayMetrics().heightPixels
                * (landscape ? 0.5F : 0.6F));
        frame.setLayoutParams(params);
    }

    /**
     * Fits a sheet to the orientation: full width in portrait; in landscape no wider than the
     * screen's short side, so its rows don't stretch across the whole screen.
     */
    static void fitWidth(Dialog dialog, boolean landscape) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        if (landscape) {
            DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
            width = Math.min(dm.widthPixels, dm.heightPixels);
        }
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The window of a bottom sheet that draws its own background: transparent, sliding in from
     * the bottom unless expand (a window over the whole screen with the sheet at its bottom).
     */
    static void setSheetWindow(Dialog dialog, boolean expand) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!expand) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Lays a sheet window along the bottom, over the whole screen with expand. Called from
     * onStart, as installing the decor resets the window size.
     */
    static void layoutSheet(Dialog dialog, boolean expand) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    expand ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** A full-screen dialog's window takes the whole screen. */
    static void fillScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Moves a loaded ad slot into frame (out of the frame it was in before) and shows the frame;
     * without a loaded ad the frame is emptied and hidden.
     */
    static void attachAd(FrameLayout frame, MyAdNative adNative, int gravity) {
        if (adNative == null || !adNative.isLoaded()) {
            frame.removeAllViews();
            frame.setVisibility(View.GONE);
            return;
        }
        putAd(frame, adNative, gravity);
        frame.setVisibility(View.VISIBLE);
    }

    /** Makes adNative (none with null) the only view of frame, in the theme's colours. */
    static void putAd(FrameLayout frame, MyAdNative adNative, int gravity) {
        if (adNative != null && adNative.getParent() == frame) {
            adNative.setDarkMode(MainApp.isDarkTheme);
            return;
        }
        frame.removeAllViews();
        if (adNative != null) {
            detach(adNative);
            adNative.setDarkMode(MainApp.isDarkTheme);
            frame.addView(adNative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
    }

    /** The ad frame shows in portrait only, and only with an ad in it. */
    static void showAd(FrameLayout frame, boolean landscape) {
        if (frame != null) {
            frame.setVisibility(!landscape && frame.getChildCount() != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the image at imageUrl in view, fetched with the page as its referer. */
    static void loadImage(Activity activity, ImageView view, String imageUrl, String pageUrl) {
        Object model = imageUrl;
        // Many image hosts serve only to their own pages.
        if (URLUtil.isNetworkUrl(imageUrl) && URLUtil.isNetworkUrl(pageUrl)) {
            model = new GlideUrl(imageUrl, new LazyHeaders.Builder().addHeader("Referer", pageUrl).build());
        }
        GlideApp.with(activity).load(model).into(view);
    }

    /** An icon button filling an equal share of frame's width, in the theme's colours. */
    static ImageView addButton(LinearLayout frame, int iconId, int descId, View.OnClickListener click) {
        ImageView button = new ImageView(frame.getContext());
        button.setImageResource(iconId);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setContentDescription(frame.getContext().getString(descId));
        setIcons(textColor(), button);
        button.setOnClickListener(click);
        frame.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }
}
