// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

/**
 * Controls the media of a cast session: loads a queue, plays, pauses, stops and reports status.
 * It exists only with a session, which the stand-in never makes, so it has no implementation.
 */
public abstract class RemoteMediaClient {

    /** Told when the receiver's media status changes. */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    /** Loads items as the play queue and starts startIndex at playPosition (ms). */
    public abstract void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
            long playPosition, JSONObject customData);

    public abstract MediaInfo getMediaInfo();

    public abstract boolean isPlaying();

    public abstract void togglePlayback();

    public abstract void stop();

    public abstract void registerCallback(Callback callback);

    public abstract void unregisterCallback(Callback callback);
}
