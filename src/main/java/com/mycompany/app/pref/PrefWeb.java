/*
 * Loads the web page and browser screen settings from the PrefSet.WEB settings file into static
 * fields that the rest of the app reads directly. Until load runs, each field holds its declared
 * initial value, and that value is the same default load passes for its key, so a first run or a
 * missing key gives the same state before and after load. Calling load again overwrites every
 * field from the file, dropping any in-memory value that was not yet written. Writes go through a
 * PrefCore batch from getPrefCore.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Web page and browser screen settings (settings file PrefSet.WEB): bars and full screen, tabs,
 * start and home page, ad and popup blocking, gestures, privacy clearing and the theme.
 */
public class PrefWeb {
    // Bars and full screen
    public static boolean hideBarsTop = true;
    public static boolean bottomVisible = true;
    public static boolean fullMode;
    public static boolean navMode;
    public static boolean mFullStatus;
    public static boolean mFullNavi;
    public static boolean fullAddr;
    public static boolean fullTab;
    public static boolean mHideStatus;
    public static boolean mHideNavi;
    public static boolean showStatus = true;
    public static boolean showNavi = true;
    public static boolean statusOverlay;
    public static boolean topOverlay;
    public static boolean fixTopBar;
    public static boolean fixBottomBar;
    public static boolean keepTopBar;
    public static boolean hideMargin;
    public static boolean mAutoHide;
    public static boolean mScrollHide;
    public static boolean mScrollBottom;
    public static boolean mUseBarColor;
    public static boolean darkSecret;
    public static boolean mCookieAllow;
    public static boolean mLongPress;
    /**
     * This autoExpand is a separate field from PrefTts.autoExpand. It is read from a different
     * settings file and defaults to false here, while the PrefTts one defaults to true.
     */
    public static boolean autoExpand;

    // Tabs: 0 no tab bar, 1 and 2 in the top bar, 3 and 4 in the bottom bar
    public static int mTabBarMode;
    public static int mTabType;
    public static boolean mTabUndo = true;
    public static boolean mTabColorOn;
    public static boolean tabBarDark;
    public static boolean openKeyboard;

    // Start page: 0 home page, 1 last tab, 2 blank page, 3 shortcut page
    public static int mStartPage = 1;
    // New tab: 0 home page, 1 the given url, 2 blank page, other values the shortcut page
    public static int newTabMode = 3;
    public static String homePage;
    public static boolean mQuickBack;
    public static boolean mQuickLayout;

    // Page content
    public static boolean mEnableJs = true;
    public static boolean mEnableCookie = true;
    public static boolean mThirdCookie;
    public static boolean useScript;
    public static boolean forceDesk;
    public static boolean webZoom = true;
    public static boolean webFit = true;
    public static boolean mMobileRead;
    public static boolean cleanReload;
    public static boolean initialsCheck;
    public static boolean videoCheck;
    public static boolean mYoutubePip;
    public static boolean autoMode;

    // Blocking
    public static boolean blockAds;
    public static boolean adsRule;
    public static int blockLevel;
    /**
     * A missing key gives 1.
     */
    public static int popupBlock = 1;
    public static int extOpenMode;

    // Search and suggestions; mSugEng below 0 means not chosen yet
    public static int mSearchMode;
    public static int mSearchFlag = 14;
    public static int mSugEng = -1;
    public static int quickType;

    // Gestures: a menu action from 1 to 69, 0 for none
    public static int barType;
    public static int swipeUpAction;
    public static int swipeDownAction;
    public static boolean twoFingerTab;

    // History and privacy: historyDays 0 keeps none, -1 keeps all, n keeps n days.
    // flagPrivacy bits cleared on exit: 2 history, 4 site data, 8 cache, 0x10 tabs, 0x20 secret tabs.
    public static int historyDays = -1;
    public static int flagPrivacy;
    public static boolean exitNotify = true;
    public static boolean autoClear;

    // Theme: 0 light, 1 dark, 2 follow the system
    public static int themeUi = 2;
    public static int themeWeb = 2;

    /**
     * Every key is read with the same default as its field initialiser. Changing a default in only
     * one of the two places would make the first run differ from a later load.
     */
    public static void load(Context context) {
        SharedPreferences sp = PrefSet.getPrefs(context, PrefSet.WEB);
        // The stored keys are the field names with an "m" prefix, not the field names themselves.
        // Renaming a field keeps its stored value, but editing a key string makes load fall back
        // to the default and orphans the old entry.
        hideBarsTop = sp.getBoolean("mHideBarsTop", true);
        bottomVisible = sp.getBoolean("mBottomVisible", true);
        fullMode = sp.getBoolean("mFullMode", false);
        navMode = sp.getBoolean("mNavMode", false);
        mFullStatus = sp.getBoolean("mFullStatus", false);
        mFullNavi = sp.getBoolean("mFullNavi", false);
        fullAddr = sp.getBoolean("mFullAddr", false);
        fullTab = sp.getBoolean("mFullTab", false);
        mHideStatus = sp.getBoolean("mHideStatus", false);
        mHideNavi = sp.getBoolean("mHideNavi", false);
        showStatus = sp.getBoolean("mShowStatus", true);
        showNavi = sp.getBoolean("mShowNavi", true);
        statusOverlay = sp.getBoolean("mStatusOverlay", false);
        topOverlay = sp.getBoolean("mTopOverlay", false);
        fixTopBar = sp.getBoolean("mFixTopBar", false);
        fixBottomBar = sp.getBoolean("mFixBottomBar", false);
        keepTopBar = sp.getBoolean("mKeepTopBar", false);
        hideMargin = sp.getBoolean("mHideMargin", false);
        mAutoHide = sp.getBoolean("mAutoHide", false);
        mScrollHide = sp.getBoolean("mScrollHide", false);
        mScrollBottom = sp.getBoolean("mScrollBottom", false);
        mUseBarColor = sp.getBoolean("mUseBarColor", false);
        darkSecret = sp.getBoolean("mDarkSecret", false);
        mCookieAllow = sp.getBoolean("mCookieAllow", false);
        mLongPress = sp.getBoolean("mLongPress", false);
        autoExpand = sp.getBoolean("mAutoExpand", false);

        mTabBarMode = sp.getInt("mTabBarMode", 0);
        mTabType = sp.getInt("mTabType", 0);
        mTabUndo = sp.getBoolean("mTabUndo", true);
        mTabColorOn = sp.getBoolean("mTabColorOn", false);
        tabBarDark = sp.getBoolean("mTabBarDark", false);
        openKeyboard = sp.getBoolean("mOpenKeyboard", false);

        mStartPage = sp.getInt("mStartPage", 1);
        newTabMode = sp.getInt("mNewTabMode", 3);
        // The home page is read from the key "mHomePage3". It stays null when it was never stored,
        // so readers of homePage must handle null.
        homePage = sp.getString("mHomePage3", null);
        mQuickBack = sp.getBoolean("mQuickBack", false);
        mQuickLayout = sp.getBoolean("mQuickLayout", false);

        mEnableJs = sp.getBoolean("mEnableJs", true);
        mEnableCookie = sp.getBoolean("mEnableCookie", true);
        mThirdCookie = sp.getBoolean("mThirdCookie", false);
        useScript = sp.getBoolean("mUseScript", false);
        forceDesk = sp.getBoolean("mForceDesk", false);
        webZoom = sp.getBoolean("mWebZoom", true);
        webFit = sp.getBoolean("mWebFit", true);
        mMobileRead = sp.getBoolean("mMobileRead", false);
        cleanReload = sp.getBoolean("mCleanReload", false);
        initialsCheck = sp.getBoolean("mInitialsCheck", false);
        videoCheck = sp.getBoolean("mVideoCheck", false);
        mYoutubePip = sp.getBoolean("mYoutubePip", false);
        autoMode = sp.getBoolean("mAutoMode", false);

        blockAds = sp.getBoolean("mBlockAds", false);
        adsRule = sp.getBoolean("mAdsRule", false);
        blockLevel = sp.getInt("mBlockLevel", 0);
        popupBlock = sp.getInt("mPopupBlock", 1);
        extOpenMode = sp.getInt("mExtOpenMode", 0);

        mSearchMode = sp.getInt("mSearchMode", 0);
        mSearchFlag = sp.getInt("mSearchFlag", 14);
        // A missing key gives -1, so a fresh install reads as "not chosen yet" rather than as
        // engine 0.
        mSugEng = sp.getInt("mSugEng", -1);
        quickType = sp.getInt("mQuickType", 0);

        barType = sp.getInt("mBarType", 0);
        swipeUpAction = sp.getInt("mSwipeUpAction", 0);
        swipeDownAction = sp.getInt("mSwipeDownAction", 0);
        twoFingerTab = sp.getBoolean("mTwoFingerTab", false);

        // Days of history to keep: -1 (the default) keeps all, and 0 keeps none.
        historyDays = sp.getInt("mHistoryDays", -1);
        // The bits combine. A stored 10 (2 + 8) clears history and cache on exit, and the default
        // 0 sets none of the bits.
        flagPrivacy = sp.getInt("mFlagPrivacy", 0);
        exitNotify = sp.getBoolean("mExitNotify", true);
        autoClear = sp.getBoolean("mAutoClear", false);

        // Both themes default to 2, which follows the system, so a dark system theme applies to
        // the UI and to pages until the user picks otherwise.
        themeUi = sp.getInt("mThemeUi", 2);
        themeWeb = sp.getInt("mThemeWeb", 2);
    }

    /** A batch of writes to this file; every caller passes false for reset, which has no effect. */
    public static PrefCore getPrefCore(Context context, boolean reset) {
        // Each call returns a new PrefCore for the WEB file, and the caller stores the batch it
        // filled itself. Nothing here reloads the static fields afterwards, so callers keep the
        // matching field in step with what they write.
        return new PrefCore(context, PrefSet.WEB);
    }
}
