package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity
{
    public Context appContext;
    public boolean mForceLock;
    public boolean flagMenuBar;
    public MyDialogBottom bottomDialog;
    public DialogUrlLink urlLinkDialog;
    public DialogQuickEdit quickEditDialog;
    public DialogQuickSub quickSubDialog;
    public boolean isDestroyed;
    public DialogVideoList videoListDialog;
    public WebNestFrame mWebFrame;
    public WebNestView webView;
    public boolean mPauseOthers;
    public int floatFlagW;
    public WebDownView mDownView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int dialogState;
    public int currentTabIndex;
    public boolean isCurImage;
    public boolean darkMode;
    public String mExtraUrl;
    public DialogViewRead viewReadDialog;
    public boolean darkModeLocked;
    public RecyclerView mTabRecycler;
    public int mMenuState;
    public MyDialogBottom mSheetDialog;
    public int mScrollState;
    public boolean bookmarked;
    public MyBrightRelative mMainLayout;
    public boolean mLoadFlag;
    public String currentUrl;
    public int mDownState;
    public String pageHost;
    public MyBarFrame mBarFrame;
    public WebNestFrame mSubFrame;
    public int mLoadState;
    public PopupMenu popupMenu;
    public WebZoomView zoomView;
    public Handler handler;
    public String videoListPopup;
    public MyAddrView mAddrView;
    public String mInputText;
    public int lastZoneIndex;
    public final Object captureLock = new Object();

    public static class SortName implements Comparator<String> {
        @Override
        public final int compare(String lhs_raw, String rhs_raw) {
            if (lhs_raw == null && rhs_raw == null) {
                return 0;
            }
            if (lhs_raw == null) {
                return 1;
            }
            if (rhs_raw == null) {
                return -1;
            }

            final String lhs = MainUtil.removeExtension(MainUtil.getFileName(lhs_raw, null, "video/*"));
            if (TextUtils.isEmpty(lhs)) {
                return 1;
            }
            final String rhs = MainUtil.removeExtension(MainUtil.getFileName(rhs_raw, null, "video/*"));
            if (TextUtils.isEmpty(rhs)) {
                return -1;
            }
            return MainUtil.compareName(lhs, rhs, false);
        }
    }

    public static void showQuickEdit(WebViewActivity activity, QuickAdapter.QuickItem quickItem) {
        if (activity.isDestroyed) {
            return;
        }
        // Another dialog blocks this one, except when the quick sub dialog is open.
        if (activity.quickSubDialog == null && activity.isDialogShowing()) {
            return;
        }

        // Any earlier edit dialog is closed first, so at most one is referenced by
        // quickEditDialog.
        activity.dismissQuickEditDialog();
        boolean isFolder = false;
        int index = 0;
        String url;
        String title;
        boolean isEdit;
        Bitmap favicon = null;
        List<QuickAdapter.QuickSubItem> subList = null;
        // A null item means adding the current page; with no current url nothing is shown.
        if (quickItem != null) {
            isFolder = quickItem.isFolder;
            url = quickItem.url;
            title = quickItem.title;
            index = quickItem.index;
            isEdit = true;
            if (isFolder) {
                subList = quickItem.subList;
            }
        } else {
            url = activity.getCurrentUrl(true);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            title = activity.getDisplayTitle(activity.webView, url);
            favicon = activity.webView.getFavicon();
            isEdit = false;
        }

        activity.quickEditDialog = new DialogQuickEdit(activity, isFolder, url, title, favicon, index, isEdit, subList,
                new WebViewActivity$215(activity));
        activity.quickEditDialog.setOnDismissListener(dialog -> activity.dismissQuickEditDialog());
        activity.quickEditDialog.show();
    }

    public static void showUrlLink(WebViewActivity activity, String imageUrl, String linkUrl, String linkText, boolean isCheck) {
        if (activity.handler == null || activity.isDestroyed || activity.isDialogShowing()) {
            return;
        }
        activity.dismissUrlLinkDialog();
        String imgUrl = MainUtil.getValidUrl(imageUrl);
        boolean hasImage = !TextUtils.isEmpty(imgUrl);
        boolean hasLink = !TextUtils.isEmpty(linkUrl);
        // some hosts serve avif links that are opened as webp instead
        String link = hasLink && MainUtil.needWebp(activity.pageHost) && linkUrl.endsWith(".avif")
                ? linkUrl.replace("/avif/", "/webp/").replace(".avif", ".webp") : linkUrl;
        if (isCheck) {
            if (!hasLink && !hasImage) {
                MainUtil.showToast(activity.appContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
                return;
            }
            // On twitter.com hosts, links to video thumbnails are ignored without a toast.
            if (hasLink && link.startsWith("https://pbs.twimg.com/ext_tw_video_thumb/")
                    && !TextUtils.isEmpty(activity.pageHost) && activity.pageHost.endsWith("twitter.com")) {
                return;
            }
        }
        // A non-zero image click setting wins over the link setting whenever an image url is
        // valid.
        if (hasImage) {
            int mode = PrefZone.mClickImage;
            if (mode != 0) {
                activity.doImageAction(mode, imgUrl, linkText);
                return;
            }
        }
        int mode = 0;
        if (hasLink) {
            mode = PrefZone.mClickLink;
            // Modes 0, 4 and 5 fall through to the dialog, which receives the mode; without a link
            // the mode stays 0.
            if (mode != 0 && mode != 4 && mode != 5) {
                activity.doLinkAction(mode, link, linkText, null);
                return;
            }
        }
        activity.urlLinkDialog = new DialogUrlLink(activity, imgUrl, link, linkText, activity.currentUrl, mode,
                new WebViewActivity$155(activity));
        activity.urlLinkDialog.setOnDismissListener(dialog -> activity.dismissUrlLinkDialog());
        activity.urlLinkDialog.show();
    }

    public static void checkTabPause(WebViewActivity activity) {
        WebNestFrame frame = activity.mWebFrame;
        // While a fade is running, only the fade is refreshed and mPauseOthers stays set, so
        // pausing happens on a later call once the fade ends.
        if (frame != null && (frame.mFading || frame.mFadeAnim != null)) {
            frame.setFadeAnim(activity.darkMode);
        } else if (activity.mPauseOthers) {
            // Cleared before the work so the hidden views are paused only once per request.
            activity.mPauseOthers = false;
            if (frame != null && activity.webView != null) {
                // pause the web views that are not shown
                if (PrefZtwo.mMultiWeb) {
                    int childCount = frame.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if (i == frame.getPageIndex()) {
                            continue;
                        }
                        View child = frame.getChildAt(i);
                        // Views already gone are skipped so onPause is not called on them again.
                        if (child instanceof WebNestView && child.getVisibility() != View.GONE) {
                            child.setVisibility(View.GONE);
                            ((WebNestView) child).onPause();
                        }
                    }
                } else {
                    List<WebTabAdapter.WebTabItem> list = activity.tabItems;
                    if (list != null && !list.isEmpty()) {
                        // The tab list is walked under captureLock, the same lock object that
                        // other users of the tab list can hold.
                        synchronized (activity.captureLock) {
                            for (WebTabAdapter.WebTabItem item : activity.tabItems) {
                                if (item == null || item.frame == null || item.position == activity.currentTabIndex
                                        || item.frame.getVisibility() == View.GONE) {
                                    continue;
                                }
                                WebNestView webView = item.frame.getWebView();
                                if (webView != null) {
                                    webView.onPause();
                                }
                                item.frame.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Dark mode is applied again after the other views are hidden.
                activity.mWebFrame.setQuickMode(activity.darkMode);
            }
        }
    }

    public static void parseVideos(WebViewActivity activity, final String html, final boolean isEscape) {
        if (activity.webView == null) {
            return;
        }
        Document parsedDoc = null;
        try {
            String srcHtml = html;
            // Escaped html is decoded before parsing, and a parse failure ends the scan with no
            // result.
            if (isEscape) {
                srcHtml = MainUtil.decodeHtml(html);
            }
            parsedDoc = Jsoup.parse(srcHtml, activity.currentUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parsedDoc == null) {
            return;
        }

        List<String> videoList = null;
        try {
            Elements array = parsedDoc.select("video");
            if (array != null && array.size() > 0) {
                for (Element item : array) {
                    if (item == null) {
                        continue;
                    }
                    String src = item.attr("src");
                    // Only network urls are kept, and youtube.com sources are skipped.
                    if (!URLUtil.isNetworkUrl(src) || src.contains("youtube.com")) {
                        continue;
                    }
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    }
                    videoList.add(src);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Elements array = parsedDoc.select("source");
            if (array != null && array.size() > 0) {
                for (Element item : array) {
                    if (item == null) {
                        continue;
                    }
                    String src = item.attr("src");
                    if (!URLUtil.isNetworkUrl(src) || src.contains("youtube.com")) {
                        continue;
                    }
                    String type = item.attr("type");
                    // A source element counts only when its type starts with "video", so audio
                    // sources are dropped.
                    if (TextUtils.isEmpty(type)
                        || !type.startsWith("video")) {
                        continue;
                    }
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    }
                    // The same url found in both a video and a source element is added twice.
                    videoList.add(src);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (videoList == null || videoList.isEmpty()) {
            return;
        }

        // Menu state is reset only when at least one video was found.
        activity.videoListPopup = null;
        activity.lastZoneIndex = 0;
        activity.flagMenuBar = false;
        String imgUrl = null;
        try {
            // A video poster is preferred; the first network img src is the fallback, and the
            // image may stay null.
            Elements array = parsedDoc.select("video[poster*='http']");
            if (array != null && array.size() > 0) {
                for (Element item : array) {
                    if (item == null) {
                        continue;
                    }
                    String src = item.attr("poster");
                    if (!URLUtil.isNetworkUrl(src)) {
                        continue;
                    }
                    imgUrl = src;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(imgUrl)) {
            try {
                Elements array = parsedDoc.select("img[src*='http']");
                if (array != null && array.size() > 0) {
                    for (Element item : array) {
                        if (item == null) {
                            continue;
                        }
                        String src = item.attr("src");
                        if (!URLUtil.isNetworkUrl(src)) {
                            continue;
                        }
                        imgUrl = src;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Videos are listed in file name order rather than page order.
        MainUtil.sortList(videoList, new SortName());
        activity.checkVideoLinks(null, null, imgUrl, videoList);
    }

    /**
     * 북마크 처리
     * ------------------------
     */
    public static void updateBookmark(WebViewActivity activity, String url) {
        WebNestView webView = activity.webView;
        if (webView == null) {
            return;
        }
        final Context context = activity.appContext;
        String markUrl = url;
        if (!TextUtils.isEmpty(url)
            && (url.startsWith("http://") || url.startsWith("file:///"))) {
            if (url.startsWith("file:///")) {
                // Saved file pages keep no scroll position.
                webView.mSavedX = 0;
                webView.mSavedY = 0;
                // The shortcut page is its own bookmark url.
                if ("file:///android_asset/shortcut.html".equals(url)) {
                    webView.mBookUrl = "file:///android_asset/shortcut.html";
                } else if (TextUtils.isEmpty(webView.mBookUrl) || !url.equals(webView.mLastUrl)) {
                    String bookUrl = null;
                    DbBookPage bookPage = DbBookPage.instance;
                    // a saved page keeps its row id after the last '_' of the file name
                    if (context != null && !TextUtils.isEmpty(url)) {
                        int index = url.lastIndexOf("_");
                        if (index >= 0) {
                            // The id sits between the character after the last '_' and the last
                            // four characters, so "page_12.mht" gives "12"; an id of 0 means no
                            // lookup and no bookmark url.
                            int end = url.length() - 4;
                            if (++index < end) {
                                long id = MainUtil.parseLong(url.substring(index, end));
                                if (id != 0L) {
                                    String[] columns = {"_url"};
                                    Cursor cursor = null;
                                    try {
                                        cursor = DbUtil.queryById(DbBookPage.getInstance(context).getWritableDatabase(),
                                                "DbBookPage_table", columns, id);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            bookUrl = cursor.getString(cursor.getColumnIndex("_url"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                        }
                    }
                    webView.mBookUrl = bookUrl;
                }
                // For a saved page the bookmark check uses the page's stored web url, which may be
                // null, not the file url.
                markUrl = webView.mBookUrl;
            } else {
                webView.mBookUrl = null;
            }
        } else {
            webView.mBookUrl = null;
        }
        // This must run after the comparison above, or every file url would match itself and the
        // lookup would never repeat.
        webView.mLastUrl = url;

        boolean isMark = DbBookWeb.isBookmarked(activity.appContext, markUrl);
        if (activity.bookmarked != isMark) {
            // The flag is set through the view's message queue, while the bookmark state is read
            // when this method runs.
            activity.webView.post(() -> {
                activity.bookmarked = isMark;
            });
        }
    }

    /**
     * 웹페이지 돋보기 뷰 제어
     * --------------------------
     */
    public static void updateZoom(WebViewActivity activity, boolean newZoom) {
        // Nothing happens unless zoom is enabled in settings and both the zoom view and web view
        // exist.
        if (!PrefZtri.showZoom || activity.zoomView == null
            || activity.webView == null) {
            return;
        }

        // 다른 오버레이 있으면 돋보기 숨김
        if (activity.isOverlayShowing()) {
            activity.zoomView.hide(false);
            return;
        }

        activity.zoomView.show(newZoom);
    }

    public static void dismissBottomDialog(WebViewActivity activity) {
        Dialog dialog = activity.bottomDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.bottomDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        activity.bottomDialog = null;
    }

    public static void applyPageMode(WebViewActivity activity, boolean enable) {
        MainUtil.applyWebMode(activity.currentTabIndex, activity.webView, activity.currentUrl, activity.pageHost, enable);
        activity.updateBarState();
        String host = activity.pageHost;
        // The bar state is refreshed now and again after the page settles: 800 ms on namu.wiki
        // hosts, 400 ms elsewhere; without a handler only the first refresh happens.
        long delay = !TextUtils.isEmpty(host) && host.endsWith("namu.wiki") ? 800L : 400L;
        Handler handler = activity.handler;
        if (handler != null) {
            handler.postDelayed(() -> activity.updateBarState(), delay);
        }
    }

}
