package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the floating buttons (settings file PrefSet.FLOAT): the action (and icon) of the
 * three buttons, their colours, and the position, size, colour and opacity of the float view.
 */
public class PrefFloat {
    /** Action of each floating button: 1 to 69 an action (its icon follows), other values none. */
    public static int mIconFirst;
    public static int mIconSecond;
    public static int mIconThird;
    public static int mColorFirst = 0xFF1E88E5;
    public static int mColorSecond = 0xFF1E88E5;
    public static int mColorThird = 0xFF1E88E5;
    public static int mFloatPos;
    public static int mFloatX;
    public static int mFloatY;
    /** Size and opacity in percent. */
    public static int mFloatSize = 100;
    public static int mFloatAlpha = 100;
    public static int mFloatColor = 0xFF1E88E5;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.FLOAT);
        mIconFirst = prefs.getInt("mIconFirst", 0);
        mIconSecond = prefs.getInt("mIconSecond", 0);
        mIconThird = prefs.getInt("mIconThird", 0);
        mColorFirst = prefs.getInt("mColorFirst", 0xFF1E88E5);
        mColorSecond = prefs.getInt("mColorSecond", 0xFF1E88E5);
        mColorThird = prefs.getInt("mColorThird", 0xFF1E88E5);
        mFloatPos = prefs.getInt("mFloatPos", 0);
        mFloatX = prefs.getInt("mFloatX", 0);
        mFloatY = prefs.getInt("mFloatY", 0);
        mFloatSize = prefs.getInt("mFloatSize", 100);
        mFloatAlpha = prefs.getInt("mFloatAlpha", 100);
        mFloatColor = prefs.getInt("mFloatColor", 0xFF1E88E5);
    }
}
