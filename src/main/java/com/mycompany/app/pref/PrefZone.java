package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the page area (settings file PrefSet.ZONE): touch zones and their gestures, page
 * scroll bar and up button, text zoom, images, the video download view, theme colours and the
 * tab bar. Loaded once at start-up; the callers write single values through PrefSet.
 */
public class PrefZone {
    /** Text zoom of the pages in percent. */
    public static int mTextZoom;
    /** Fast scroll bar: 0 none, 1 left, any other value right. */
    public static int scrollPos;
    /** Non-zero fades the scroll bar out when the finger is released. */
    public static int scrollMode;
    /** Non-zero lets the up button follow the page scroll. */
    public static int scrollTopMode;
    /** Position of the up button: 1 left, 2 center, 3 right, any other value no button. */
    public static int showUpPos;
    /** Non-zero shows the floating button on the quick page. */
    public static int mQuickUp;
    /** Pages load and show images. */
    public static boolean showImage;

    /** Video download button on the download view. */
    public static boolean downButton;
    /** The download view updates and shows what was found on the page. */
    public static boolean mShowDown;
    /** A touch on the page rechecks the download view. */
    public static boolean downCheck;
    /** Full-screen button on the download view. */
    public static boolean mFullVideo;

    /** Non-zero adds the zone view. */
    public static int zoneMode;
    /** Requests are first offered to the zone filter. */
    public static boolean zoneBlock;
    /** The screen filter (DialogSetScrFil): on, its colour (RGB) and its strength in percent. */
    public static boolean mScrFilOn;
    public static int mScrFilColor;
    public static int mScrFilAlpha;
    /** Zone edges; any non-zero value makes the zones active. */
    public static int zoneLeft;
    public static int zoneTop;
    public static int zoneRight;
    public static int zoneBottom;
    /** Gesture zones in use; 0 turns a zone off. */
    public static int useTop;
    public static int useBottom;
    public static int useLeft;
    public static int useRight;
    public static int useCenter;
    /** Swipe in a gesture zone: 0 pages through history, 1 switches tabs, other values nothing. */
    public static int modeTop;
    public static int modeBottom;
    public static int modeLeft;
    public static int modeRight;
    public static int modeCenter;
    /** Gesture zone sizes in pixels, portrait and landscape. */
    public static int sizeTop;
    public static int sizeTopLand;
    public static int sizeBottom;
    public static int sizeBottomLand;
    public static int sizeLeft;
    public static int sizeLeftLand;
    public static int sizeRight;
    public static int sizeRightLand;
    /** Menu actions of the four corner gestures; 0 none. */
    public static int gesUpLeft;
    public static int gesUpRight;
    public static int gesDownLeft;
    public static int gesDownRight;

    /** Pull down to refresh. */
    public static boolean swipeRefresh;
    /** The volume keys scroll the page. */
    public static boolean volumeScroll;
    /** Bars take the page's theme colour. */
    public static boolean useThemeColor;
    /** The status bar takes the page's theme colour. */
    public static boolean themeBar;
    /** The progress bar takes the page colour. */
    public static boolean mBarColor;
    /** A script reports the page's theme colour. */
    public static boolean themeDetect;
    /** The home action resets the tabs instead of loading the home page. */
    public static boolean homeReset;
    /** The tab dialog doesn't take the cast views. */
    public static boolean tabMainNoCast;
    /** The YouTube guide is still to be shown. */
    public static boolean mGuideYoutube;
    /** The blocked-popup notice still offers its list. */
    public static boolean mPopNoti;

    public static int mStyle;
    /** Zone button: 0 none, other values a button type. */
    public static int mButtonType;
    public static boolean mShowMenu;
    /** Slide detection; 2 turns it off. */
    public static int mSlideMode;
    /** Long press on an image or a link: 0 opens the dialog, other values run that action. */
    public static int mClickImage;
    public static int mClickLink;
    /** Video keeps playing when the activity goes to the background. */
    public static boolean mBackPlay;

    /** Tab bar: size in pixels, style and the small tab dialog. */
    public static int mTabWidth;
    public static int mTabHeight;
    public static boolean mTabMini;
    /** Small tab dialog type; 0 is the synced list. */
    public static int mTabMiniType;
    public static boolean mTabFixed;
    public static boolean mTabClose;
    public static int mTabStyle;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.ZONE);
        float density = context.getResources().getDisplayMetrics().density;
        int zoneSide = Math.round(24 * density);
        int zoneBar = Math.round(48 * density);

        mTextZoom = prefs.getInt("mTextZoom", 100);
        scrollPos = prefs.getInt("mScrollPos", 0);
        scrollMode = prefs.getInt("mScrollMode", 0);
        scrollTopMode = prefs.getInt("mScrollTopMode", 0);
        showUpPos = prefs.getInt("mShowUpPos", 0);
        mQuickUp = prefs.getInt("mQuickUp", 0);
        showImage = prefs.getBoolean("mShowImage", true);

        downButton = prefs.getBoolean("mDownButton", true);
        mShowDown = prefs.getBoolean("mShowDown", true);
        downCheck = prefs.getBoolean("mDownCheck", true);
        mFullVideo = prefs.getBoolean("mFullVideo", true);

        zoneMode = prefs.getInt("mZoneMode", 0);
        zoneBlock = prefs.getBoolean("mZoneBlock", false);
        mScrFilOn = prefs.getBoolean("mScrFilOn", false);
        mScrFilColor = prefs.getInt("mScrFilColor", 0xFF9800);
        mScrFilAlpha = prefs.getInt("mScrFilAlpha", 30);
        zoneLeft = prefs.getInt("mZoneLeft", 0);
        zoneTop = prefs.getInt("mZoneTop", 0);
        zoneRight = prefs.getInt("mZoneRight", 0);
        zoneBottom = prefs.getInt("mZoneBottom", 0);
        useTop = prefs.getInt("mUseTop", 1);
        useBottom = prefs.getInt("mUseBottom", 1);
        useLeft = prefs.getInt("mUseLeft", 1);
        useRight = prefs.getInt("mUseRight", 1);
        useCenter = prefs.getInt("mUseCenter", 1);
        modeTop = prefs.getInt("mModeTop", 1);
        modeBottom = prefs.getInt("mModeBottom", 1);
        modeLeft = prefs.getInt("mModeLeft", 0);
        modeRight = prefs.getInt("mModeRight", 0);
        modeCenter = prefs.getInt("mModeCenter", 2);
        sizeTop = prefs.getInt("mSizeTop", zoneBar);
        sizeTopLand = prefs.getInt("mSizeTopLand", zoneBar);
        sizeBottom = prefs.getInt("mSizeBottom", zoneBar);
        sizeBottomLand = prefs.getInt("mSizeBottomLand", zoneBar);
        sizeLeft = prefs.getInt("mSizeLeft", zoneSide);
        sizeLeftLand = prefs.getInt("mSizeLeftLand", zoneSide);
        sizeRight = prefs.getInt("mSizeRight", zoneSide);
        sizeRightLand = prefs.getInt("mSizeRightLand", zoneSide);
        gesUpLeft = prefs.getInt("mGesUpLeft", 0);
        gesUpRight = prefs.getInt("mGesUpRight", 0);
        gesDownLeft = prefs.getInt("mGesDownLeft", 0);
        gesDownRight = prefs.getInt("mGesDownRight", 0);

        swipeRefresh = prefs.getBoolean("mSwipeRefresh", true);
        volumeScroll = prefs.getBoolean("mVolumeScroll", false);
        useThemeColor = prefs.getBoolean("mUseThemeColor", true);
        themeBar = prefs.getBoolean("mThemeBar", true);
        mBarColor = prefs.getBoolean("mBarColor", true);
        themeDetect = prefs.getBoolean("mThemeDetect", true);
        homeReset = prefs.getBoolean("mHomeReset", false);
        tabMainNoCast = prefs.getBoolean("mTabMainNoCast", false);
        mGuideYoutube = prefs.getBoolean("mGuideYoutube", true);
        mPopNoti = prefs.getBoolean("mPopNoti", true);

        mStyle = prefs.getInt("mStyle", 0);
        mButtonType = prefs.getInt("mButtonType", 0);
        mShowMenu = prefs.getBoolean("mShowMenu", true);
        mSlideMode = prefs.getInt("mSlideMode", 0);
        mClickImage = prefs.getInt("mClickImage", 0);
        mClickLink = prefs.getInt("mClickLink", 0);
        mBackPlay = prefs.getBoolean("mBackPlay", false);

        mTabWidth = prefs.getInt("mTabWidth", Math.round(160 * density));
        mTabHeight = prefs.getInt("mTabHeight", Math.round(36 * density));
        mTabMini = prefs.getBoolean("mTabMini", false);
        mTabMiniType = prefs.getInt("mTabMiniType", 0);
        mTabFixed = prefs.getBoolean("mTabFixed", false);
        mTabClose = prefs.getBoolean("mTabClose", true);
        mTabStyle = prefs.getInt("mTabStyle", 0);
    }
}
