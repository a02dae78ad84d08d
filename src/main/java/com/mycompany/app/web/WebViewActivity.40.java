package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupMenu;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyWebCoord;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;
    public boolean externalIntentSent;
    public boolean backPending;
    public boolean bookSyncPending;
    public boolean autoHide;
    public Context appContext;
    public int downloadCount;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean downPending;
    public boolean isDestroyed;
    public boolean isNightMode;
    public boolean isPaused;
    public ListTask listTask;
    public MyWebCoord webCoord;
    public MyBrightRelative brightView2;
    public WebNestView webView;
    public WebNestView fullNestView;
    public WebVideoFrame videoFrame;
    public WebNestFrame tabFrame;
    public MyGLView glView;
    public DialogWebView webDialog;
    public DialogWebBookEdit bookEditDialog;
    public DialogViewRead viewReadDialog;
    public DialogLoadHmg loadHmgDialog;
    public PopupMenu linkMenu;
    public int tabCount;
    public String currentUrl3;
    public String currentUrl2;
    public boolean isAudioOnly;
    public int clickCount;
    public boolean dragState;
    public boolean fullscreenMode2;
    public boolean isAdNativeShown;
    public Handler handler;
    public boolean initDone;
    public boolean viewReady;
    public List<WebTabAdapter.WebTabItem> tabItems;

    public class EventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            WebViewActivity activity = WebViewActivity.this;
            String action = intent.getAction();
            switch (action) {
                // 필터 갱신 처리 (Handle filter update)
                case "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED":
                    if (activity.webCoord == null) {
                        return;
                    }
                    // Reloading the filter runs on its own thread so the broadcast callback
                    // returns quickly.
                    new Thread() {
                        @Override
                        public void run() {
                            WebClean.getInstance().loadFilter(activity.appContext, false, false);
                        }
                    }.start();
                    break;
                // 다운로드 삭제 요청 (Request to delete download)
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE":
                    if (activity.webCoord == null) {
                        return;
                    }
                    // The path is only required to be non-empty. It is not otherwise used, and the
                    // success toast appears 2000 ms later on the coordinator view's thread.
                    final String path = intent.getStringExtra("EXTRA_PATH");
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    activity.webCoord.postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          MainUtil.showToast(activity.appContext,
                                                                  com.mycompany.app.soulbrowses.R.string.delete_sucess);
                                                      }
                                                  },
                            2000L);
                    break;
                // 다운로드 완료 처리 (Handle download completion)
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE": {
                    if (activity.webCoord == null) {
                        return;
                    }
                    final long id = intent.getLongExtra("EXTRA_ID", -1L);
                    // A missing status defaults to 3. Status 2 passes a null path. Status 3 looks
                    // up the stored file path. Any other status looks up the download URL, and
                    // status 4 with a live URL passes the literal "live" instead.
                    final int status = intent.getIntExtra("EXTRA_STATUS", 3);
                    final String type = intent.getStringExtra("EXTRA_TYPE");
                    final boolean secretMode = intent.getBooleanExtra("secretMode", PrefSync.secretMode);
                    new Thread() {
                        @Override
                        public void run() {
                            // webCoord is checked again on the worker thread because the activity
                            // may have been torn down after the broadcast arrived.
                            if (activity.webCoord == null) {
                                return;
                            }
                            String dataPath = null;
                            if (status != 2) {
                                if (status == 3) {
                                    dataPath = DbBookDown.getDownPath(activity.appContext, id);
                                } else {
                                    dataPath = DbBookDown.getDownUrl(activity.appContext, id);
                                    if (status == 4 && MainDownSvc.isLiveUrl(dataPath)) {
                                        dataPath = "live";
                                    }
                                }
                            }
                            activity.postLoadAction(id, status, dataPath, type, 0);
                        }
                    }.start();
                    break;
                }
                // 백그라운드 재생 중지 (Stop background playback)
                case "com.mycompany.app.soulbrowser.ACTION_BACK_STOP":
                    if (activity.webCoord == null) {
                        return;
                    }
                    if (!activity.fullscreenMode2) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = activity.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The fullscreen flag is checked again on the main thread
                                    // because another stop may have run between the broadcast and
                                    // this post.
                                    if (!activity.fullscreenMode2) {
                                        return;
                                    }
                                    // The audio-only flag is captured before it is cleared,
                                    // because the reload decision below needs the value from
                                    // before the stop.
                                    final boolean audioOnly = activity.isAudioOnly;
                                    activity.fullscreenMode2 = false;
                                    activity.isAudioOnly = false;
                                    activity.currentUrl2 = null;
                                    MainUtil.stopBackPlay(activity.appContext);
                                    // The web view is only reloaded and paused here when the
                                    // activity is already paused. A visible activity keeps its
                                    // page running.
                                    if (!activity.isPaused || activity.webView == null) {
                                        return;
                                    }
                                    // An audio-only page is not reloaded, but background play, the
                                    // view and its timers are still paused.
                                    if (!audioOnly) {
                                        activity.webView.reload();
                                    }
                                    activity.webView.setBackPlay(false);
                                    activity.webView.onPause();
                                    activity.webView.pauseTimers();
                                }
                            });
                        }
                    }.start();
                    break;
                // 시크릿 종료 요청 (Request to exit secret mode)
                case "com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT":
                    if (activity.webCoord == null) {
                        return;
                    }
                    if (!PrefSync.secretMode) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            // The flag is cleared before saving, so the stored state and the page
                            // shown next both reflect normal mode. The save runs off the main
                            // thread, and only the page refresh is posted back.
                            PrefSync.secretMode = false;
                            PrefSync.save(activity.appContext, PrefSync.prevSecret);
                            Handler handler = activity.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showWebPage(null, false, MainApp.isDarkTheme);
                                }
                            });
                        }
                    }.start();
                    break;
                // 빨리 감기 동작 (Fast forward action)
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FFWD":
                    if (activity.webCoord == null) {
                        return;
                    }
                    // The action is ignored unless a video frame, a picture-in-picture builder or
                    // fullscreen web video exists. The handler below prefers them in that same
                    // order.
                    if (activity.videoFrame == null && activity.pipBuilder == null && !activity.fullscreenMode2) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = activity.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.videoFrame != null) {
                                        activity.videoFrame.seekForward();
                                    } else if (activity.pipBuilder != null) {
                                        MainUtil.pipForward(activity.webView, activity.currentUrl2);
                                    } else {
                                        // The fullscreen state and the view are checked again on
                                        // the main thread, since either may have changed after the
                                        // broadcast.
                                        if (!activity.fullscreenMode2 || activity.webView == null) {
                                            return;
                                        }
                                        // Skips 10 seconds ahead and clamps to the end. For
                                        // example, at 95 s of a 100 s video the time becomes 100,
                                        // and at 30 s it becomes 40.
                                        MainUtil.runJavascript(activity.webView,
                                                MainUtil.getVideoScript(activity.currentUrl2)
                                                        .append("if(ele){")
                                                        .append("var pos=ele.currentTime;")
                                                        .append("if(pos+10<ele.duration){")
                                                        .append("ele.currentTime=pos+10;}")
                                                        .append("else{ele.currentTime=ele.duration;}}")
                                                        .toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                // 되감기 동작 (Rewind action)
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FRWD":
                    if (activity.webCoord == null) {
                        return;
                    }
                    if (activity.videoFrame == null && activity.pipBuilder == null && !activity.fullscreenMode2) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = activity.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.videoFrame != null) {
                                        activity.videoFrame.seekRewind();
                                    } else if (activity.pipBuilder != null) {
                                        MainUtil.pipRewind(activity.webView, activity.currentUrl2);
                                    } else {
                                        if (!activity.fullscreenMode2 || activity.webView == null) {
                                            return;
                                        }
                                        // Skips 10 seconds back and clamps to the start. For
                                        // example, at 4 s the time becomes 0, and at 25 s it
                                        // becomes 15. Exactly 10 s also goes to 0.
                                        MainUtil.runJavascript(activity.webView,
                                                MainUtil.getVideoScript(activity.currentUrl2)
                                                        .append("if(ele){")
                                                        .append("var pos=ele.currentTime;")
                                                        .append("if(pos>10){ele.currentTime=pos-10;}")
                                                        .append("else{ele.currentTime=0;}}")
                                                        .toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                // PIP 재생 토글 (Toggle PIP play)
                case "com.mycompany.app.soulbrowser.ACTION_PIP_PLAY":
                    if (activity.webCoord == null) {
                        return;
                    }
                    if (activity.videoFrame == null && activity.pipBuilder == null && !activity.fullscreenMode2) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = activity.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.videoFrame != null) {
                                        activity.videoFrame.togglePlay();
                                    } else if (activity.pipBuilder != null) {
                                        MainUtil.pipPlay(activity.webView, activity.currentUrl2);
                                    } else {
                                        if (!activity.fullscreenMode2 || activity.webView == null) {
                                            return;
                                        }
                                        // Toggles between play and pause based on the element's
                                        // current paused state.
                                        MainUtil.runJavascript(activity.webView,
                                                MainUtil.getVideoScript(activity.currentUrl2)
                                                        .append("if(ele){")
                                                        .append("if(ele.paused){ele.play();}")
                                                        .append("else{ele.pause();}}")
                                                        .toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
            }
        }
    }

    // isSub 항목은 뒤로, null 항목은 맨 뒤로 정렬 (isSub items after others, null items last)
    public static class SortSub implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            MainDownAdapter.DownListItem item1 = (MainDownAdapter.DownListItem) o;
            MainDownAdapter.DownListItem item2 = (MainDownAdapter.DownListItem) o1;
            if (item1 == null && item2 == null) {
                return 0;
            } else if (item1 == null) {
                return 1;
            } else if (item2 == null) {
                return -1;
            }
            if (item1.isSub) {
                if (!item2.isSub) {
                    return 1;
                }
                return 0;
            }
            if (item2.isSub) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Fills five shared URL lists from their database tables in the background, then reloads the
     * current tab when it finishes or is cancelled.
     */
    public static class ListTask extends MyAsyncTask {
        /**
         * A weak reference, so a running task does not keep a finished activity alive. Each step
         * returns early if the activity is gone.
         */
        public final WeakReference<WebViewActivity> activityRef;

        /**
         * 생성자: 메인 액티비티 참조 생성 (Constructor: create reference to the main activity)
         */
        ListTask(WebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (activityRef == null) {
                return null;
            }
            WebViewActivity activity = activityRef.get();
            if (activity == null || cancelled) {
                return null;
            }
            // 광고 URL 목록 로드 (Load ad URL list)
            DataBookAds webAds = DataBookAds.getInstance();
            // A list that already holds entries is kept and its table is not queried. A null or
            // empty list is read again on every run, so an empty table is queried each time.
            boolean isLoaded = false;
            try {
                // Reading the shared list is wrapped so that a failure only counts as "not loaded"
                // and triggers a fresh query.
                isLoaded = webAds.pathList != null && !webAds.pathList.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isLoaded) {
                ArrayList<String> pathList = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookAds.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookAds_table", columns, null, null, null);
                    // Empty paths are skipped. The row loop also stops as soon as the task is
                    // cancelled.
                    if (cursor != null && cursor.moveToFirst()) {
                        int pathIndex = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(pathIndex);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cursor is closed after the catch, so it is released even when the query or
                // the row loop throws.
                if (cursor != null) {
                    cursor.close();
                }
                // A cancelled read never replaces the shared list, so the next run starts the load
                // again. If an exception ends the loop without cancellation, the rows collected so
                // far are still published.
                if (cancelled) {
                    return null;
                }
                // The list is built locally and only assigned once finished, so readers never see
                // a half-filled list.
                DataBookAds.getInstance().pathList = pathList;
            }
            // 팝업 광고 URL 목록 로드 (Load popup ad URL list)
            DataBookPop popupAds = DataBookPop.getInstance();
            isLoaded = false;
            try {
                isLoaded = popupAds.pathList != null && !popupAds.pathList.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isLoaded) {
                ArrayList<String> pathList = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookPop.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookPop_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int pathIndex = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(pathIndex);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
                DataBookPop.getInstance().pathList = pathList;
            }
            // 제스처 URL 목록 로드 (Load gesture URL list)
            DataBookGesture webGestures = DataBookGesture.getInstance();
            isLoaded = false;
            try {
                isLoaded = webGestures.pathList != null && !webGestures.pathList.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isLoaded) {
                ArrayList<String> pathList = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookGesture.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookGesture_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int pathIndex = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(pathIndex);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
                DataBookGesture.getInstance().pathList = pathList;
            }
            // Java URL 목록 로드 (Load Java URL list)
            DataBookJava webJava = DataBookJava.getInstance();
            isLoaded = false;
            try {
                isLoaded = webJava.pathList != null && !webJava.pathList.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isLoaded) {
                ArrayList<String> pathList = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookJava.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookJava_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int pathIndex = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(pathIndex);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
                DataBookJava.getInstance().pathList = pathList;
            }
            // 번역 URL 목록 로드 (Load translation URL list)
            DataBookTrans trans = DataBookTrans.getInstance();
            isLoaded = false;
            try {
                isLoaded = trans.pathList != null && !trans.pathList.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isLoaded) {
                ArrayList<String> pathList = new ArrayList<>();
                String[] columns = {"_path"};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookTrans.getInstance(activity.appContext).getWritableDatabase(),
                            "DbBookTrans_table", columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int pathIndex = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(pathIndex);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The last list is published only when not cancelled. The method returns null on
                // either path.
                if (!cancelled) {
                    DataBookTrans.getInstance().pathList = pathList;
                }
            }
            return null;
        }

        /**
         * Completion and cancellation both clear the activity's task field and reload the tab. The
         * tab is reloaded even if some lists did not finish loading.
         */
        @Override
        public final void onPostExecute(Object result) {
            if (activityRef == null) {
                return;
            }
            WebViewActivity activity = activityRef.get();
            if (activity != null) {
                activity.listTask = null;
                WebViewActivity.reloadTab(activity);
            }
        }

        @Override
        public final void onCancelled(Object result) {
            if (activityRef == null) {
                return;
            }
            WebViewActivity activity = activityRef.get();
            if (activity != null) {
                activity.listTask = null;
                WebViewActivity.reloadTab(activity);
            }
        }
    }

    public class LocalChromeClient extends WebChromeClient {
        @Override
        public final void onCloseWindow(WebView view) {
            // A close request from the full nested view is handled before any tab checks, so it
            // works even when no tab list or tab frame exists.
            if (view != null && view.equals(fullNestView)) {
                destroyFullNestView();
                return;
            }
            // Closing a tab on the page's request only happens when no tab frame is shown, at
            // least one tab item exists, and the closing view is the current web view.
            if (webView == null || tabFrame != null) {
                return;
            }
            if (tabItems == null || tabItems.size() == 0) {
                return;
            }
            if (!webView.equals(view)) {
                return;
            }
            // First go back one tab with no offset. If a tab frame is showing afterwards, repeat
            // the swipe from that frame's current Y position with the true flag.
            swipeTabPrev(0.0f, false);
            if (tabFrame != null) {
                swipeTabPrev(tabFrame.getTabY(), true);
            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (autoHide && PrefAlbum.transMode == 0) {
                boolean block = false;
                if (consoleMessage != null) {
                    final String text = consoleMessage.message();
                    if (!TextUtils.isEmpty(text)) {
                        // A page may report refusing a script from the translate.google host.
                        // While auto-hide is on and transMode is 0, that report sends the current
                        // page to an external app instead.
                        int index = text.indexOf("Refused to load the script");
                        if (index != -1) {
                            final String filter = "https://translate.google";
                            // The search for the filter resumes 26 characters past the match,
                            // which is the length of "Refused to load the script", so only text
                            // after that phrase can set the block flag.
                            if (text.indexOf(filter, index + 26) != -1) {
                                block = true;
                            }
                        }
                    }
                }
                if (block) {
                    // Clearing autoHide first means the external open is tried at most once until
                    // something sets the flag again.
                    autoHide = false;
                    externalIntentSent = MainUtil.openInOtherApp(WebViewActivity.this, currentUrl3, null);
                    if (externalIntentSent) {
                        MainUtil.onExternalOpened();
                    } else {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    }
                }
            }
            // The message is always passed on to the default handling, whether or not it triggered
            // the external open.
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
