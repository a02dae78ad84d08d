package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * List screen settings (settings file PrefSet.LIST).
 */
public class PrefList {
    // The album list type the album screen opens with
    public static int albumType;

    public static void load(Context context) {
        SharedPreferences sp = PrefSet.getPrefs(context, PrefSet.LIST);
        albumType = sp.getInt("mAlbumType", 0);
    }
}
