// Stand-in for the Google Cast SDK (play-services-cast-framework), which no registry serves. It
// finds no cast device: no session ever starts. See README, "Stand-ins (stubs/)".
package com.google.android.gms.cast;

/** One entry of a receiver's play queue: the media and its item id (0 for a new entry). */
public class MediaQueueItem {

    private final MediaInfo media;
    private final int itemId;

    private MediaQueueItem(MediaInfo media, int itemId) {
        this.media = media;
        this.itemId = itemId;
    }

    public static class Builder {
        private final MediaInfo media;
        private int itemId;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        /** Makes the entry a new one; the receiver gives it its id. */
        public Builder clearItemId() {
            itemId = 0;
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, itemId);
        }
    }
}
