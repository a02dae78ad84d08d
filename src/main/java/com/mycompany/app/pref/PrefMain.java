package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Main screen settings (settings file PrefSet.MAIN): bar and menu layouts, colours, home and
 * search entries, orientation and system bar modes, cast, and the use counter that gates ads.
 */
public class PrefMain {
    // The bars of a first start: back, forward, home, tabs and the main menu at the bottom; the
    // page icon, address bar and reload at the top; paste, prefix, scan and mic by the address
    public static final String BAR_ITEMS = "26,27,28,30,2";
    public static final String TOP_BAR_ICONS = "51,1,35";
    public static final String ADDR_ICONS = "0,1,2,3";

    // Bar, address bar and menu layouts, stored as item lists in text
    public static String barItems = BAR_ITEMS;
    public static String topBarIcons = TOP_BAR_ICONS;
    public static String mBarIcons;
    public static String mAddrIcons = ADDR_ICONS;
    public static String mBarTop;
    public static String mBarBottom;
    public static String mBarExtra;
    public static int addrType;
    public static int menuType;
    public static String menuItems;
    public static String menuExtras;

    // Bar colours, stored as colour lists in text
    public static String mTopColors;
    public static String mBotColors;

    public static String mHomeUrl;
    public static String mHomeTitle;
    public static String mSearchUrl;
    public static String mSearchName;
    public static String mMainFont;
    public static String mMainLang;
    public static String mMainAgent;
    public static int mThemeMode;

    public static int mOrientation;
    public static int mStatusType;
    public static int mNaviType;
    public static int mPortraitMode;
    public static int mLandscapeMode;

    public static boolean backTwice;
    public static boolean lastPageNoti;
    public static boolean lastPageCheck;

    public static boolean useCast = true;
    public static boolean castRepeat;

    // Counts views and casts; from 50 on ads are shown
    public static int showAdsCnt;

    public static void load(Context context) {
        SharedPreferences sp = PrefSet.getPrefs(context, PrefSet.MAIN);
        barItems = sp.getString("mBarItems", BAR_ITEMS);
        topBarIcons = sp.getString("mTopBarIcons", TOP_BAR_ICONS);
        mBarIcons = sp.getString("mBarIcons", null);
        mAddrIcons = sp.getString("mAddrIcons", ADDR_ICONS);
        mBarTop = sp.getString("mBarTop", null);
        mBarBottom = sp.getString("mBarBottom", null);
        mBarExtra = sp.getString("mBarExtra", null);
        addrType = sp.getInt("mAddrType", 0);
        menuType = sp.getInt("mMenuType", 0);
        menuItems = sp.getString("mMenuItems", null);
        menuExtras = sp.getString("mMenuExtras", null);

        mTopColors = sp.getString("mTopColors", null);
        mBotColors = sp.getString("mBotColors", null);

        mHomeUrl = sp.getString("mHomeUrl", null);
        mHomeTitle = sp.getString("mHomeTitle", null);
        mSearchUrl = sp.getString("mSearchUrl", null);
        mSearchName = sp.getString("mSearchName", null);
        mMainFont = sp.getString("mMainFont", null);
        mMainLang = sp.getString("mMainLang", null);
        mMainAgent = sp.getString("mMainAgent", null);
        mThemeMode = sp.getInt("mThemeMode", 0);

        mOrientation = sp.getInt("mOrientation", 0);
        mStatusType = sp.getInt("mStatusType", 0);
        mNaviType = sp.getInt("mNaviType", 0);
        mPortraitMode = sp.getInt("mPortraitMode", 0);
        mLandscapeMode = sp.getInt("mLandscapeMode", 0);

        backTwice = sp.getBoolean("mBackTwice", false);
        lastPageNoti = sp.getBoolean("mLastPageNoti", false);
        lastPageCheck = sp.getBoolean("mLastPageCheck", false);

        useCast = sp.getBoolean("mUseCast", true);
        castRepeat = sp.getBoolean("mCastRepeat", false);

        showAdsCnt = sp.getInt("mShowAdsCnt", 0);
    }
}
