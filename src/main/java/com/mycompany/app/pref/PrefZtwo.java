package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.mycompany.app.main.MainApp;

/**
 * Settings of browsing behaviour (settings file PrefSet.ZTWO): where links, searches and
 * quick items open, tabs, swipes, user agent, news on the quick page, video pages, address bar
 * suggestions and bar appearance. Loaded once at start-up; the callers write single values
 * through PrefSet, the news source through saveNews.
 */
public class PrefZtwo {
    /**
     * Sources that open in a new frame instead of the current page, one bit each: 2 links,
     * 4 searches, 8 quick items, 16 bookmarks, 0x20 history.
     */
    public static int openFlags;
    /** Links to another page open in a new tab. */
    public static boolean newTabLink;
    /** Google search links stay in the same tab. */
    public static boolean sameTabGoogle;
    /** Tab switching wraps from the last tab to the first and back. */
    public static boolean tabLoop;
    /** Tabs kept around the current one; below 3 keeps all. */
    public static int maxTabCount;
    /** Back and forward use the frame's page list instead of the web history. */
    public static boolean useFrameHistory;
    /** Back goes to the previous frame page when the page has no history. */
    public static boolean nestBack;
    /** Forward goes to the next frame page when the page has no forward history. */
    public static boolean forwardNextPage;
    /** A swipe without history moves to the next or previous page or tab. */
    public static boolean swipePage;
    /** Fling sensitivity, 0 to 200, in general and for gesture zones 1 to 4. */
    public static int flingSense;
    public static int flingSense1;
    public static int flingSense2;
    public static int flingSense3;
    public static int flingSense4;
    /** Page scrolling is animated. */
    public static boolean smoothScroll;
    /** The scroll keys also scroll the quick page. */
    public static boolean scrollQuick;
    /** Page zoom handling; 2 reacts to scale changes. */
    public static int zoomMode;
    /** Hidden web views are paused. */
    public static boolean mMultiWeb;
    public static int mFrameType;
    public static boolean mAddPage;

    /** Mobile user agent: 0 the web view's own, other values a chosen agent. */
    public static int mUserAgent;
    /** The web view's own user agent, as last seen. */
    public static String mUserAgent2;
    /** Agent chosen in the desktop dialog: below 4 a built-in one, else 100 + its table id. */
    public static int agentIndex;

    /** Address bar: suggestions, autocompletion, history list and page history in search. */
    public static boolean searchSuggest;
    public static boolean autoComp;
    public static boolean useAutoList;
    public static boolean mSearchHist;

    /** News on the quick page. */
    public static boolean mNewsOn;
    /** The news view shows when asked to. */
    public static boolean showNews;
    /** News source; 9 reads newsPath. */
    public static int mNewsType;
    public static String newsPath;
    public static String mNewsKey;
    /** News topic 0 to 9; 9 searches newsSearch. */
    public static int newsTopic;
    public static String newsSearch;
    /** Old news is reloaded on the quick page. */
    public static boolean mAutoRefresh;

    /** Quick page: item action, quick list at the bottom. */
    public static int mQuickOpen;
    public static boolean quickDown2;

    /** Video pages: unmute, autoplay, keep the page, extra flags (bit 2 skips the reload). */
    public static boolean videoUnmute;
    public static boolean videoAutoPlay;
    public static boolean keepVideoPage;
    public static int videoFlags;

    public static boolean showAds;
    public static boolean hideAdsQuick;
    /** Pages are read in the app's reader. */
    public static boolean readInApp;
    /** Guides still to be shown. */
    public static boolean mGuideFail;

    /** Appearance of the bars and tabs. */
    public static int mThemeMode;
    public static int mBarStyle;
    public static int mIconSize;
    public static boolean mTabCount;
    public static boolean mShowIcon;
    public static boolean mShowTitle;
    public static boolean mUseFont;
    public static boolean mUseCustom;
    public static String mCustomFont;
    public static int mCustomSize;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.ZTWO);
        openFlags = prefs.getInt("mOpenFlags", 0);
        newTabLink = prefs.getBoolean("mNewTabLink", false);
        sameTabGoogle = prefs.getBoolean("mSameTabGoogle", false);
        tabLoop = prefs.getBoolean("mTabLoop", false);
        maxTabCount = prefs.getInt("mMaxTabCount", 0);
        useFrameHistory = prefs.getBoolean("mUseFrameHistory", false);
        nestBack = prefs.getBoolean("mNestBack", false);
        forwardNextPage = prefs.getBoolean("mForwardNextPage", false);
        swipePage = prefs.getBoolean("mSwipePage", false);
        flingSense = prefs.getInt("mFlingSense", 100);
        flingSense1 = prefs.getInt("mFlingSense1", 100);
        flingSense2 = prefs.getInt("mFlingSense2", 100);
        flingSense3 = prefs.getInt("mFlingSense3", 100);
        flingSense4 = prefs.getInt("mFlingSense4", 100);
        smoothScroll = prefs.getBoolean("mSmoothScroll", true);
        scrollQuick = prefs.getBoolean("mScrollQuick", false);
        zoomMode = prefs.getInt("mZoomMode", 0);
        mMultiWeb = prefs.getBoolean("mMultiWeb", false);
        mFrameType = prefs.getInt("mFrameType", 0);
        mAddPage = prefs.getBoolean("mAddPage", false);

        mUserAgent = prefs.getInt("mUserAgent", 0);
        mUserAgent2 = prefs.getString("mUserAgent2", null);
        agentIndex = prefs.getInt("mAgentIndex", 3);

        searchSuggest = prefs.getBoolean("mSearchSuggest", true);
        autoComp = prefs.getBoolean("mAutoComp", true);
        useAutoList = prefs.getBoolean("mUseAutoList", true);
        mSearchHist = prefs.getBoolean("mSearchHist", false);

        mNewsOn = prefs.getBoolean("mNewsOn", false);
        showNews = prefs.getBoolean("mShowNews", true);
        mNewsType = prefs.getInt("mNewsType", 0);
        newsPath = prefs.getString("mNewsPath", "");
        mNewsKey = prefs.getString("mNewsKey", null);
        newsTopic = prefs.getInt("mNewsTopic", 0);
        newsSearch = prefs.getString("mNewsSearch", null);
        mAutoRefresh = prefs.getBoolean("mAutoRefresh", true);

        mQuickOpen = prefs.getInt("mQuickOpen", 0);
        quickDown2 = prefs.getBoolean("mQuickDown2", false);

        videoUnmute = prefs.getBoolean("mVideoUnmute", false);
        videoAutoPlay = prefs.getBoolean("mVideoAutoPlay", true);
        keepVideoPage = prefs.getBoolean("mKeepVideoPage", false);
        videoFlags = prefs.getInt("mVideoFlags", 0);

        showAds = prefs.getBoolean("mShowAds", true);
        hideAdsQuick = prefs.getBoolean("mHideAdsQuick", false);
        readInApp = prefs.getBoolean("mReadInApp", false);
        MainApp.useVpnActivity = prefs.getBoolean("mVpnActivity", false);
        mGuideFail = prefs.getBoolean("mGuideFail", true);

        mThemeMode = prefs.getInt("mThemeMode", 0);
        mBarStyle = prefs.getInt("mBarStyle", 0);
        mIconSize = prefs.getInt("mIconSize", 0);
        mTabCount = prefs.getBoolean("mTabCount", true);
        mShowIcon = prefs.getBoolean("mShowIcon", true);
        mShowTitle = prefs.getBoolean("mShowTitle", true);
        mUseFont = prefs.getBoolean("mUseFont", false);
        mUseCustom = prefs.getBoolean("mUseCustom", false);
        mCustomFont = prefs.getString("mCustomFont", null);
        mCustomSize = prefs.getInt("mCustomSize", 100);
    }

    /** Stores the news source (type and path), for example after it was reset. */
    public static void saveNews(Context context) {
        new PrefCore(context, PrefSet.ZTWO)
                .putInt("mNewsType", mNewsType)
                .putString("mNewsPath", newsPath)
                .apply();
    }
}
