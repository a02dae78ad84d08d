package com.mycompany.app.main;

/**
 * Build-time switches of the app and the built-in user-agent strings.
 */
public class MainConst {

    // The secret-mode lock (lock screen on pause, lock skip, cleaning stop) is built in
    public static final boolean USE_LOCK = true;

    // The paid tab sync is built in; with it off, the sync preference never takes effect
    public static final boolean USE_BILLING = true;

    // Launches carry an EXTRA_START mode (1 secret toast, 2 keep screen, 3 clear and exit,
    // 4 exit, 5 restart)
    public static final boolean START_MODE_ENABLED = true;

    // finish() restarts the activity when MainApp asks for a restart
    public static final boolean useRestart = true;

    // Sync login handling and the sync-mode switch on activity results are built in
    public static final boolean USE_SYNC = true;

    // An exiting picture-in-picture activity skips its teardown and ends the process
    public static final boolean FAST_EXIT = true;

    /**
     * The built-in user agents, chosen by an agent index below 4: 0 Android phone, 1 iPhone,
     * 2 iPad, 3 desktop. Higher indexes are user entries (DbBookAgent, index minus 100).
     */
    public static final String[] agentList = {
            "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) "
                    + "Chrome/124.0.0.0 Mobile Safari/537.36",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 17_4 like Mac OS X) AppleWebKit/605.1.15 "
                    + "(KHTML, like Gecko) Version/17.4 Mobile/15E148 Safari/604.1",
            "Mozilla/5.0 (iPad; CPU OS 17_4 like Mac OS X) AppleWebKit/605.1.15 "
                    + "(KHTML, like Gecko) Version/17.4 Mobile/15E148 Safari/604.1",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) "
                    + "Chrome/124.0.0.0 Safari/537.36"
    };
}
