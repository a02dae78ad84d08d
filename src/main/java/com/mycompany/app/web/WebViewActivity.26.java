package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.xxx.initialization.InitializationStatus;
import com.google.android.gms.xxx.initialization.OnInitializationCompleteListener;
import com.mycompany.ads.AdsUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
	public static final int tabLimit = MainApp.maxTabCount;

	public Context appContext;
	public final Object tabLock = new Object();

	public List<WebTabAdapter.WebTabItem> tabItems;

	public Bundle savedBundle;
	public List<View> savedPages;

	// Ad
	public boolean adsInitialized;
	public boolean adsRequested;
	public boolean isAdLoaded;
	public MyAdNative adView;
	public MyAdNative adView2;

	// UI
	public MyWebCoord webCoord;
	public MyBehaviorTop topBehavior;
	public MyBarFrame barFrame;
	public WebVideoFrame videoFrame;
	public WebNestView webView;
	public WebNestFrame nestFrame2;
	public WebNestFrame nestFrame;
	public MyScrollBar scrollBar;
	public RecyclerView recyclerView;
	public PopupWindow popupWindow;
	public View customView;

	// Address and find bar
	public MyAddrView addrView;
	public MyEditAuto addrEdit;
	public EditText findEdit;
	public MyTextFast findCountText;
	public MyIconView findBackIcon;
	public MyIconView findClearIcon;
	public MyIconView findUpIcon;
	public MyIconView findDownIcon;
	public boolean isColorBar;
	public int barColor;
	public int findIndex;
	public int findTotal;
	public boolean isFindShown;

	public Handler handler;

	// Dialogs
	public MyDialogBottom bottomDialog6;
	public MyDialogBottom bottomDialog;
	public DialogEditShort editShortDialog;
	public DialogPrintPage printDialog;
	public DialogSetGesture gestureDialog;
	public DialogSetUrl urlDialog;
	public DialogPopupMenu popupMenu;
	public DialogSetScrFil scrFilDialog;
	public DialogAllowPopup allowPopupDialog;

	public PayHelper payHelper;
	public WebReadTask readTask;

	public boolean externalIntentSent;
	public boolean isDestroyed;
	public boolean isDragging2;
	public boolean darkMode;
	public boolean fullscreenLocked;
	public boolean isLoadFinished;
	public boolean isPageLoading;
	public boolean isStarted;
	public boolean isReloading;
	public boolean isMenuShown;
	public boolean isInitDone;
	public boolean isTabChanged;
	public boolean isScrollLocked;
	public int currentTabIndex;
	public int scrollPos;
	public int statusColor;
	public String currentUrl3;
	public String lastUrl4;
	public String pageTitle;
	public String downloadUrl;

	// Tab state kept for the background save on exit
	public long lastClickTime;
	public String lastSearchText;

	// Arguments kept until the tab bundle is loaded
	public String reopenUrl;
	public boolean reopenFlag;
	public boolean reopenExtra;

	public final void initNativeAd() {
		if (this.adsInitialized) {
			return;
		}
		if (!MainApp.isAdEnabled()) {
			return;
		}
		// The flags are checked again on the worker thread, because they can change before it
		// runs.
		new Thread() {
			@Override
			public void run() {
				if (WebViewActivity.this.adsInitialized) {
					return;
				}
				if (!MainApp.isAdEnabled()) {
					return;
				}
				AdsUtil.initialize(WebViewActivity.this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus status) {
						WebViewActivity activity = WebViewActivity.this;
						activity.adsInitialized = true;
						View coord = activity.webCoord;
						if (coord == null) {
							return;
						}
						coord.post(new Runnable() {
							@Override
							public void run() {
								WebViewActivity activity = WebViewActivity.this;
								// Runs on the UI thread. Loading is skipped if either ad view
								// already exists, so a repeat callback cannot start a second load.
								if (activity.adView == null && activity.adView2 == null
										&& MainApp.isAdEnabled() && activity.webCoord != null) {
									if (!activity.adsInitialized) {
										activity.initNativeAd();
									} else if (!PrefZtwo.hideAdsQuick || !activity.darkMode) {
										if (activity.handler == null) {
											activity.handler = new Handler(Looper.getMainLooper());
										}
										// Reset before the load, so the listener sets it only for
										// this request.
										activity.isAdLoaded = false;
										activity.adView2 = new MyAdNative(activity);
										activity.adView2.loadAd(activity.handler, new WebViewAdNativeListener(activity));
									}
								}
							}
						});
					}
				});
			}
		}.start();
	}

	public final void updateBarColor(int color, int bgColor) {
		if (this.addrView == null) {
			return;
		}
		// With isColorBar off, color is replaced by 0 and the bar color comes only from darkMode.
		int newColor = MainUtil.getBarColor(this.darkMode, !this.isColorBar ? 0 : color);
		// Views are touched only when the computed color changes, so repeated calls cost nothing.
		// findCountText, findEdit and the four find icons must exist whenever addrView does.
		if (this.barColor != newColor) {
			this.barColor = newColor;
			int textColor = MyIconView.getIconColor(newColor, false);
			this.addrView.setBarColor(newColor, bgColor, false, false);
			this.findCountText.setTextColor(textColor);
			this.findEdit.setTextColor(textColor);
			this.findEdit.setHintTextColor(MyIconView.getIconColor(newColor, true));
			// A bar color of 0 uses the black icon set; any other color uses the dark set.
			if (newColor == 0) {
				this.findBackIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
				this.findClearIcon.setImageResource(R.drawable.outline_highlight_off_black_18);
				this.findUpIcon.setImageResource(R.drawable.outline_keyboard_arrow_up_black_24);
				this.findDownIcon.setImageResource(R.drawable.outline_keyboard_arrow_down_black_24);
			} else {
				this.findBackIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
				this.findClearIcon.setImageResource(R.drawable.outline_highlight_off_dark_18);
				this.findUpIcon.setImageResource(R.drawable.outline_keyboard_arrow_up_dark_24);
				this.findDownIcon.setImageResource(R.drawable.outline_keyboard_arrow_down_dark_24);
			}
			float maxAlpha = MyIconView.getIconAlpha(newColor);
			this.findBackIcon.setMaxAlpha(maxAlpha);
			this.findClearIcon.setMaxAlpha(maxAlpha);
			this.findUpIcon.setMaxAlpha(maxAlpha);
			this.findDownIcon.setMaxAlpha(maxAlpha);
			int preColor = MainUtil.getPressColor(newColor, bgColor);
			this.findBackIcon.setBgPreColor(preColor);
			this.findClearIcon.setBgPreColor(preColor);
			this.findUpIcon.setBgPreColor(preColor);
			this.findDownIcon.setBgPreColor(preColor);
		}
	}

	public final void showEditShortDialog() {
		if (this.webView == null) {
			return;
		}
		if (this.isDestroyed) {
			return;
		}
		if (this.isDialogShowing()) {
			return;
		}
		// Any earlier shortcut dialog is closed before a new one is built.
		this.dismissEditShortDialog();

		String url = this.getCurrentUrl(true);
		// With an empty URL, no dialog is shown.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		this.editShortDialog = new DialogEditShort(this, url, this.getDisplayTitle(this.webView, url), 0,
				new DialogEditShort.EditShortListener() {
					@Override
					public void onShortcut() {
						// Marks that an outside intent was sent for the shortcut.
						WebViewActivity.this.externalIntentSent = true;
					}

					@Override
					public Bitmap getIcon() {
						// Reads webView at call time, so the icon is null once the view is gone.
						WebNestView view = WebViewActivity.this.webView;
						if (view == null) {
							return null;
						}
						return view.getFavicon();
					}
				});
		this.editShortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				WebViewActivity.this.dismissEditShortDialog();
			}
		});
		this.editShortDialog.show();
	}

	public final void saveTabAndReopen(String url, boolean flag, boolean extra) {
		if (this.webCoord == null) {
			return;
		}
		this.hidePopupViews();
		this.hideFindBar();
		// Any video is stopped before reopening. Without a video frame, video mode and
		// picture-in-picture are still switched off.
		WebVideoFrame frame = this.videoFrame;
		if (frame != null) {
			frame.stopVideo();
			this.closeVideoFrame(false);
		} else {
			MainApp app = MainApp.getInstance(this.getApplicationContext());
			if (app != null) {
				app.setVideoMode(false);
			}
			this.exitPictureInPicture();
		}
		WebTabAdapter.WebTabItem item = null;
		// Outside secret mode, synced tabs are deleted and no item is saved, so the page reopens
		// at once. lastSyncTab is persisted only when it changes.
		if (!PrefSync.secretMode && !PrefSync.secretMode) {
			DbBookTab.deleteAll(this.appContext, true);
			if (PrefSync.secretIndex != 0) {
				PrefSync.secretIndex = 0;
				PrefSync.setDataWebTab(this.appContext, true);
			}
		} else {
			WebNestView view = this.webView;
			// The current tab is saved first only when the view allows saving and its item exists.
			// Otherwise the reopen runs at once.
			if (view != null && !view.skipSave) {
				item = this.getTabItem2(this.currentTabIndex);
			}
		}
		if (item == null) {
			this.reopenPage(url, flag, extra);
			DbBookTab.useSync = MainConst.USE_BILLING && PrefSync.syncOn;
			return;
		}
		// The arguments are kept in fields for the callback below. A second call before the bundle
		// loads overwrites them, so the later arguments win.
		this.reopenUrl = url;
		this.reopenFlag = flag;
		this.reopenExtra = extra;
		// Reopen only after the tab's bundle has been loaded
		this.webView.loadWebBundle(this.nestFrame, item.tabId, item.url, new WebNestView.WebBundleListener() {
			@Override
			public void onBundleLoaded() {
				View coord = WebViewActivity.this.webCoord;
				// If the layout is gone by the time the bundle loads, the page is not reopened.
				if (coord == null) {
					return;
				}
				coord.post(new Runnable() {
					@Override
					public void run() {
						WebViewActivity activity = WebViewActivity.this;
						String url = activity.reopenUrl;
						boolean flag = activity.reopenFlag;
						boolean extra = activity.reopenExtra;
						activity.reopenUrl = url;
						activity.reopenFlag = flag;
						activity.reopenExtra = extra;
						activity.reopenPage(url, flag, extra);
						DbBookTab.useSync = MainConst.USE_BILLING && PrefSync.syncOn;
					}
				});
			}
		});
	}

	public final void openImagePreview(String path, boolean isPopup) {
		Intent intent = new Intent(this.appContext, MainImagePreview.class);
		intent.putExtra("EXTRA_PATH", path);
		// currentUrl3 is passed as the referer and may be null.
		intent.putExtra("EXTRA_REFERER", this.currentUrl3);
		intent.putExtra("EXTRA_POPUP", isPopup);
		this.startActivity(intent);
	}

	public final void dismissUrlDialog() {
		if (this.urlDialog != null && this.urlDialog.isShowing()) {
			this.urlDialog.dismiss();
		}
		// The field is always cleared, even when the dialog was not showing.
		this.urlDialog = null;
	}

	public final void loadUrl(String pageUrl, String referer) {
		if (this.webView == null) {
			return;
		}
		this.resetAllState();
		// With linkNewTab, a link to another domain opens in a new tab when the current page has
		// content (or darkMode is on). Otherwise it loads here.
		if (PrefZtwo.newTabLink && !MainUtil.isSameDomain(this.currentUrl3, pageUrl)
				&& (this.darkMode || this.webView.getContentHeight() > 0)) {
			this.openUrl(pageUrl, referer);
			return;
		}
		if (this.handleRawTextLink(pageUrl)) {
			return;
		}

		// The URL is checked before changeUrl and the load, so both use the same value.
		String url = this.webView.checkUrl(pageUrl, false);
		this.changeUrl(url, false);
		this.lastUrl4 = referer;
		this.webView.loadUrlWithReferer(url, referer);
	}

	public final void clearOnExit() {
		if (PrefWeb.exitNotify) {
			String items = SettingPrivacy.getClearText(this.appContext);
			if (!TextUtils.isEmpty(items)) {
				int flags = PrefWeb.flagPrivacy;
				int resId = R.string.exit_noti_2;
				// 62 means every item is selected
				if (flags != 62) {
					// Picks the message when not every item is selected. Example: 6 (2|4) gives
					// exit_noti_1, 2 gives exit_noti_2, and 18 (2|16) keeps exit_noti_2 because a
					// tab bit is set.
					int dataRes = (flags & 4) != 4 && (flags & 8) != 8 ? R.string.exit_noti_2
							: R.string.exit_noti_1;
					if ((flags & 0x10) != 16 && (flags & 0x20) != 32) {
						resId = dataRes;
					}
				}
				String msg = String.format(Locale.US, getString(resId), items);
				MainUtil.showToast(this.appContext, msg, 0);
			}
		}

		// 자동완성
		if ((PrefWeb.flagPrivacy & 2) == 2 && Build.VERSION.SDK_INT < 26) {
			WebViewDatabase.getInstance(this.appContext).clearFormData();
		}

		// 모든 데이터
		if ((PrefWeb.flagPrivacy & 4) == 4) {
			WebStorage.getInstance().deleteAllData();
			WebViewDatabase.getInstance(this.appContext).clearHttpAuthUsernamePassword();
			MainUtil.clearWebCookies(this.appContext);
		}

		// 캐시
		if ((PrefWeb.flagPrivacy & 8) == 8) {
			List<WebTabAdapter.WebTabItem> list = this.tabItems;
			if (list != null && !list.isEmpty()) {
				// The list is walked under tabLock. Only direct WebNestView children of each tab
				// frame get their cache and history cleared.
				synchronized (this.tabLock) {
					for (WebTabAdapter.WebTabItem item : this.tabItems) {
						if (item == null) {
							continue;
						}
						ViewGroup tabFrame = item.frame;
						if (tabFrame == null) {
							continue;
						}
						int childCount = tabFrame.getChildCount();
						if (childCount == 0) {
							continue;
						}
						for (int i = 0; i < childCount; i++) {
							View tabView = tabFrame.getChildAt(i);
							if (tabView != null && tabView instanceof WebNestView) {
								WebView webView = (WebNestView) tabView;
								// true also removes the disk cache files, not just the in-memory
								// cache.
								webView.clearCache(true);
								webView.clearHistory();
							}
						}
					}
				}
			}
		}

		// 현재 탭 정보
		if (!this.isDragging2) {
			WebNestView view = this.webView;
			if (view != null && !view.skipSave) {
				int flags = PrefWeb.flagPrivacy;
				// Tab state is kept only when not every item is cleared (2+4+8+16+32 = 62) and the
				// tab bit for the current mode is clear: 0x20 in secret mode, 0x10 otherwise.
				// Otherwise the thread below deletes those tabs anyway.
				if (flags != 62 && (PrefSync.secretMode ? (flags & 0x20) != 32 : (flags & 0x10) != 16)) {
					WebTabAdapter.WebTabItem tabItem = this.getTabItem2(this.currentTabIndex);
					if (tabItem != null) {
						Bundle saveBundle = this.webView.getWebBundle();
						// The tab is saved with a null bundle only when linkNewTab is set, so that
						// its page list is still kept.
						if (PrefZtwo.newTabLink || saveBundle != null) {
							WebNestFrame frame = this.nestFrame;
							List<View> pages = frame != null ? frame.getPageList() : null;
							this.lastClickTime = tabItem.tabId;
							this.lastSearchText = tabItem.url;
							this.savedBundle = saveBundle;
							this.savedPages = pages;
						}
					}
				}
			}
		}

		// Order matters here. The current tab is written first, then deletions run, and finishTask
		// is called last, after all cleanup.
		new Thread() {
			@Override
			public void run() {
				long tabTime = WebViewActivity.this.lastClickTime;
				String tabQuery = WebViewActivity.this.lastSearchText;
				Bundle saveBundle = WebViewActivity.this.savedBundle;
				List<View> savedPages = WebViewActivity.this.savedPages;
				// Fields are cleared before the write, so a later exit cannot save the same bundle
				// again.
				WebViewActivity.this.lastClickTime = 0L;
				WebViewActivity.this.lastSearchText = null;
				WebViewActivity.this.savedBundle = null;
				WebViewActivity.this.savedPages = null;
				String bundleText = WebNestView.bundleToString(saveBundle);
				String pagesText = WebNestFrame.getSortCurrent(savedPages);
				DbBookTab.updateTab(WebViewActivity.this.appContext, tabTime, tabQuery, bundleText, pagesText);

				WebClean.getInstance().release();
				PayHelper helper = WebViewActivity.this.payHelper;
				if (helper != null) {
					helper.destroy();
					WebViewActivity.this.payHelper = null;
				}

				// 방문기록
				if ((PrefWeb.flagPrivacy & 2) == 2) {
					DbBookHistory.deleteAll(WebViewActivity.this.appContext, false);
				} else {
					DbBookHistory.trimOld(WebViewActivity.this.appContext);
				}

				if ((PrefWeb.flagPrivacy & 4) == 4) {
					MainUtil.clearWebStorage(WebViewActivity.this.appContext);
				}

				if ((PrefWeb.flagPrivacy & 8) == 8) {
					MainUtil.clearCacheFiles(WebViewActivity.this.appContext);
				}

				if ((PrefWeb.flagPrivacy & 0x10) == 16) {
					DbBookTab.deleteAll(WebViewActivity.this.appContext, false);
					PrefSync.normalIndex = 0;
				}

				if ((PrefWeb.flagPrivacy & 0x20) == 32
						|| (MainConst.USE_BILLING && PrefSync.syncOn && !PrefSync.secretMode)) {
					DbBookTab.deleteAll(WebViewActivity.this.appContext, true);
					PrefSync.secretIndex = 0;
				}
				PrefSync.setDataWebTab(WebViewActivity.this.appContext, true);

				// 빠른 비밀 모드
				boolean lastQuick = PrefSecret.mLastQuick;
				boolean quickMode = WebViewActivity.this.darkMode;
				// Written to preferences only when the value changes.
				if (lastQuick != quickMode) {
					PrefSecret.mLastQuick = quickMode;
					PrefSet.putBoolean(WebViewActivity.this.appContext, 9, "mLastQuick", quickMode);
				}

				MainUtil.tempData = null;

				MainApp app = MainApp.getInstance(WebViewActivity.this.getApplicationContext());
				// TTS is released only when it was initialised.
				if (PrefTts.init && app != null) {
					app.releaseTts();
				}

				if (PrefSync.secretMode) {
					MainUtil.clearSecretData(WebViewActivity.this.appContext);
				}
				// isLoadFinished is set only when the main screen is not open.
				if (app == null || !app.isMainOpen) {
					WebViewActivity.this.isLoadFinished = true;
				}
				WebViewActivity.finishTask(WebViewActivity.this);
			}
		}.start();
	}

	public final void showCopyrightDialog() {
		if (!PrefRead.guideDown) return;
		if (this.isDestroyed) return;
		if (this.isDialogShowing()) return;

		this.dismissBottomMenu();

		// With a video playing, the screen is locked while the dialog is up.
		if (this.videoFrame != null) {
			this.fullscreenLocked = true;
			MainUtil.setScreenLock(this, true);
		}

		View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
		TextView guide1Title = (TextView) dialogView.findViewById(R.id.guide_1_title);
		TextView guide1Text = (TextView) dialogView.findViewById(R.id.guide_1_text);
		TextView importantText = (TextView) dialogView.findViewById(R.id.important_text);
		MyLineFrame confirmView = (MyLineFrame) dialogView.findViewById(R.id.confirm_view);
		MyButtonCheck confirmCheck = (MyButtonCheck) dialogView.findViewById(R.id.confirm_check);
		TextView confirmText = (TextView) dialogView.findViewById(R.id.confirm_text);
		TextView applyView = (TextView) dialogView.findViewById(R.id.apply_view);

		guide1Title.setText(R.string.right_title);
		guide1Text.setText(getString(R.string.guide_right_1) + " "
				+ getString(R.string.guide_right_2) + " "
				+ getString(R.string.guide_right_3));
		importantText.setText(R.string.important_copyright);
		importantText.setVisibility(View.VISIBLE);

		if (MainApp.isDarkTheme) {
			guide1Title.setTextColor(MainApp.colorTextDark);
			guide1Text.setTextColor(MainApp.colorTextDark);
			importantText.setTextColor(MainApp.colorTextDark);
			confirmText.setTextColor(MainApp.colorTextDark);
			confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
			applyView.setBackgroundResource(R.drawable.selector_normal_dark);
		} else {
			// -16777216 is 0xFF000000, opaque black in ARGB.
			guide1Title.setTextColor(-16777216);
			guide1Text.setTextColor(-16777216);
			importantText.setTextColor(-16777216);
			confirmText.setTextColor(-16777216);
			confirmView.setBackgroundResource(R.drawable.selector_normal);
			applyView.setBackgroundResource(R.drawable.selector_normal);
		}

		confirmView.setVisibility(View.VISIBLE);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmCheck.checked) {
					confirmCheck.setChecked(false, true);
					applyView.setEnabled(false);
					applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorGrayDark : MainApp.colorGray);
				} else {
					confirmCheck.setChecked(true, true);
					applyView.setEnabled(true);
					applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorAccent);
				}
			}
		});
		confirmCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmCheck.checked) {
					applyView.setEnabled(true);
					applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorAccent);
				} else {
					applyView.setEnabled(false);
					applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorGrayDark : MainApp.colorGray);
				}
			}
		});

		// Apply starts disabled and is enabled only while the box is checked.
		applyView.setEnabled(false);
		applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorGrayDark : MainApp.colorGray);
		applyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide is turned off for good only when the box is checked. Apply without it
				// just closes the dialog.
				if (confirmCheck.checked) {
					PrefRead.guideDown = false;
					PrefSet.putBoolean(WebViewActivity.this.appContext, 8, "mGuideDown", false);
				}
				WebViewActivity.this.dismissBottomMenu();
			}
		});

		this.bottomDialog6 = new MyDialogBottom(this);
		this.bottomDialog6.setContentView(dialogView);
		// Every way of closing the dialog goes on to downloadVideo. With guideDown off, no dialog
		// is shown and this method does not call downloadVideo.
		this.bottomDialog6.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				WebViewActivity.this.dismissBottomMenu();
				WebViewActivity.this.downloadVideo();
			}
		});
		this.bottomDialog6.show();
	}
}
