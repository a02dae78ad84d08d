/*
 * Reacts to a network change on a new thread and acts only when availability differs from the
 * service's netBlocked flag. Going offline pauses each item in state 1 and then calls
 * checkService(false). Coming back online returns items in state 2 to state 1 through runItem, up
 * to maxCount running items. The download list is walked under the service's listLock, and an
 * item's isBusy flag is raised while its state changes.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.os.Handler;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.torrent.TorrentStream;

import java.util.ArrayList;

class NetworkChangeRunnable implements Runnable {
    public final MainDownSvc service;

    public NetworkChangeRunnable(MainDownSvc svc) {
        service = svc;
    }

    @Override
    public final void run() {
        new Thread() {
            @Override
            public final void run() {
                Context context = NetworkChangeRunnable.this.service.getApplicationContext();
                if (context == null)
                    return;
                boolean offline = MainUtil.isNetworkUnavailable(context);
                MainDownSvc mainDownSvc = NetworkChangeRunnable.this.service;
                // Returning when the flag already matches makes repeated reports of the same
                // condition do nothing; the flag is written before the list is checked, so it
                // updates even when the list is empty.
                if (mainDownSvc.netBlocked == offline)
                    return;
                mainDownSvc.netBlocked = offline;
                ArrayList list = mainDownSvc.downList;
                if (list == null || list.isEmpty())
                    return;
                synchronized (mainDownSvc.listLock) {
                    boolean paused = false;
                    boolean full = false;
                    int running = 0;
                    for (MainDownSvc.DownItem downItem : (ArrayList<MainDownSvc.DownItem>) mainDownSvc.downList) {
                        if (downItem == null)
                            continue;
                        if (offline) {
                            // pause running downloads while the network is blocked
                            if (downItem.state == 1) {
                                downItem.isBusy = true;
                                downItem.state = 2;
                                TorrentStream stream = downItem.stream;
                                if (stream != null)
                                    stream.pause();
                                // The last argument is the offline flag, which is true here and
                                // false on the resume path below.
                                DbBookDown.setPause(context, downItem.id, downItem.totalSize, downItem.doneSize, offline);
                                mainDownSvc.sendState(downItem.id, downItem.state, false);
                                mainDownSvc.updateNoti(context, downItem);
                                paused = true;
                            }
                        } else {
                            // Availability is checked again before each item is resumed; if the
                            // network has dropped, the current item is unflagged, a check-network
                            // toast is posted on the service handler and the remaining items stay
                            // paused.
                            if (MainUtil.isNetworkUnavailable(context)) {
                                downItem.isBusy = false;
                                Handler handler = mainDownSvc.handler;
                                if (handler != null)
                                    handler.post(new ResumeOfflineToastRunnable(mainDownSvc));
                                break;
                            }
                            if (downItem.state == 2) {
                                downItem.isBusy = true;
                                downItem.state = 1;
                                downItem.isFailed = false;
                                DbBookDown.setPause(context, downItem.id, downItem.totalSize, downItem.doneSize, offline);
                                mainDownSvc.sendState(downItem.id, downItem.state, false);
                                mainDownSvc.runItem(downItem);
                            }
                            // Items already running count toward the limit as well as those just
                            // resumed: with maxCount 2 the loop stops at the second running item,
                            // leaving later state-2 items paused, while a maxCount of 0 or less
                            // sets no limit.
                            if (downItem.state == 1) {
                                running++;
                                int max = mainDownSvc.maxCount;
                                if (max > 0 && running >= max)
                                    full = true;
                            }
                        }
                        downItem.isBusy = false;
                        if (full)
                            break;
                    }
                    // Only the offline path sets paused, so the service check runs only after at
                    // least one download was stopped.
                    if (paused)
                        mainDownSvc.checkService(false);
                }
            }
        }.start();
    }
}
