package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Speech (text to speech) and one-hand settings, and the related page and tab options (settings
 * file PrefSet.TTS). The callers write single values themselves through PrefSet.
 */
public class PrefTts {
    // Text to speech.
    public static boolean useTts;
    /** Show the TTS control view while the engine is up. */
    public static boolean showTtsView = true;
    /** The TTS bar is shown. */
    public static boolean mTtsBar;
    /** Speech rate and pitch handed to the engine (1.0 is normal). */
    public static float speechRate = 1.0F;
    public static float speechPitch = 1.0F;
    /** Rate, pitch and volume of the speech settings screen, in percent. */
    public static int mTtsRate = 100;
    public static int mTtsPitch = 100;
    public static int mTtsVolume = 100;
    /** Speech language as "en_US"; empty for the page's or the system's language. */
    public static String ttsLang = "";
    /** Detect the page language for speech. */
    public static boolean autoLang = true;
    public static int mPlayMode;
    public static int mRepeatMode;
    /** Stop speech when the browser resumes. */
    public static boolean mTtsStop;
    /** Start background play with the browser. */
    public static boolean mAutoStart;
    // TTS bar layout.
    public static int mPosition;
    public static int mAlign;
    public static int mHeight;
    public static boolean mFixHeight;
    /** Landscape widths of the left and right TTS bar zones. */
    public static int ttsBarLeft;
    public static int ttsBarRight;

    // One-hand mode.
    public static boolean handMode;
    /** The one-time hand mode notice is still to be shown. */
    public static boolean handNoti = true;
    public static int mMarginTop;
    public static int mMarginBot;
    public static int mPaddingPort;
    public static int mPaddingLand;
    public static int marginLeft;
    public static int marginRight;

    // Tabs and links.
    /** New tabs are opened in the background. */
    public static boolean tabBackground;
    public static boolean tabNextOpen;
    public static boolean newTabFore;
    public static boolean mReadNewTab;
    public static boolean openInFrame;
    public static boolean ttsSetting;
    public static boolean printOption;
    public static boolean tabMode;
    public static boolean groupTab;
    public static boolean keepHome;

    // Page and screen.
    public static boolean cleanText;
    public static boolean autoExpand = true;
    public static boolean tintBright;
    public static boolean mShowKeypad;

    /** Run-time state (not stored): the speech engine has been initialised. */
    public static boolean init;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.TTS);
        useTts = prefs.getBoolean("mUseTts", false);
        showTtsView = prefs.getBoolean("mShowTtsView", true);
        mTtsBar = prefs.getBoolean("mTtsBar", false);
        speechRate = prefs.getFloat("mSpeechRate", 1.0F);
        speechPitch = prefs.getFloat("mSpeechPitch", 1.0F);
        mTtsRate = prefs.getInt("mTtsRate", 100);
        mTtsPitch = prefs.getInt("mTtsPitch", 100);
        mTtsVolume = prefs.getInt("mTtsVolume", 100);
        ttsLang = prefs.getString("mTtsLang", "");
        autoLang = prefs.getBoolean("mAutoLang", true);
        mPlayMode = prefs.getInt("mPlayMode", 0);
        mRepeatMode = prefs.getInt("mRepeatMode", 0);
        mTtsStop = prefs.getBoolean("mTtsStop", false);
        mAutoStart = prefs.getBoolean("mAutoStart", false);
        mPosition = prefs.getInt("mPosition", 0);
        mAlign = prefs.getInt("mAlign", 0);
        mHeight = prefs.getInt("mHeight", 0);
        mFixHeight = prefs.getBoolean("mFixHeight", false);
        ttsBarLeft = prefs.getInt("mTtsBarLeft", 0);
        ttsBarRight = prefs.getInt("mTtsBarRight", 0);

        handMode = prefs.getBoolean("mHandMode", false);
        handNoti = prefs.getBoolean("mHandNoti", true);
        mMarginTop = prefs.getInt("mMarginTop", 0);
        mMarginBot = prefs.getInt("mMarginBot", 0);
        mPaddingPort = prefs.getInt("mPaddingPort", 0);
        mPaddingLand = prefs.getInt("mPaddingLand", 0);
        marginLeft = prefs.getInt("mMarginLeft", 0);
        marginRight = prefs.getInt("mMarginRight", 0);

        tabBackground = prefs.getBoolean("mTabBackground", false);
        tabNextOpen = prefs.getBoolean("mTabNextOpen", false);
        newTabFore = prefs.getBoolean("mNewTabFore", false);
        mReadNewTab = prefs.getBoolean("mReadNewTab", false);
        openInFrame = prefs.getBoolean("mOpenInFrame", false);
        ttsSetting = prefs.getBoolean("mTtsSetting", false);
        printOption = prefs.getBoolean("mPrintOption", false);
        tabMode = prefs.getBoolean("mTabMode", false);
        groupTab = prefs.getBoolean("mGroupTab", false);
        keepHome = prefs.getBoolean("mKeepHome", false);

        cleanText = prefs.getBoolean("mCleanText", false);
        autoExpand = prefs.getBoolean("mAutoExpand", true);
        tintBright = prefs.getBoolean("mTintBright", false);
        mShowKeypad = prefs.getBoolean("mShowKeypad", false);
    }
}
