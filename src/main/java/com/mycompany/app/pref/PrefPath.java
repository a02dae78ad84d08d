package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Storage path settings (settings file PrefSet.PATH): the download folder, the custom paths and
 * the one-time path check.
 */
public class PrefPath {
    // The download folder picked by the user; empty means pathDown or the default folder
    public static String mUriDown;
    // Custom folders as file paths; empty means the default folder
    public static String pathDown;
    public static String pathImage;
    public static String pathOther;
    // Set until the stored paths have been checked once
    public static boolean checkPath = true;
    // The highest Android SDK the app has run on
    public static int lastSdk;

    public static void load(Context context) {
        SharedPreferences sp = PrefSet.getPrefs(context, PrefSet.PATH);
        mUriDown = sp.getString("mUriDown", null);
        pathDown = sp.getString("mPathDown", null);
        pathImage = sp.getString("mPathImage", null);
        pathOther = sp.getString("mPathOther", null);
        checkPath = sp.getBoolean("mCheckPath", true);
        lastSdk = sp.getInt("mLastSdk", 0);
    }

    /** Writes every path setting. */
    public static void save(Context context) {
        new PrefCore(context, PrefSet.PATH)
                .putString("mUriDown", mUriDown)
                .putString("mPathDown", pathDown)
                .putString("mPathImage", pathImage)
                .putString("mPathOther", pathOther)
                .putBoolean("mCheckPath", checkPath)
                .putInt("mLastSdk", lastSdk)
                .apply();
    }

    /**
     * The folder downloads are saved into: the picked folder, else the custom download path,
     * else the public Download folder.
     */
    public static String getDownPath(Context context) {
        if (!TextUtils.isEmpty(mUriDown)) {
            return mUriDown;
        }
        if (!TextUtils.isEmpty(pathDown)) {
            return pathDown;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
    }
}
