// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework;

/** Told when the cast state (a CastState value) changes. */
public interface CastStateListener {
    void onCastStateChanged(int newState);
}
