// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework;

/**
 * A connection to a receiver app on a cast device. The stand-in never makes one, so it has no
 * implementation.
 */
public abstract class Session {

    Session() {
    }

    public abstract boolean isConnected();
}
