package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * One torrent being downloaded by a TorrentStream: the libtorrent handle and the index of the
 * file in it that is wanted (the largest one; the others are skipped).
 */
public class Torrent {
    public final TorrentHandle handle;
    public final int fileIndex;

    public Torrent(TorrentHandle handle, int fileIndex) {
        this.handle = handle;
        this.fileIndex = fileIndex;
    }
}
