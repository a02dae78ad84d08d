package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The browser's web view, one per page of a tab (a WebNestFrame holds a tab's pages). Besides the
 * page it keeps the page's state for the activity: desktop mode and agent, theme colours, the
 * media found on the page, the saved-page addresses, ad-block counts. It can show the quick-access
 * page (QuickView) and the SSL warning (sslView) over the page, slides sideways in a page swipe,
 * and reports touches and scrolling to its WebViewListener.
 */
public class WebNestView extends WebView implements WebSslView.SslViewListener {

    /** Touches and scrolling of the page. */
    public interface WebViewListener {
        /** A touch at the page's top, in the coordinates of the frame's parent; true takes it. */
        boolean onTouchSwipe(int action, float x, float y);

        void onSettingNoti();

        /** The page scrolled to y. */
        void onScrollChange(int pos);

        void onTouchDown();

        /** A new page is loaded: reading aloud stops. */
        void onStopSpeech();
    }

    /** What the user does on the quick-access page. */
    public interface WebQuickListener {
        /** A news item was tapped (withThumb: it has a picture). */
        void onOpenItem(QuickAdapter.QuickItem item, boolean withThumb);

        void onNewsClick(boolean load);

        /** An entry was tapped. */
        void onItemClick(QuickAdapter.QuickItem item);

        void onEditMode(boolean isEdit);

        /** The list was touched: the search panel and keyboard can go. */
        void onSearchClear();

        void onPayClick();

        void onItemEdit(QuickAdapter.QuickItem item);

        /** Deleting count entries (item) was asked for; the host confirms. */
        void onItemDelete(QuickAdapter.QuickItem item, int index);

        /** The floating button shows while the list is scrolled away from its top. */
        void onFloatShow(boolean show);

        /** A folder was tapped: its tile on screen and its address. */
        void onItemLongClick(int rawX, int rawY, int width, int height, String url);

        void onMenuClick(View view);

        /** The news feed started (true) or stopped (false) loading. */
        void onNewsLoad(boolean load);

        void onQuickAction(int action, String url);
    }

    /** End of a page slide (or of a tab frame's slide or fade): its type and flag. */
    public interface WebAnimListener {
        void onAnimEnd(int type, boolean z);
    }

    /** The tab's state is stored (saveTab). */
    public interface WebBundleListener {
        void onBundleLoaded();
    }

    private static final String QUICK_PAGE = "file:///android_asset/shortcut.html";

    /** Desktop mode: the desktop agent and an overview of the page. */
    public boolean deskMode;
    public QuickView quickView;
    /** The SSL warning shown over the page, made on first use. */
    public WebSslView sslView;
    public boolean isSslShown;
    /** The tab this view was made for, its address (loaded when first resumed) and thumbnail key. */
    public long tabId;
    public String tabUrl;
    public String tabKey;
    /** Made for a tab that is not loaded yet. */
    public boolean isNewTab;
    public boolean isReleased;
    /** The page any tab view showed last (MainUtil.getVideoBaseUrl reads it). */
    public static volatile String lastPageUrl;
    /** Nothing to save: the tab has not loaded, so its stored state is kept. */
    public boolean skipSave;
    /** The page script interface is added. */
    public boolean jsAdded;
    /** Bookmark check of saved pages: the page's web address, the url it was read for, scroll. */
    public String mBookUrl;
    public String mLastUrl;
    public int mSavedX;
    public int mSavedY;
    /** A saved page: its web address (pageUrl) and its file (localUrl). */
    public String pageUrl;
    public String localUrl;
    /** Address and title set before a load; the title stands in until the page has one. */
    public String pendingUrl;
    public String pendingTitle;
    /** Address and title of the last finished load, for the history writer. */
    public String saveUrl;
    public String saveTitle;
    public int adBlockCount;
    public int popupBlockCount;
    /** Paging of the page's article, reset on every page start. */
    public String pageData;
    public int pageCount;
    public int pageIndex;
    /** The site rule is applied on this page. */
    public boolean ruleApplied;
    /** No theme colour of its own: the bars' colours stand for it. */
    public boolean useBarColor = true;
    /** The bars stay put: the quick page is shown. */
    public boolean noBarScroll;
    /** Not laid out yet; see resize. */
    public boolean needResize = true;
    /** For each found media address, the page it was found on. */
    public final ArrayList<String> pageList = new ArrayList<>();

    private WebViewListener listener;
    private WebQuickListener quickListener;
    private WebAnimListener animListener;
    private volatile String loadedUrl;
    private volatile String countedUrl;
    private int loadCount;
    private int themeColor;
    private int themeLight;
    private String errorUrl;
    private String iconUrl;
    private boolean adsChanged;
    private boolean adsRunning;
    private boolean backPlay;
    private boolean swipeMode;
    private boolean quickOn;
    private boolean quickSearchOn;
    private long lastScroll;
    private ActionMode actionMode;
    private ValueAnimator pageAnim;
    private String postPage;
    private String postData;
    private String postType;
    private String downUrl;
    private String downVideo;
    private final ArrayList<String> downList = new ArrayList<>();
    private final ArrayList<String> downPoster = new ArrayList<>();
    private final ArrayList<String> downloaded = new ArrayList<>();
    private final ArrayList<String> downFail = new ArrayList<>();
    private final List<DialogDownUrl.FaceItem> pubList = new ArrayList<>();
    private final HashMap<String, String> referers = new HashMap<>();

    public WebNestView(Context context) {
        super(context);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setQuickListener(WebQuickListener listener) {
        quickListener = listener;
    }

    public void setAnimListener(WebAnimListener listener) {
        animListener = listener;
    }

    /** True until the activity has set the page up (its listener). */
    public boolean needsInit() {
        return listener == null;
    }

    // ------------------------------------------------------------ Settings

    /** Desktop mode with its agent (the desktop one, else the chosen mobile one). */
    public void setDeskMode(boolean desk) {
        deskMode = desk;
        if (desk) {
            getSettings().setUserAgentString(MainUtil.getDesktopAgent(getContext()));
        } else {
            setUserAgent(getContext(), PrefZtwo.mUserAgent);
        }
        applyDeskMode();
    }

    /** Desktop pages open zoomed out to the whole page; mobile ones at their own scale. */
    public void applyDeskMode() {
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(deskMode || PrefWeb.webFit);
        setInitialScale(deskMode ? 1 : 0);
    }

    /** The mobile agent: 0 the web view's own, below 4 a built-in one, else 100 + a user's one. */
    public void setUserAgent(Context context, int index) {
        String agent = null;
        if (index > 0 && index < MainConst.agentList.length) {
            agent = MainConst.agentList[index];
        } else if (index >= 100 && context != null) {
            agent = DbBookAgent.getAgent(context, index - 100);
        }
        getSettings().setUserAgentString(agent);
    }

    public void setEnableJs(boolean enable) {
        getSettings().setJavaScriptEnabled(enable);
    }

    /** Cookies on or off, third-party ones too; the secret mode keeps no cache. */
    public void setCookieMode(boolean enable, boolean third, boolean secret) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(enable);
        manager.setAcceptThirdPartyCookies(this, enable && third);
        getSettings().setCacheMode(secret ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
    }

    /** Images load (true) or not; the change shows from the next load. */
    public void setShowImage(boolean show) {
        WebSettings settings = getSettings();
        settings.setLoadsImagesAutomatically(show);
        settings.setBlockNetworkImage(!show);
    }

    public void setDarkWeb(boolean dark) {
        MainUtil.setForceDark(getSettings(), dark);
    }

    /** The app's theme changed: the page's backdrop and the quick page follow it. */
    public void setDarkUi(boolean dark) {
        setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        if (quickView != null) {
            quickView.setColor(true);
        }
    }

    /** Pinch zoom, fitting the page to the width; with sync the cookies are written out. */
    public void applyView(boolean zoom, boolean fit, boolean sync) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        settings.setLoadWithOverviewMode(fit || deskMode);
        if (sync) {
            MainUtil.syncWebState();
        }
    }

    /** Zooms out as far as the page allows. */
    public void fitPage() {
        for (int i = 0; i < 20 && zoomOut(); i++) {
            // each step zooms out a little
        }
    }

    /** The web view's own scroll bar shows only without the app's fast scroll bar. */
    public void setScrollPos(int pos) {
        setVerticalScrollBarEnabled(pos == 0);
    }

    /** In background play the page keeps playing when the window is hidden. */
    public void setBackPlay(boolean play) {
        backPlay = play;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(backPlay ? View.VISIBLE : visibility);
    }

    // ------------------------------------------------------------ Quick page

    /** Shows (made on first use) or hides the quick-access page over the page. */
    public void showQuick(boolean show) {
        quickOn = show;
        if (show && quickView == null) {
            quickView = new QuickView(getContext(), PrefWeb.quickType, true, new QuickRelay());
            addView(quickView, new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        }
        if (quickView != null) {
            quickView.setVisibility(quickOn && !quickSearchOn ? View.VISIBLE : View.GONE);
        }
        noBarScroll = isQuickShown();
    }

    public boolean isQuickShown() {
        return quickView != null && quickView.getVisibility() == View.VISIBLE;
    }

    public void setQuickControl(QuickControl control) {
        if (quickView != null) {
            quickView.setQuickControl(control);
        }
    }

    /** The quick-access list is edited (a long press in the search panel asked for it). */
    public void setQuickEditMode(int mode) {
        if (quickView == null) {
            showQuick(true);
        }
        quickView.setEditMode(true);
    }

    /** While the quick search panel is open, the quick page under it is hidden. */
    public void setQuickSearch(boolean on) {
        quickSearchOn = on;
        if (quickView != null) {
            showQuick(quickOn);
        }
    }

    public void refreshQuick() {
        if (quickView != null) {
            quickView.refresh();
        }
    }

    public void reloadNews() {
        if (quickView != null) {
            quickView.loadNews(true);
        }
    }

    /** Hands the quick page's events to the WebQuickListener. */
    private class QuickRelay implements QuickView.QuickViewListener {
        @Override
        public void onItemChecked(QuickAdapter.QuickItem item, boolean checked) {
        }

        @Override
        public void onSelectMode(boolean selected) {
        }

        @Override
        public void onItemRemoved(QuickAdapter.QuickItem item) {
            if (quickListener != null) {
                quickListener.onItemDelete(item, 1);
            }
        }

        @Override
        public void onEditMode(boolean editing) {
            if (quickListener != null) {
                quickListener.onEditMode(editing);
            }
        }

        @Override
        public void onHideInput() {
            clearInputFocus();
            if (quickListener != null) {
                quickListener.onSearchClear();
            }
        }

        @Override
        public void onListEmpty() {
            quickView.setEditMode(false);
        }

        @Override
        public void onItemEdit(QuickAdapter.QuickItem item) {
            if (quickListener != null) {
                quickListener.onItemEdit(item);
            }
        }

        @Override
        public void onItemOpen(QuickAdapter.QuickItem item, int position) {
            if (quickListener == null || item == null) {
                return;
            }
            if (item.type == 2) {
                quickListener.onOpenItem(item, !TextUtils.isEmpty(item.mThumb));
            } else if (item.isFolder) {
                View tile = quickView.layoutManager.findViewByPosition(position);
                int[] place = new int[2];
                if (tile != null) {
                    tile.getLocationOnScreen(place);
                }
                quickListener.onItemLongClick(place[0], place[1], tile == null ? 0 : tile.getWidth(),
                        tile == null ? 0 : tile.getHeight(), item.url);
            } else {
                quickListener.onItemClick(item);
            }
        }

        @Override
        public void onScrollTop(boolean top) {
            if (quickListener != null) {
                quickListener.onFloatShow(!top);
            }
        }

        @Override
        public void onItemDrag(int left, int top, int right, int bottom, String text) {
        }

        @Override
        public void onViewAdded(View view) {
        }

        @Override
        public void onLoading(boolean loading) {
            if (quickListener != null) {
                quickListener.onNewsLoad(loading);
            }
        }

        @Override
        public void onMessage(int code, String text) {
            if (TextUtils.isEmpty(text)) {
                MainUtil.showToast(getContext(), code);
            } else {
                MainUtil.showToast(getContext(), text, 0);
            }
        }

        @Override
        public void onAddClick() {
            if (quickListener != null) {
                quickListener.onQuickAction(1, null);
            }
        }

        @Override
        public void onMenuClick(View view) {
            if (quickListener != null) {
                quickListener.onMenuClick(view);
            }
        }

        @Override
        public void onNewsClick(boolean load) {
            if (quickListener != null) {
                quickListener.onNewsClick(load);
            }
        }

        @Override
        public void onPayClick() {
            if (quickListener != null) {
                quickListener.onPayClick();
            }
        }
    }

    // ------------------------------------------------------------ SSL warning

    /** Shows the SSL warning again (true) while it is pending, or hides it for now. */
    public void setSslView(boolean show) {
        if (sslView != null && isSslShown) {
            sslView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The SSL warning was answered: it goes away. */
    @Override
    public void onSslClosed() {
        isSslShown = false;
        if (sslView != null) {
            sslView.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------------------------ Theme colours

    /** The page's theme colour and its contrast colour (0, 0: none, the bars' colours stand). */
    public void setThemeColor(int color, int light) {
        themeColor = color;
        themeLight = light;
        useBarColor = color == 0;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getThemeLight() {
        return themeLight;
    }

    // ------------------------------------------------------------ Loading and addresses

    /** Loads url, sending referer with it when it is a web address; the quick page loads blank. */
    public void loadUrlWithReferer(String url, String referer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        skipSave = false;
        isNewTab = false;
        loadedUrl = url;
        if (listener != null) {
            listener.onStopSpeech();
        }
        if (QUICK_PAGE.equals(url)) {
            loadDataWithBaseURL(QUICK_PAGE, "<html><body></body></html>", "text/html", "UTF-8", QUICK_PAGE);
            return;
        }
        if (URLUtil.isNetworkUrl(referer)) {
            synchronized (referers) {
                referers.put(url, referer);
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    /** Loads the page again: a page reached by a form post is posted again. */
    public void reloadPage() {
        String url = getUrl();
        if (url != null && url.equals(postPage) && postData != null
                && (TextUtils.isEmpty(postType) || postType.contains("urlencoded"))) {
            postUrl(url, postData.getBytes());
        } else if (!TextUtils.isEmpty(url)) {
            reload();
        } else if (!TextUtils.isEmpty(tabUrl)) {
            loadUrlWithReferer(tabUrl, null);
        }
    }

    /** Forgets the page's own state (counts, rules, error, media) before it is loaded again. */
    public void resetPage() {
        adBlockCount = 0;
        popupBlockCount = 0;
        ruleApplied = false;
        errorUrl = null;
        setDownInfo(null);
    }

    /** A tab view that loads url only when it is first resumed. */
    public void setBlankPage(String url) {
        tabUrl = url;
        isNewTab = true;
        skipSave = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNewTab && !TextUtils.isEmpty(tabUrl) && TextUtils.isEmpty(getUrl())) {
            loadUrlWithReferer(tabUrl, null);
        }
    }

    /** The page's address, or the tab's address while it is not loaded. */
    public String getWebUrl() {
        String url = getUrl();
        return TextUtils.isEmpty(url) ? tabUrl : url;
    }

    /** The url about to load; leaving the saved page forgets it unless keep. */
    public String checkUrl(String url, boolean keep) {
        if (!keep && localUrl != null && !localUrl.equals(url) && !MainUtil.isEqualString(pageUrl, url)) {
            pageUrl = null;
            localUrl = null;
        }
        return url;
    }

    /** For a saved page: its web address (or with local its file) in place of the other. */
    public String getPageUrl(String url, boolean local) {
        if (localUrl == null || TextUtils.isEmpty(pageUrl) || url == null) {
            return url;
        }
        if (!local && url.equals(localUrl)) {
            return pageUrl;
        }
        return local && url.equals(pageUrl) ? localUrl : url;
    }

    /** The web address of the saved page shown, or null. */
    public String getFileUrl() {
        return localUrl != null ? pageUrl : null;
    }

    /** The page now shown (callable from any thread); a new page starts its counts afresh. */
    public void setPageUrl(String url) {
        if (url == null) {
            return;
        }
        loadedUrl = url;
        lastPageUrl = url;
        if (url.equals(countedUrl)) {
            return;
        }
        countedUrl = url;
        tabKey = tabId + "_" + (++loadCount);
        adBlockCount = 0;
        popupBlockCount = 0;
        ruleApplied = false;
    }

    /** The page a link or media address was found on, or null. */
    public String getRefererUrl(String url) {
        if (url == null) {
            return null;
        }
        synchronized (referers) {
            return referers.get(url);
        }
    }

    /** A form post of the page to url, kept so a reload posts it again. */
    public void setPostData(String url, String data, String type) {
        postPage = url;
        postData = data;
        postType = type;
    }

    public void setErrorUrl(String url) {
        errorUrl = url;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    @Override
    public String getTitle() {
        String title = super.getTitle();
        return TextUtils.isEmpty(title) ? pendingTitle : title;
    }

    /**
     * A page the quick page's pop-ups (the news button) stay off: none loaded yet, a data or about
     * page, or the SSL warning.
     */
    public boolean isSpecialPage() {
        String url = loadedUrl;
        return TextUtils.isEmpty(url) || url.startsWith("about:") || url.startsWith("data:") || isSslShown;
    }

    // ------------------------------------------------------------ Tab state

    /**
     * Stores the tab's state (the web history and the frame's pages) in the tab store, then tells
     * the listener (from a worker thread).
     */
    public void saveTab(WebNestFrame frame, final long id, final String url, final WebBundleListener done) {
        final Context context = getContext().getApplicationContext();
        final Bundle bundle = getWebBundle();
        final List<View> pages = frame != null ? frame.getPageList() : null;
        new Thread() {
            @Override
            public void run() {
                DbBookTab.updateTab(context, id, url, bundleToString(bundle), WebNestFrame.getSortCurrent(pages));
                if (done != null) {
                    done.onBundleLoaded();
                }
            }
        }.start();
    }

    /** The web history as a bundle, or null when there is none. */
    public Bundle getWebBundle() {
        Bundle bundle = new Bundle();
        return saveState(bundle) != null ? bundle : null;
    }

    /** The bundle as text (Base64 of its parcel), or null. */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /** url of the view's page for the tab list (callable from any thread). */
    String getSavedUrl() {
        String url = loadedUrl;
        return TextUtils.isEmpty(url) ? tabUrl : url;
    }

    // ------------------------------------------------------------ Media found on the page

    /** The media of another page are forgotten; url is the page they will belong to. */
    public synchronized void setDownInfo(String url) {
        downUrl = url;
        downVideo = null;
        downList.clear();
        downPoster.clear();
        pageList.clear();
        pubList.clear();
    }

    /**
     * A media address found on page (named fileName when known); true when it is new. An image
     * does not replace the video the download button offers.
     */
    public synchronized boolean addMediaUrl(String page, String url, String fileName, String mime) {
        return addMedia(page, url, fileName, null, mime == null || !mime.startsWith("image"));
    }

    /** A photo of a post (named tag) with its poster image. */
    public synchronized void setPhotoUrl(String tag, String url, String poster) {
        addMedia(loadedUrl, url, tag, poster, true);
    }

    private boolean addMedia(String page, String url, String name, String poster, boolean video) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!MainUtil.isEqualString(downUrl, page)) {
            setDownInfo(page);
        }
        if (downList.contains(url)) {
            return false;
        }
        downList.add(url);
        downPoster.add(poster);
        pageList.add(page);
        if (!TextUtils.isEmpty(name)) {
            pubList.add(new DialogDownUrl.FaceItem(name, url, 0, true));
        }
        if (video || downVideo == null) {
            downVideo = url;
        }
        if (page != null) {
            synchronized (referers) {
                referers.put(url, page);
            }
        }
        return true;
    }

    /** The page the media list belongs to. */
    public String getDownUrl() {
        return downUrl;
    }

    /** The media the download button offers: the last video found. */
    public String getDownVideo() {
        return downVideo;
    }

    public ArrayList<String> getDownList() {
        return downList;
    }

    /** The poster of each media address (null where none). */
    public ArrayList<String> getDownPoster() {
        return downPoster;
    }

    public List<String> getDownloaded() {
        return downloaded;
    }

    public List<String> getDownFail() {
        return downFail;
    }

    /** The found media that have a name (name in title, address in url). */
    public List<DialogDownUrl.FaceItem> getPubList() {
        return pubList;
    }

    /** url is being downloaded. */
    public synchronized void addDownUrl(String url) {
        if (!TextUtils.isEmpty(url) && !downloaded.contains(url)) {
            downloaded.add(url);
            downFail.remove(url);
        }
    }

    /** The download of path failed. */
    public synchronized void endDownload(String path) {
        downloaded.remove(path);
        if (!TextUtils.isEmpty(path) && !downFail.contains(path)) {
            downFail.add(path);
        }
    }

    // ------------------------------------------------------------ Ad blocking and page scripts

    /**
     * While ad checking runs (setAdsRunning), the page gets its site's hiding script (none when
     * its ads are allowed); the check at the page's finish ends it.
     */
    public void checkAds(String url, String host, boolean finished) {
        if (!adsRunning || !PrefWeb.blockAds) {
            return;
        }
        adsRunning = !finished;
        WebClean.saveSite(this, url);
    }

    /** The ad-block setting changed: the page gets the hiding its site now asks for. */
    public void applyAdblock() {
        String url = loadedUrl;
        if (!TextUtils.isEmpty(url)) {
            WebClean.saveSite(this, url);
        }
    }

    /** Applies the site rule once per page, again while the ads changed (setAdsChanged) or force. */
    public void applySiteRule(String url, String host, boolean force) {
        if (ruleApplied && !adsChanged && !force || TextUtils.isEmpty(host)) {
            return;
        }
        WebClean.saveSite(this, url);
        ruleApplied = true;
    }

    public void setAdsChanged(boolean changed) {
        adsChanged = changed;
    }

    /** Ad checking of the page runs (until its finished check). */
    public void setAdsRunning(boolean running) {
        adsRunning = running;
    }

    /** Requests and pop-ups blocked on this page. */
    public int getBlockedCount() {
        return Math.max(WebClean.getBlockedCount(this), adBlockCount) + popupBlockCount;
    }

    /** The helper script of the site (video download buttons and detection), if it has one. */
    public void injectScript(String url, String host, boolean finished) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String script = null;
        if (host.endsWith("facebook.com")) {
            script = MainUtil.getFacebookScript(getContext());
        } else if (host.endsWith("reddit.com")) {
            script = MainUtil.getRedditScript();
        } else if (host.endsWith("twitter.com") || host.equals("x.com") || host.endsWith(".x.com")) {
            script = MainUtil.getTwitterScript(getContext());
        } else if (host.endsWith("tiktok.com")) {
            script = MainUtil.getTiktokScript();
        }
        MainUtil.runJavascript(this, script, true);
    }

    // ------------------------------------------------------------ Page icon

    /** True when icon is new for url (none was taken for it yet). */
    public boolean checkIcon(String url, Bitmap icon) {
        if (icon == null || TextUtils.isEmpty(url) || url.equals(iconUrl)) {
            return false;
        }
        iconUrl = url;
        return true;
    }

    /** The icon of url is stored. */
    public void applyIcon(String url) {
        iconUrl = url;
    }

    /** The icon of url could not be had: a later one is taken. */
    public void resetIcon(String url) {
        if (url != null && url.equals(iconUrl)) {
            iconUrl = null;
        }
    }

    // ------------------------------------------------------------ Page swipe

    /** Slides the page sideways to x (0: in place). */
    public void setPageX(float x) {
        if (pageAnim != null) {
            pageAnim.cancel();
        }
        setTranslationX(x);
    }

    public float getPageX() {
        return getTranslationX();
    }

    /** The page has been dragged sideways. */
    public boolean isSwipeReady() {
        return getTranslationX() != 0;
    }

    /** Ends a page swipe: away slides it off, else into place; the listener hears type, away. */
    public boolean finishPageSwipe(int type, boolean away) {
        return slidePage(away, type, away);
    }

    /** Puts a dragged page back: next into place, else off the side; the listener hears type, next. */
    public boolean settlePage(int type, boolean next) {
        return slidePage(!next, type, next);
    }

    private boolean slidePage(boolean off, final int type, final boolean flag) {
        float from = getTranslationX();
        float to = off ? (from < 0 ? -getWidth() : getWidth()) : 0;
        if (from == to) {
            return false;
        }
        if (pageAnim != null) {
            pageAnim.cancel();
        }
        pageAnim = ValueAnimator.ofFloat(from, to).setDuration(250);
        pageAnim.addUpdateListener(a -> setTranslationX((float) a.getAnimatedValue()));
        pageAnim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pageAnim = null;
                if (!canceled && animListener != null) {
                    animListener.onAnimEnd(type, flag);
                }
            }
        });
        pageAnim.start();
        return true;
    }

    /** The page has drawn nothing yet, so it shows through while it loads. */
    public boolean needsAnim() {
        return getContentHeight() == 0;
    }

    /** A page slide runs or the page is dragged. */
    public boolean isBusy() {
        return pageAnim != null || getTranslationX() != 0;
    }

    // ------------------------------------------------------------ Touch, scroll and selection

    /** The activity took the gesture (a tab or page swipe): the page lets go of it. */
    public void setSwipeMode(boolean on) {
        if (on && !swipeMode) {
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        swipeMode = on;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swipeMode = false;
            if (listener != null) {
                listener.onTouchDown();
            }
        }
        if (swipeMode) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swipeMode = false;
            }
            return true;
        }
        if (listener != null && getScrollY() == 0) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            View frame = getParent() instanceof View ? (View) getParent() : null;
            if (frame != null && frame.getParent() instanceof View) {
                int[] place = new int[2];
                ((View) frame.getParent()).getLocationOnScreen(place);
                x -= place[0];
                y -= place[1];
            }
            if (listener.onTouchSwipe(action, x, y)) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        lastScroll = SystemClock.uptimeMillis();
        if (t != oldt && listener != null) {
            listener.onScrollChange(t);
        }
    }

    /** The page scrolled within the last 200 ms. */
    public boolean isScrolling() {
        return SystemClock.uptimeMillis() - lastScroll < 200;
    }

    public boolean canScrollSide() {
        return canScrollHorizontally(1) || canScrollHorizontally(-1);
    }

    /** Scrolled to the left or right end (or not scrollable sideways). */
    public boolean isAtSideEdge() {
        return !canScrollHorizontally(1) || !canScrollHorizontally(-1);
    }

    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback, int type) {
        ActionMode.Callback2 wrap = new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
                callback.onDestroyActionMode(mode);
            }

            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                if (callback instanceof ActionMode.Callback2) {
                    ((ActionMode.Callback2) callback).onGetContentRect(mode, view, outRect);
                } else {
                    super.onGetContentRect(mode, view, outRect);
                }
            }
        };
        actionMode = super.startActionMode(wrap, type);
        return actionMode;
    }

    /** Text is selected (its menu is shown). */
    public boolean isInSelect() {
        return actionMode != null;
    }

    /** Ends the text selection and its menu. */
    public void hidePopup() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /** The page's input field lets go of the focus and the keyboard closes. */
    public void clearInputFocus() {
        MainUtil.runJavascript(this, "if(document.activeElement){document.activeElement.blur();}", true);
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        clearFocus();
    }

    /** Lays the view out at w x h before it is shown (a tab made while hidden). */
    public void resize(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        layout(0, 0, w, h);
        needResize = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (w > 0 && h > 0) {
            needResize = false;
        }
    }

    /** Takes the view out of its parent, lets go of its listeners and quick page, destroys it. */
    @Override
    public void destroy() {
        if (isReleased) {
            return;
        }
        isReleased = true;
        listener = null;
        quickListener = null;
        animListener = null;
        if (pageAnim != null) {
            pageAnim.cancel();
        }
        if (quickView != null) {
            quickView.release();
            quickView = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        super.destroy();
    }

    // The activity reads the page's scroll extent, offset and range (protected in WebView).
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }
}
