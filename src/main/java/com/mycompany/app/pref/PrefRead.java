package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader and guide settings (settings file PrefSet.READ): the reading font and the one-time
 * guides for opening in an app and for downloads.
 */
public class PrefRead {
    public static int mReadFont;
    public static boolean useFont;
    public static String fontPath;

    // Guides shown until the user ticks "don't show again"
    public static boolean guideApp = true;
    public static boolean guideDown = true;

    public static void load(Context context) {
        SharedPreferences sp = PrefSet.getPrefs(context, PrefSet.READ);
        mReadFont = sp.getInt("mReadFont", 0);
        useFont = sp.getBoolean("mUseFont", false);
        fontPath = sp.getString("mFontPath", null);
        guideApp = sp.getBoolean("mGuideApp", true);
        guideDown = sp.getBoolean("mGuideDown", true);
    }
}
