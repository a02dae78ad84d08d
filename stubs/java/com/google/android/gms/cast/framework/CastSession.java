// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** A session with a cast device, with the client that controls its media. Never made here. */
public abstract class CastSession extends Session {

    CastSession() {
    }

    public abstract RemoteMediaClient getRemoteMediaClient();
}
