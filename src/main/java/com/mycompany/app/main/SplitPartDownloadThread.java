/*
 * Downloads one stripe of a split item's part URLs on its own thread and saves each part through
 * DownSaveSplit. When the loop ends with the item still in state 1, it reports to the listener
 * through onDone.
 */
package com.mycompany.app.main;

import android.content.Context;

import com.mycompany.app.down.DownSaveSplit;

import java.util.List;

class SplitPartDownloadThread extends Thread {
    public final MainDownSvc service;

    public final MainDownSvc.DownItem item;

    public final List list;

    public final int count;

    public final int offset;

    public final int mode;

    public final MainDownSvc.DownSaveListener listener;

    public SplitPartDownloadThread(MainDownSvc svc, MainDownSvc.DownItem downItem, List urls, int loopCount, int start,
            int saveMode, MainDownSvc.DownSaveListener saveListener) {
        service = svc;
        item = downItem;
        list = urls;
        count = loopCount;
        offset = start;
        mode = saveMode;
        listener = saveListener;
    }

    @Override
    public final void run() {
        Context context = this.service.getApplicationContext();
        MainDownSvc.DownItem downItem = this.item;
        List urls = this.list;
        MainDownSvc.DownSaveListener downSaveListener = this.listener;
        if (downItem == null || downSaveListener == null)
            return;

        int total = urls.size();
        // The loop ends after count parts, when the item leaves state 1, or past the end of the
        // URL list; for example, threadCount 3 with offset 1 visits positions 1, 4, 7 and so on.
        for (int index = 0; index < this.count && downItem.state == 1; index++) {
            // each thread takes every threadCount-th part, starting at its offset
            int position = downItem.threadCount * index + this.offset;
            if (position >= total)
                break;
            int audioIndex = downItem.audioIndex;
            // Parts at or after audioIndex are audio; for type 8, the first video part and the
            // first audio part are flagged as heads.
            boolean isAudio = position >= audioIndex;
            boolean isHead = downItem.type == 8 && (position == 0 || position == audioIndex);
            DownSaveSplit.save(context, downItem, (String) urls.get(position), position, this.mode, isAudio, isHead, 5, downSaveListener);
        }

        // Each thread that finishes while the item is still in state 1 makes its own onDone call.
        if (downItem.state == 1) {
            downSaveListener.onDone(downItem);
        }
    }
}
