package com.mycompany.app.web;

import util.TextFormat;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebPassView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    public boolean skipLoad;
    public boolean mainReady;
    public String pendingText;
    public boolean mainResumed;
    public MyFadeFrame guideFrame;
    public MyFadeRelative fadeRelative;
    public ViewPager tabPager;
    public MyButtonImage tabButton;
    public WebLoadView loadView;
    public MyButtonImage menuButton;
    public MyAddrView addrView;
    public WebEmgLoad emgLoad;
    public TextView countText;
    public WebHmgLoad hmgLoad;
    public View shadowTop;
    public WebBmgLoad bmgLoad;
    public View shadowBottom;
    public View lineTop;
    public View lineBottom;
    public MyGLView glView;
    public int barHeight;
    public long backTime;
    public boolean backPressed;
    public boolean closePending;
    public SearchTask searchTask;
    public String newUrl;
    public MyProgressBar progressBar;
    public int topHeight;
    public String newTitle;
    public boolean fullScreen;
    public WebNestView webView;
    public MyButtonImage homeButton;
    public boolean webPaused;
    public boolean barShown;
    public boolean barHidden;
    public int scrollPos;
    public boolean addrFocus;
    public boolean tabMoving;
    public boolean tabOpened;
    public boolean promptShown;
    public DialogSetGesture gestureDialog;
    public String searchText;
    public String passUrl;
    public int tabIndex;
    public ArrayList passList;
    public MyAddrView pendingAddr;
    public boolean addrInited;
    public int tabCount;
    public boolean dragMoved;
    public DialogSetCookie cookieDialog;
    public boolean passChecked;
    public WebPassView passView;
    public float touchY;
    public String lockedHost;
    public MyAdNative adNative;
    public TabDragHelper dragHelper;
    public boolean passUnlocked;
    public WebView otherWeb;
    public TextToSpeech tts;
    public String otherUrl;
    public WebNestView jsWebView;
    public MyBrightRelative brightView2;
    public String pageUrl;
    public MyWebCoord webCoord;
    public JsPromptResult promptResult;
    public String pageHost;
    public boolean frameAdded;
    public String loadTitle;
    public float ttsRate;
    public float ttsPitch;
    public boolean initDone;
    public MyBarFrame barFrame;
    public WebNestFrame nestFrame;
    public int webOffset;
    public PopupMenu popupMenu;
    public DialogPassInfo passInfoDialog;
    public String ttsText;
    public boolean pageLoading;
    public boolean speechChanged;
    public MyBarView barView;
    public boolean createDone;
    public ArrayList downItems;
    public Context baseContext;
    public boolean loadHome;
    public int downType;
    public boolean runAfterLoad;

    // Compressed-file items sort after the others; null items go last.
    public static class SortSub implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            MainDownAdapter.DownListItem item1 = (MainDownAdapter.DownListItem) first;
            MainDownAdapter.DownListItem item2 = (MainDownAdapter.DownListItem) second;
            int result = 0;
            if (item1 != null || item2 != null) {
                if (item1 != null) {
                    if (item2 == null) {
                        return -1;
                    }
                    boolean compress = item1.isCompress;
                    if (!compress || item2.isCompress) {
                        if (compress || !item2.isCompress) {
                            return result;
                        }
                        return -1;
                    }
                }
                result = 1;
            }
            return result;
        }
    }

    public static class FaceItem {
        public String url;
        public String title;
        public int type;
        public boolean enabled;

        public FaceItem(String url, String title, int type, boolean enabled) {
            this.url = url;
            this.title = title;
            this.type = type;
            this.enabled = enabled;
        }
    }

    public static void runClearTasks(WebViewActivity activity, boolean withClear, boolean withReset, boolean resetAll,
            boolean withReload) {
        activity.pendingText = null;
        // The clear thread is skipped when reloading, even if withClear is set.
        if (withClear && !withReload && PrefWeb.autoClear) {
            new ClearDataThread(activity).start();
        }
        if (withReload) {
            WebNestView view = activity.webView;
            if (view != null) {
                view.resetPage();
            }
            activity.refreshWeb();
        }
        if (withReset) {
            new ResetDataThread(activity, resetAll).start();
        }
    }

    /**
     * A non-empty trimmed value is confirmed as typed, and an empty or blank one as "", so confirm
     * never gets null. The result is cleared so it is answered only once, and dismissPrompt runs
     * even when nothing was pending.
     */
    public static void confirmPrompt(WebViewActivity activity, MyEditText text) {
        if (activity.promptResult != null) {
            String value = MainUtil.trimText(MainUtil.getEditText(text, false));
            if (TextUtils.isEmpty(value)) {
                activity.promptResult.confirm("");
            } else {
                activity.promptResult.confirm(value);
            }
            activity.promptResult = null;
        }
        activity.dismissPrompt();
    }

    public static void applyTtsSettings(WebViewActivity activity) {
        // Rate is kept within 0.5..3.0 and pitch within 0.5..2.0, and the clamped values are
        // written back to PrefTts.
        boolean isNew = activity.createTts();
        if (activity.tts != null) {
            float rate = PrefTts.speechRate;
            if (rate < 0.5F) {
                PrefTts.speechRate = 0.5F;
            } else if (rate > 3.0F) {
                PrefTts.speechRate = 3.0F;
            }
            float pitch = PrefTts.speechPitch;
            if (pitch < 0.5F) {
                PrefTts.speechPitch = 0.5F;
            } else if (pitch > 2.0F) {
                PrefTts.speechPitch = 2.0F;
            }
            try {
                // A new engine starts at rate and pitch 1.0, so only values that differ from 1.0
                // are set.
                if (isNew) {
                    float value = activity.ttsRate = PrefTts.speechRate;
                    activity.ttsPitch = PrefTts.speechPitch;
                    if (Float.compare(value, 1.0F) != 0) {
                        activity.tts.setSpeechRate(PrefTts.speechRate);
                    }
                    if (Float.compare(PrefTts.speechPitch, 1.0F) != 0) {
                        activity.tts.setPitch(PrefTts.speechPitch);
                    }
                } else {
                    // An existing engine gets only the values that changed since they were last
                    // applied, tracked in ttsRate and ttsPitch.
                    if (Float.compare(PrefTts.speechRate, activity.ttsRate) != 0) {
                        float value = activity.ttsRate = PrefTts.speechRate;
                        activity.tts.setSpeechRate(value);
                    }
                    if (Float.compare(PrefTts.speechPitch, activity.ttsPitch) != 0) {
                        float value = activity.ttsPitch = PrefTts.speechPitch;
                        activity.tts.setPitch(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.ttsText = null;
            activity.speechChanged = true;
            activity.refreshTts();
        }
    }

    public static boolean requestWebPermission(WebViewActivity activity, int type) {
        boolean requested = false;
        // Runtime requests exist from API 23. Below that, and for any type other than 1 to 4,
        // nothing is requested and false comes back.
        if (Build.VERSION.SDK_INT >= 23) {
            if (type == 1) {
                // Each type uses its own request code, so the result callback can tell which
                // request it is answering.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 20);
            } else if (type == 2) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 21);
            } else if (type == 3) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 22);
            } else {
                if (type != 4) {
                    return requested;
                }
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        23);
            }
            requested = true;
        }
        return requested;
    }

    public static void setPassData(WebViewActivity activity, boolean checkLock) {
        List<MainItem.ChildItem> list;
        boolean loaded;
        // The lock is checked only while the lock is on, a lock type is set and nothing has been
        // unlocked yet.
        if (checkLock && PrefSecret.passLock && PrefSecret.lockType != 0 && !activity.passUnlocked) {
            list = DbBookPass.getPassList(activity.appContext, activity.pageHost);
            if (list != null && !list.isEmpty()) {
                // The lock screen opens only once per host. Repeat calls for the same host return
                // here and inject nothing until the result comes back.
                if (MainUtil.isEqualString(activity.lockedHost, activity.pageHost)) {
                    return;
                }
                activity.lockedHost = activity.pageHost;
                Intent intent = MainUtil.getLockIntent(activity.appContext, PrefSecret.lockType);
                intent.putExtra("EXTRA_PASS", 1);
                intent.putExtra("EXTRA_TYPE", 2);
                activity.startForResult(intent, 37);
                return;
            }
            // No saved entries means there is nothing to guard, so later calls skip the lock
            // check. loaded marks this list as already fetched, so the query below is not run
            // twice.
            activity.passUnlocked = true;
            loaded = true;
        } else {
            list = null;
            loaded = false;
        }
        // The script is injected at most once per page URL. A repeat call for the same pageUrl
        // does nothing.
        if (!MainUtil.isEqualString(activity.passUrl, activity.pageUrl)) {
            activity.passUrl = activity.pageUrl;
            if (!loaded) {
                list = DbBookPass.getPassList(activity.appContext, activity.pageHost);
            }
            activity.passList = (ArrayList) list;
            // Excluded pages get no script, but the saved list can still pop up.
            if (MainUtil.isPassExcluded(activity.pageUrl, activity.pageHost)) {
                if (PrefZtri.passAuto && list != null && !list.isEmpty()) {
                    activity.showPassList();
                }
            } else {
                // Both variables are always declared, even with no saved entries, so the save
                // script appended below still finds them as null.
                StringBuilder builder = TextFormat.newBuilder("var user_data=null;var pass_data=null;");
                if (list != null && !list.isEmpty()) {
                    builder.append("user_data=[");
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        MainItem.ChildItem item = list.get(index);
                        String user = item.userName;
                        builder.append("'");
                        // Backslashes are escaped before quotes, so the backslash added in front
                        // of a quote is not doubled again. For example, a'b\ becomes a\'b\\ inside
                        // the single-quoted JS string. A null user goes through
                        // StringBuilder.append(String) and comes out as the text "null", giving
                        // 'null'.
                        builder.append(user == null ? null : user.replace("\\", "\\\\").replace("'", "\\'"));
                        builder.append("'");
                        if (index != size - 1) {
                            builder.append(",");
                        }
                    }
                    builder.append("];");
                    builder.append("pass_data=[");
                    for (int index = 0; index < size; index++) {
                        MainItem.ChildItem item = list.get(index);
                        String pass = item.password;
                        builder.append("'");
                        builder.append(pass == null ? null : pass.replace("\\", "\\\\").replace("'", "\\'"));
                        builder.append("'");
                        if (index != size - 1) {
                            builder.append(",");
                        }
                    }
                    builder.append("];");
                    StringBuilder fillScript = MainUtil.getPassFillScript();
                    if (fillScript != null) {
                        builder.append(fillScript);
                    }
                }
                StringBuilder saveScript = MainUtil.getPassSaveScript();
                if (saveScript != null) {
                    builder.append(saveScript);
                }
                MainUtil.runJavascript(activity.webView, builder.toString(), true);
                if (PrefZtri.passAuto && list != null && !list.isEmpty()) {
                    activity.showPassList();
                }
            }
        }
    }

    /**
     * Release and null together make repeat calls do nothing. The same holds for the three close
     * methods below.
     */
    public static void closeLoadView(WebViewActivity activity) {
        WebLoadView view = activity.loadView;
        if (view != null) {
            view.release();
            activity.loadView = null;
        }
    }

    /**
     * Modes 0 to 2 are mapped, and any other value falls back to the shortcut page.
     */
    public static String getNewTabUrl(String url) {
        int mode = PrefWeb.newTabMode;
        if (mode == 0) {
            return MainUtil.toHomeUrl(PrefWeb.homePage);
        }
        if (mode == 1) {
            return url;
        }
        if (mode == 2) {
            return "about:blank";
        }
        return "file:///android_asset/shortcut.html";
    }

    public static void closeEmgLoad(WebViewActivity activity) {
        WebEmgLoad load = activity.emgLoad;
        if (load != null) {
            load.release();
            activity.emgLoad = null;
        }
    }

    public static void closeHmgLoad(WebViewActivity activity) {
        WebHmgLoad load = activity.hmgLoad;
        if (load != null) {
            load.release();
            activity.hmgLoad = null;
        }
    }

    public static void closeBmgLoad(WebViewActivity activity) {
        WebBmgLoad load = activity.bmgLoad;
        if (load != null) {
            load.release();
            activity.bmgLoad = null;
        }
    }

    public static void makeDownList(WebViewActivity activity) {
        // Results are cleared first, so a failure part-way never leaves the old list next to a new
        // siteType.
        activity.downItems = null;
        activity.downType = 0;
        ArrayList<MainDownAdapter.DownListItem> list = new ArrayList<>();
        // webView is used without a null check, so callers must make sure it is set.
        String host = MainUtil.getHost(activity.webView.getDownUrl(), true);
        List<String> urlList = activity.webView.getDownList();
        int size;
        if (urlList != null) {
            size = urlList.size();
        } else {
            size = 0;
        }
        List<String> posterList = activity.webView.getDownPoster();
        boolean hasPoster = posterList != null && !posterList.isEmpty();
        List<String> doneList = activity.webView.getDownloaded();
        boolean hasDone = doneList != null && !doneList.isEmpty();
        List<String> failList = activity.webView.getDownFail();
        boolean hasFail = failList != null && !failList.isEmpty();
        List<FaceItem> pubList = activity.webView.getPubList();
        int siteType;
        boolean isSound;
        int izleCut;
        if (!TextUtils.isEmpty(host)) {
            if (host.endsWith("soundcloud.com")) {
                int count = 1;
                // Every URL in this branch is kept, null or not, typed MP3 and named "Sound",
                // "Sound (2)", "Sound (3)" and so on.
                for (int index = 0; index < size; index++) {
                    String url = urlList.get(index);
                    String name = count > 1 ? TextFormat.concat("Sound (", count, ")") : "Sound";
                    count++;
                    MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(index, name, "MP3");
                    // A failed state wins over a downloaded one when a URL is in both lists.
                    if (hasFail && failList.contains(url)) {
                        item.downState = 2;
                    } else if (hasDone && doneList.contains(url)) {
                        item.downState = 1;
                    }
                    // Posters are matched by position and only used when the poster list reaches
                    // this index.
                    if (hasPoster && index < posterList.size()) {
                        item.thumbUrl = posterList.get(index);
                    }
                    item.downUrl = url;
                    list.add(item);
                }
                siteType = 0;
                izleCut = 0;
                isSound = true;
            } else {
                if (host.endsWith("pornhub.com")) {
                    siteType = 1;
                    izleCut = 0;
                } else if (host.endsWith("giphy.com")) {
                    siteType = 2;
                    izleCut = 0;
                } else if (!host.endsWith("dcinside.com") && !host.endsWith("dcinside.co.kr")) {
                    if (MainUtil.isIzleHost(host)) {
                        // shortest "izle:" entry decides how much prefix is cut off
                        izleCut = 0;
                        for (int index = 0; index < size; index++) {
                            String url = urlList.get(index);
                            if (url != null && url.startsWith("izle:")) {
                                if (izleCut == 0) {
                                    izleCut = url.length();
                                } else {
                                    izleCut = Math.min(izleCut, url.length());
                                }
                            }
                        }
                        // With no "izle:" entry this gives -8, and a shortest entry of 8 chars or
                        // fewer gives 0 or less. Either way the izleCut > 0 check below then skips
                        // cutting. A shortest entry of 20 chars gives 12, so every "izle:" URL
                        // loses its first 12 chars.
                        izleCut -= 8;
                    } else {
                        izleCut = 0;
                    }
                    siteType = 0;
                } else {
                    siteType = 3;
                    izleCut = 0;
                }
                isSound = false;
            }
        } else {
            izleCut = 0;
            siteType = 0;
            isSound = false;
        }
        if (!isSound) {
            ArrayList<String> nameList = new ArrayList<>();
            boolean hasCompress = false;
            for (int index = 0; index < size; index++) {
                String url = urlList.get(index);
                if (url != null) {
                    boolean isIzle;
                    String fileName;
                    if (izleCut > 0 && url.startsWith("izle:")) {
                        fileName = url.substring(izleCut);
                        isIzle = true;
                    } else {
                        fileName = MainUtil.getFileName(url, null, "video/*");
                        isIzle = false;
                    }
                    if (!TextUtils.isEmpty(fileName)) {
                        String type;
                        // Only .mp4, .m3u8 and izle entries start out as MP4. The rest get a type
                        // from the URL extension further down.
                        if (!fileName.endsWith(".mp4") && !fileName.endsWith(".m3u8") && !isIzle) {
                            type = null;
                        } else {
                            type = "MP4";
                        }
                        String title = MainUtil.removeExtension(fileName);
                        if (!TextUtils.isEmpty(title)) {
                            boolean isGif;
                            if (siteType == 1) {
                                boolean found = false;
                                if (pubList != null) {
                                    for (FaceItem face : pubList) {
                                        if (url.equals(face.url)) {
                                            title = face.title;
                                            found = true;
                                            type = "MP4";
                                            break;
                                        }
                                    }
                                }
                                if (!found && !TextUtils.isEmpty(url)
                                        && "gif".equalsIgnoreCase(MainUtil.getExtension(url, false))) {
                                    // Keeps only the text after the last ")", and only when
                                    // something follows it. For example, "clip (1)abc" becomes
                                    // "abc".
                                    int lastIndexOf = title.lastIndexOf(")");
                                    if (lastIndexOf >= 0) {
                                        lastIndexOf++;
                                        if (lastIndexOf < title.length()) {
                                            title = title.substring(lastIndexOf);
                                        }
                                    }
                                    type = "GIF";
                                    isGif = true;
                                } else {
                                    isGif = false;
                                }
                            } else {
                                isGif = false;
                            }
                            // nameList holds the names already given out, so equal titles get
                            // distinct names.
                            String name = MainUtil.getUniqueName(title, nameList);
                            if (TextUtils.isEmpty(type)) {
                                type = MainUtil.getExtension(url, true);
                            }
                            // A stream URL with no type, and any "PHP" type, is shown as MP4.
                            // Other types longer than 4 chars are cut to their first 4.
                            if ((!TextUtils.isEmpty(type) || !MainUtil.isStreamUrl(url))
                                    && !"PHP".equals(type)) {
                                if (!TextUtils.isEmpty(type) && type.length() > 4) {
                                    type = type.substring(0, 4);
                                }
                            } else {
                                type = "MP4";
                            }
                            MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(index, name, type);
                            if (hasFail && failList.contains(url)) {
                                item.downState = 2;
                            } else if (hasDone && doneList.contains(url)) {
                                item.downState = 1;
                            }
                            if (isGif) {
                                if (hasPoster && index < posterList.size()) {
                                    item.thumbUrl = posterList.get(index);
                                }
                                if (TextUtils.isEmpty(item.thumbUrl)) {
                                    item.thumbUrl = url;
                                }
                            } else if (siteType == 2) {
                                item.thumbUrl = url;
                            } else if (siteType == 3 && MainUtil.isImageUrl(url)) {
                                item.thumbUrl = url;
                            } else if (hasPoster && index < posterList.size()) {
                                item.thumbUrl = posterList.get(index);
                            }
                            // isCompress is assigned only when a type exists. Locale.US keeps the
                            // lowercasing free of locale-specific case rules.
                            if (!TextUtils.isEmpty(type)
                                    && (item.isCompress = Compress.isCompressType(type.toLowerCase(Locale.US)))) {
                                hasCompress = true;
                            }
                            item.downUrl = url;
                            list.add(item);
                            nameList.add(name);
                        }
                    }
                }
            }
            // The sort runs only when at least one compressed item exists. Afterwards index is
            // renumbered 0..n-1 in the new order.
            if (hasCompress) {
                MainUtil.sortList(list, new SortSub());
                Iterator<MainDownAdapter.DownListItem> iterator = list.iterator();
                int position = 0;
                while (iterator.hasNext()) {
                    iterator.next().index = position;
                    position++;
                }
            }
        }
        activity.downItems = list;
        activity.downType = siteType;
    }

    public static void showQuickGuide(WebViewActivity activity) {
        // Not shown while another overlay is up. The view is added with -1, -1, which is
        // MATCH_PARENT for both sides.
        if (PrefZtri.quickGuide && !activity.hasOverlay()) {
            View frame = (activity.guideFrame = (MyFadeFrame) LayoutInflater.from(activity.appContext)
                    .inflate(com.mycompany.app.soulbrowses.R.layout.guide_noti_layout, activity.brightView2, false))
                    .findViewById(com.mycompany.app.soulbrowses.R.id.guide_frame);
            TextView text1 = (TextView) activity.guideFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_1_text);
            TextView text2 = (TextView) activity.guideFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_2_text);
            frame.setVisibility(View.VISIBLE);
            text1.setText(com.mycompany.app.soulbrowses.R.string.quick_guide_1);
            text2.setText(com.mycompany.app.soulbrowses.R.string.quick_guide_2);
            activity.guideFrame.setListener(new GuideFadeListener(activity));
            activity.guideFrame.setOnTouchListener(new GuideTouchListener(activity));
            frame.setOnClickListener(new GuideClickListener(activity));
            activity.brightView2.addView(activity.guideFrame, -1, -1);
        }
    }

    public static void handleLoadDone(WebViewActivity activity) {
        if (activity.webView != null) {
            activity.stopProgress();
            // skipLoad swallows exactly one load-done. It is reset here, and the page is neither
            // saved nor shown in the address bar.
            if (!activity.skipLoad) {
                String url = activity.webView.getPageUrl(activity.pageUrl, false);
                // For a home load the address bar keeps its text, and the new-tab URL is opened
                // instead.
                if (!activity.loadHome) {
                    activity.setAddrUrl(url, false);
                }
                WebNestView view = activity.webView;
                String title = activity.loadTitle;
                view.saveUrl = url;
                view.saveTitle = title;
                new WebSaveThread(view).start();
                activity.loadTitle = null;
                if (activity.loadHome) {
                    activity.openUrl(null, getNewTabUrl(url), false, false);
                }
                // The flags are reset only after the pending task has run, so it still sees them
                // set.
                if (activity.runAfterLoad) {
                    activity.runPendingTask();
                }
                activity.loadHome = false;
                activity.runAfterLoad = false;
                activity.pageLoading = false;
            } else {
                activity.skipLoad = false;
                activity.loadTitle = null;
                new LoadSkipThread(activity).start();
            }
        }
    }

    public static void initAddrBar(WebViewActivity activity) {
        // Runs once. pendingAddr is taken and cleared before init, so it is not handed over twice.
        if (activity.webCoord != null && !activity.addrInited) {
            activity.addrInited = true;
            MyAddrView addr = activity.pendingAddr;
            activity.pendingAddr = null;
            activity.initAddrView(addr);
            // webCoord is read again because initAddrView runs in between.
            MyWebCoord coord = activity.webCoord;
            if (coord != null) {
                coord.post(new AddrPostTask(activity));
            }
        }
    }

    public static void callFinishAndRemoveTask(WebViewActivity activity) {
        activity.super$finishAndRemoveTask();
    }

    public static void checkJsAdded(WebViewActivity activity, WebView web, String url) {
        if (web != null) {
            // Any WebView that is not a WebNestView is only stored and handled on its own queue.
            if (!(web instanceof WebNestView)) {
                activity.otherWeb = web;
                activity.otherUrl = url;
                web.post(new OtherWebTask(activity));
            } else {
                WebNestView view = (WebNestView) web;
                if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                    if (view.jsAdded) {
                        view.setJsAdded(false);
                        activity.jsWebView = view;
                        view.post(new JsRemoveTask(activity));
                    }
                } else if (!view.jsAdded) {
                    view.setJsAdded(true);
                    activity.jsWebView = view;
                    view.post(new JsAddTask(activity));
                }
            }
        }
    }

    /**
     * Returns null only for a null context. A group tab uses the first member's title, or the
     * group string if that is empty.
     */
    public static String getTabTitle(Context context, WebTabAdapter.WebTabItem item) {
        String title = null;
        if (context != null) {
            List<WebTabAdapter.WebTabItem> group = item.subItems;
            if (group != null) {
                if (group.size() > 0) {
                    WebTabAdapter.WebTabItem first = item.subItems.get(0);
                    if (first != null) {
                        title = first.title;
                    }
                }
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
                return context.getString(com.mycompany.app.soulbrowses.R.string.group_title);
            }
            if (TextUtils.isEmpty(item.url)) {
                return context.getString(com.mycompany.app.soulbrowses.R.string.no_title);
            }
            if ("file:///android_asset/shortcut.html".equals(item.url)) {
                return "Soul";
            }
            // The trimmed or domain-derived title is stored back into item.title, so later
            // calls reuse it.
            if (!TextUtils.isEmpty(item.title)
                    && !TextUtils.isEmpty(item.title = MainUtil.trimTitle(item.title, false))) {
                return item.title;
            }
            if (!TextUtils.isEmpty(item.title = MainUtil.toTitle(MainUtil.getHost(item.url, true)))) {
                return item.title;
            }
            return context.getString(com.mycompany.app.soulbrowses.R.string.no_title);
        }
        return null;
    }
}
