package com.mycompany.app.web;

import util.TextFormat;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
   public static final int tabLimit = MainApp.maxTabCount;
   public Context appContext;
   public DialogMenuList menuListDialog;
   public WebNewsView newsView;
   public boolean videoLoadHooked;
   public MyScrollBar scrollBar;
   public boolean isBarHidden;
   public int scrollOffset;
   public MyIconView iconView;
   public boolean isFullScreen;
   public MyIconView iconView2;
   public boolean isScrollLocked;
   public MyIconView forwardIconView;
   public QuickSearch quickSearch;
   public boolean isDialogShowing;
   public boolean isBarsLocked;
   public DialogLoadEmg loadEmgDialog;
   public MyGLView glView;
   /**
    * The cast button is optional; every path that touches it checks for null first.
    */
   public boolean isFileChooserActive;
   public MyDialogBottom bottomDialog;
   public MediaRouteButton mediaRouteButton;
   public DialogQuickEdit quickEditDialog;
   public boolean isPipMode;
   public DialogQuickSub quickSubDialog;
   public String pendingTitle;
   public boolean isLandscape;
   public boolean initialized;
   public int savedScrollY;
   public DialogVideoList videoListDialog;
   public WebNestFrame nestFrame;
   public int[] menuIcons;
   public WebNestView webView;
   public MyButtonImage topButton;
   public int topOffset;
   public DialogPreImage preImageDialog;
   public boolean fullscreenRequested;
   public boolean downloadActive;
   public boolean bookSyncPending;
   public int actionBarSize;
   public int dragStartIndex;
   public boolean isAnchorPending;
   public boolean isCrashPending;
   public boolean hasLastUrl;
   public MySwipeRefreshLayout swipeRefreshLayout;
   public WebDownView downView;
   public int lastZoneIndex;
   public int dragState;
   public DialogSeekBright seekBrightDialog;
   public boolean externalIntentSent;
   public List<WebTabAdapter.WebTabItem> tabItems;
   public MyScrollNavi leftNavi;
   public int barHeight;
   public DialogCapture captureDialog;
   public DialogSeekWebText seekTextDialog;
   public boolean fullTabs;
   public int currentTabIndex;
   public MyScrollNavi rightNavi;
   public MyGesNoti gestureNotice;
   public int scrollOffsetY;
   public DialogSetTrans setTransDialog;
   public WebHandView handView;
   public boolean darkMode;
   public int bottomInset;
   public RelativeLayout handNotiLayout;
   public View handNotiImage;
   public boolean findInPageMode;
   public TextView handNotiText;
   public DialogViewRead viewReadDialog;
   public RecyclerView recyclerView;
   public boolean bookmarked;
   public MyAddrView addrView;
   public String currentUrl;
   public boolean handEnabled;
   public boolean subActivityStarted;
   public boolean gestureEnabled;
   public boolean isDragging;
   public int barFlags;
   public String currentTitle;
   public boolean isBotEnabled;
   public boolean isAddrFocused;
   public DialogBlockImage blockImageDialog;
   public boolean focusOnLoad;
   public TextToSpeech tts;
   public boolean isBottomBarShown;
   public boolean barChecked;
   public MyBrightRelative brightView2;
   public String pageUrl;
   public MyWebCoord webCoord;
   public JsPromptResult jsPromptResult;
   public String lastUrl;
   public List<String> pendingPageList;
   public boolean isFirstLoad;
   public MyBarFrame barFrame;
   public String defaultLanguage;
   public boolean isSpeechReady;
   public boolean isStopped;
   public MyBarView topBarView;
   public MyBarView bottomBarView;
   public Handler handler;
   public int barIndex;
   public int barIndexAlt;
   public String videoCheckUrl;
   public DialogMenuMain menuDialog;
   public WebManaView managerView;
   public int videoRetryCount;

   public final void applyTtsLanguage() {
      if (!isSpeechReady) {
         return;
      }
      // The flag is consumed here, so the language is applied once per time the engine is marked
      // ready.
      isSpeechReady = false;

      Locale lang;
      if (!TextUtils.isEmpty(PrefTts.ttsLang)) {
         lang = parseLocale(PrefTts.ttsLang, "_"); // Format: "en_US", "ko_KR"
      } else {
         lang = parseLocale(defaultLanguage, "-"); // Format: "en-US", "ko-KR"
      }

      // A text that splits into more than two parts yields null, and the device locale is used
      // without asking the engine.
      if (lang == null) {
         lang = Locale.getDefault();
      } else {
         // Starting from "not supported" means an exception in the availability check also leads
         // to the device locale.
         int result = TextToSpeech.LANG_NOT_SUPPORTED;
         try {
            result = tts.isLanguageAvailable(lang);
         } catch (Exception e) {e.printStackTrace();}

         // Only these two results keep the parsed locale; any other result falls back to the
         // device locale.
         if (result != TextToSpeech.LANG_AVAILABLE
             && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            lang = Locale.getDefault();
         }
      }

      try {tts.setLanguage(lang);} catch (Exception e) {e.printStackTrace();}
   }

   public final void addBlockCount(boolean isPopup) {
      // Counting stops when neither ad blocking nor popup blocking is on. Counts are kept on the
      // current WebNestView.
      if (!PrefWeb.blockAds && PrefWeb.popupBlock == 0) {
         return;
      }
      WebNestView view = webView;
      if (view == null) {
         return;
      }
      if (isPopup) {
         view.popupBlockCount++;
      } else {
         view.adBlockCount++;
      }
      int total = view.adBlockCount + view.popupBlockCount;
      DialogMenuMain menuDialog = this.menuDialog;
      // The main menu dialog takes precedence. The list dialog is updated only when no main menu
      // dialog exists.
      if (menuDialog != null) {
         menuDialog.setBlockCount(total);
      } else {
         DialogMenuList listDialog = menuListDialog;
         if (listDialog != null) {
            listDialog.setBlockCount(total);
         }
      }
   }

   public final void addGestureNoti() {
      if (gestureNotice == null && webCoord != null) {
         gestureNotice = new MyGesNoti(appContext);
         gestureNotice.setVisibility(View.GONE);
         int size = MainApp.gesNotiSize;
         CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(size, size);
         // 17 is Gravity.CENTER, so the notice sits in the middle of the coordinator. It is
         // created once and stays hidden until shown.
         params.gravity = 17;
         webCoord.addView(gestureNotice, params);
      }
   }

   public final void dismissBottomDialog() {
      Dialog dialog = bottomDialog;
      if (dialog != null && dialog.isShowing()) {
         bottomDialog.dismiss();
      }
      // The field is cleared even when the dialog was not showing, so the next request builds a
      // new one.
      bottomDialog = null;
   }

   public final void initLazyViews() {
      if (webCoord == null) {
         return;
      }
      // A texture size of 0 or less means it has not been measured yet. The probe is only created
      // once, while no probe is pending.
      if (PrefPdf.maxTextureSize <= 0 && glView == null && brightView2 != null) {
         // Small probe view; it is dropped again once it has reported back
         MyGLView view = glView = new MyGLView(appContext, () -> runOnUiThread(() -> {
            MyGLView probe = glView;
            glView = null;
            if (probe != null && brightView2 != null) {
               brightView2.removeView(probe);
            }
         }));
         ViewGroup layout = brightView2;
         if (layout != null) {
            // Index 0 and a 1x1 size keep the probe under the other children and out of the way.
            layout.addView(view, 0, new ViewGroup.LayoutParams(1, 1));
         }
      }
      List<String> pageList = pendingPageList;
      if (pageList != null) {
         WebNestFrame frame = nestFrame;
         if (frame != null) {
            frame.setPageList(pageList);
         }
         // The pending list is consumed once. It is dropped even when there is no frame to receive
         // it.
         pendingPageList = null;
      }
      if (quickSearch == null) {
         new AsyncLayoutInflater(appContext).inflate(R.layout.quick_search, webCoord,
               new AsyncLayoutInflater.OnInflateFinishedListener() {
                  @Override
                  public void onInflateFinished(View view, int resid, ViewGroup parent) {
                     // The inflater may deliver null. addQuickSearch then inflates synchronously,
                     // and its null check on quickSearch stops a second view from being added.
                     QuickSearch search = view != null ? (QuickSearch) view : null;
                     addQuickSearch(search);
                  }
               });
      }
      if (PrefZone.downButton && downView == null) {
         new AsyncLayoutInflater(appContext).inflate(R.layout.web_down_view, brightView2,
               new AsyncLayoutInflater.OnInflateFinishedListener() {
                  @Override
                  public void onInflateFinished(View view, int resid, ViewGroup parent) {
                     WebDownView down = view != null ? (WebDownView) view : null;
                     addDownView(down);
                  }
               });
      }
      if (needBottomBar()) {
         addBottomBar();
      }
      if (PrefZone.zoneMode != 0) {
         addZoneView();
      }
      if (PrefZtri.showHand) {
         addHandView();
      }
      if (PrefZtri.floatBar) {
         addFloatBar();
      }
      // Float buttons 0, 1 and 2 are each offered a chance to be added.
      addFloatButton(0);
      addFloatButton(1);
      addFloatButton(2);
      if (PrefZtwo.mNewsOn && PrefZtri.mNewsQuick && !QuickView.isOpened() && newsView == null) {
         Handler handler = this.handler;
         if (handler != null) {
            handler.post(new Runnable() {
               @Override
               public void run() {
                  // State is checked again inside the posted task because a news view or the
                  // layout may have changed before it runs.
                  if (newsView != null || brightView2 == null) {
                     return;
                  }
                  newsView = new WebNewsView(appContext);
                  newsView.setVisibility(View.GONE);
                  brightView2.addView(newsView, new ViewGroup.LayoutParams(-1, -1));
               }
            });
         }
      }
      if (needGestureNoti()) {
         addGestureNoti();
      }
   }

   public final void setBarChecked(boolean barChecked) {
      this.barChecked = barChecked;
      MyBarView topBarView = this.topBarView;
      if (topBarView != null) {
         // The top bar takes its color from the current top bar type. The bottom bar always uses
         // type 0.
         topBarView.setChecked(barChecked, MainUtil.getBarColor(darkMode, getTopBarType()));
      }
      MyBarView bottomBarView = this.bottomBarView;
      if (bottomBarView != null) {
         bottomBarView.setChecked(barChecked, MainUtil.getBarColor(darkMode, 0));
      }
   }

   public final void updateTopButton() {
      MyButtonImage button = topButton;
      if (button == null) {
         return;
      }
      // The theme follows the global MainApp.isDarkTheme flag, not this activity's darkMode field.
      if (MainApp.isDarkTheme) {
         // -16777216 is opaque black and -1 is opaque white. Each is blended with the configured
         // bar alpha for the button background.
         button.setBgColor(PrefEditor.getAlphaColor(-16777216, PrefEditor.barAlpha), MainApp.darkPressColor);
         topButton.setBorder(-1066044043, MainApp.lineWidth);
         topButton.setImageResource(R.drawable.outline_arrow_upward_dark_web_24);
      } else {
         button.setBgColor(PrefEditor.getAlphaColor(-1, PrefEditor.barAlpha), MainApp.pressColor);
         topButton.setBorder(-2139785867, MainApp.lineWidth);
         topButton.setImageResource(R.drawable.outline_arrow_upward_black_web_24);
      }
   }

   public final void initCastButton() {
      MediaRouteButton button = mediaRouteButton;
      if (button == null) return;

      try {CastButtonFactory.setUpMediaRouteButton(appContext, button);}
      catch (Exception e) {e.printStackTrace();}

      // The icon update is posted so it runs after the route button setup above has returned, even
      // if setup threw.
      mediaRouteButton.post(new Runnable() {
         @Override public void run() {
            updateRouteIcon(getTopBarType());
         }
      });
   }

   public final void initOneHand() {
      if (!PrefTts.handMode) {
         return;
      }
      MyBrightRelative layout = brightView2;
      if (layout == null) {
         return;
      }
      // Without the notification strip the one-hand frame is shown directly, and only if it is not
      // already present.
      if (!PrefTts.handNoti) {
         boolean dark = darkMode;
         int barType = getTopBarType();
         if (layout.oneHandFrame == null) {
            layout.showOneHand(this, dark, barType);
         }
         return;
      }
      if (handNotiLayout != null) {
         return;
      }
      handNotiLayout = (RelativeLayout) LayoutInflater.from(appContext)
            .inflate(R.layout.one_hand_noti, brightView2, false);
      handNotiImage = handNotiLayout.findViewById(R.id.noti_image);
      handNotiText = (TextView) handNotiLayout.findViewById(R.id.noti_text);
      handNotiImage.setAlpha(0.7F);
      updateHandNoti(getTopBarType());
      // Index 0 puts the strip beneath the other children of the layout. Its height comes from
      // getNotiHeight().
      brightView2.addView(handNotiLayout, 0, new ViewGroup.LayoutParams(-1, getNotiHeight()));
   }

   /**
    * Turns a language tag into a Locale, or null when the text is empty or has more than two
    * parts. For example "ko_KR" with "_" gives ko/KR, "en" gives en with no country, and
    * "zh-Hant-TW" with "-" gives null.
    */
   public final Locale parseLocale(String text, String separator) {
      if (TextUtils.isEmpty(text)) {
         return null;
      }
      // split takes a regular expression. "_" and "-" have no special meaning there, so they split
      // literally.
      String[] parts = text.split(separator);
      if (parts == null) {
         return null;
      }
      if (parts.length == 1) {
         return new Locale(parts[0], "");
      }
      if (parts.length == 2) {
         return new Locale(parts[0], parts[1]);
      }
      return null;
   }

   public final void dismissQuickEditDialog() {
      Dialog dialog = quickEditDialog;
      if (dialog != null && dialog.isShowing()) {
         quickEditDialog.dismiss();
      }
      quickEditDialog = null;
   }

   public final void addQuickSearch(QuickSearch search) {
      if (quickSearch == null && webCoord != null) {
         if (search != null) {
            quickSearch = search;
         } else {
            quickSearch = (QuickSearch) View.inflate(this, R.layout.quick_search, null);
         }
         QuickSearch searchView = quickSearch;
         boolean dark = darkMode;
         QuickSearch.QuickSearchListener listener = new QuickSearch.QuickSearchListener() {
            @Override public void onDismiss() {setToolbarExpanded(false);}
            @Override public void onSubMenu(int type, int tabId, int bookId, int folderId, String path) {
               if (webView == null) return;
               setToolbarExpanded(false);
               WebViewActivity.showQuickSubDialog(WebViewActivity.this, type, tabId, bookId, folderId, path, true);
            }
            @Override public void onItemClick(int type, String path) {
               if (webView == null) return;
               isBarsLocked = false;
               setToolbarExpanded(false);
               if (type == 0) {if (TextUtils.isEmpty(path)) return;
                  // Bit value 8 of quickFlags picks opening in a frame over loading in the current
                  // tab. For example, flags 12 has it set and flags 4 does not.
                  if ((PrefZtwo.openFlags & 8) == 8)
                     switchToFrame(null, path, true, false);
                  else loadUrl(path, null);
               } else if (type == 1) {
                  Intent intent = new Intent(appContext, QuickAdd.class);
                  // The page url and title are passed to QuickAdd only when not in dark mode. The
                  // activity is started either way.
                  if (!darkMode) {
                     String url = getCurrentUrl(false); intent.putExtra("EXTRA_PATH", url);
                     intent.putExtra("EXTRA_NAME", getDisplayTitle(webView, url));
                  }
                  startSubActivity(intent, 0);}
            }
            @Override public void onEditMode(int mode) {
               if (webView == null) return;
               if (darkMode) {
                  setToolbarExpanded(false); webView.setQuickEditMode(mode); setNewsVisible(false);
               } else {showQuickEdit(true, mode); setToolbarExpanded(false);}
            }
         };
         // Activity, type, mode and listener are set before the view is attached, so start() below
         // sees them.
         searchView.activity = this;
         searchView.quickType = PrefWeb.quickType;
         searchView.darkMode = dark;
         searchView.listener = listener;
         CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
         applyBarBehavior(params);
         webCoord.addView(quickSearch, params);
         // start() is posted so that it runs after the view has been added to the coordinator.
         webCoord.post(new Runnable() {
            @Override
            public void run() {
               QuickSearch view = quickSearch;
               if (view != null) {
                  view.start();
               }
            }
         });
      }
   }

   public final void setBarProgress(int progress) {
      MyBarView topBarView = this.topBarView;
      if (topBarView != null) {
         topBarView.setProgress(progress, MainUtil.getBarColor(darkMode, getTopBarType()));
      }
      MyBarView bottomBarView = this.bottomBarView;
      if (bottomBarView != null) {
         bottomBarView.setProgress(progress, MainUtil.getBarColor(darkMode, 0));
      }
   }

   public final void checkVideo() {
      if (!PrefWeb.videoCheck) {
         return;
      }
      View view = webView;
      if (view == null) {
         return;
      }
      // Runs 1.5 s after the call, and only if the page is still the one that was current when the
      // check was started.
      view.postDelayed(new Runnable() {
         @Override
         public void run() {
            // Skip when the page changed in the meantime
            if (!MainUtil.isSameUrl(videoCheckUrl, pageUrl)) {
               return;
            }
            // The script returns the parent's inner HTML of the first video element, or null when
            // the page has none.
            StringBuilder builder = TextFormat.newBuilder("(function(){var ele=document.querySelector(\"video\");if(ele){");
            // The loadeddata listener is attached at most once for the activity's life, since this
            // flag is never cleared here. Later checks only read the markup.
            if (!videoLoadHooked) {
               videoLoadHooked = true;
               // Reports the video's surrounding markup through the page-side android object once
               // the media data has loaded.
               builder.append("ele.addEventListener(\"loadeddata\",function(evt){var ele=evt.target||evt.srcElement;if(ele){var par=ele.parentNode;if(par){android.onVideoLoaded(par.innerHTML);}}});");
            }
            builder.append("return ele.parentNode.innerHTML;}else{return null;}})();");
            WebView pageView = webView;
            if (pageView == null) {
               return;
            }
            pageView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
               @Override
               public void onReceiveValue(String value) {
                  if (MainUtil.isSameUrl(videoCheckUrl, pageUrl)) {
                     // evaluateJavascript hands back the result JSON-encoded, so a script null
                     // arrives as the text "null", not as a Java null.
                     if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                        new Thread() {
                           @Override
                           public void run() {
                              // A video was found, so later checks count their retries afresh
                              videoRetryCount = 0;
                           }
                        }.start();
                     } else if (videoRetryCount < 2) {
                        // No video yet; try again a limited number of times
                        videoRetryCount++;
                        checkVideo();
                     }
                  }
               }
            });
         }
      }, 1500L);
   }

   public final void addHandView() {
      if (handView == null && brightView2 != null) {
         try {
            handView = new WebHandView(appContext);
            handView.initView();
            handView.setVisibility(View.GONE);
            handView.setHandListener(new WebTtsView.TtsListener() {
               @Override
               public void onClick() {
                  // One-hand mode is refused in landscape. Otherwise each click toggles it.
                  if (!isPortraitScreen()) {
                     MainUtil.showToast(appContext, R.string.not_support_land);
                     return;
                  }
                  if (PrefTts.handMode) {
                     disableHandMode();
                  } else {
                     enableHandMode();
                  }
               }
            });
            ViewGroup layout = brightView2;
            WebHandView view = handView;
            int size = MainApp.floatSize;
            // The float button size is used for both width and height.
            layout.addView(view, size, size);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Returns null when there is no web view or no url. showError only decides whether a toast is
    * shown.
    */
   public final String getCurrentUrl(boolean showError) {
      WebView view = webView;
      if (view == null) {
         return null;
      }
      String url = view.getUrl();
      if (TextUtils.isEmpty(url)) {
         if (showError) {
            MainUtil.showToast(appContext, R.string.empty);
         }
         return null;
      }
      // Local pages other than the shortcut page report their file url instead
      if (url.startsWith("file:///") && !"file:///android_asset/shortcut.html".equals(url)) {
         url = webView.getFileUrl();
         if (TextUtils.isEmpty(url)) {
            if (showError) {
               MainUtil.showToast(appContext, R.string.invalid_url);
            }
            return null;
         }
      }
      return url;
   }

   public final void dismissQuickSubDialog() {
      Dialog dialog = quickSubDialog;
      if (dialog != null && dialog.isShowing()) {
         quickSubDialog.dismiss();
      }
      quickSubDialog = null;
   }

   public final void initViews() {
      // Nothing is built until the coordinator exists. The steps run in this order: address view,
      // bars, lazily added views, scroll views, listeners.
      if (webCoord == null) {
         return;
      }
      initAddrView(null);
      initBarViews();
      initLazyViews();
      initScrollViews();
      initListeners();
   }

   public final void setBarLoading(boolean loading) {
      MyBarView topBarView = this.topBarView;
      if (topBarView != null) {
         topBarView.setLoading(loading, MainUtil.getBarColor(darkMode, getTopBarType()));
      }
      MyBarView bottomBarView = this.bottomBarView;
      if (bottomBarView != null) {
         bottomBarView.setLoading(loading, MainUtil.getBarColor(darkMode, 0));
      }
   }

   public final void updateBarViews(int barIndex, int barIndexAlt, int mode) {
      if (webCoord == null) {
         return;
      }
      // The indices are stored first, so the helpers called below can read the new values.
      this.barIndex = barIndex;
      this.barIndexAlt = barIndexAlt;
      setBarColors(barIndex, barIndexAlt);
      updateAddrView(barIndex, mode);
      updateScrollNavi(barIndex);
      String title = getBarTitle();
      String url = getBarUrl();
      int icon = getBarIcon(title);
      List<WebTabAdapter.WebTabItem> list = tabItems;
      int size;
      // A missing tab list counts as zero tabs.
      if (list != null) {
         size = list.size();
      } else {
         size = 0;
      }
      MyBarView topBarView = this.topBarView;
      if (topBarView != null) {
         // Only the top bar gets the top inset; the bottom bar is given 0.
         topBarView.setTheme(this, title, url, icon, currentTabIndex, size,
               MainUtil.getBarColor(darkMode, getTopBarType()), getTopBarInset());
      }
      MyBarView bottomBarView = this.bottomBarView;
      if (bottomBarView != null) {
         bottomBarView.setTheme(this, title, url, icon, currentTabIndex, size,
               MainUtil.getBarColor(darkMode, 0), 0);
      }
      updateRouteIcon(barIndex);
      updateStatusBar(barIndex, barIndexAlt, true);
      updateNavigationBar(barIndex, barIndexAlt);
      updateSearchView(barIndex);
      updateTopButton();
      MyScrollBar bar = scrollBar;
      if (bar != null) {
         bar.setPreColor(MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText);
      }
      MySwipeRefreshLayout layout = swipeRefreshLayout;
      if (layout != null) {
         layout.updateColor();
      }
   }

   @Override
   public final void startSubActivity(Intent intent, int requestCode) {
      // Marked before starting, so code that runs while the sub-activity is open can tell it was
      // launched from here.
      subActivityStarted = true;
      // In preference mode the launched activity receives EXTRA_PREF=true.
      if (MainApp.prefMode) {
         intent.putExtra("EXTRA_PREF", true);
      }
      startForResult(intent, requestCode);
   }

   public final void addManaView() {
      if (managerView == null && brightView2 != null) {
         try {
            managerView = new WebManaView(appContext);
            managerView.initView();
            managerView.setVisibility(View.GONE);
            managerView.setManaListener(new WebTtsView.TtsListener() {
               @Override
               public void onClick() {
                  // On the same host as the last url the page is reloaded; otherwise it is opened
                  // again.
                  if (MainUtil.isSameHost(pageUrl, lastUrl)) {
                     reloadPage(pageUrl, false);
                  } else {
                     openPage(pageUrl, false);
                  }
               }
            });
            ViewGroup layout = brightView2;
            WebManaView view = managerView;
            int size = MainApp.floatSize;
            layout.addView(view, size, size);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public final int getFrameWidth() {
      View frame = nestFrame;
      // Prefers the nest frame, then the bright layout. Returns 0 when neither exists or before
      // layout has measured them.
      if (frame != null) {
         return frame.getWidth();
      }
      View layout = brightView2;
      if (layout != null) {
         return layout.getWidth();
      }
      return 0;
   }

   public final void dismissSeekBrightDialog() {
      Dialog dialog = seekBrightDialog;
      if (dialog != null && dialog.isShowing()) {
         seekBrightDialog.dismiss();
      }
      seekBrightDialog = null;
   }
}
