package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Secret-mode and lock settings (settings file PrefSet.SECRET): the lock type and where it
 * applies, the secure-window mode, saved passwords and the quick-page flags. Whether the browser
 * is in secret mode right now is PrefSync.secretMode.
 */
public class PrefSecret {
    /** Lock type: 0 none, otherwise the kind of lock screen to show. */
    public static int lockType;
    /** Entering secret mode opens the secret settings (the lock) when a lock type is set. */
    public static boolean mLockOpen;
    /** Stored passwords are behind the lock. */
    public static boolean passLock;
    /** The app lock is on. */
    public static boolean lockEnabled;
    /** FLAG_SECURE: 0 never, 1 always, otherwise as the caller asks. */
    public static int secureMode;
    /**
     * Start of the kept secret history in ms; 0 keeps no history in secret mode. Secret history
     * older than this is not listed.
     */
    public static long secretTime;
    /** Keep cookies and site data when secret mode ends. */
    public static boolean keepData;
    /** Offer saving and filling login passwords. */
    public static boolean mUsePass;
    /** A start from the shortcut opens the quick page. */
    public static boolean mShortcutStart;
    /** The default quick-page entries are still to be inserted. */
    public static boolean mInitQuick = true;
    /** The quick page was open when the browser was last left. */
    public static boolean mLastQuick;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.SECRET);
        lockType = prefs.getInt("mLockType", 0);
        mLockOpen = prefs.getBoolean("mLockOpen", false);
        passLock = prefs.getBoolean("mPassLock", false);
        lockEnabled = prefs.getBoolean("mLockEnabled", false);
        secureMode = prefs.getInt("mSecureMode", 0);
        secretTime = prefs.getLong("mSecretTime", 0L);
        keepData = prefs.getBoolean("mKeepData", false);
        mUsePass = prefs.getBoolean("mUsePass", false);
        mShortcutStart = prefs.getBoolean("mShortcutStart", false);
        mInitQuick = prefs.getBoolean("mInitQuick", true);
        mLastQuick = prefs.getBoolean("mLastQuick", false);
    }
}
