package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings for translation, external apps, bookmarks and page behaviour (settings file
 * PrefSet.ALBUM).
 */
public class PrefAlbum {
    // Translation.
    /** Translation service: 0 the page's own, 1 to 4 the services of the translate listener. */
    public static int transType;
    public static int transMode;
    /** Translate pages automatically (unless the site is on the exception list). */
    public static boolean autoTrans;

    // External apps.
    /** Download app (package and activity) that downloads are handed to; empty for the built-in one. */
    public static String downPackage = "";
    public static String downClass = "";
    /** Video player app; empty for the chooser. */
    public static String playerPackage = "";
    /** Stream target path; empty when streaming is not set up. */
    public static String streamPath = "";
    /** Open links that have an app in the app store. */
    public static boolean openAppLink;

    // Bookmarks.
    /** Bookmark folder shown for the normal and the secret tab set. */
    public static String bookId = "";
    public static String secretBookId = "";

    // Page behaviour.
    public static int mImageMode;
    /** Gestures apply on every page, not only on the listed ones. */
    public static boolean mGestureAll;
    public static boolean swipeClose;
    /** Keep the old page behind a page opened from it. */
    public static boolean keepBackPage;
    /** The auto-mode notice was seen. */
    public static boolean autoNoticeDone;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.ALBUM);
        transType = prefs.getInt("mTransType", 0);
        transMode = prefs.getInt("mTransMode", 0);
        autoTrans = prefs.getBoolean("mAutoTrans", false);
        downPackage = prefs.getString("mDownPackage", "");
        downClass = prefs.getString("mDownClass", "");
        playerPackage = prefs.getString("mPlayerPackage", "");
        streamPath = prefs.getString("mStreamPath", "");
        openAppLink = prefs.getBoolean("mOpenAppLink", false);
        bookId = prefs.getString("mBookId", "");
        secretBookId = prefs.getString("mSecretBookId", "");
        mImageMode = prefs.getInt("mImageMode", 0);
        mGestureAll = prefs.getBoolean("mGestureAll", false);
        swipeClose = prefs.getBoolean("mSwipeClose", false);
        keepBackPage = prefs.getBoolean("mKeepBackPage", false);
        autoNoticeDone = prefs.getBoolean("mAutoNoticeDone", false);
    }
}
