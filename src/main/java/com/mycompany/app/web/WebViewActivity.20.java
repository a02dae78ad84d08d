package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebPassView;
import java.util.ArrayList;

public class WebViewActivity extends MainActivity {
  public static final int DEFAULT_SIZE = MainApp.defaultSize;
  public Context appContext;
  public DialogNewsSearch newsSearchDialog;
  public DialogMenuList menuListDialog;
  public String extraUrl;
  public boolean isExtraLoaded;
  public String extraTitle;
  public DialogAdNative adNativeDialog;
  public String dialogUrl;
  public boolean bookGestureEnabled;
  public MyAddrView mainAddrView;
  public DialogEditText editDialog;
  public DialogTabMain tabMainDialog;
  public MyIconView iconView;
  public boolean isFullMode;
  public DialogWebBookEdit bookEditDialog;
  public DialogTabMini tabMiniDialog;
  public DialogWebBookList webBookListDialog;
  public boolean alphaValue;
  public QuickSearch quickSearch;
  public DialogListBook listBookDialog;
  public QuickControl mQuickControl;
  public DialogEditShort editShortDialog;
  public DialogLoadImg loadImgDialog;
  public boolean isStopped;
  public View rootView;
  public DialogUrlLink urlLinkDialog;
  public DialogLoadEmg loadEmgDialog;
  public MyTextFast titleText;
  public MyDialogBottom bookDialog;
  public DialogLoadHmg loadHmgDialog;
  public MyDialogBottom quickDialog;
  public MyDialogBottom linkDialog;
  public DialogLoadBmg loadBmgDialog;
  public DialogQuickEdit quickEditDialog;
  public DialogDownUrl downUrlDialog;
  public WebGridDialog gridDialog;
  public WebSearchAdapter searchAdapter;
  public DialogQuickSub quickSubDialog;
  public WebEmgDialog emgDialog;
  public MyDialogBottom quickMenuDialog;
  public DialogSetDown setDownDialog;
  public WebHmgDialog hmgDialog;
  public MyProgressBar progressBar;
  public DialogTabEdit tabEditDialog;
  public int topOffset;
  public MyDialogBottom downDialog;
  public DialogVideoList videoListDialog;
  public boolean autoPlay;
  public WebNestFrame nestFrame;
  public DialogPreview previewDialog;
  public WebNestView webView;
  public MyCoverView coverView;
  public DialogPreImage preImageDialog;
  public WebDownView downView;
  public int bottomOffset;
  public DialogSeekBright seekBrightDialog;
  public DialogCapture captureDialog;
  public DialogSeekWebText seekTextDialog;
  public boolean isInitDone;
  public int currentTabIndex;
  public DialogDownPage downPageDialog;
  public DialogSetFull fullDialog;
  public DialogPrintPage printDialog;
  public DialogSetDark darkDialog;
  public DialogSetTrans setTransDialog;
  public DialogSetUseTts ttsDialog;
  public boolean darkMode;
  public int slideState;
  public DialogSetAdblock adblockDialog;
  public boolean hasHistoryEntry;
  public DialogTranslate translateDialog;
  public DialogSetGesture gestureDialog;
  public boolean hasPageLoadError;
  public boolean isShown;
  public boolean isBarHidden;
  public String lastTitle;
  public String lastHost;
  public DialogSetDesk deskDialog;
  public DialogSetJava javaDialog;
  public String currentIconUrl;
  public FrameLayout mainFrame;
  public DialogSetUrl urlDialog;
  public DialogViewRead viewReadDialog;
  public ArrayList passItems;
  public DialogOpenType openTypeDialog;
  public MyAddrView topAddrView;
  public MyButtonImage sideButton;
  public DialogPopupMenu popupMenuDialog;
  public DialogViewSrc viewSrcDialog;
  public PictureInPictureParams.Builder pipBuilder;
  public DialogSetPrivacy privacyDialog;
  /**
   * Last darkMode value applied through updatePageState in changeUrl.
   */
  public boolean isColorSet;
  public boolean addrFocused;
  public WebTabBarAdapter tabBarAdapter;
  public DialogSetVpn vpnDialog;
  public DialogWebView webDialog;
  public DialogSetCookie cookieDialog;
  public WebPassView passView;
  public MyAdNative adView;
  public WebTabBarSubView tabBarSubView;
  public DialogSetScrFil scrFilDialog;
  public DialogAllowPopup allowPopupDialog;
  public MyDialogBottom settingDialog;
  public MyAdNative adView2;
  public DialogBlockImage blockImageDialog;
  public DialogWebCerti certiDialog;
  public String currentUrl2;
  public boolean isAdLoaded;
  public MyDialogBottom blockDialog;
  public MyBrightRelative brightView2;
  public int lastTabIndex;
  public MyDialogBottom popupDialog;
  public String currentUrl3;
  public int errorCode;
  public String pageHost;
  public AppBarLayout appBar;
  public WebVideoFrame videoFrame;
  public DialogEditAuth authDialog;
  public boolean isStarting;
  public PopupMenu popupMenu;
  public DialogPassInfo passInfoDialog;
  public String lastUrl4;
  public View barView;
  public int swipeState;
  public GeolocationPermissions.Callback geoCallback;
  public Handler handler;
  public boolean dialogShowing;
  /**
   * Set when the URL changes and consumed by the first posted step of changeUrl.
   */
  public boolean isNewPage;
  /**
   * One-shot flag. When it is true, the next posted chain skips starting PageLoadThread.
   */
  public boolean isShowPending;
  public DialogWebSelect selectDialog;
  /**
   * True while the text zoom is one below PrefZone.mTextZoom and still waiting for the exact
   * value.
   */
  public boolean isTextZoomChanged;
  public MyAddrView subAddrView;
  public DialogMenuMain menuDialog;
  public WebManaView managerView;

  public final void changeUrl(String url, boolean keep) {
    // The flag is set before any early return, so it is kept even when the rest is skipped. A call
    // with keep false makes the next posted chain skip PageLoadThread once. A call with keep true
    // lets it start.
    isShowPending = !keep;
    if (!addrFocused) {
      return;
    }
    if (webView == null) {
      return;
    }
    hideFindBar();
    if (pipBuilder != null) {
      injectPlayerScript(true, false);
    }
    // Per-URL state is rebuilt only when the URL differs or no host is known yet. An empty host
    // forces a rebuild even for the same URL.
    if (!MainUtil.isEqualString(currentUrl3, url) || TextUtils.isEmpty(pageHost)) {
      // The previous host is kept so that a change of host can be told apart from a change of path
      // on the same host.
      String pageHost2 = pageHost;
      currentUrl3 = url;
      pageHost = MainUtil.getHost(url, true);
      lastUrl4 = currentUrl3;
      // darkMode is true only for the bundled shortcut page, and alphaValue is then always false.
      darkMode = "file:///android_asset/shortcut.html".equals(lastUrl4);
      alphaValue = !darkMode && MainUtil.isSpecialHost(pageHost, false);
      // Unless the pass info is kept for this URL and host, the history, error, icon and pass
      // state is cleared. The pass view reset is posted, and it is dropped when there is no
      // handler.
      if (!MainUtil.keepPassInfo(currentUrl3, pageHost)) {
        hasHistoryEntry = false;
        hasPageLoadError = false;
        currentIconUrl = null;
        passItems = null;
        if (passView != null) {
          Handler handler = this.handler;
          if (handler != null) {
            handler.post(new PassResetTask(this));
          }
        }
      }
      isNewPage = true;
      isTextZoomChanged = false;
      dialogShowing = false;
      dialogUrl = null;
      currentUrl2 = null;
      webView.setPageUrl(currentUrl3);
      onUrlUpdated();
      // Bar icons are refreshed either way. Only a host change expands the app bar, and on the
      // shortcut page it also scrolls to the top.
      if (!MainUtil.isEqualString(pageHost2, pageHost)) {
        if (darkMode) {
          webView.scrollTo(0, 0);
        }
        appBar.setExpanded(true);
        updateBarIcons(getLoadUrl());
      } else {
        updateBarIcons(getLoadUrl());
      }
    }
    View view = webView;
    if (view == null) {
      return;
    }
    // Each step is posted separately so the page settles between updates
    view.post(new Runnable() {
      @Override
      public void run() {
        // Every posted step rereads the webView field and stops if it is null, so once it is
        // cleared the remaining steps do nothing.
        WebView view = webView;
        if (view == null) {
          return;
        }
        if (isNewPage) {
          isNewPage = false;
          // When the zoom is not 100, a new page first gets the zoom minus one, for example 119
          // for 120. The next call for the same URL then sets 120, so that later setTextZoom is
          // always a real change of value. At 100 nothing is touched, and isTextZoomChanged stays
          // false from the reset above.
          if (PrefZone.mTextZoom != 100) {
            isTextZoomChanged = true;
            if (view != null) {
              WebSettings settings = view.getSettings();
              settings.setTextZoom(PrefZone.mTextZoom - 1);
            }
          }
          if (tabBarAdapter != null) {
            tabBarAdapter.setSelectedPos(currentTabIndex);
          }
          if (webView != null) {
            // Bookmark and gesture state is looked up off the UI thread. It reads currentUrl3 and
            // pageHost when it runs, not when it is posted.
            new Thread() {
              @Override
              public void run() {
                // mGestureAll turns gestures on for every site and skips the per-site lookup.
                bookGestureEnabled = PrefAlbum.mGestureAll ? true : DataBookGesture.getInstance()
                  .isGestureSite(currentUrl3, pageHost);
                updateBookmarkState(WebViewActivity.this, currentUrl3);
                boolean z = PrefSecret.mLastQuick;
                boolean quick = darkMode;
                // The preference is written only when the value changes.
                if (z != quick) {
                  PrefSecret.mLastQuick = quick;
                  PrefSet.putBoolean(appContext, 9, "mLastQuick", quick);
                }
              }
            }.start();
          }
        } else if (isTextZoomChanged) {
          isTextZoomChanged = false;
          if (view != null) {
            WebSettings settings = view.getSettings();
            settings.setTextZoom(PrefZone.mTextZoom);
          }
        }
        webView.post(new Runnable() {
          @Override
          public void run() {
            if (webView == null) {
              return;
            }
            // Both values are read before onPageScrolled runs, so it gets the state as it was
            // before the call.
            final int pendingViewState = getPendingViewState();
            final int scrollOffsetY = getScrollOffsetY();
            onPageScrolled(pendingViewState, scrollOffsetY);
            updateNavButtons();
            webView.post(new Runnable() {
              @Override
              public void run() {
                if (webView == null) {
                  return;
                }
                if (nestFrame != null && PrefWeb.mQuickLayout) {
                  // isColorSet remembers the last darkMode applied to the page state, so
                  // updatePageState runs only when it changes.
                  if (isColorSet != darkMode) {
                    isColorSet = darkMode;
                    updatePageState(getPendingViewState(), getScrollOffsetY(), getVideoOffset());
                  }
                }
                webView.post(new Runnable() {
                  @Override
                  public void run() {
                    if (webView == null) {
                      return;
                    }
                    updateWebState();
                    webView.post(new Runnable() {
                      @Override
                      public void run() {
                        if (webView == null) {
                          return;
                        }
                        updateScrollButton(false);
                        if (webView != null) {
                          String url = webView.getUrl();
                          boolean changed;
                          // With a video frame and error code 4, the download info is treated as
                          // unchanged, so it and the download icon survive even if the URLs
                          // differ.
                          if (videoFrame != null && errorCode == 4) {
                            changed = false;
                          } else {
                            // Download info recorded for another URL than the one now loaded is
                            // dropped, and autoPlay is cleared with it.
                            String downUrl = webView.getDownUrl();
                            changed = !MainUtil.isEqualString(downUrl, url);
                          }
                          if (changed) {
                            webView.setDownInfo(null);
                            autoPlay = false;
                            if (videoFrame != null) {
                              videoFrame.setDownIcon(false);
                            }
                          } else {
                            String downVideo = webView.getDownVideo();
                            // Only an http or https video URL counts. A null or non-network value
                            // leaves autoPlay and the icon as they were.
                            if (URLUtil.isNetworkUrl(downVideo)) {
                              autoPlay = true;
                              if (videoFrame != null) {
                                videoFrame.setDownIcon(true);
                              }
                            }
                          }
                          // The download button follows the same changed decision as the video
                          // frame icon above.
                          if (PrefZone.mShowDown && downView != null) {
                            if (changed) {
                              MyButtonImage button = downView.downButton;
                              if (button != null) {
                                button.isActive = false;
                                button.setActive(false);
                              }
                              downView.hideButton();
                            } else {
                              String downVideo22 = webView.getDownVideo();
                              if (URLUtil.isNetworkUrl(downVideo22)) {
                                downView.showVideo(pageHost, false);
                                if (isMediaUrl(url, downVideo22)) {
                                  downView.showMedia(pageHost, false);
                                }
                              }
                            }
                          }
                          // isShowPending is a one-shot flag. When it is set, it is consumed here
                          // and this pass skips the page-load thread.
                          if (isShowPending) {
                            isShowPending = false;
                          } else {
                            new PageLoadThread(WebViewActivity.this).start();
                          }
                        }
                        if (PrefZtri.showHand) {
                          updateHandView(false);
                        }
                        if (PrefZtri.showZoom) {
                          updateZoom(WebViewActivity.this, false);
                        }
                        updateFloatViews(true, false);
                        // The empty check comes first, so startsWith is never called on a null or
                        // empty host.
                        if (TextUtils.isEmpty(pageHost)) {
                          removeManaView();
                        } else if (pageHost.startsWith("manatoki") && pageHost.endsWith(".net")) {
                          initManaView();
                          updateManaView();
                        } else if (MainUtil.isManaSite(currentUrl3, pageHost)) {
                          initManaView();
                          updateManaView();
                        } else {
                          removeManaView();
                        }
                        // The second ad view is destroyed once per load that set isAdLoaded, and
                        // the flag is cleared first.
                        if (isAdLoaded) {
                          isAdLoaded = false;
                          if (adView2 != null) {
                            adView2.destroyAd();
                            adView2 = null;
                          }
                        }
                        if (PrefZtri.showGuide && darkMode) {
                          showGuide(WebViewActivity.this);
                        }
                        // On the shortcut page an unfinished progress bar is forced to 100.
                        if (darkMode && progressBar != null) {
                          MyProgressBar progressBar2 = progressBar;
                          if (!progressBar2.isFinished) {
                            updateProgress(100);
                          }
                        }
                      }

                      // The field is cleared even when there is no parent to remove the view from.
                      private void removeManaView() {
                        WebManaView manaView = managerView;
                        if (manaView != null) {
                          ViewGroup parent = brightView2;
                          if (parent != null) {
                            parent.removeView(manaView);
                          }
                          managerView = null;
                        }
                      }
                    });
                  }
                });
              }
            });
          }
        });
      }
    });
  }

  /**
   * If the button already exists, only its icon and side are updated, and it is not added to the
   * frame again.
   */
  public final void setAddButton(int i, int i1) {
    if (sideButton != null) {
      updateAddButton(i, i1);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sideButton.getLayoutParams();
      if (layoutParams != null) {
        // Button position 3 puts it on the right (gravity 5). Any other value puts it on the left
        // (gravity 3).
        if (PrefPdf.mButtonPos == 3) {
          layoutParams.gravity = 5;
        } else {
          layoutParams.gravity = 3;
        }
      }
      sideButton.requestLayout();
      return;
    }
    sideButton = new MyButtonImage(appContext);
    sideButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    updateAddButton(i, i1);
    // Full height (-1) at the standard button width.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MainApp.buttonSize, -1);
    if (PrefPdf.mButtonPos == 3) {
      params.gravity = 5;
    } else {
      params.gravity = 3;
    }
    mainFrame.addView(sideButton, params);
    sideButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WebNestFrame frame = nestFrame;
        if (frame == null) {
          return;
        }
        // Clicks are ignored while the frame is being touched or while a slide or swipe is not
        // idle (0).
        if (!frame.isAnimating()) {
          if (slideState == 0 && swipeState == 0) {
            boolean opened = openUrl(null, getStartUrl(currentUrl3), true, false);
            updateInitialTabState(opened);
          }
        }
      }
    });
  }

  public final int getScrollOffsetY() {
    return getViewOffsetY(webView);
  }

  /**
   * The field is cleared even when the dialog was not showing, so isDialogShowing stops counting
   * it.
   */
  public final void dismissSetDesk() {
    Dialog dialog = deskDialog;
    if (dialog != null && dialog.isShowing()) {
      deskDialog.dismiss();
    }
    deskDialog = null;
  }

  /**
   * Counts a dialog as open whenever its field is non-null, whether or not it is actually showing.
   * Any new dialog field has to be added here, or it will not be counted. Order does not matter.
   */
  public final boolean isDialogShowing() {
    if (quickDialog != null) {
      return true;
    }
    if (quickEditDialog != null) {
      return true;
    }
    if (quickSubDialog != null) {
      return true;
    }
    if (quickMenuDialog != null) {
      return true;
    }
    if (tabEditDialog != null) {
      return true;
    }
    if (newsSearchDialog != null) {
      return true;
    }
    if (editDialog != null) {
      return true;
    }
    if (editDialog != null) {
      return true;
    }
    if (bookEditDialog != null) {
      return true;
    }
    if (webBookListDialog != null) {
      return true;
    }
    if (listBookDialog != null) {
      return true;
    }
    if (editShortDialog != null) {
      return true;
    }
    if (urlLinkDialog != null) {
      return true;
    }
    if (bookDialog != null) {
      return true;
    }
    if (linkDialog != null) {
      return true;
    }
    if (downUrlDialog != null) {
      return true;
    }
    if (setDownDialog != null) {
      return true;
    }
    if (downDialog != null) {
      return true;
    }
    if (captureDialog != null) {
      return true;
    }
    if (downPageDialog != null) {
      return true;
    }
    if (printDialog != null) {
      return true;
    }
    if (setTransDialog != null) {
      return true;
    }
    if (translateDialog != null) {
      return true;
    }
    if (deskDialog != null) {
      return true;
    }
    if (urlDialog != null) {
      return true;
    }
    if (openTypeDialog != null) {
      return true;
    }
    if (popupMenuDialog != null) {
      return true;
    }
    if (webDialog != null) {
      return true;
    }
    if (allowPopupDialog != null) {
      return true;
    }
    if (blockImageDialog != null) {
      return true;
    }
    if (blockDialog != null) {
      return true;
    }
    if (popupDialog != null) {
      return true;
    }
    if (authDialog != null) {
      return true;
    }
    if (authDialog != null) {
      return true;
    }
    if (passInfoDialog != null) {
      return true;
    }
    if (selectDialog != null) {
      return true;
    }
    if (menuDialog != null) {
      return true;
    }
    if (menuListDialog != null) {
      return true;
    }
    if (adNativeDialog != null) {
      return true;
    }
    if (tabMainDialog != null) {
      return true;
    }
    if (tabMiniDialog != null) {
      return true;
    }
    if (loadImgDialog != null) {
      return true;
    }
    if (loadEmgDialog != null) {
      return true;
    }
    if (loadHmgDialog != null) {
      return true;
    }
    if (loadBmgDialog != null) {
      return true;
    }
    if (gridDialog != null) {
      return true;
    }
    if (emgDialog != null) {
      return true;
    }
    if (hmgDialog != null) {
      return true;
    }
    if (videoListDialog != null) {
      return true;
    }
    if (previewDialog != null) {
      return true;
    }
    if (preImageDialog != null) {
      return true;
    }
    if (seekBrightDialog != null) {
      return true;
    }
    if (seekTextDialog != null) {
      return true;
    }
    if (fullDialog != null) {
      return true;
    }
    if (darkDialog != null) {
      return true;
    }
    if (ttsDialog != null) {
      return true;
    }
    if (adblockDialog != null) {
      return true;
    }
    if (gestureDialog != null) {
      return true;
    }
    if (javaDialog != null) {
      return true;
    }
    if (viewReadDialog != null) {
      return true;
    }
    if (viewSrcDialog != null) {
      return true;
    }
    if (privacyDialog != null) {
      return true;
    }
    if (vpnDialog != null) {
      return true;
    }
    if (cookieDialog != null) {
      return true;
    }
    if (scrFilDialog != null) {
      return true;
    }
    if (settingDialog != null) {
      return true;
    }
    if (certiDialog != null) {
      return true;
    }
    return tabBarSubView != null;
  }

  /**
   * The page state and offset are read before setDarkUi, so updatePageState gets the values from
   * before the switch.
   */
  public final void updateDarkUi() {
    if (webView == null) {
      return;
    }
    int pendingViewState = getPendingViewState();
    int scrollOffsetY = getScrollOffsetY();
    webView.setDarkUi(MainApp.isDarkTheme);
    updatePageState(pendingViewState, scrollOffsetY, getVideoOffset());
    QuickSearch search = quickSearch;
    if (search != null) {
      // The quick views take the page darkMode flag, not MainApp.isDarkTheme.
      search.updateColor(darkMode, true);
    }
    QuickControl control = mQuickControl;
    if (control != null) {
      control.setColor(darkMode);
    }
    BaseAdapter adapter = searchAdapter;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    MyAdNative adView = this.adView;
    if (adView != null) {
      adView.setDarkMode(true);
    }
  }
}
