package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Colour and transparency settings of the bars, overlays and reader text (settings file
 * PrefSet.EDITOR), and the helper that applies an alpha setting to a colour.
 */
public class PrefEditor {
    /** Opacity (0 to 1) of the up button's background. */
    public static float barAlpha = 1.0F;
    /** Opacity (0 to 1) of the TTS, zoom and news overlays; above 0.9 they are dimmed on dark pages. */
    public static float ttsAlpha = 1.0F;
    public static float zoomAlpha = 1.0F;
    public static float newsAlpha = 1.0F;
    /** Opacity of the top and bottom bars in percent. */
    public static int mTopAlpha = 100;
    public static int mBotAlpha = 100;

    // Colours (ARGB).
    public static int mWebBarColor = 0xFF1E88E5;
    public static int mTabColor = 0xFF1E88E5;
    public static int mDownColor = 0xFF1E88E5;
    public static int mTtsColor = 0xFF1E88E5;
    public static int mHandColor = 0xFF1E88E5;
    public static int mZoomColor = 0xFF1E88E5;
    public static int mNewsColor = 0xFF1E88E5;
    public static int mTextColor = 0xFF212121;
    public static int mLinkColor = 0xFF1E88E5;
    public static int mBackColor = 0xFFFFFFFF;
    public static int mFontColor = 0xFF212121;
    /** Highlight colour of found text. */
    public static int mHighColor = 0xFFFFEB3B;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.EDITOR);
        barAlpha = prefs.getFloat("mBarAlpha", 1.0F);
        ttsAlpha = prefs.getFloat("mTtsAlpha", 1.0F);
        zoomAlpha = prefs.getFloat("mZoomAlpha", 1.0F);
        newsAlpha = prefs.getFloat("mNewsAlpha", 1.0F);
        mTopAlpha = prefs.getInt("mTopAlpha", 100);
        mBotAlpha = prefs.getInt("mBotAlpha", 100);
        mWebBarColor = prefs.getInt("mWebBarColor", 0xFF1E88E5);
        mTabColor = prefs.getInt("mTabColor", 0xFF1E88E5);
        mDownColor = prefs.getInt("mDownColor", 0xFF1E88E5);
        mTtsColor = prefs.getInt("mTtsColor", 0xFF1E88E5);
        mHandColor = prefs.getInt("mHandColor", 0xFF1E88E5);
        mZoomColor = prefs.getInt("mZoomColor", 0xFF1E88E5);
        mNewsColor = prefs.getInt("mNewsColor", 0xFF1E88E5);
        mTextColor = prefs.getInt("mTextColor", 0xFF212121);
        mLinkColor = prefs.getInt("mLinkColor", 0xFF1E88E5);
        mBackColor = prefs.getInt("mBackColor", 0xFFFFFFFF);
        mFontColor = prefs.getInt("mFontColor", 0xFF212121);
        mHighColor = prefs.getInt("mHighColor", 0xFFFFEB3B);
    }

    /**
     * The colour with its own alpha scaled by alpha (0 to 1, clamped): opaque black with 0.5
     * gives 0x80000000. The RGB part is kept.
     */
    public static int getAlphaColor(int color, float alpha) {
        if (alpha < 0.0F) {
            alpha = 0.0F;
        } else if (alpha > 1.0F) {
            alpha = 1.0F;
        }
        int a = Math.round((color >>> 24) * alpha);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
