package com.mycompany.app.web;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSaveSource;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageCropper;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyWebCoord;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import util.TextFormat;

/**
 * Main browser screen. It holds the web view, tab state and every dialog that can start a
 * sub-screen, and it routes returning results to whichever of them asked.
 */
public class WebViewActivity extends MainActivity {
    public Context appContext;
    public boolean hasPendingLoad2;
    public MyButtonImage backButton;
    public DialogEditText editDialog;
    public DialogTabMain tabMainDialog;
    public DialogTabMini tabMiniDialog;
    public DialogWebBookList webBookListDialog;
    public QuickSearch quickSearch;
    public DialogEditShort editShortDialog;
    public DialogLoadBmg loadBmgDialog;
    public DialogQuickEdit quickEditDialog;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public String pendingUrl2;
    public WebEmgDialog emgDialog;
    public boolean isDestroyed;
    public WebHmgDialog hmgDialog;
    public WebNestFrame nestFrame;
    public WebNestView webView;
    public boolean downloadActive;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogCapture captureDialog;
    public int currentTabIndex;
    public DialogDownPage downPageDialog;
    public DialogSetUseTts ttsDialog;
    public boolean darkMode;
    public DialogSetAdblock adblockDialog;
    public boolean fullscreenMode2;
    public DialogSetDesk deskDialog;
    public DialogViewRead viewReadDialog;
    public boolean pendingFlag;
    public DialogViewSrc viewSrcDialog;
    public DialogSetPrivacy privacyDialog;
    public DialogSetVpn vpnDialog;
    public boolean dragState;
    public boolean isAdNativeShown;
    public boolean optionFlag;
    public DialogAllowPopup allowPopupDialog;
    public DialogBlockImage blockImageDialog;
    public boolean isCookieOn;
    public boolean isAdLoaded;
    public ItemTouchHelper itemTouchHelper;
    public ValueCallback<Uri[]> fileChooserCallback;
    public Uri pendingUri;
    public boolean desktopMode2;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public String pageHost;
    public WebVideoFrame videoFrame;
    public boolean fullscreenRequested;
    public MyBarFrame barFrame;
    public WebNestFrame nestFrame2;
    public MyBehaviorBot bottomBehavior;
    public GeolocationPermissions.Callback geoCallback;
    public boolean isLocked;
    public boolean tabFlag;

    // Routes a result returned from a sub-screen to the dialog, frame or web view that asked for it.
    @Override
    public final void handleActivityResult(int i, int i2, Intent intent) {
        boolean z;
        // This runs before any routing, so every handler below works with the reapplied resources.
        if (MainApp.isSecret) {
            this.isLocked = false;
            MainApp.loadResources(this.appContext, getResources());
        }
        // While this dialog is open it claims codes 9 and 10 outright, so the activity's own file
        // chooser (case 9) and background image (case 10) branches below never see those results.
        // That includes the code 10 that case 12 requests.
        DialogQuickEdit dialogQuickEdit = this.quickEditDialog;
        if (dialogQuickEdit != null) {
            if (i == 9) {
                // The picked URI is taken and cleared before the result code is checked, so a
                // cancelled pick never leaves a stale URI behind for the next request.
                Uri uri = dialogQuickEdit.pickUri;
                dialogQuickEdit.pickUri = null;
                if (i2 == -1) {
                    Uri data;
                    if (intent != null) {
                        data = intent.getData();
                    } else {
                        data = null;
                    }
                    // URI data returned by the picker wins; the URI stored before the pick is only
                    // the fallback when the result carries none.
                    if (data != null) {
                        uri = data;
                    }
                    if (dialogQuickEdit.activity != null) {
                        if (uri == null) {
                            MainUtil.showToast(dialogQuickEdit.context, R.string.invalid_path);
                        } else {
                            // The crop target is a new file in the cache directory named by the
                            // current time in milliseconds, so successive crops don't overwrite
                            // each other.
                            dialogQuickEdit.cropPath = dialogQuickEdit.context.getCacheDir().getPath() + "/" + System.currentTimeMillis();
                            Intent intent2 = new Intent(dialogQuickEdit.context, MainImageCropper.class);
                            intent2.setData(uri);
                            intent2.putExtra("EXTRA_DST", dialogQuickEdit.cropPath);
                            intent2.putExtra("EXTRA_ICON", true);
                            // The cropper answers with code 10, which comes back to the branch
                            // below.
                            dialogQuickEdit.activity.startSubActivity(intent2, 10);
                        }
                    }
                }
                return;
            } else if (i == 10) {
                // The crop path is cleared whatever the result, and a missing file is reported as
                // an invalid path rather than applied as an icon.
                String str = dialogQuickEdit.cropPath;
                dialogQuickEdit.cropPath = null;
                if (i2 == -1) {
                    if (TextUtils.isEmpty(str) || !new File(str).exists()) {
                        MainUtil.showToast(dialogQuickEdit.context, R.string.invalid_path);
                    } else {
                        dialogQuickEdit.iconChanged = true;
                        dialogQuickEdit.setIcon(str, MainUtil.getHost(dialogQuickEdit.url, true), null, 0, 0);
                    }
                }
                return;
            }
        }
        DialogWebBookList dialogWebBookList = this.webBookListDialog;
        // Handlers are tried in a fixed order, and the first one that reports the result as
        // handled ends the routing. Reordering them changes which dialog wins when two can accept
        // the same request code.
        if (dialogWebBookList != null && dialogWebBookList.handleResult(i, i2, intent)) {
            return;
        }
        DialogEditShort dialogEditShort = this.editShortDialog;
        if (dialogEditShort != null && dialogEditShort.handleResult(i, i2, intent)) {
            return;
        }
        DialogDownUrl dialogDownUrl = this.downUrlDialog;
        if (dialogDownUrl != null && dialogDownUrl.handleResult(i, i2, intent)) {
            return;
        }
        DialogCapture dialogCapture = this.captureDialog;
        if (dialogCapture != null && dialogCapture.handleResult(i, i2, intent)) {
            return;
        }
        DialogDownPage dialogDownPage = this.downPageDialog;
        if (dialogDownPage != null) {
            // Code 18 is consumed even on cancel or missing data, so it never reaches later
            // handlers.
            if (i != 18) {
                z = false;
            } else {
                if (i2 == -1 && intent != null) {
                    Uri data2 = intent.getData();
                    if (data2 == null) {
                        MainUtil.showToast(dialogDownPage.context, R.string.invalid_path);
                    } else {
                        String a2 = MainUri.getPath(data2);
                        if (TextUtils.isEmpty(a2)) {
                            MainUtil.showToast(dialogDownPage.context, R.string.invalid_path);
                        } else {
                            // The preference is written and the shown path refreshed only when the
                            // folder actually changed. URI permission is still taken for every
                            // valid pick.
                            if (!a2.equals(PrefPath.mUriDown)) {
                                PrefPath.mUriDown = a2;
                                PrefSet.putString(dialogDownPage.context, 6, "mUriDown", a2);
                                dialogDownPage.refreshPath(null);
                            }
                            MainUtil.takeUriPermission(dialogDownPage.context, intent, data2);
                        }
                    }
                }
                z = true;
            }
            if (z) {
                return;
            }
        }
        DialogSetDesk dialogSetDesk = this.deskDialog;
        if (dialogSetDesk != null) {
            // Code 36 is shared by several settings dialogs, and EXTRA_TYPE tells them apart: 42
            // here, 60 for speech, 62 for popup, image and ad filtering, 40 for privacy. A result
            // whose type doesn't match falls through to the next handler.
            if (i == 36 && intent != null && intent.getIntExtra("EXTRA_TYPE", 0) == 42) {
                if (i2 == -1 && dialogSetDesk.selectAdapter != null) {
                    String str2;
                    int i3 = PrefZtwo.agentIndex;
                    // Indices below 4 select a built-in agent string. Anything else is read from
                    // the agent table at index minus 100, e.g. 103 reads entry 3.
                    if (i3 < 4) {
                        str2 = MainConst.agentList[i3];
                    } else {
                        str2 = DbBookAgent.getAgent(dialogSetDesk.context, i3 - 100);
                    }
                    MainSelectAdapter mainSelectAdapter = dialogSetDesk.selectAdapter;
                    MainSelectAdapter.MainSelectItem mainSelectItem = new MainSelectAdapter.MainSelectItem(str2);
                    Objects.requireNonNull(mainSelectAdapter);
                    List<MainSelectAdapter.MainSelectItem> list = mainSelectAdapter.itemList;
                    if (list != null) {
                        // The selected row is replaced and redrawn only when its position lies
                        // inside the current list; an out-of-range position leaves the list
                        // untouched.
                        int i4 = mainSelectItem.position;
                        if (i4 >= 0 && i4 < list.size()) {
                            mainSelectAdapter.itemList.set(mainSelectItem.position, mainSelectItem);
                            mainSelectAdapter.refreshItem(mainSelectItem.position);
                        }
                    }
                }
                z = true;
            } else {
                z = false;
            }
            if (z) {
                return;
            }
        }
        DialogTabMain dialogTabMain = this.tabMainDialog;
        if (dialogTabMain != null && dialogTabMain.handleResult(i, i2, intent)) {
            return;
        }
        DialogTabMini dialogTabMini = this.tabMiniDialog;
        if (dialogTabMini != null && dialogTabMini.handleResult(i, i2, intent)) {
            return;
        }
        WebGridDialog webGridDialog = this.gridDialog;
        if (webGridDialog != null) {
            DialogDownList dialogDownList = webGridDialog.downListDialog;
            if (dialogDownList != null && dialogDownList.handleResult(i, i2, intent)) {
                return;
            }
            DialogDownZip dialogDownZip = webGridDialog.downZipDialog;
            if (dialogDownZip != null && dialogDownZip.handleResult(i, i2, intent)) {
                return;
            }
            DialogCreateAlbum dialogCreateAlbum = webGridDialog.createAlbumDialog;
            if (dialogCreateAlbum != null && dialogCreateAlbum.handleResult(i, i2, intent)) {
                return;
            }
            // Code 17 is consumed here whenever the grid dialog exists, so the emergency dialog
            // and the activity's own case 17 only see it when no grid dialog is open.
            if (i == 17) {
                // The pending flag is cleared before the open check, so a dialog that closed
                // meanwhile still drops its waiting state.
                webGridDialog.adPending = false;
                if (webGridDialog.activity != null && !webGridDialog.isClosed()) {
                    webGridDialog.stopLoad();
                    webGridDialog.updateView();
                    MyAdNative myAdNative = webGridDialog.adNative;
                    // Show the native ad only if one has finished loading; otherwise continue
                    // straight to the post-ad step so the flow never stalls waiting for an ad.
                    if (myAdNative != null && myAdNative.isLoaded()) {
                        DialogAdNative dialogAdNative = new DialogAdNative(webGridDialog.activity, webGridDialog.adNative, true);
                        webGridDialog.adDialog = dialogAdNative;
                        dialogAdNative.setOnDismissListener(new WebGridDialog$28(webGridDialog));
                        webGridDialog.adDialog.show();
                    } else {
                        webGridDialog.afterAd();
                    }
                }
                return;
            }
        }
        WebEmgDialog webEmgDialog = this.emgDialog;
        if (webEmgDialog != null) {
            DialogDownList dialogDownList2 = webEmgDialog.downListDialog;
            if (dialogDownList2 != null && dialogDownList2.handleResult(i, i2, intent)) {
                return;
            }
            DialogDownZip dialogDownZip2 = webEmgDialog.downZipDialog;
            if (dialogDownZip2 != null && dialogDownZip2.handleResult(i, i2, intent)) {
                return;
            }
            DialogCreateAlbum dialogCreateAlbum2 = webEmgDialog.createAlbumDialog;
            if (dialogCreateAlbum2 != null && dialogCreateAlbum2.handleResult(i, i2, intent)) {
                return;
            }
            if (i == 17) {
                webEmgDialog.adPending = false;
                if (webEmgDialog.activity != null && !webEmgDialog.isClosed()) {
                    webEmgDialog.stopLoad();
                    webEmgDialog.updateView();
                    MyAdNative myAdNative2 = webEmgDialog.adNative;
                    if (myAdNative2 != null && myAdNative2.isLoaded()) {
                        DialogAdNative dialogAdNative2 = new DialogAdNative(webEmgDialog.activity, webEmgDialog.adNative, true);
                        webEmgDialog.adDialog = dialogAdNative2;
                        dialogAdNative2.setOnDismissListener(new WebEmgDialog$35(webEmgDialog));
                        webEmgDialog.adDialog.show();
                    } else {
                        webEmgDialog.afterAd();
                    }
                }
                return;
            }
        }
        WebHmgDialog webHmgDialog = this.hmgDialog;
        if (webHmgDialog != null) {
            DialogDownList dialogDownList3 = webHmgDialog.downListDialog;
            if (dialogDownList3 != null && dialogDownList3.handleResult(i, i2, intent)) {
                return;
            }
            DialogDownZip dialogDownZip3 = webHmgDialog.downZipDialog;
            if (dialogDownZip3 != null && dialogDownZip3.handleResult(i, i2, intent)) {
                return;
            }
            DialogCreateAlbum dialogCreateAlbum3 = webHmgDialog.createAlbumDialog;
            if (dialogCreateAlbum3 != null && dialogCreateAlbum3.handleResult(i, i2, intent)) {
                return;
            }
        }
        DialogSetUseTts dialogSetUseTts = this.ttsDialog;
        if (dialogSetUseTts != null) {
            // On OK, only the speech on/off row is rebuilt from the current preference; the rest
            // of the list is left as it is.
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 60) {
                z = false;
            } else {
                if (i2 == -1) {
                    SettingListAdapter settingListAdapter = dialogSetUseTts.listAdapter;
                    if (settingListAdapter != null) {
                        settingListAdapter.updateItem(new SettingListAdapter.SettingItem(0, R.string.tts_on, R.string.tts_info_1, PrefTts.useTts, true, 0));
                    }
                }
                z = true;
            }
            if (z) {
                return;
            }
        }
        DialogAllowPopup dialogAllowPopup = this.allowPopupDialog;
        if (dialogAllowPopup != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 62) {
                z = false;
            } else {
                if (i2 == -1) {
                    dialogAllowPopup.isChanged = true;
                    // Once a filter reload has been requested it stays requested. A later result
                    // can set the flag but never clear it, and a missing extra counts as true.
                    if (!dialogAllowPopup.needFilter) {
                        dialogAllowPopup.needFilter = intent.getBooleanExtra("EXTRA_FILTER", true);
                    }
                }
                z = true;
            }
            if (z) {
                return;
            }
        }
        // Type 62 is also claimed by the popup dialog above and the adblock dialog below. The
        // first non-null dialog in this order consumes it, so the later ones get nothing while an
        // earlier one is open.
        DialogBlockImage dialogBlockImage = this.blockImageDialog;
        if (dialogBlockImage != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 62) {
                z = false;
            } else {
                if (i2 == -1) {
                    dialogBlockImage.isChanged = true;
                    if (!dialogBlockImage.needFilter) {
                        dialogBlockImage.needFilter = intent.getBooleanExtra("EXTRA_FILTER", true);
                    }
                }
                z = true;
            }
            if (z) {
                return;
            }
        }
        DialogSetAdblock dialogSetAdblock = this.adblockDialog;
        if (dialogSetAdblock != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 62) {
                z = false;
            } else {
                if (i2 == -1) {
                    dialogSetAdblock.isChanged = true;
                    if (!dialogSetAdblock.needFilter) {
                        dialogSetAdblock.needFilter = intent.getBooleanExtra("EXTRA_FILTER", true);
                    }
                }
                z = true;
            }
            if (z) {
                return;
            }
        }
        DialogViewRead dialogViewRead = this.viewReadDialog;
        if (dialogViewRead != null) {
            boolean z2 = false;
            DialogSaveSource dialogSaveSource = dialogViewRead.saveSourceDialog;
            // A result taken by the save-source dialog ends routing. Otherwise code 7 means the
            // font settings screen returned, and it is consumed whatever the result code.
            if (dialogSaveSource == null || !dialogSaveSource.handleResult(i, i2, intent)) {
                if (i == 7) {
                    z2 = true;
                    MainReadAdapter mainReadAdapter = dialogViewRead.readAdapter;
                    if (mainReadAdapter != null) {
                        // A custom typeface is loaded only when fonts are enabled and a path is
                        // set; otherwise the face is reset to null and the list redrawn with the
                        // default.
                        if (!PrefRead.useFont || TextUtils.isEmpty(PrefRead.fontPath)) {
                            mainReadAdapter.fontFace = null;
                        } else {
                            Context context = mainReadAdapter.context;
                            mainReadAdapter.fontFace = MainUtil.loadFont(context, MainUtil.getFontPath(context));
                        }
                        mainReadAdapter.refreshList();
                    }
                }
            } else {
                z2 = true;
            }
            if (z2) {
                return;
            }
        }
        DialogViewSrc dialogViewSrc = this.viewSrcDialog;
        if (dialogViewSrc != null) {
            DialogSaveSource dialogSaveSource2 = dialogViewSrc.saveSourceDialog;
            if (dialogSaveSource2 != null && dialogSaveSource2.handleResult(i, i2, intent)) {
                return;
            }
        }
        DialogSetPrivacy dialogSetPrivacy = this.privacyDialog;
        if (dialogSetPrivacy != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 40) {
                z = false;
            } else {
                if (i2 == -1) {
                    // The changed flag is raised only when the settings screen reports a change,
                    // but the rows are rebuilt on any OK result.
                    if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                        dialogSetPrivacy.isChanged = true;
                    }
                    SettingListAdapter settingListAdapter2 = dialogSetPrivacy.listAdapter;
                    if (settingListAdapter2 != null) {
                        settingListAdapter2.setItems(dialogSetPrivacy.getItems());
                    }
                }
                z = true;
            }
            if (z) {
                return;
            }
        }
        DialogSetVpn dialogSetVpn = this.vpnDialog;
        if (dialogSetVpn != null && dialogSetVpn.handleResult(i, i2, intent)) {
            return;
        }
        WebVideoFrame webVideoFrame = this.videoFrame;
        // The video frame decides from the request and result codes alone; no intent is passed to
        // it.
        if (webVideoFrame != null && webVideoFrame.handleResult(i, i2)) {
            return;
        }
        // The codes below are the activity's own requests, reached only after every open dialog
        // has declined the result.
        if (i == 0) {
            if (i2 != -1 || intent == null) {
                return;
            }
            String stringExtra6 = intent.getStringExtra("EXTRA_PATH");
            if (TextUtils.isEmpty(stringExtra6)) {
                MainUtil.showToast(this.appContext, R.string.invalid_url);
            } else {
                String stringExtra7 = intent.getStringExtra("EXTRA_NAME");
                if (TextUtils.isEmpty(stringExtra7)) {
                    // Without a supplied name, the title is derived from the path.
                    stringExtra7 = MainUtil.getTitleFromUrl(stringExtra6, false);
                }
                int intExtra = intent.getIntExtra("EXTRA_ICON", 0);
                int intExtra2 = intent.getIntExtra("EXTRA_INDEX", 0);
                // The success toast is shown before the item is added, even if neither the quick
                // view nor the quick search list exists.
                MainUtil.showToast(this.appContext, R.string.added);
                WebNestView webNestView5 = this.webView;
                if (webNestView5 != null) {
                    QuickView quickView3 = webNestView5.quickView;
                    if (quickView3 != null) {
                        quickView3.addItem(stringExtra6, stringExtra7, intExtra, intExtra2);
                    }
                }
                QuickSearch quickSearch3 = this.quickSearch;
                if (quickSearch3 != null) {
                    QuickAdapter quickAdapter = quickSearch3.quickAdapter;
                    if (quickAdapter != null) {
                        quickAdapter.addItem(stringExtra6, stringExtra7, intExtra, intExtra2);
                    }
                }
            }
        } else if (i == 1) {
            if (i2 != -1 || intent == null || this.webView == null) {
                return;
            }
            // This branch runs only when sync is available and on, and the sync mode differs from
            // the current alt mode.
            if (MainConst.USE_SYNC && PrefSync.syncOn && PrefSync.syncMode != MainApp.isSecret) {
                // A true status discards the tab list: tabs are reset, the index goes back to 0
                // and is saved, and sync is marked changed.
                boolean booleanExtra = intent.getBooleanExtra("EXTRA_STATUS", false);
                if (booleanExtra) {
                    DbBookTab.deleteAll(this.appContext, PrefSync.syncOn);
                    this.tabItems = null;
                    this.currentTabIndex = 0;
                    saveCurrentTabIndex(false);
                    PrefSync.setDataWebTab(this.appContext, true);
                }
                if (this.webCoord != null) {
                    WebTabAdapter.WebTabItem tabItem = null;
                    WebNestView webNestView4 = this.webView;
                    // A released web view gets no tab lookup, and a missing tab opens the main
                    // screen instead of loading.
                    if (webNestView4 != null && !webNestView4.isReleased) {
                        tabItem = getTabItem2(this.currentTabIndex);
                    }
                    if (tabItem == null) {
                        openMainScreen();
                    } else {
                        this.webView.loadTab(this.nestFrame, tabItem.url, tabItem.tabId, new WebViewActivity$247(this));
                    }
                }
            } else {
                if (intent.getBooleanExtra("EXTRA_PRELOAD", false)) {
                    // EXTRA_FILTER defaults to true, so the argument passed is false unless the
                    // extra is explicitly false.
                    final boolean z4 = !intent.getBooleanExtra("EXTRA_FILTER", true);
                    // Filter loading runs on a worker thread to keep it off the main thread.
                    new Thread() {
                        @Override
                        public final void run() {
                            WebClean.getInstance().loadFilter(WebViewActivity.this.appContext, z4, false);
                        }
                    }.start();
                }
                if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                    resetWebTabs(false);
                }
            }
        } else if (i == 3) {
            if (i2 == -1) {
                // Sync is switched on and saved before the current page is reloaded.
                PrefSync.syncOn = true;
                PrefSync.saveSync(this.appContext, PrefSync.syncMode);
                showWebPage(this.currentUrl3, true, false);
            }
        } else if (i == 34) {
            if (i2 == -1 && intent != null) {
                String stringExtra5 = intent.getStringExtra("EXTRA_PATH");
                if (!TextUtils.isEmpty(stringExtra5)) {
                    switchToFrame(null, stringExtra5, true, PrefTts.tabBackground);
                }
            }
        } else if (i == 37) {
            if (i2 == -1) {
                // The cookie flag is set on this thread before the worker starts.
                this.isCookieOn = true;
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity.injectPassData(WebViewActivity.this, false);
                    }
                }.start();
            }
        } else if (i == 31) {
            if (i2 == -1 && intent != null && this.webView != null) {
                final boolean z3 = !intent.getBooleanExtra("EXTRA_FILTER", true);
                new Thread() {
                    @Override
                    public final void run() {
                        WebClean.getInstance().loadFilter(WebViewActivity.this.appContext, z3, false);
                    }
                }.start();
            }
        } else if (i == 32) {
            if (i2 == -1 && intent != null) {
                if (intent.getBooleanExtra("change", false)) {
                    WebNestView webNestView = this.webView;
                    if (webNestView != null) {
                        QuickView quickView = webNestView.quickView;
                        if (quickView != null) {
                            quickView.refresh();
                        }
                    }
                }
                if (intent.getBooleanExtra("reload", false)) {
                    WebNestView webNestView3 = this.webView;
                    if (webNestView3 != null) {
                        webNestView3.refreshQuick();
                    }
                    QuickSearch quickSearch2 = this.quickSearch;
                    if (quickSearch2 != null) {
                        quickSearch2.refreshList();
                    }
                }
            }
        } else {
            switch (i) {
                case 8: {
                    if (i2 != -1 || intent == null || this.webView == null) {
                        break;
                    }
                    String stringExtra = intent.getStringExtra("EXTRA_PATH");
                    if (TextUtils.isEmpty(stringExtra)) {
                        MainUtil.showToast(this.appContext, R.string.invalid_url);
                        break;
                    }
                    String stringExtra2 = intent.getStringExtra("EXTRA_URL");
                    if (!TextUtils.isEmpty(stringExtra2) && stringExtra2.startsWith("file://")) {
                        WebNestView webNestView = this.webView;
                        webNestView.pageUrl = stringExtra2;
                        webNestView.localUrl = stringExtra2;
                        loadUrl(stringExtra2, null);
                        break;
                    }
                    if (!MainUri.isContentUri(stringExtra)) {
                        String fileUrl = TextFormat.concat("file://", stringExtra);
                        WebNestView webNestView = this.webView;
                        webNestView.pageUrl = stringExtra2;
                        webNestView.localUrl = fileUrl;
                        loadUrl(fileUrl, null);
                        break;
                    }
                    // Content URIs are handled on a worker thread together with the record id (0
                    // when absent).
                    new WebViewActivity$346(this, intent.getLongExtra("EXTRA_ID", 0L), stringExtra, stringExtra2).start();
                    break;
                }
                case 9: {
                    Uri[] uris;
                    Uri data;
                    if (i2 == -1) {
                        data = null;
                        if (intent != null) {
                            ClipData clipData = intent.getClipData();
                            // Multi-selection arrives as ClipData. Items without a URI are
                            // skipped, and if none has one the result is treated as no selection.
                            // In that case the single URI is not read from getData().
                            if (clipData != null) {
                                ArrayList arrayList = null;
                                for (int i5 = 0; i5 < clipData.getItemCount(); i5++) {
                                    ClipData.Item itemAt = clipData.getItemAt(i5);
                                    if (itemAt != null) {
                                        Uri uri2 = itemAt.getUri();
                                        if (uri2 != null) {
                                            if (arrayList == null) {
                                                arrayList = new ArrayList();
                                            }
                                            arrayList.add(uri2);
                                        }
                                    }
                                }
                                if (arrayList != null) {
                                    uris = (Uri[]) arrayList.toArray(new Uri[0]);
                                } else {
                                    uris = null;
                                }
                            } else {
                                data = intent.getData();
                                uris = null;
                            }
                        } else {
                            uris = null;
                        }
                        if (uris == null) {
                            // With nothing returned, the URI stored before the chooser opened is
                            // used. If that is also null, the user is told, and the page still
                            // receives null.
                            if (data == null) {
                                data = this.pendingUri;
                            }
                            if (data == null) {
                                MainUtil.showToast(this.appContext, R.string.invalid_path);
                            }
                        }
                    } else {
                        data = null;
                        uris = null;
                    }
                    // The web page's file chooser callback is answered exactly once: null on
                    // cancel or failure, otherwise one or more URIs. It is then dropped so a
                    // second answer can't be sent.
                    ValueCallback<Uri[]> valueCallback = this.fileChooserCallback;
                    if (valueCallback != null) {
                        if (uris == null && data != null) {
                            uris = new Uri[]{data};
                        }
                        valueCallback.onReceiveValue(uris);
                        this.fileChooserCallback = null;
                    }
                    // The stored URI and the flag are reset whatever the outcome.
                    this.pendingUri = null;
                    this.desktopMode2 = false;
                    break;
                }
                case 10: {
                    if (i2 != -1 || intent == null || this.webView == null) {
                        break;
                    }
                    String stringExtra3 = intent.getStringExtra("EXTRA_PATH");
                    // The first valid background image switches the quick background preference on
                    // and persists it. updateNestView gets true only on that first switch.
                    if (TextUtils.isEmpty(stringExtra3) || !new File(stringExtra3).exists()) {
                        MainUtil.showToast(this.appContext, R.string.invalid_path);
                    } else if (!PrefWeb.mQuickBack) {
                        PrefWeb.mQuickBack = true;
                        PrefSet.putBoolean(this.appContext, 14, "mQuickBack", true);
                        updateNestView(true);
                    } else {
                        updateNestView(false);
                    }
                    break;
                }
                case 11:
                    if (i2 == -1 && intent != null) {
                        // The chosen path is handed on as an image load; a null path is passed
                        // through unchanged.
                        postLoadAction(0L, 3, intent.getStringExtra("EXTRA_PATH"), "image/*", 1);
                    }
                    break;
                case 12: {
                    // Without a context, the stored URI is left in place.
                    if (this.appContext == null) {
                        break;
                    }
                    // The stored URI is cleared before the result check, so a cancel discards it.
                    Uri uri3 = this.pendingUri;
                    this.pendingUri = null;
                    if (i2 != -1) {
                        break;
                    }
                    Uri resultUri = null;
                    if (intent != null) {
                        resultUri = intent.getData();
                    }
                    if (resultUri != null) {
                        uri3 = resultUri;
                    }
                    if (uri3 == null) {
                        MainUtil.showToast(this.appContext, R.string.invalid_path);
                        break;
                    }
                    // The wallpaper screen answers with code 10, which lands in case 10 above
                    // unless the quick edit dialog is open and claims it first.
                    Intent intent3 = new Intent(this.appContext, MainImageWallpaper.class);
                    intent3.setData(uri3);
                    intent3.putExtra("EXTRA_ICON", true);
                    startSubActivity(intent3, 10);
                    break;
                }
                case 15: {
                    if (i2 != -1 || intent == null) {
                        break;
                    }
                    String stringExtra4 = intent.getStringExtra("EXTRA_PATH");
                    if (TextUtils.isEmpty(stringExtra4)) {
                        MainUtil.showToast(this.appContext, R.string.invalid_url);
                    } else {
                        loadUrlFromText(stringExtra4);
                    }
                    break;
                }
                case 16: {
                    if (i2 != -1 || intent == null) {
                        break;
                    }
                    ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
                        // Only the first recognition candidate is used.
                        String str3 = stringArrayListExtra.get(0);
                        if (!TextUtils.isEmpty(str3)) {
                            // Bit 4 of the open flags sends the search to a new frame instead of
                            // the current page.
                            if ((PrefZtwo.openFlags & 4) == 4) {
                                switchToFrame(null, MainUtil.toSearchUrl(str3), true, false);
                            } else {
                                loadUrl(MainUtil.toSearchUrl(str3), null);
                            }
                            break;
                        }
                    }
                    // An empty result list or an empty first candidate both end in the failure
                    // toast.
                    MainUtil.showToast(this.appContext, R.string.fail);
                    break;
                }
                case 17:
                    this.isAdNativeShown = false;
                    // After an ad screen returns, a page host that passes the URL check releases
                    // the idle ad; otherwise the ad dialog is shown.
                    if (MainUtil.isAdFreeHost(this.pageHost)) {
                        releaseAdIfIdle();
                    } else {
                        showAdDialog(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
