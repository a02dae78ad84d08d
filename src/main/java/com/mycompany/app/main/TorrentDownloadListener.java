package com.mycompany.app.main;

import android.content.Context;
import android.content.Intent;

import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_status;
import com.mycompany.app.torrent.Torrent;
import com.mycompany.app.torrent.TorrentStream;

import java.io.File;

/**
 * Maps torrent stream events onto the item's state, notification and progress.
 */
class TorrentDownloadListener implements TorrentStream.TorrentListener {
  public final MainDownSvc service;
  public final MainDownSvc.DownItem item;

  public TorrentDownloadListener(MainDownSvc svc, MainDownSvc.DownItem downItem) {
    service = svc;
    item = downItem;
  }

  @Override
  public final void onFinished(final Torrent torrent) {
    // States 3, 4 and 7 are finished, failed or already finishing. Setting 7 before the thread
    // starts makes a later onFinished or onStopped return here.
    if (this.item.state == 3 || this.item.state == 4 || this.item.state == 7)
      return; 
    this.item.state = 7;
    new Thread() {
        @Override
        public final void run() {
          boolean saved;
          Context context = TorrentDownloadListener.this.service.getApplicationContext();
          if (torrent != null) {
            File file;
            if (torrent.handle == null) {
              file = null;
            } else {
              // The output file is the torrent save path plus the relative path of the selected
              // fileIndex.
              torrent_status status = torrent.handle.swig().status(torrent_handle.query_save_path);
              String savePath = status.getSave_path();
              FileStorage fileStorage = torrent.handle.torrentFile().files();
              int fileIndex = torrent.fileIndex;
              file_storage storage = fileStorage.swig();
              String filePath = storage.file_path(fileIndex);
              file = new File(savePath + "/" + filePath);
            } 
            if (file != null) {
              MainDownSvc mainDownSvc = TorrentDownloadListener.this.service;
              saved = mainDownSvc.saveFile(context, TorrentDownloadListener.this.item, file.getPath(), TorrentDownloadListener.this.item.path);
              // totalSize becomes the real file size once the save succeeds.
              if (saved)
                TorrentDownloadListener.this.item.totalSize = file.length(); 
            } else {
              saved = false;
            } 
          } else {
            saved = false;
          } 
          if (saved) {
            TorrentDownloadListener.this.item.state = 3;
          } else {
            TorrentDownloadListener.this.item.state = 4;
          } 
          TorrentDownloadListener.this.service.endDown(TorrentDownloadListener.this.item);
          // The temp dir is deleted whether or not the save succeeded.
          MainUtil.deleteDir(TorrentDownloadListener.this.item.tempDir);
        }
      }.start();
  }
  
  @Override
  public final void onStarted(Torrent torrent) {
    if (this.item.state != 1)
      return; 
    // Stamping updateTime here makes the first onProgress report wait about a second.
    this.item.updateTime = System.currentTimeMillis();
    MainDownSvc mainDownSvc = this.service;
    Context context = mainDownSvc.getApplicationContext();
    MainDownSvc.DownItem downItem = this.item;
    mainDownSvc.updateNoti(context, downItem);
    this.service.sendProgress(this.item);
  }
  
  @Override
  public final void onFileDone(Torrent torrent) {}
  
  @Override
  public final void onStopped() {
    if (this.item.state == 3 || this.item.state == 4 || this.item.state == 7)
      return; 
    this.item.state = 7;
    new TorrentStopThread(this).start();
  }
  
  @Override
  public final void onProgress(Torrent torrent, float progress) {
    if (this.item.state != 1)
      return; 
    long total = this.item.totalSize;
    if (total != 0L) {
      // The fraction is applied to the known total; for example, total 200000 at 0.25 gives 50000.
      // With a zero total, only the time-based report runs.
      long done = (long) (total * progress);
      this.item.doneSize = done;
      if (total < done)
        this.item.totalSize = done; 
    } 
    long now = System.currentTimeMillis();
    if (now - this.item.updateTime > 1000L) {
      this.item.updateTime = now;
      MainDownSvc mainDownSvc = this.service;
      Context context = mainDownSvc.getApplicationContext();
      MainDownSvc.DownItem downItem = this.item;
      mainDownSvc.updateNoti(context, downItem);
      this.service.sendProgress(this.item);
    } 
  }
  
  @Override
  public final void onDelete() {
    // The delete request goes out as a broadcast carrying the temp dir path; without a temp dir
    // there is nothing to send.
    if (this.item.tempDir == null)
      return; 
    Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE");
    intent.putExtra("EXTRA_PATH", this.item.tempDir);
    this.service.sendBroadcast(intent);
  }
}
