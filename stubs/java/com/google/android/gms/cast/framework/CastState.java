// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework;

/** The cast states CastContext reports. */
public final class CastState {

    /** No cast device is available on the network. */
    public static final int NO_DEVICES_AVAILABLE = 1;

    private CastState() {
    }
}
