package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.web.WebLoadTask;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that gathers the images of a web page for the page-image gallery: it loads the
 * page in a web view (or waits for the page already there), shows the load progress, collects
 * the image addresses with a script, and shows them as a grid. The list is first offered to the
 * listener (which may cast it); tapping an image hands it to the listener to open, and closing the
 * grid tells the listener the images were viewed.
 */
public class DialogLoadImg extends MyDialogBottom {

    /** What the sheet hands back to the page. */
    public interface LoadImgListener {
        /** An image of the grid was tapped; url is the image's address. */
        void onImageSelected(String url);

        /** The grid was closed after being shown, without an image being picked. */
        void onImageCancelled();

        /**
         * Offered the images found (list) on the page at url before they are shown; returning
         * true means the listener took them and will close the sheet.
         */
        boolean shouldHandleImageList(String url, List<String> list);
    }

    /** Load mode in which the view already holds the page: nothing is loaded, only waited for. */
    private static final int MODE_CURRENT = 2;

    private static final long POLL_TIME = 250L;
    /** Wait after the load ends, so that images the page's own scripts add are found too. */
    private static final long SETTLE_TIME = 500L;
    private static final int GRID_COLUMNS = 3;

    /**
     * Returns the absolute http(s) addresses of the page's images, each once, in page order:
     * img elements (the source shown, else a lazy-load data-src) and links to image files.
     */
    public static final String IMAGE_SCRIPT = "(function(){var r=[],s={};"
            + "function a(u){if(!u)return;try{u=new URL(u,document.baseURI).href;}catch(e){return;}"
            + "if(!/^https?:/i.test(u)||s[u])return;s[u]=1;r.push(u);}"
            + "var i,l=document.images;for(i=0;i<l.length;i++){var m=l[i];"
            + "a(m.currentSrc||m.src||m.getAttribute('data-src'));}"
            + "l=document.querySelectorAll('a[href]');for(i=0;i<l.length;i++){var h=l[i].getAttribute('href');"
            + "if(/\\.(jpe?g|png|gif|webp|bmp|svg)([?#]|$)/i.test(h))a(h);}"
            + "return r;})()";

    private Activity activity;
    private Context context;
    private LoadImgListener listener;

    private WebView webView;
    private String pageUrl;
    private boolean fromCache;
    private boolean newTab;
    private int loadMode;

    private MyLineRelative titleFrame;
    private TextView titleView;
    private TextView countView;
    private View progressView;
    private TextView progressTitle;
    private TextView progressText;
    private MyProgressBar progressBar;
    private TextView emptyView;
    private RecyclerView listView;
    private MyLineText applyView;

    private Handler handler;
    private WebLoadTask.WebLoadTaskListener taskListener;
    private boolean collecting;
    private boolean gridShown;

    /**
     * The page at url is read from the view that WebLoadTask tracks. fromCache loads it from the
     * cache where it can; mode MODE_CURRENT means the view already holds the page (then url is
     * not loaded again), any other mode loads url into the view. newTab means the view is a
     * separate load view rather than the page on screen.
     */
    public DialogLoadImg(Activity activity, String url, boolean fromCache, boolean newTab, int mode,
            LoadImgListener listener) {
        this(activity, WebLoadTask.getInstance().loadTarget, url, fromCache, newTab, mode, listener);

        final WebLoadTask task = WebLoadTask.getInstance();
        taskListener = new WebLoadTask.WebLoadTaskListener() {
            @Override
            public void onLoadProgress(int progress) {
                showProgress(progress);
            }

            @Override
            public void onLoadDone() {
                // The page's client reports the end of any page it shows, so the tracked view is
                // checked before it counts.
                if (isPageLoaded()) {
                    onPageLoaded();
                }
            }
        };
        task.listener = taskListener;
    }

    /** As above, with the view given directly (the load views of the other image sheets). */
    protected DialogLoadImg(Activity activity, WebView view, String url, boolean fromCache,
            boolean newTab, int mode, LoadImgListener listener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        webView = view;
        pageUrl = url;
        this.fromCache = fromCache;
        this.newTab = newTab;
        loadMode = mode;
        handler = new Handler(Looper.getMainLooper());

        View layoutView = View.inflate(context, R.layout.dialog_load_img, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        titleView = layoutView.findViewById(R.id.title_view);
        countView = layoutView.findViewById(R.id.count_view);
        progressView = layoutView.findViewById(R.id.progress_view);
        progressTitle = layoutView.findViewById(R.id.progress_title);
        progressText = layoutView.findViewById(R.id.progress_text);
        progressBar = layoutView.findViewById(R.id.progress_seek);
        emptyView = layoutView.findViewById(R.id.empty_view);
        listView = layoutView.findViewById(R.id.list_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, countView, progressTitle, progressText, emptyView);
        DialogUtil.setButtons(applyView);

        progressBar.setMax(100);
        progressBar.setProgress(0f);
        listView.setLayoutManager(new GridLayoutManager(context, GRID_COLUMNS));

        applyView.setOnClickListener(v -> cancel());

        setContentView(layoutView);
        startLoad();
    }

    /** Back, a tap outside and the button: once the grid is up this ends the viewing. */
    @Override
    public void cancel() {
        if (gridShown && listener != null) {
            listener.onImageCancelled();
            return;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        WebLoadTask task = WebLoadTask.getInstance();
        if (taskListener != null && task.listener == taskListener) {
            task.listener = null;
            task.loadTarget = null;
        }
        taskListener = null;
        listener = null;
        if (listView != null) {
            listView.setAdapter(null);
        }
        DialogUtil.release(titleFrame, progressBar, applyView);
        context = null;
        webView = null;
        super.dismiss();
    }

    private void startLoad() {
        WebView view = webView;
        if (view == null) {
            showEmpty(R.string.load_img_error);
            return;
        }
        if (loadMode != MODE_CURRENT && !TextUtils.isEmpty(pageUrl)
                && !pageUrl.equals(view.getUrl()) && !pageUrl.equals(view.getOriginalUrl())) {
            // Only a separate load view gets its cache mode changed; the page on screen keeps its
            // own settings.
            if (newTab || fromCache) {
                view.getSettings().setCacheMode(fromCache
                        ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
            }
            view.loadUrl(pageUrl);
        }
        handler.post(pollRunnable);
    }

    /** Polls the view, whatever client it has, until its page has loaded. */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (context == null || collecting || webView == null) {
                return;
            }
            try {
                showProgress(webView.getProgress());
            } catch (Exception e) {
                // the view was destroyed meanwhile
                e.printStackTrace();
                showEmpty(R.string.load_img_error);
                return;
            }
            if (isPageLoaded()) {
                onPageLoaded();
            } else {
                handler.postDelayed(this, POLL_TIME);
            }
        }
    };

    /**
     * A view that has committed no page yet still reports the full progress of its blank start,
     * so a page address is required as well.
     */
    private boolean isPageLoaded() {
        WebView view = webView;
        if (view == null) {
            return false;
        }
        try {
            String url = view.getUrl();
            return view.getProgress() >= 100 && !TextUtils.isEmpty(url) && !"about:blank".equals(url);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showProgress(int progress) {
        if (context == null || collecting || progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    private void onPageLoaded() {
        if (context == null || collecting) {
            return;
        }
        collecting = true;
        handler.removeCallbacks(pollRunnable);
        progressBar.setProgress(100f);
        progressText.setText("");
        progressTitle.setText(R.string.load_img_collect);
        handler.postDelayed(() -> collectImages(), SETTLE_TIME);
    }

    private void collectImages() {
        WebView view = webView;
        if (context == null || view == null) {
            return;
        }
        try {
            view.evaluateJavascript(IMAGE_SCRIPT, value -> onImagesCollected(parseList(value)));
        } catch (Exception e) {
            e.printStackTrace();
            showEmpty(R.string.load_img_error);
        }
    }

    /** The script's result is a JSON array of strings; anything else gives an empty list. */
    public static List<String> parseList(String value) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(value) || !value.startsWith("[")) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i, null);
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void onImagesCollected(List<String> list) {
        if (context == null) {
            return;
        }
        if (list.isEmpty()) {
            WebLoadTask task = WebLoadTask.getInstance();
            boolean failed = taskListener != null && task.errorCode != 0;
            showEmpty(failed ? R.string.load_img_error : R.string.load_img_none);
            return;
        }
        // The address after redirects, for the listener and as the referer of the images.
        String url = webView != null ? webView.getUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            pageUrl = url;
        }
        if (listener != null && listener.shouldHandleImageList(pageUrl, list)) {
            return;
        }
        if (context == null) {
            return;
        }
        gridShown = true;
        progressView.setVisibility(View.GONE);
        countView.setText(String.valueOf(list.size()));
        listView.setAdapter(new ImageAdapter(list, webView != null
                ? webView.getSettings().getUserAgentString() : null));
        listView.setVisibility(View.VISIBLE);
        applyView.setText(R.string.load_img_close);
    }

    private void showEmpty(int textId) {
        if (context == null) {
            return;
        }
        collecting = true;
        handler.removeCallbacks(pollRunnable);
        progressView.setVisibility(View.GONE);
        emptyView.setText(textId);
        emptyView.setVisibility(View.VISIBLE);
        applyView.setText(R.string.load_img_close);
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
        }
    }

    /** The grid of images: each is fetched with the page as referer and the view's user agent. */
    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        private final List<String> list;
        private final String userAgent;

        ImageAdapter(List<String> list, String userAgent) {
            this.list = list;
            this.userAgent = userAgent;
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_load_img_item, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            final String url = list.get(position);
            holder.imageView.setBackgroundColor(MainApp.isDarkTheme
                    ? MainApp.darkPressColor : MainApp.pressColor);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageSelected(url);
                }
            });
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            LazyHeaders.Builder headers = new LazyHeaders.Builder();
            if (!TextUtils.isEmpty(pageUrl)) {
                headers.setHeader("Referer", pageUrl);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                headers.setHeader("User-Agent", userAgent);
            }
            GlideApp.with(activity)
                    .load(new GlideUrl(url, headers.build()))
                    .error(R.drawable.outline_image_black_24)
                    .into(holder.imageView);
        }

        @Override
        public void onViewRecycled(@NonNull ImageHolder holder) {
            if (activity != null && !activity.isDestroyed()) {
                GlideApp.with(activity).clear(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
