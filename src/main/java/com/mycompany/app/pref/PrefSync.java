package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tab-set and sync state (settings file PrefSet.SYNC): whether the browser runs in secret mode,
 * the current tab index of the normal and of the secret tab set, the account sync switch, and the
 * splash and lock flags of the browser screen.
 *
 * The save methods take a commit flag: true writes before returning (for a pause that may end
 * the process, or a background thread), false stores in the background.
 */
public class PrefSync {
    /** The browser shows the secret tab set (and keeps its history, logins and cookies apart). */
    public static boolean secretMode;
    /** Current tab index in the normal tab set. */
    public static int normalIndex;
    /** The normal tab index as last written, so an unchanged index is not written again. */
    public static int savedNormalIndex;
    /** Current tab index in the secret tab set. */
    public static int secretIndex;
    /** Account sync is switched on. */
    public static boolean syncOn;
    /** Sync mode as last set by the sync settings. */
    public static boolean syncMode;
    /** The stored secret mode follows the mode the app was started in (MainApp.isSecret). */
    public static boolean mSecretSync;
    /** The start-up splash is shown until it is tapped once. */
    public static boolean mShowNotice = true;
    /** Set once the lock has been handed over, so the lock start is not repeated. */
    public static boolean lockSkip;
    /** Entering secret mode goes through the lock. */
    public static boolean secretLock;
    /** Back closes the browser at once. */
    public static boolean exitOnBack;
    /** No pop-ups (quick menus over the page) are shown. */
    public static boolean noPopup;
    // Settings passed on as the commit flag of the save calls.
    public static boolean saveAll;
    public static boolean prevSecret;
    public static boolean mPrefMode;
    public static boolean mSyncAll;

    // Run-time state of the app lock (not stored): the lock screen is up, and it was passed in
    // this run.
    public static boolean locked;
    public static boolean lockPassed;

    public static void load(Context context) {
        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.SYNC);
        secretMode = prefs.getBoolean("mSecretMode", false);
        normalIndex = prefs.getInt("mNormalIndex", 0);
        savedNormalIndex = normalIndex;
        secretIndex = prefs.getInt("mSecretIndex", 0);
        syncOn = prefs.getBoolean("mSyncOn", false);
        syncMode = prefs.getBoolean("mSyncMode", false);
        mSecretSync = prefs.getBoolean("mSecretSync", false);
        mShowNotice = prefs.getBoolean("mSplash", true);
        lockSkip = prefs.getBoolean("mLockSkip", false);
        secretLock = prefs.getBoolean("mSecretLock", false);
        exitOnBack = prefs.getBoolean("mExitOnBack", false);
        noPopup = prefs.getBoolean("mNoPopup", false);
        saveAll = prefs.getBoolean("mSaveAll", false);
        prevSecret = prefs.getBoolean("mPrevSecret", false);
        mPrefMode = prefs.getBoolean("mPrefMode", false);
        mSyncAll = prefs.getBoolean("mSyncAll", false);
    }

    /** A batch of writes to this file; every caller passes false for clear, which has no effect. */
    public static PrefCore getPrefCore(Context context, boolean clear) {
        return new PrefCore(context, PrefSet.SYNC);
    }

    /** Writes the mode (normal or secret) and the tab index of both tab sets. */
    public static void save(Context context, boolean commit) {
        PrefCore core = getPrefCore(context, false);
        core.putBoolean("mSecretMode", secretMode);
        putIndexes(core);
        store(core, commit);
    }

    /** Writes the sync switch together with the tab state (mode and both tab indexes). */
    public static void saveSync(Context context, boolean commit) {
        PrefCore core = getPrefCore(context, false);
        core.putBoolean("mSyncOn", syncOn);
        core.putBoolean("mSecretMode", secretMode);
        putIndexes(core);
        store(core, commit);
    }

    /** Writes the tab index of the secret tab set. */
    public static void saveSecretPref(Context context, boolean commit) {
        PrefCore core = getPrefCore(context, false);
        core.putInt("mSecretIndex", secretIndex);
        store(core, commit);
    }

    /** Writes the tab index of both tab sets, after the tabs of a set were changed or deleted. */
    public static void setDataWebTab(Context context, boolean commit) {
        PrefCore core = getPrefCore(context, false);
        putIndexes(core);
        store(core, commit);
    }

    private static void putIndexes(PrefCore core) {
        core.putInt("mNormalIndex", normalIndex);
        core.putInt("mSecretIndex", secretIndex);
        savedNormalIndex = normalIndex;
    }

    private static void store(PrefCore core, boolean commit) {
        if (commit) {
            core.commit();
        } else {
            core.apply();
        }
    }
}
