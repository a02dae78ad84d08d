package com.mycompany.app.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.android.gms.cast.framework.CastSession;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.wview.WebCastView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Full-screen album of a page's images: it reads the page (the one on screen, or loads its
 * address into a hidden load view), collects the images with DialogLoadImg's script and shows
 * them as a grid. A tap opens an image full (or, while a cast session is connected, casts the
 * images from it on); a long press selects images. The title bar downloads the selected images,
 * or all, one by one (DialogDownList), as a ZIP (DialogDownZip) or into a picture album
 * (DialogCreateAlbum). Casting opens the cast controls; from the 50th time on they open under
 * request code 17 with a native ad loading, which the activity shows on return (stopLoad,
 * updateView, adDialog, afterAd). WebEmgDialog and WebHmgDialog are the same album for their links.
 */
public class WebGridDialog extends Dialog {

    /** Gives the album the activity's cast session (null without one). */
    public interface WebImgListener {
        CastSession getCastSession();
    }

    /** Load type in which the page on screen, tracked by WebLoadTask, is read as it is. */
    private static final int LOAD_PAGE = 2;
    private static final int CODE_AD = 17;
    private static final long POLL_TIME = 250L;
    /** Wait after the load ends, so that images the page's own scripts add are found too. */
    private static final long SETTLE_TIME = 500L;

    public Activity activity;
    public DialogDownList downListDialog;
    public DialogDownZip downZipDialog;
    public DialogCreateAlbum createAlbumDialog;
    /** The ad loading or loaded while the cast controls are open, and its sheet once shown. */
    public MyAdNative adNative;
    public DialogAdNative adDialog;
    /** The cast controls were opened under CODE_AD and have not returned yet. */
    public boolean adPending;

    private Context context;
    private final WebImgListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebLoadView loadView;
    private WebView webView;
    private boolean collecting;
    private String pageUrl;
    private String title;
    private final List<String> imageList = new ArrayList<>();
    private final Set<Integer> selected = new HashSet<>();

    private final MyLineRelative titleFrame;
    private final TextView titleView;
    private final TextView countView;
    private final ImageView[] icons;
    private final FrameLayout castFrame;
    private final FrameLayout castControl;
    private final RecyclerView listView;
    private final GridLayoutManager layoutManager;
    private final ImageAdapter adapter = new ImageAdapter();
    private final TextView emptyView;
    private final MyCoverView coverView;
    private final ImageView fullView;

    /**
     * url is the page; with loadType 2 the page on screen (the view WebLoadTask tracks) is read as
     * it is, otherwise url is loaded into a hidden load view, from the cache first when
     * isSharedFile (url is then the web address of a saved page). isNewTab: url is a link not
     * open in a tab, loaded like any other. listener gives the cast session (null: no casting).
     */
    public WebGridDialog(Activity activity, String url, boolean isSharedFile, boolean isNewTab,
            int loadType, WebImgListener listener) {
        super(activity, MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        pageUrl = url;

        View layoutView = View.inflate(context, R.layout.web_grid_dialog, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        titleView = layoutView.findViewById(R.id.title_text);
        countView = layoutView.findViewById(R.id.count_view);
        castFrame = layoutView.findViewById(R.id.cast_frame);
        castControl = layoutView.findViewById(R.id.cast_control);
        listView = layoutView.findViewById(R.id.list_view);
        emptyView = layoutView.findViewById(R.id.empty_view);
        coverView = layoutView.findViewById(R.id.load_view);
        fullView = layoutView.findViewById(R.id.full_view);
        icons = new ImageView[] {layoutView.findViewById(R.id.icon_back),
                layoutView.findViewById(R.id.icon_down), layoutView.findViewById(R.id.icon_zip),
                layoutView.findViewById(R.id.icon_album)};

        icons[0].setOnClickListener(v -> dismiss());
        icons[1].setOnClickListener(v -> openSheet(1));
        icons[2].setOnClickListener(v -> openSheet(2));
        icons[3].setOnClickListener(v -> openSheet(3));
        fullView.setOnClickListener(v -> closeFull());
        titleView.setText(url);
        layoutManager = new GridLayoutManager(context, 3);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        if (loadType == LOAD_PAGE) {
            webView = WebLoadTask.getInstance().loadTarget;
        } else {
            loadView = new WebLoadView(activity, layoutView.findViewById(R.id.web_frame), false);
            webView = loadView.webView;
            webView.getSettings().setCacheMode(isSharedFile
                    ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
            webView.loadUrl(url);
        }
        coverView.show(true);
        updateConfig();
        setContentView(layoutView);
        poll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** True once the album was closed. */
    public boolean isClosed() {
        return context == null;
    }

    // ------------------------------------------------------------ Collecting

    /** Waits for the page to load (a view with no page yet reports 100 for its blank start). */
    private void poll() {
        if (context == null || collecting) {
            return;
        }
        WebView view = webView;
        String url = view != null ? view.getUrl() : null;
        if (view == null || (view.getProgress() >= 100 && !TextUtils.isEmpty(url)
                && !"about:blank".equals(url))) {
            collecting = true;
            handler.postDelayed(this::collect, SETTLE_TIME);
        } else {
            handler.postDelayed(this::poll, POLL_TIME);
        }
    }

    private void collect() {
        if (context == null) {
            return;
        }
        if (webView == null) {
            showImages(new ArrayList<>());
            return;
        }
        webView.evaluateJavascript(DialogLoadImg.IMAGE_SCRIPT,
                value -> showImages(DialogLoadImg.parseList(value)));
    }

    private void showImages(List<String> list) {
        if (context == null) {
            return;
        }
        coverView.show(false);
        if (webView != null) {
            // The address after redirects, the referer of the images.
            String url = webView.getUrl();
            pageUrl = TextUtils.isEmpty(url) ? pageUrl : url;
            title = webView.getTitle();
        }
        titleView.setText(TextUtils.isEmpty(title) ? pageUrl : title);
        imageList.addAll(list);
        if (list.isEmpty()) {
            emptyView.setText(R.string.load_img_none);
            emptyView.setVisibility(View.VISIBLE);
        }
        updateView();
    }

    // ------------------------------------------------------------ Viewing

    private void onItemClick(int position) {
        if (!selected.isEmpty()) {
            onItemLongClick(position);
        } else if (!castImages(position)) {
            loadImage(fullView, imageList.get(position));
            fullView.setVisibility(View.VISIBLE);
        }
    }

    private void onItemLongClick(int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
        updateView();
    }

    private void closeFull() {
        fullView.setVisibility(View.GONE);
        if (activity != null) {
            GlideApp.with(activity).clear(fullView);
        }
    }

    /** Back closes the full image first, then drops the selection, then the album. */
    @Override
    public void onBackPressed() {
        if (fullView.getVisibility() == View.VISIBLE) {
            closeFull();
        } else if (!selected.isEmpty()) {
            selected.clear();
            updateView();
        } else {
            super.onBackPressed();
        }
    }

    /** Fetches url into view with the page as its referer. */
    private void loadImage(ImageView view, String url) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        if (!TextUtils.isEmpty(pageUrl)) {
            headers.setHeader("Referer", pageUrl);
        }
        GlideApp.with(activity).load(new GlideUrl(url, headers.build()))
                .error(R.drawable.outline_image_black_24).into(view);
    }

    /** The selected images in page order, or all when none is selected. */
    private List<String> getTargets() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            if (selected.isEmpty() || selected.contains(i)) {
                list.add(imageList.get(i));
            }
        }
        return list;
    }

    /** Opens the download (1), ZIP (2) or album (3) sheet over the target images. */
    private void openSheet(int type) {
        if (activity == null || downListDialog != null || downZipDialog != null
                || createAlbumDialog != null) {
            return;
        }
        List<String> list = getTargets();
        if (list.isEmpty()) {
            MainUtil.showToast(context, R.string.album_empty);
            return;
        }
        Dialog sheet;
        if (type == 1) {
            sheet = downListDialog = new DialogDownList(activity, title, pageUrl, list);
        } else if (type == 2) {
            sheet = downZipDialog = new DialogDownZip(activity, title, pageUrl, list);
        } else {
            sheet = createAlbumDialog = new DialogCreateAlbum(activity, title, pageUrl, list);
        }
        sheet.setOnDismissListener(d -> {
            downListDialog = null;
            downZipDialog = null;
            createAlbumDialog = null;
        });
        sheet.show();
    }

    // ------------------------------------------------------------ Cast and ad

    /**
     * With a connected session, casts the images from position on and opens the cast controls;
     * false without one. Each open counts towards the ad: from the 50th on the controls open for a
     * result and an ad loads meanwhile (not on ad-free sites).
     */
    private boolean castImages(int position) {
        CastSession session = listener != null ? listener.getCastSession() : null;
        if (session == null || !session.isConnected() || !(activity instanceof MainActivity)) {
            return false;
        }
        if (adPending) {
            return true;
        }
        String host = MainUtil.getHost(pageUrl, true);
        if (!CastUtil.castMedia(context, host, imageList, position, pageUrl, session.getRemoteMediaClient())) {
            MainUtil.showToast(context, R.string.cast_img_error);
            return true;
        }
        Intent intent = new Intent(context, ExpandedControlsActivity.class);
        int count = PrefMain.showAdsCnt;
        if (count < 50) {
            PrefMain.showAdsCnt = ++count;
            PrefSet.putInt(context, PrefSet.MAIN, "mShowAdsCnt", count);
            activity.startActivity(intent);
            return true;
        }
        adPending = true;
        if (!MainUtil.isAdFreeHost(host)) {
            adNative = new MyAdNative(context);
            adNative.loadAd(handler, new MyAdNative.AdNativeListener() {
            });
        }
        ((MainActivity) activity).startSubActivity(intent, CODE_AD);
        return true;
    }

    /** Stops waiting for the ad: a slot that has no ad yet is dropped. */
    public void stopLoad() {
        if (adNative != null && !adNative.isLoaded()) {
            adNative.destroyAd();
            adNative = null;
        }
    }

    /** After the ad (shown and closed, or none): the ad and its sheet are let go. */
    public void afterAd() {
        adDialog = null;
        if (adNative != null) {
            adNative.destroyAd();
            adNative = null;
        }
    }

    /** Takes the cast button (castNew, holding castButton) and the mini controls into the album. */
    public void setCastView(WebCastView castNew, MediaRouteButton castButton, View control) {
        removeCast();
        if (context != null && castNew != null && control != null) {
            MainListView.putCast(castFrame, castControl, castNew, castButton, control,
                    MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText);
        }
    }

    /** Gives the cast views back (takes them out of the album). */
    public void removeCast() {
        MainListView.clearCast(castFrame, castControl);
    }

    // ------------------------------------------------------------ State

    /** Fits the grid's columns to the new screen width. */
    public void updateConfig() {
        int width = context.getResources().getConfiguration().screenWidthDp;
        layoutManager.setSpanCount(Math.max(3, width / 120));
        updateView();
    }

    /** Redraws the album in the current theme: colours, count (selected / all) and grid. */
    public void updateView() {
        if (context == null) {
            return;
        }
        boolean dark = MainApp.isDarkTheme;
        int back = dark ? MainApp.darkBgColor : Color.WHITE;
        int text = dark ? MainApp.colorTextDark : MainApp.colorText;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(back));
        }
        titleView.setTextColor(text);
        countView.setTextColor(text);
        emptyView.setTextColor(text);
        for (ImageView icon : icons) {
            icon.setBackgroundResource(dark ? R.drawable.selector_normal_dark
                    : R.drawable.selector_normal);
            icon.setColorFilter(text, PorterDuff.Mode.SRC_IN);
        }
        countView.setText(selected.isEmpty() ? String.valueOf(imageList.size())
                : selected.size() + " / " + imageList.size());
        adapter.notifyDataSetChanged();
    }

    /** The activity pauses: the load view pauses, and stops its load when the activity ends. */
    public void pauseDialog(boolean finishing) {
        if (loadView != null && loadView.webView != null) {
            if (finishing) {
                loadView.webView.stopLoading();
            }
            loadView.webView.onPause();
        }
    }

    public void resume() {
        if (loadView != null && loadView.webView != null) {
            loadView.webView.onResume();
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Dialog[] sheets = {downListDialog, downZipDialog, createAlbumDialog, adDialog};
        for (Dialog sheet : sheets) {
            if (sheet != null) {
                sheet.dismiss();
            }
        }
        afterAd();
        removeCast();
        WebLoadTask task = WebLoadTask.getInstance();
        if (loadView != null) {
            loadView.release();
            loadView = null;
        } else if (task.loadTarget == webView) {
            task.loadTarget = null;
        }
        webView = null;
        listView.setAdapter(null);
        closeFull();
        titleFrame.release();
        coverView.release();
        activity = null;
        context = null;
        super.dismiss();
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
        }
    }

    /** The grid: each image cropped to its cell, a selected one framed in the accent colour. */
    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_load_img_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            boolean dark = MainApp.isDarkTheme;
            holder.itemView.setBackgroundColor(selected.contains(position)
                    ? (dark ? MainApp.colorAccentDark : MainApp.colorAccent) : Color.TRANSPARENT);
            holder.imageView.setBackgroundColor(dark ? MainApp.darkPressColor : MainApp.pressColor);
            holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> {
                onItemLongClick(holder.getAdapterPosition());
                return true;
            });
            loadImage(holder.imageView, imageList.get(position));
        }

        @Override
        public void onViewRecycled(@NonNull ImageHolder holder) {
            if (activity != null && !activity.isDestroyed()) {
                GlideApp.with(activity).clear(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }
    }
}
