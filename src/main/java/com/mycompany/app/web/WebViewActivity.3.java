package com.mycompany.app.web;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.video.VideoActivity;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.wview.WebPassView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Browser screen. The static helpers take the activity as their first argument and work on its
 * public fields.
 */
public class WebViewActivity extends MainActivity {
    public Context appContext;
    public boolean mVideoDone;
    public View mContentView;
    public String mInstaUrl;
    public int mInstaState;
    public MyFadeFrame guideFrame;
    public String mAdultUrl;
    public MyFadeFrame mFadeFrame;
    public int mAdultState;
    public DialogAdNative mAdNativeDialog;
    public boolean mCustomDone;
    public DialogEditText mEditDialog;
    public DialogTabMain mTabMainDialog;
    public CastSession castSession;
    public String mCustomUrl;
    public int mCustomState;
    public boolean mCustomCheck;
    public MyIconView mIconView;
    public boolean mIsFullVideo;
    public boolean mPassHidden;
    public String mScriptHost;
    public int mTabCount;
    public String mScriptCode;
    public MyTextFast mTitleText;
    public boolean mQuickSubHide;
    public MyDialogBottom mDeleteDialog;
    public DialogQuickSub quickSubDialog;
    public int mTabIndex;
    public boolean isDestroyed;
    public boolean mIsResumed;
    public int mGroupIndex;
    public WebNestView webView;
    public boolean mIsBarHidden;
    public DialogSeekBright mSeekBrightDialog;
    public List<WebTabAdapter.WebTabItem> mTabList;
    public MyScrollNavi mScrollNavi;
    public int currentTabIndex;
    public boolean mIsSecret;
    public int mBarColor;
    public String mSearchText;
    public String mLoadUrl;
    public String mLoadTitle;
    public int mFindIndex;
    public DialogViewRead mViewReadDialog;
    public WebTabBarAdapter tabBarAdapter;
    public boolean mExternalPlay;
    public boolean mIsLoaded;
    public boolean mDragState;
    public int mScrollY;
    public DialogSetCookie mCookieDialog;
    public WebPassView passView;
    public WebTabBarSubView tabBarSubView;
    public boolean webPaused;
    public boolean mVideoShown;
    public MyDialogBottom mFileDialog;
    public Uri mRequestUri;
    public MyBrightRelative brightView2;
    public String mPageUrl;
    public String pageHost;
    public boolean mIsTabMoved;
    public DialogEditAuth mAuthDialog;
    public MyBarFrame topBarFrame;
    public MyBarFrame mBottomBarFrame;
    public WebNestFrame nestFrame;
    public int mScrollX;
    public PopupMenu mMenuPopup;
    public boolean mIsAddrEdit;
    public String mPageTitle;
    public MyBarView mBottomBarView;
    public PopupMenu mTabPopup;
    public PopupMenu mSubPopup;
    public MySnackbar mSnackbar;
    public DialogWebSelect mSelectDialog;
    public String mVideoUrl;
    public MyAddrView mAddrView;
    public int mVideoState;

    public static void downloadLink(WebViewActivity activity, String url, String userAgent, String disposition,
                                    long length, boolean closeEmpty) {
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(activity.appContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
        } else {
            if (closeEmpty) {
                WebView view = activity.webView;
                // A tab that cannot go back and only pointed at the download target, or that never
                // rendered content, is closed. This happens before the URL type is checked, so it
                // also happens when the URL is then rejected.
                if (view != null && !view.canGoBack() && (url.equals(activity.mPageUrl) || activity.webView.getContentHeight() == 0)) {
                    activity.closeEmptyTab();
                }
            }
            // blob links are handed over with their own download type
            if (url.startsWith("blob:")) {
                activity.startDownload(url, userAgent, disposition, length, 34, null, false);
            } else if (!URLUtil.isNetworkUrl(url)) {
                MainUtil.showToast(activity.appContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
            } else {
                activity.startDownload(url, userAgent, disposition, length, 0, null, false);
            }
        }
    }

    public static void showTabMenu(WebViewActivity activity, View view, int tabIndex, int tabPosition) {
        // Only one tab menu exists at a time. The dismiss listener clears the field so that the
        // next call can open a new one.
        if (activity.mTabPopup == null) {
            activity.closeAllPopups();
            if (view != null) {
                if (MainApp.isDarkTheme) {
                    activity.mTabPopup = new PopupMenu(new ContextThemeWrapper(activity,
                            com.mycompany.app.soulbrowses.R.style.MenuThemeDark), view);
                } else {
                    activity.mTabPopup = new PopupMenu(activity, view);
                }
                Menu menu = activity.mTabPopup.getMenu();
                List<WebTabAdapter.WebTabItem> list = activity.mTabList;
                // Group and delete entries make sense only with more than one tab. The group entry
                // also needs a real tab index.
                if (list != null && list.size() > 1) {
                    if (tabIndex != -1) {
                        menu.add(0, 0, 0, com.mycompany.app.soulbrowses.R.string.group_other_tab);
                    }
                    menu.add(0, 1, 0, com.mycompany.app.soulbrowses.R.string.delete_other_tab);
                    menu.add(0, 2, 0, com.mycompany.app.soulbrowses.R.string.delete_all_tab);
                }
                menu.add(0, 3, 0, com.mycompany.app.soulbrowses.R.string.new_url);
                menu.add(0, 4, 0, com.mycompany.app.soulbrowses.R.string.back_url);
                menu.add(0, 5, 0, com.mycompany.app.soulbrowses.R.string.copy_url);
                menu.add(0, 6, 0, com.mycompany.app.soulbrowses.R.string.share_url);
                menu.add(0, 7, 0, com.mycompany.app.soulbrowses.R.string.open_with);
                // Clicks are consumed here without further handling.
                activity.mTabPopup.setOnMenuItemClickListener(item -> true);
                activity.mTabPopup.setOnDismissListener(menu1 -> activity.mTabPopup = null);
                activity.mTabPopup.show();
            }
        }
    }

    public static void onTabClicked(WebViewActivity activity, int tabIndex, int tabPosition) {
        // An index of -1 marks no tab. Clicks are ignored while a drag is in progress.
        if (tabIndex != -1 && !activity.mDragState) {
            if (tabIndex == activity.currentTabIndex) {
                activity.handleMenuAction(38, null);
            } else if (tabIndex >= 10000) {
                // indexes from 10000 on stand for tab groups
                activity.selectGroup(tabIndex - 10000);
                RecyclerView.Adapter adapter = activity.tabBarAdapter;
                if (adapter != null) {
                    // A known position refreshes only that row. Otherwise the whole bar is
                    // redrawn.
                    if (tabPosition != -1) {
                        adapter.notifyItemChanged(tabPosition);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                activity.selectTab(tabIndex);
            }
        }
    }

    public static void showTabGuide(WebViewActivity activity) {
        // The guide is shown only while its preference is on and guides are not disabled.
        if (PrefZtri.guideTab && !activity.isGuideDisabled()) {
            View view = (activity.guideFrame = (MyFadeFrame) LayoutInflater.from(activity.appContext)
                    .inflate(com.mycompany.app.soulbrowses.R.layout.guide_noti_layout, activity.brightView2, false))
                    .findViewById(com.mycompany.app.soulbrowses.R.id.guide_frame);
            TextView view1 = (TextView) activity.guideFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_1_text);
            TextView view2 = (TextView) activity.guideFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_2_text);
            view.setVisibility(0);
            view1.setText(com.mycompany.app.soulbrowses.R.string.tab_guide_1);
            view2.setText(com.mycompany.app.soulbrowses.R.string.tab_guide_2);
            activity.guideFrame.setListener(isShow -> {
                // Both the hide listener and the click can remove the frame. The null check keeps
                // it from being removed twice.
                if (!isShow && activity.guideFrame != null) {
                    activity.brightView2.removeView(activity.guideFrame);
                    activity.guideFrame = null;
                }
            });
            // the guide swallows touches meant for the page below
            activity.guideFrame.setOnTouchListener((v, event) -> true);
            view.setOnClickListener(v -> {
                if (activity.guideFrame != null) {
                    activity.brightView2.removeView(activity.guideFrame);
                    activity.guideFrame = null;
                }
            });
            // -1 for width and height is MATCH_PARENT, so the guide covers the whole bright view.
            activity.brightView2.addView(activity.guideFrame, -1, -1);
        }
    }

    public static void updateTabBarSub(WebViewActivity activity) {
        WebTabBarSubView subView = activity.tabBarSubView;
        if (subView != null) {
            subView.refresh();
        }
    }

    public static void castVideo(WebViewActivity activity, String url, long duration, long position) {
        if (activity.castSession != null) {
            WebNestView view = activity.webView;
            if (view != null) {
                List<String> downList = view.getDownList();
                List<String> downPoster = activity.webView.getDownPoster();
                int indexOf;
                // The queue starts at the clicked URL's position in the download list. If the URL
                // is missing or the list is empty, it starts at 0.
                if (downList == null || downList.isEmpty() || (indexOf = downList.indexOf(url)) < 0) {
                    indexOf = 0;
                }
                Context context = activity.appContext;
                String host = activity.pageHost;
                RemoteMediaClient client = activity.castSession.getRemoteMediaClient();
                int started;
                if (client != null && downList != null) {
                    int size = downList.size();
                    if (size != 0) {
                        List<MediaQueueItem> list = new ArrayList<>();
                        int number = 1;
                        for (int i = 0; i < size; i++) {
                            String itemUrl = downList.get(i);
                            String mime = MainUtil.getMimeType(itemUrl);
                            if (TextUtils.isEmpty(mime)) {
                                mime = "video/*";
                            }
                            String poster = null;
                            String name = MainUtil.getFileName(itemUrl, null, mime);
                            if (downPoster != null && i < downPoster.size()) {
                                poster = downPoster.get(i);
                            }
                            MediaInfo info = CastUtil.createMediaInfo(context, itemUrl,
                                    TextUtils.isEmpty(poster) && mime.startsWith("image") ? itemUrl : poster, name,
                                    size > 1 ? host + " (" + number + " / " + size + ") " : host, duration, mime, null);
                            if (info != null) {
                                try {
                                    MediaQueueItem.Builder builder = new MediaQueueItem.Builder(info);
                                    // Any item id is cleared so each entry enters the queue as a
                                    // new item.
                                    builder.clearItemId();
                                    list.add(builder.build());
                                    number++;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        int count = list.size();
                        if (count != 0) {
                            MediaQueueItem[] items = new MediaQueueItem[count];
                            Iterator<MediaQueueItem> iterator = list.iterator();
                            int i = 0;
                            while (iterator.hasNext()) {
                                items[i] = iterator.next();
                                i++;
                            }
                            // Entries whose media info is null, or whose builder throws, are
                            // skipped. The queue can then be shorter than the download list, so
                            // the start index is clamped to its last entry.
                            if (indexOf >= count) {
                                indexOf = count - 1;
                            }
                            int startIndex = indexOf < 0 ? 0 : indexOf;
                            int repeatMode = PrefMain.castRepeat ? 1 : 0;
                            try {
                                client.queueLoad(items, startIndex, repeatMode, position, null);
                                started = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                started = 0;
                            }
                        } else {
                            started = 0;
                        }
                    } else {
                        started = 0;
                    }
                } else {
                    started = 0;
                }
                // Only after the queue has started does the page leave full-screen video and pause
                // its own playback, so both do not play at once.
                if (started != 0) {
                    activity.exitFullVideo();
                    activity.pauseVideo();
                    activity.mVideoShown = true;
                    Intent intent = new Intent(activity.appContext, ExpandedControlsActivity.class);
                    // The first 50 casts open the controls directly and store the raised count.
                    // For example, a count of 49 becomes 50 here, and the next call takes the ad
                    // path. This method never raises the count past 50.
                    int showCount = PrefMain.showAdsCnt;
                    if (showCount < 50) {
                        int newCount = PrefMain.showAdsCnt = showCount + 1;
                        PrefSet.putInt(activity.appContext, 5, "mShowAdsCnt", newCount);
                        activity.startActivity(intent);
                    } else {
                        activity.prepareAd();
                        // The web view is paused while the sub-activity is on top, except for
                        // local-host pages.
                        if (!MainUtil.isLocalHost(activity.pageHost)) {
                            activity.webPaused = true;
                            activity.pauseWebView();
                        }
                        activity.startSubActivity(intent, 17);
                    }
                } else {
                    MainUtil.showToast(activity.appContext, com.mycompany.app.soulbrowses.R.string.play_error);
                }
            }
        }
    }

    public static void playVideo(WebViewActivity activity, String url, long index) {
        if (activity.webView != null) {
            if (!TextUtils.isEmpty(PrefAlbum.playerPackage)) {
                String playerPackage = PrefAlbum.playerPackage;
                boolean started = false;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setPackage(playerPackage);
                        // The normalizing setter lowercases the scheme and MIME type before the
                        // player is resolved.
                        intent.setDataAndTypeAndNormalize(Uri.parse(url), "video/*");
                        activity.startSubActivity(intent, 17);
                        started = true;
                    } catch (ActivityNotFoundException e) {
                        MainUtil.showToast(activity, com.mycompany.app.soulbrowses.R.string.apps_none);
                    } catch (Exception e) {
                        MainUtil.showToast(activity, com.mycompany.app.soulbrowses.R.string.not_supported);
                    }
                }
                // mExternalPlay records whether the external player actually launched. An empty
                // URL leaves it false and shows no toast.
                activity.mExternalPlay = started;
                if (started && !MainUtil.isLocalHost(activity.pageHost)) {
                    activity.webPaused = true;
                    activity.pauseWebView();
                }
            } else {
                // videoList, pageList and thumbList are parallel. The URL's index in videoList
                // picks the matching page and thumbnail, and each lookup is bounds-checked.
                WebNestView view = activity.webView;
                int i = -1;
                try {
                    ArrayList list = view.videoList;
                    if (list != null && !list.isEmpty()) {
                        i = list.indexOf(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WebNestView view1 = activity.webView;
                String thumb = null;
                String pageUrl;
                try {
                    ArrayList list = view1.pageList;
                    if (list != null && !list.isEmpty() && i >= 0 && i < list.size()) {
                        pageUrl = (String) list.get(i);
                    } else {
                        pageUrl = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageUrl = null;
                }
                // Without a matching page entry, the current page URL is sent instead.
                if (TextUtils.isEmpty(pageUrl)) {
                    pageUrl = activity.mPageUrl;
                }
                WebNestView view2 = activity.webView;
                try {
                    ArrayList list = view2.thumbList;
                    if (list != null && !list.isEmpty() && i >= 0 && i < list.size()) {
                        thumb = (String) list.get(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.mVideoShown = true;
                Intent intent = new Intent(activity.appContext, VideoActivity.class);
                intent.setData(Uri.parse(url));
                intent.putExtra("EXTRA_POPUP", true);
                intent.putExtra("EXTRA_URL", pageUrl);
                intent.putExtra("EXTRA_HOST", activity.pageHost);
                intent.putExtra("EXTRA_THUMB", thumb);
                // The long index is narrowed to int, so values outside the int range wrap.
                intent.putExtra("EXTRA_INDEX", (int) index);
                activity.startActivity(intent);
            }
        }
    }

    public static void checkPageScript(WebViewActivity activity) {
        // Every piece of per-page detection state is reset first, so results from the previous
        // page cannot leak into this one.
        activity.mVideoUrl = null;
        int isRoot = 0;
        activity.mVideoState = 0;
        activity.mVideoDone = false;
        activity.mInstaUrl = null;
        activity.mInstaState = 0;
        activity.mAdultUrl = null;
        activity.mAdultState = 0;
        activity.mCustomDone = false;
        activity.mCustomUrl = null;
        activity.mCustomState = 0;
        String host = activity.pageHost;
        // The injected script is cached per host. A host change drops it, so each host's script is
        // fetched once and then reused on later loads of that host.
        if (!MainUtil.isEqualString(activity.mScriptHost, host)) {
            activity.mScriptHost = host;
            activity.mScriptCode = null;
        }
        // Nothing is injected or checked in secret mode, on blank or empty pages, or on the local
        // host.
        if (!activity.mIsSecret && !TextUtils.isEmpty(activity.mPageUrl) && !"about:blank".equals(activity.mPageUrl)
                && !TextUtils.isEmpty(host) && !MainUtil.isLocalHost(host)) {
            if (host.endsWith("facebook.com")) {
                if (TextUtils.isEmpty(activity.mScriptCode)) {
                    activity.mScriptCode = MainUtil.getFacebookScript(activity.appContext);
                }
                MainUtil.runJavascript(activity.webView, activity.mScriptCode, true);
            } else if (host.endsWith("twitter.com")) {
                if (TextUtils.isEmpty(activity.mScriptCode)) {
                    activity.mScriptCode = MainUtil.getTwitterScript(activity.appContext);
                }
                MainUtil.runJavascript(activity.webView, activity.mScriptCode, true);
            } else if (host.endsWith("reddit.com")) {
                if (TextUtils.isEmpty(activity.mScriptCode)) {
                    activity.mScriptCode = MainUtil.getRedditScript();
                }
                MainUtil.runJavascript(activity.webView, activity.mScriptCode, true);
            } else if (host.endsWith("tiktok.com")) {
                if (TextUtils.isEmpty(activity.mScriptCode)) {
                    activity.mScriptCode = MainUtil.getTiktokScript();
                }
                MainUtil.runJavascript(activity.webView, activity.mScriptCode, true);
            } else {
                // Other hosts keep no cached script, so returning to a scripted host fetches it
                // again.
                activity.mScriptHost = null;
                activity.mScriptCode = null;
                if (activity.mCustomCheck) {
                    String pageUrl = activity.mPageUrl;
                    if (!TextUtils.isEmpty(pageUrl)) {
                        int start;
                        if (pageUrl.startsWith("https://")) {
                            start = 8;
                        } else if (pageUrl.startsWith("http://")) {
                            start = 7;
                        } else {
                            start = 0;
                        }
                        if (start != 0) {
                            int length = pageUrl.length();
                            if (start < length) {
                                // a bare host, with or without a trailing slash, counts as the site root
                                int indexOf = pageUrl.indexOf("/", start);
                                if (indexOf == -1 || indexOf > start && indexOf + 1 == length) {
                                    isRoot = 1;
                                }
                            }
                        }
                    }
                    // The custom check runs for every non-root page. When mCustomCheck is set, it
                    // takes the place of all the host-specific checks below. Non-http(s) URLs keep
                    // start at 0, so they are never treated as root.
                    if (isRoot == 0) {
                        activity.mCustomUrl = activity.mPageUrl;
                        activity.checkCustomVideo();
                    }
                } else if (host.endsWith("instagram.com")) {
                    activity.mInstaUrl = activity.mPageUrl;
                    activity.checkInstagram();
                } else if (host.endsWith("pornhub.com")) {
                    activity.mAdultUrl = activity.mPageUrl;
                    activity.checkAdultVideo();
                } else if (!host.endsWith("google.com") && !host.endsWith("vimeo.com") && !host.endsWith("dailymotion.com")
                        && !host.endsWith("nicovideo.jp") && !host.endsWith("tv.kakao.com") && !host.endsWith("vlive.tv")
                        && !host.endsWith("avgle.com") && !host.endsWith("giphy.com")) {
                    activity.mVideoUrl = activity.mPageUrl;
                    activity.checkVideo();
                }
            }
        }
    }

    public static void showQuickSub(WebViewActivity activity, int type, int index, int x, int y, String url, boolean isEdit) {
        // No quick sub dialog opens over another dialog or after destroy. Any earlier one is
        // dismissed first.
        if (!activity.isDestroyed && !activity.isDialogShowing()) {
            activity.dismissQuickSubDialog();
            if (activity.webView != null) {
                int statusColor = activity.getStatusColor();
                (activity.quickSubDialog = new DialogQuickSub(activity, type, index, x, y, url, isEdit, activity.mIsSecret, statusColor,
                        new WebViewActivity$217(activity))).setOnDismissListener(dialog -> {
                    activity.quickSubDialog = null;
                    setQuickSubHide(activity, false);
                });
                activity.quickSubDialog.show();
            }
        }
    }

    public static void setQuickSubHide(WebViewActivity activity, boolean hide) {
        if (activity.webView != null) {
            // While the quick sub dialog exists, the hide flag stays false and the colors are left
            // alone. The bars are still disabled or enabled to match hide.
            if (activity.quickSubDialog == null) {
                activity.mQuickSubHide = hide;
                activity.applyBarColor(activity.getStatusColor(), activity.getNaviColor());
            } else {
                activity.mQuickSubHide = false;
            }
            activity.topBarFrame.setDisabled(hide);
            activity.mBottomBarFrame.setDisabled(hide);
            activity.webView.setSslView(!hide);
            WebPassView passView = activity.passView;
            if (passView != null) {
                // The pass view shows only when the bars are not hidden and the user has not
                // hidden it.
                if (!hide && !activity.mPassHidden) {
                    passView.setVisibility(0);
                } else {
                    passView.setVisibility(8);
                }
            }
        }
    }

    public static void showQuickDelete(WebViewActivity activity, QuickAdapter.QuickItem item, int count) {
        // This may open over the quick sub dialog, since that dialog is what asks for it.
        // Otherwise it needs no open dialog.
        if (!activity.isDestroyed && (activity.quickSubDialog != null || !activity.isDialogShowing())) {
            activity.dismissDeleteDialog();
            // A count of 0 shows nothing, but any earlier delete dialog has already been
            // dismissed.
            if (count != 0) {
                View view = View.inflate(activity, com.mycompany.app.soulbrowses.R.layout.dialog_delete_book, null);
                MyDialogLinear linear = (MyDialogLinear) view.findViewById(com.mycompany.app.soulbrowses.R.id.main_layout);
                MyRoundImage image = (MyRoundImage) view.findViewById(com.mycompany.app.soulbrowses.R.id.icon_view);
                TextView nameView = (TextView) view.findViewById(com.mycompany.app.soulbrowses.R.id.name_view);
                MyLineText applyView = (MyLineText) view.findViewById(com.mycompany.app.soulbrowses.R.id.apply_view);
                if (MainApp.isDarkTheme) {
                    nameView.setTextColor(MainApp.colorTextDark);
                    applyView.setBackgroundResource(com.mycompany.app.soulbrowses.R.drawable.selector_normal_dark);
                    applyView.setTextColor(MainApp.colorAccentDark);
                } else {
                    // -16777216 is opaque black (0xFF000000).
                    nameView.setTextColor(-16777216);
                    applyView.setBackgroundResource(com.mycompany.app.soulbrowses.R.drawable.selector_normal);
                    applyView.setTextColor(MainApp.colorAccent);
                }
                int itemRes = com.mycompany.app.soulbrowses.R.string.item;
                if (item != null) {
                    int icon = item.icon;
                    // A custom icon is used when it is set and differs from the default color.
                    // Otherwise the cached favicon for the host is used, and after that the
                    // default globe icon.
                    if (icon != 0 && icon != MainApp.defaultIconColor) {
                        if (item.useIconRes) {
                            image.setImageResource(DbBookQuick.getIconRes(icon));
                        } else {
                            image.setTextIcon(icon, item.title);
                        }
                    } else {
                        Bitmap bitmap = MainListLoader.getCachedIcon(MainUtil.getHostKey(item.url), MainApp.iconSize);
                        if (MainUtil.isValidBitmap(bitmap)) {
                            image.setImageBitmap(bitmap);
                        } else {
                            image.setIconWithName(MainApp.defaultIconColor, com.mycompany.app.soulbrowses.R.drawable.outline_public_black_24, item.title);
                        }
                    }
                    if (!TextUtils.isEmpty(item.title)) {
                        nameView.setText(item.title);
                    } else {
                        // An item without a title shows the count with the singular label,
                        // whatever the count.
                        nameView.setText(count + activity.getString(com.mycompany.app.soulbrowses.R.string.item));
                    }
                } else {
                    // Without an item, the label is singular only for a count of 1 or less.
                    StringBuilder builder = new StringBuilder().append(count)
                            .append(activity.getString(count > 1 ? com.mycompany.app.soulbrowses.R.string.items : itemRes));
                    image.setIcon(MainApp.defaultIconColor, com.mycompany.app.soulbrowses.R.drawable.outline_public_black_24);
                    nameView.setText(builder.toString());
                }
                applyView.setOnClickListener(v -> {
                    // The button is disabled first so repeated taps cannot run the action twice.
                    applyView.setEnabled(false);
                    if (activity.mDeleteDialog != null) {
                        activity.mDeleteDialog.dismiss();
                    }
                });
                (activity.mDeleteDialog = new MyDialogBottom(activity)).setContentView(view);
                activity.mDeleteDialog.setOnDismissListener(dialog -> activity.mDeleteDialog = null);
                activity.mDeleteDialog.show();
            }
        }
    }
}
