package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Page, PDF, bar-layout and link-handling settings (settings file PrefSet.PDF). Heights and
 * margins are in pixels; the bar heights default to the standard bar size of the display.
 */
public class PrefPdf {
    // Bars.
    public static int topBarHeight;
    public static int bottomBarHeight;
    public static int tabBarHeight;
    /** Address bar height at the top and at the bottom; the callers raise it to the minimum. */
    public static int addrTopHeight;
    public static int addrBottomHeight;
    /** Quick-bar margin at the top and at the bottom; the callers raise it to the minimum. */
    public static int quickTop;
    public static int quickBottom;
    /** Tab bar toggle button: 0 none, 3 on the right, otherwise on the left. */
    public static int tabBarToggle;
    public static boolean mTabIcon = true;
    public static int mTabText;
    /** Side button: 3 on the right, otherwise on the left. */
    public static int mButtonPos;
    /** Side list: 0 off, 3 on the right, otherwise on the left. */
    public static int mSideMode;
    public static int mIconType;
    /** 2 refreshes the bar icons from the page title. */
    public static int titleMode;

    // Window.
    public static boolean immersive;
    public static boolean showCutout;
    public static boolean mScreenOn;
    public static boolean mScreenLock;
    public static boolean mFitPage;
    public static boolean mWebDebug;

    // PDF viewer.
    /** Saved PDF names: 0 from the URL path, 2 from the page title, otherwise from the URL. */
    public static int pdfNameType;
    public static int mPdfTheme;
    public static boolean mPdfNight;
    public static int mPdfColor;
    public static boolean mPdfFull;

    // Links and network.
    /** Links to apps: 0 opens the app; other values keep them in the browser (2 asks first). */
    public static int appLinkMode;
    public static boolean cancelSslError;
    /** Filter list update: the last check time in ms and the period in days (0 never). */
    public static long mFilterTime;
    public static int mFilterDays = 7;

    /** Largest GL texture size of the device; 0 or less until measured. */
    public static int maxTextureSize;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.PDF);
        float density = context.getResources().getDisplayMetrics().density;
        int barSize = Math.round(48 * density);
        topBarHeight = prefs.getInt("mTopBarHeight", barSize);
        bottomBarHeight = prefs.getInt("mBottomBarHeight", barSize);
        tabBarHeight = prefs.getInt("mTabBarHeight", Math.round(40 * density));
        addrTopHeight = prefs.getInt("mAddrTopHeight", 0);
        addrBottomHeight = prefs.getInt("mAddrBottomHeight", 0);
        quickTop = prefs.getInt("mQuickTop", 0);
        quickBottom = prefs.getInt("mQuickBottom", 0);
        tabBarToggle = prefs.getInt("mTabBarToggle", 0);
        mTabIcon = prefs.getBoolean("mTabIcon", true);
        mTabText = prefs.getInt("mTabText", 0);
        mButtonPos = prefs.getInt("mButtonPos", 0);
        mSideMode = prefs.getInt("mSideMode", 0);
        mIconType = prefs.getInt("mIconType", 0);
        titleMode = prefs.getInt("mTitleMode", 0);

        immersive = prefs.getBoolean("mImmersive", false);
        showCutout = prefs.getBoolean("mShowCutout", false);
        mScreenOn = prefs.getBoolean("mScreenOn", false);
        mScreenLock = prefs.getBoolean("mScreenLock", false);
        mFitPage = prefs.getBoolean("mFitPage", false);
        mWebDebug = prefs.getBoolean("mWebDebug", false);

        pdfNameType = prefs.getInt("mPdfNameType", 0);
        mPdfTheme = prefs.getInt("mPdfTheme", 0);
        mPdfNight = prefs.getBoolean("mPdfNight", false);
        mPdfColor = prefs.getInt("mPdfColor", 0);
        mPdfFull = prefs.getBoolean("mPdfFull", false);

        appLinkMode = prefs.getInt("mAppLinkMode", 0);
        cancelSslError = prefs.getBoolean("mCancelSslError", false);
        mFilterTime = prefs.getLong("mFilterTime", 0L);
        mFilterDays = prefs.getInt("mFilterDays", 7);

        maxTextureSize = prefs.getInt("mMaxTextureSize", 0);
    }

    /** A batch of writes to this file; every caller passes false for clear, which has no effect. */
    public static PrefCore getPrefCore(Context context, boolean clear) {
        return new PrefCore(context, PrefSet.PDF);
    }
}
