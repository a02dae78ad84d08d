package com.mycompany.sync;

import android.content.Context;

/**
 * Stand-in for the account sync service (a sign-in and sync backend that can't be had here).
 * There is no account on this machine, so every sync is refused: start reports that nobody is
 * signed in and nothing is sent.
 */
public final class SyncClient {

    private SyncClient() {
    }

    /** Starts a sync of the browser data; false when it can't run (never signed in here). */
    public static boolean start(Context context) {
        return false;
    }
}
