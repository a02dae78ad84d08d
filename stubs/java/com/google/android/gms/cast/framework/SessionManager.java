// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework;

/**
 * Starts, ends and reports cast sessions. With no cast device found no session ever starts, so
 * there is no current session and a listener is never called.
 */
public class SessionManager {

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
    }
}
