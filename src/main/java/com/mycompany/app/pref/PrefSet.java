package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings files, one for each Pref class, named by the index the callers pass, and the
 * single-value writes into them. The callers set the Pref class's field themselves.
 */
public class PrefSet {
    public static final int ALBUM = 0;
    public static final int EDITOR = 1;
    public static final int FLOAT = 2;
    public static final int LIST = 3;
    public static final int PDF = 4;
    public static final int MAIN = 5;
    public static final int PATH = 6;
    public static final int ZTRI = 7;
    public static final int READ = 8;
    public static final int SECRET = 9;
    public static final int SYNC = 11;
    public static final int TTS = 12;
    public static final int WEB = 14;
    public static final int ZONE = 15;
    public static final int ZTWO = 16;

    private static final String[] NAMES = {
            "PrefAlbum", "PrefEditor", "PrefFloat", "PrefList", "PrefPdf", "PrefMain", "PrefPath",
            "PrefZtri", "PrefRead", "PrefSecret", null, "PrefSync", "PrefTts", null, "PrefWeb",
            "PrefZone", "PrefZtwo"
    };

    public static SharedPreferences getPrefs(Context context, int index) {
        return context.getSharedPreferences(NAMES[index], Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, int index, String key, boolean value) {
        getPrefs(context, index).edit().putBoolean(key, value).apply();
    }

    /** Like putBoolean, but written before returning (for a process that may end right after). */
    public static void commitBoolean(Context context, int index, String key, boolean value) {
        getPrefs(context, index).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, int index, String key, int value) {
        getPrefs(context, index).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, int index, String key, String value) {
        getPrefs(context, index).edit().putString(key, value).apply();
    }
}
