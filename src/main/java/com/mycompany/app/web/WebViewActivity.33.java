package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyTextFast;

/**
 * Browser activity. Each mPrev field is a snapshot of a setting taken in onPause, so the values in
 * effect before the pause are kept for later comparison.
 */
public class WebViewActivity extends MainActivity {
    public Context appContext;
    public int mPrevPdfTheme;
    public DialogNewsSearch mDialogNews;
    public int mPrevTabWidth;
    public PopupMenu mPopupMenu;
    public int mPrevTopAlpha;
    public boolean mIsReady;
    public Runnable mBrightRunnable;
    public int mPrevBotAlpha;
    public int mTabSize;
    public int mPrevTabHeight;
    public WebLoadView mLoadView;
    public boolean mPrevUseFont;
    public boolean mPrevTabMini;
    public DialogTabMain mDialogTab;
    public boolean mPrevTabFixed;
    public DialogWebBookEdit mDialogBookEdit;
    public boolean mPrevTabClose;
    public DialogWebBookList webBookListDialog;
    public int mPrevTextColor;
    public DialogListBook listBookDialog;
    public boolean mPrevPdfFull;
    public DialogEditShort editShortDialog;
    public int mPrevLinkColor;
    public MyTextFast mTitleText;
    public int mPrevTabStyle;
    public int mPrevTtsRate;
    public DialogQuickEdit quickEditDialog;
    public int mPrevTtsPitch;
    public WebGridDialog gridDialog;
    public boolean isPaused;
    public int mPrevTtsVolume;
    public WebEmgDialog emgDialog;
    public boolean mIsFinishing;
    public boolean mPrevUseTrans;
    public WebHmgDialog hmgDialog;
    public boolean mIsStopped;
    public int mPrevBackColor;
    public String mCurTitle;
    public int[] mBarSizes;
    public WebNestFrame mWebFrame;
    public boolean mPrevUseSwipe;
    public DialogPreview previewDialog;
    public WebNestView fullNestView;
    public WebNestView webView;
    public int mPrevFontColor;
    public MyCoverView coverView;
    public DialogPreImage preImageDialog;
    public int mPrevFloatPos;
    public boolean mIsActive;
    public boolean mIsCreated;
    public MySwipeRefreshLayout swipeRefreshLayout;
    public int mPrevFloatX;
    public int mPrevFloatY;
    public int mTabIndex;
    public int mPrevFloatSize;
    public int mPrevFloatAlpha;
    public int mPrevBarStyle;
    public int mPrevFloatColor;
    public DialogSetTrans setTransDialog;
    public DialogSetUseTts ttsDialog;
    public boolean mLastQuick;
    public int mCurPos;
    public String mPrevMainFont;
    public int mPrevToolMode;
    public DialogSetAdblock adblockDialog;
    public String mPrevMainLang;
    public boolean mPrevUseCustom;
    public DialogSetGesture gestureDialog;
    public String mPrevMainAgent;
    public String mPrevCustomFont;
    public DialogSetJava javaDialog;
    public boolean mPrevScrollHide;
    public int mPrevCustomSize;
    public DialogViewRead viewReadDialog;
    public boolean mPrevScrollBottom;
    public boolean mPrevBlackTheme;
    public DialogOpenType mDialogOpenType;
    public int mPrevBarTopSize;
    public boolean mPrevShowMove;
    public PictureInPictureParams.Builder pipBuilder;
    public int mPrevIconTopColor;
    public int mPrevHighColor;
    public int mPrevTextZoom;
    public boolean mPrevShowIcon;
    public boolean mIsFirst;
    public int mPrevWebBarColor;
    public boolean mPrevSecretOn;
    public DialogWebView webDialog;
    public boolean mBackPlaying;
    public boolean mPrevPdfNight;
    public boolean mPrevSecretMode;
    public int mPrevPdfColor;
    public boolean mPrevShowTitle;
    public DialogAllowPopup allowPopupDialog;
    public boolean mSkipBackPlay;
    public MyAdNative adNative;
    public int mPrevBarBotSize;
    public boolean mIsFullScreen;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti mDialogCerti;
    public int mPrevIconBotColor;
    public ValueCallback<Uri[]> mFileCallback;
    public boolean mIsSecret;
    public String mPrevHomeUrl;
    public Uri mCaptureUri;
    public MyBrightRelative brightView2;
    public int mBarHeight;
    public String mPrevHomeTitle;
    public boolean mCaptureReady;
    public String mPageUrl;
    public int mPrevIconSize;
    public boolean mIsLoading;
    public String mPrevSearchUrl;
    public WebVideoFrame videoFrame;
    public MyBarFrame mBarFrame;
    public String mPrevSearchName;
    public boolean mIsRotated;
    public boolean mFinishOnPause;
    public int mPrevThemeMode;
    public boolean mPrevNightMode;
    public boolean mSkipPause;
    public boolean mPrevDarkTheme;
    public boolean mPrevAppNight;
    public boolean mLockPending;
    public boolean mPrevAppDark;
    public int mPrevBarMode;
    public PopupMenu mLinkMenu;
    public boolean mPrevHideStatus;
    public boolean mPrevHideNavi;

    /**
     * The order matters: lock handling may finish the activity before mIsFinishing is read, and
     * settings are snapshotted before views and dialogs are paused.
     */
    @Override
    public final void onPause() {
        setSensorActive(false);
        // The pending brightness callback is removed so it cannot run while the activity is
        // paused.
        Runnable runnable = mBrightRunnable;
        if (runnable != null) {
            View brightView = this.brightView2;
            if (brightView != null) {
                brightView.removeCallbacks(runnable);
            }
        }
        if (MainConst.USE_LOCK) {
            // This early return skips everything after it, including the settings snapshot, the
            // tab state save and all dialog pausing; only the sensor and brightness cleanup above
            // have run.
            if (mSkipPause) {
                super.onPause();
                return;
            }
            // finish() is called before isFinishing() is read below, so a lock-driven finish still
            // takes the finishing path of this method: dialogs are dismissed and everything is
            // released instead of saving the tab list.
            if (mFinishOnPause) {
                super.finish();
            } else if (MainApp.mLockEnabled) {
                mLockPending = true;
                // Persisted with the commit variant and only on the first change, so repeated
                // pauses do not write the same value again.
                if (!PrefSync.lockSkip) {
                    PrefSync.lockSkip = true;
                    PrefSet.commitBoolean(appContext, 11, "mLockSkip", true);
                }
            }
        }
        // && binds tighter than ||, so the bars are reset if either condition holds: portrait mode
        // 0 with the status bar hidden, or landscape mode 0 with the navigation bar hidden.
        if (PrefMain.mPortraitMode == 0 && PrefWeb.mHideStatus || PrefMain.mLandscapeMode == 0 && PrefWeb.mHideNavi) {
            MainUtil.resetSystemBars(appContext, getWindow());
        }
        // Read once so every later step, including the dialog pause calls and the sync save,
        // agrees on whether the activity is ending.
        mIsFinishing = isFinishing();
        hidePopupMenus();
        super.onPause();
        isPaused = true;
        mIsActive = false;
        if (!MainApp.mResLoaded) {
            MainApp.loadResources(appContext, getResources());
        }
        // Remember the current settings
        mPrevBarStyle = PrefZtwo.mBarStyle;
        mPrevMainFont = PrefMain.mMainFont;
        mPrevMainLang = PrefMain.mMainLang;
        mPrevMainAgent = PrefMain.mMainAgent;
        mPrevScrollHide = PrefWeb.mScrollHide;
        mPrevScrollBottom = PrefWeb.mScrollBottom;
        mPrevBarTopSize = MainUtil.getTopBarHeight();
        mPrevIconTopColor = MainUtil.getTopIconSize();
        mPrevTextZoom = PrefZone.mTextZoom;
        // Stores 0 when the bar color is turned off, so switching the option counts as a change
        // even if the stored color stays the same.
        mPrevWebBarColor = PrefWeb.mUseBarColor ? PrefEditor.mWebBarColor : 0;
        mPrevPdfNight = PrefPdf.mPdfNight;
        mPrevPdfColor = PrefPdf.mPdfColor;
        mPrevBarBotSize = MainUtil.getBottomBarHeight();
        mPrevIconBotColor = MainUtil.getBottomIconSize();
        mPrevHomeUrl = PrefMain.mHomeUrl;
        mPrevHomeTitle = PrefMain.mHomeTitle;
        mPrevIconSize = PrefZtwo.mIconSize;
        mPrevSearchUrl = PrefMain.mSearchUrl;
        mPrevSearchName = PrefMain.mSearchName;
        mPrevThemeMode = PrefMain.mThemeMode;
        mPrevNightMode = isNightMode();
        mPrevDarkTheme = isDarkTheme();
        mPrevAppNight = MainApp.isDarkSystem;
        mPrevAppDark = MainApp.isDarkTheme;
        mPrevBarMode = getBarMode();
        mPrevHideStatus = PrefWeb.mHideStatus;
        mPrevHideNavi = PrefWeb.mHideNavi;
        mPrevPdfTheme = PrefPdf.mPdfTheme;
        mPrevTabWidth = PrefZone.mTabWidth;
        mPrevTopAlpha = PrefEditor.mTopAlpha;
        mPrevBotAlpha = PrefEditor.mBotAlpha;
        mPrevTabHeight = PrefZone.mTabHeight;
        mPrevUseFont = PrefZtwo.mUseFont;
        mPrevTabMini = PrefZone.mTabMini;
        mPrevTabFixed = PrefZone.mTabFixed;
        mPrevTabClose = PrefZone.mTabClose;
        mPrevTextColor = PrefEditor.mTextColor;
        mPrevPdfFull = PrefPdf.mPdfFull;
        mPrevLinkColor = PrefEditor.mLinkColor;
        mPrevTabStyle = PrefZone.mTabStyle;
        mPrevTtsRate = PrefTts.mTtsRate;
        mPrevTtsPitch = PrefTts.mTtsPitch;
        mPrevTtsVolume = PrefTts.mTtsVolume;
        mPrevUseTrans = PrefZtri.mUseTrans;
        mPrevBackColor = PrefEditor.mBackColor;
        mPrevUseSwipe = PrefZtri.mUseSwipe;
        mPrevFontColor = PrefEditor.mFontColor;
        mPrevFloatPos = PrefFloat.mFloatPos;
        mPrevFloatX = PrefFloat.mFloatX;
        mPrevFloatY = PrefFloat.mFloatY;
        mPrevFloatSize = PrefFloat.mFloatSize;
        mPrevFloatAlpha = PrefFloat.mFloatAlpha;
        mPrevFloatColor = PrefFloat.mFloatColor;
        mPrevToolMode = getToolMode();
        mPrevUseCustom = PrefZtwo.mUseCustom;
        mPrevCustomFont = PrefZtwo.mCustomFont;
        mPrevCustomSize = PrefZtwo.mCustomSize;
        mPrevBlackTheme = MainApp.isBlackTheme();
        mPrevShowMove = PrefZtri.mShowMove;
        mPrevHighColor = PrefEditor.mHighColor;
        mPrevShowIcon = PrefZtwo.mShowIcon;
        mPrevSecretOn = MainUtil.isSecretOn();
        mPrevSecretMode = PrefSync.secretMode;
        mPrevShowTitle = PrefZtwo.mShowTitle;
        WebNestFrame frame = mWebFrame;
        if (frame != null) {
            frame.setExternal(false);
        }
        View view = webView;
        if (view != null) {
            view.clearFocus();
            // Tab state is saved only while the activity stays alive, the page is not blank and a
            // tab item exists at mTabIndex.
            if (!mIsFinishing && !webView.skipSave) {
                WebTabAdapter.WebTabItem item = getTabItem(mTabIndex);
                if (item != null) {
                    webView.saveState(mWebFrame, item.tabId, item.url, null);
                }
            }
            WebVideoFrame videoFrame = this.videoFrame;
            // While a video is in full screen or a picture-in-picture builder exists, the page is
            // neither switched to background play nor paused, so playback keeps running.
            if ((videoFrame == null || !videoFrame.isFullScreen()) && pipBuilder == null) {
                // Background play is used only when enabled, not finishing, not suppressed by
                // mSkipBackPlay, and the page is neither a local nor an image URL; in every other
                // case the view is paused together with its timers.
                if (PrefZone.mBackPlay && !mIsFinishing && !mSkipBackPlay && !MainUtil.isLocalUrl(mPageUrl) && !MainUtil.isImageUrl(mPageUrl)) {
                    mBackPlaying = true;
                    webView.setBackPlay(true);
                    // Keep a playing video running and report its play state
                    new Thread() {
                        @Override
                        public final void run() {
                            WebNestView view = WebViewActivity.this.webView;
                            if (view != null) {
                                MainUtil.runJavascript(view,
                                        MainUtil.getVideoScript(null)
                                        .append("if(ele&&!ele.paused){android.onVideoAddListener(ele.src,false,true);")
                                        .append("function myVideoPlaying(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,false);}")
                                        .append("function myVideoPaused(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,true);}")
                                        .append("ele.addEventListener(\"playing\",myVideoPlaying);")
                                        .append("ele.addEventListener(\"pause\",myVideoPaused);}")
                                        .append("else{android.onVideoAddListener(null,false,false);}").toString(), true);
                            }
                        }
                    }.start();
                } else {
                    webView.onPause();
                    webView.pauseTimers();
                }
            }
        }
        MySwipeRefreshLayout layout = swipeRefreshLayout;
        if (layout != null) {
            layout.reset();
        }
        hideKeyboard();
        // A finishing activity releases everything; otherwise transient views are removed and the
        // tab list is saved so the tabs can be restored.
        if (mIsFinishing) {
            dismissDialogs();
            stopTts();
            releaseAll();
        } else {
            if (coverView != null) {
                removeCoverView();
            }
            if (fullNestView != null) {
                removeFullView();
            }
            saveTabList();
            updateScreenLock(true);
        }
        // Every open list or dialog below receives the same finishing flag, so each can decide for
        // itself between pausing and releasing.
        boolean finishing = mIsFinishing;
        DialogWebBookList list = webBookListDialog;
        if (list != null) {
            MainListView2 listView = list.listView;
            if (listView != null) {
                listView.pauseList(finishing);
            }
            MainUtil.setListPause(appContext, false);
        }
        DialogListBook book = listBookDialog;
        if (book != null) {
            book.pauseList(finishing);
        }
        DialogSetTrans trans = setTransDialog;
        if (trans != null) {
            DialogListBook book1 = trans.listBook;
            if (book1 != null) {
                book1.pauseList(finishing);
            }
        }
        DialogWebView dialogWebView = this.webDialog;
        if (dialogWebView != null) {
            WebNestView view1 = dialogWebView.mWebView;
            if (view1 != null) {
                view1.onPause();
            }
        }
        DialogAllowPopup allowPopup = this.allowPopupDialog;
        if (allowPopup != null) {
            DialogListBook book1 = allowPopup.listBook;
            if (book1 != null) {
                book1.pauseList(finishing);
            }
        }
        DialogBlockImage blockImage = this.blockImageDialog;
        if (blockImage != null) {
            DialogListBook book1 = blockImage.listBook;
            if (book1 != null) {
                book1.pauseList(finishing);
            }
        }
        WebGridDialog dialog = gridDialog;
        if (dialog != null) {
            dialog.pauseDialog(finishing);
        }
        WebEmgDialog dialog1 = emgDialog;
        if (dialog1 != null) {
            dialog1.pauseDialog(finishing);
        }
        WebHmgDialog dialog2 = hmgDialog;
        if (dialog2 != null) {
            dialog2.pauseDialog(finishing);
        }
        DialogPreview preview = previewDialog;
        if (preview != null) {
            preview.pausePreview();
        }
        DialogPreImage image = preImageDialog;
        if (image != null) {
            WebView view1 = image.mWebView;
            if (view1 != null) {
                view1.onPause();
            }
        }
        DialogSetUseTts tts = ttsDialog;
        if (tts != null) {
            DialogSetTts setTts = tts.setTtsDialog;
            if (setTts != null) {
                setTts.stopSpeak();
            }
        }
        DialogSetAdblock adblock = this.adblockDialog;
        if (adblock != null) {
            DialogListBook book1 = adblock.listBook;
            if (book1 != null) {
                book1.pauseList(finishing);
            }
        }
        DialogSetGesture gesture = this.gestureDialog;
        if (gesture != null) {
            DialogListBook book1 = gesture.listBook;
            if (book1 != null) {
                book1.pauseList(finishing);
            }
        }
        DialogSetJava java = this.javaDialog;
        if (java != null) {
            DialogListBook book1 = java.listBook;
            if (book1 != null) {
                book1.pauseList(finishing);
            }
        }
        DialogViewRead viewRead = this.viewReadDialog;
        if (viewRead != null) {
            DialogSetTts setTts = viewRead.setTtsDialog;
            if (setTts != null) {
                setTts.stopSpeak();
            }
            MainReadAdapter adapter = viewRead.readAdapter;
            if (adapter != null) {
                adapter.pauseRead();
            }
        }
        MyAdNative adNative = this.adNative;
        if (adNative != null) {
            // The ad is destroyed on every pause and the field cleared, so nothing that runs later
            // in this class can reach a destroyed ad through it.
            adNative.destroyAd();
            this.adNative = null;
        }
        PrefSync.saveSync(appContext, mIsFinishing);
        // Written only when the in-memory value differs. The commit variant is used when
        // finishing; otherwise the put variant is used.
        boolean savedQuick = PrefSecret.mLastQuick;
        boolean lastQuick = this.mLastQuick;
        if (savedQuick != lastQuick) {
            PrefSecret.mLastQuick = lastQuick;
            if (mIsFinishing) {
                PrefSet.commitBoolean(appContext, 9, "mLastQuick", lastQuick);
            } else {
                PrefSet.putBoolean(appContext, 9, "mLastQuick", lastQuick);
            }
        }
    }

    /**
     * Handlers are tried in order, and the first one that claims the request code ends the call.
     * The quick edit dialog, then the short edit dialog, then the album dialogs of the three grid
     * dialogs get their chance before the codes handled here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogQuickEdit edit = quickEditDialog;
        if (edit != null) {
            int handled;
            // Code 29 is claimed by the quick edit dialog whether or not it was granted. The
            // camera is opened only when the first result equals 0,
            // PackageManager.PERMISSION_GRANTED.
            if (requestCode == 29) {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                    edit.pickUri = MainUtil.openCamera(edit.activity, false, 9);
                }
                handled = 1;
            } else {
                handled = 0;
            }
            if (handled != 0) {
                return;
            }
        }
        DialogEditShort des = editShortDialog;
        if (des != null && des.onPermissionResult(requestCode, permissions, grantResults)) {
            return;
        }
        WebGridDialog dialog = gridDialog;
        if (dialog != null) {
            DialogCreateAlbum album = dialog.createAlbumDialog;
            // Each album dialog gets the result only if it exists, and it stops the chain only
            // when it reports the code as handled.
            if ((album != null && album.onPermissionResult(requestCode, permissions, grantResults) ? 1 : 0) != 0) {
                return;
            }
        }
        WebEmgDialog dialog1 = emgDialog;
        if (dialog1 != null) {
            DialogCreateAlbum album = dialog1.createAlbumDialog;
            if ((album != null && album.onPermissionResult(requestCode, permissions, grantResults) ? 1 : 0) != 0) {
                return;
            }
        }
        WebHmgDialog dialog2 = hmgDialog;
        if (dialog2 != null) {
            DialogCreateAlbum album = dialog2.createAlbumDialog;
            if ((album != null && album.onPermissionResult(requestCode, permissions, grantResults) ? 1 : 0) != 0) {
                return;
            }
        }
        // Codes 27 and 28 open the camera for the file chooser; 28 passes true where 27 passes
        // false. On denial, or when no capture URI comes back, the chooser is cancelled.
        if (requestCode != 27) {
            if (requestCode != 28) {
                if (requestCode != 30) {
                    switch (requestCode) {
                        case 20:
                            // Code 20 needs two results, and both must be granted. An empty array
                            // or a single result counts as denied.
                            if (grantResults != null && grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
                                onPermissionDone(requestCode, true);
                                MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.permission_granted);
                                break;
                            }
                            onPermissionDone(requestCode, false);
                            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.permission_denied);
                            break;
                        case 21:
                        case 22:
                        case 23:
                            // Codes 21 to 23 need only the first result granted; null or empty
                            // results count as denied.
                            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                                onPermissionDone(requestCode, true);
                                MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.permission_granted);
                                break;
                            }
                            onPermissionDone(requestCode, false);
                            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.permission_denied);
                            break;
                        // Any other code is ignored without a toast.
                        default:
                            break;
                    }
                } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0 && (mCaptureUri = MainUtil.openCamera(this, false, 12)) != null) {
                    // mCaptureReady is set only after mCaptureUri has been assigned a non-null
                    // URI.
                    mCaptureReady = true;
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                if ((mCaptureUri = MainUtil.openCamera(this, true, 9)) != null) {
                    mCaptureReady = true;
                } else {
                    cancelFileChooser();
                }
            } else {
                cancelFileChooser();
            }
        } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            if ((mCaptureUri = MainUtil.openCamera(this, false, 9)) != null) {
                mCaptureReady = true;
            } else {
                cancelFileChooser();
            }
        } else {
            cancelFileChooser();
        }
    }
}
