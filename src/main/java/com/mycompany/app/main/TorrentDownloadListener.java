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
  public final void onFinished(final Torrent paramTorrent) {
    // States 3, 4 and 7 are finished, failed or already finishing. Setting 7 before the thread
    // starts makes a later onFinished or onStopped return here.
    if (this.item.state == 3 || this.item.state == 4 || this.item.state == 7)
      return; 
    this.item.state = 7;
    new Thread() {
        @Override
        public final void run() {
          boolean bool1;
          Context context = TorrentDownloadListener.this.service.getApplicationContext();
          if (paramTorrent != null) {
            File file;
            if (paramTorrent.handle == null) {
              file = null;
            } else {
              // The output file is the torrent save path plus the relative path of the selected
              // fileIndex.
              torrent_status torrent_status1 = paramTorrent.handle.swig().status(torrent_handle.query_save_path);
              String str = torrent_status1.getSave_path();
              FileStorage fileStorage = paramTorrent.handle.torrentFile().files();
              int i1 = paramTorrent.fileIndex;
              file_storage file_storage1 = fileStorage.swig();
              String str1 = file_storage1.file_path(i1);
              file = new File(str + "/" + str1);
            } 
            if (file != null) {
              MainDownSvc mainDownSvc = TorrentDownloadListener.this.service;
              bool1 = mainDownSvc.saveFile(context, TorrentDownloadListener.this.item, file.getPath(), TorrentDownloadListener.this.item.path);
              // totalSize becomes the real file size once the save succeeds.
              if (bool1)
                TorrentDownloadListener.this.item.totalSize = file.length(); 
            } else {
              bool1 = false;
            } 
          } else {
            bool1 = false;
          } 
          if (bool1) {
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
  public final void onStarted(Torrent paramTorrent) {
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
  public final void onFileDone(Torrent paramTorrent) {}
  
  @Override
  public final void onStopped() {
    if (this.item.state == 3 || this.item.state == 4 || this.item.state == 7)
      return; 
    this.item.state = 7;
    new TorrentStopThread(this).start();
  }
  
  @Override
  public final void onProgress(Torrent paramTorrent, float paramFloat) {
    if (this.item.state != 1)
      return; 
    long total = this.item.totalSize;
    if (total != 0L) {
      // The fraction is applied to the known total; for example, total 200000 at 0.25 gives 50000.
      // With a zero total, only the time-based report runs.
      long done = (long) (total * paramFloat);
      this.item.doneSize = done;
      if (total < done)
        this.item.totalSize = done; 
    } 
    long l = System.currentTimeMillis();
    if (l - this.item.updateTime > 1000L) {
      this.item.updateTime = l;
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
