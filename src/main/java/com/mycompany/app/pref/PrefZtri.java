package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the page helpers (settings file PrefSet.ZTRI): the hand and zoom views, quick
 * page extras, guides, passwords and login, and the second text zoom. Loaded once at start-up.
 */
public class PrefZtri {
    /** The text zoom that resetTextZoom alternates with PrefZone.mTextZoom, in percent. */
    public static int textZoom;
    /** The one-hand view is shown. */
    public static boolean showHand;
    /** The magnifier view is shown. */
    public static boolean showZoom;
    /** A tap shows or hides the magnifier view. */
    public static boolean tapZoom;
    /** Guides are shown. */
    public static boolean showGuide;
    /** The tab guide and the quick guide are still to be shown. */
    public static boolean guideTab;
    public static boolean quickGuide;

    /** Quick page: "add" in its menu, the quick bar, search opening at once, news on it. */
    public static boolean mQuickAdd;
    public static boolean quickBar;
    public static boolean quickSearchNow;
    public static boolean mNewsQuick;
    public static boolean floatBar;

    /** Passwords: the password button, the saved list shown at once, saved-login lookup. */
    public static boolean mPassButton;
    public static boolean passAuto;
    public static boolean autoLogin;

    /** A back swipe without history moves to the previous tab. */
    public static boolean backToTab;
    public static boolean mUseTrans;
    public static boolean mUseSwipe;
    public static boolean mShowMove;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.ZTRI);
        textZoom = prefs.getInt("mTextZoom", 100);
        showHand = prefs.getBoolean("mShowHand", false);
        showZoom = prefs.getBoolean("mShowZoom", false);
        tapZoom = prefs.getBoolean("mTapZoom", true);
        showGuide = prefs.getBoolean("mShowGuide", true);
        guideTab = prefs.getBoolean("mGuideTab", true);
        quickGuide = prefs.getBoolean("mQuickGuide", true);

        mQuickAdd = prefs.getBoolean("mQuickAdd", true);
        quickBar = prefs.getBoolean("mQuickBar", false);
        quickSearchNow = prefs.getBoolean("mQuickSearchNow", false);
        mNewsQuick = prefs.getBoolean("mNewsQuick", true);
        floatBar = prefs.getBoolean("mFloatBar", false);

        mPassButton = prefs.getBoolean("mPassButton", true);
        passAuto = prefs.getBoolean("mPassAuto", true);
        autoLogin = prefs.getBoolean("mAutoLogin", true);

        backToTab = prefs.getBoolean("mBackToTab", false);
        mUseTrans = prefs.getBoolean("mUseTrans", false);
        mUseSwipe = prefs.getBoolean("mUseSwipe", true);
        mShowMove = prefs.getBoolean("mShowMove", false);
    }
}
