package com.mycompany.app.main;

/**
 * Runs off the callback thread for onStopped: marks the item failed, ends it and deletes its temp
 * dir.
 */
class TorrentStopThread extends Thread {
    public final TorrentDownloadListener listener;

    public TorrentStopThread(TorrentDownloadListener owner) {
        listener = owner;
    }

    @Override
    public final void run() {
        MainDownSvc.DownItem downItem = this.listener.item;
        downItem.state = 4;
        this.listener.service.endDown(downItem);
        MainUtil.deleteDir(this.listener.item.tempDir);
    }
}
