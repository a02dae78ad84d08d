package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.setting.SettingMenu;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity
{
	public static final int tabLimit = MainApp.maxTabCount;

	public Context appContext;
	public boolean fullLoaded;
	public int scrollOffset;
	public DialogMenuList menuListDialog;
	public boolean secretMode;
	public MySnackbar snackbar;
	public int scrollRange;
	public View menuAnchor;
	public String videoCheckUrl;
	public String snackbarText;
	public int scrollExtent;
	public boolean menuReopen;
	public int videoCheckCount;
	public MyScrollBar scrollBar;
	public int scrollPosition;
	public boolean menuListShown;
	public int scrollState;
	public int scrollTarget;
	public boolean menuExpanded;
	public boolean screenLocked;
	public MyButtonImage closeButton;
	public WebLoadView loadView;
	public DialogAdNative adNativeDialog;
	public WebEmgLoad emgLoad;
	public WebHmgLoad hmgLoad;
	public DialogTabMini tabMiniDialog;
	public WebBmgLoad bmgLoad;
	public QuickSearch quickSearch;
	public QuickControl quickControl;
	public QuickEdit quickEdit;
	public boolean quickEditShown;
	public MyDialogBottom quickBottomDialog;
	public DialogQuickEdit quickEditDialog;
	public DialogDownUrl downUrlDialog;
	public DialogQuickSub quickSubDialog;
	public int tabIndex;
	public boolean activityClosing;
	public MyDialogBottom tabBottomDialog;
	public DialogSetDown setDownDialog;
	public boolean tabMiniShown;
	public DialogTabEdit tabEditDialog;
	public int tabCount;
	public DialogVideoList videoListDialog;
	public int[] menuItems;
	public boolean tabEditShown;
	public int[] menuExtras;
	public WebNestView webView;
	public MyButtonImage tabButton;
	public MyCoverView coverView;
	public WebNestView linkWebView;
	public boolean downViewShown;
	public WebDownView downView;
	public int coverScrollY;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public MyScrollNavi leftNavi;
	public MyScrollNavi rightNavi;
	public MyGesNoti gestureNoti;
	public int gestureMode;
	public GestureDetector gestureDetector;
	public boolean downSecret;
	public String addrUrl;
	public String addrTitle;
	public DialogTranslate translateDialog;
	public boolean loginDetected;
	public String addrHost;
	public String searchKeyword;
	public boolean addrEditing;
	public DialogSetUrl setUrlDialog;
	public DialogViewRead viewReadDialog;
	public boolean addrFocused;
	public String formHost;
	public int addrSelStart;
	public DialogPopupMenu popupMenuDialog;
	public PictureInPictureParams.Builder pipBuilder;
	public String formUser;
	public int addrSelEnd;
	public String popupUrl;
	public DialogSetPrivacy privacyDialog;
	public String formPass;
	public int addrColor;
	public boolean popupHandled;
	public boolean downloadStarted;
	public String formExtra;
	public boolean tabsLoaded;
	public int addrMode;
	public boolean darkPage;
	public MyAdNative adNative;
	public boolean addrChanged;
	public boolean adKept;
	public int addrHeight;
	public DialogAllowPopup allowPopupDialog;
	public String loginUrl;
	public String savedHost;
	public int addrWidth;
	public boolean loginChecked;
	public String savedUser;
	public int addrPadding;
	public String savedPass;
	public String addrText;
	public Uri fileUri;
	public boolean pageLoading;
	public String savedExtra;
	public MyBrightRelative brightView2;
	public String addrHint;
	public String pageUrl;
	public MyWebCoord webCoord;
	public int addrIconRes;
	public String pageHost;
	public AppBarLayout appBar;
	public boolean tabsChanged;
	public String addrSearch;
	public WebVideoFrame videoFrame;
	public DialogEditAuth editAuthDialog;
	public String pageTitle;
	public MyBarFrame topBarFrame;
	public int tabPosition;
	public String addrQuery;
	public boolean fileChoosing;
	public MyDialogBottom authBottomDialog;
	public List<String> blockedList;
	public MyBarFrame bottomBarFrame;
	public WebNestFrame nestFrame;
	public int addrLength;
	public PopupMenu tabPopupMenu;
	public MySnackbar tabSnackbar;
	public boolean addrBlocked;
	public PermissionRequest permissionRequest;
	public WebNestView popupWebView;
	public boolean addrSecure;
	public String geoOrigin;
	public MyBarView topBarView;
	public int tabScroll;
	public boolean addrReady;
	public GeolocationPermissions.Callback geoCallback;
	public MyBarView bottomBarView;
	public WebNestView closedWebView;
	public boolean addrShown;
	public PopupMenu linkPopupMenu;
	public int permissionType;
	public boolean tabsSaved;
	public int addrScroll;
	public int permissionState;
	public MySnackbar downSnackbar;
	public boolean addrPasted;
	public boolean downBlocked;
	public String tabsPath;
	public boolean addrTouched;
	public DialogMenuMain menuDialog;

	/**
	 * Nothing is shown while closing, while another dialog is open, or while the list menu is
	 * already up. An old menu is still dismissed before the webView check.
	 */
	public final void showMainMenu(View view) {
		if (gestureDetector == null) {
			return;
		}
		if (activityClosing) {
			return;
		}
		if (isDialogShowing()) {
			return;
		}
		if (PrefMain.menuType == 0 && menuListShown) {
			return;
		}
		dismissMenuDialog2();
		if (webView == null) {
			return;
		}
		menuAnchor = view;
		menuReopen = false;
		menuListShown = false;
		menuExpanded = false;
		boolean showUp;
		// showUp applies only to the list menu. It is true when the bottom bar is hidden and
		// either the top bar is shown or there is no top bar.
		if (PrefMain.menuType == 0) {
			MyBarView bottomBarView = this.bottomBarView;
			if (bottomBarView == null || !bottomBarView.barShown) {
				MyBarView topBarView = this.topBarView;
				if (topBarView != null && topBarView.barShown || !MainUtil.hasTopBar()) {
					showUp = true;
				} else {
					showUp = false;
				}
			} else {
				showUp = false;
			}
		} else {
			showUp = false;
		}
		// The item arrays are parsed once and cached, and setting them to null forces a reparse.
		if (menuItems == null) {
			menuItems = MainUtil.parseIntArray(PrefMain.menuItems);
		}
		if (menuExtras == null) {
			menuExtras = MainUtil.parseIntArray(PrefMain.menuExtras);
		}
		boolean premium = MainApp.isPremium();
		boolean landscape = MainUtil.isLandscape(appContext);
		int blockedCount;
		// With ad blocking off and level 0 the count is 0, and the view is not asked.
		if (!PrefWeb.blockAds && PrefWeb.blockLevel == 0) {
			blockedCount = 0;
		} else {
			blockedCount = webView.getBlockedCount();
		}
		int menuType = PrefMain.menuType;
		int themeRes;
		// The expanded theme is used only for the dialog menu in portrait. A value of 0 keeps the
		// default theme and skips the system-bar setup below.
		if (menuType != 0 && !landscape) {
			themeRes = com.mycompany.app.soulbrowses.R.style.DialogExpandTheme;
		} else {
			themeRes = 0;
		}
		DialogMenuMain.DownMenuListener listener = new DialogMenuMain.DownMenuListener() {
			@Override
			public final void onItemClick(View view, int position) {
				WebViewActivity activity = WebViewActivity.this;
				activity.handleMenuAction(position, view);
			}

			@Override
			public final void onDismiss() {
				WebViewActivity activity = WebViewActivity.this;
				activity.menuListShown = false;
				activity.menuExpanded = false;
				activity.dismissMenuDialog2();
				WebViewActivity activity1 = WebViewActivity.this;
				// onReload sets menuReopen and then dismisses, so the menu comes back once at the
				// same anchor. showMainMenu clears menuReopen again, which stops a loop; without a
				// reopen the native ad is released.
				if (activity1.menuReopen) {
					activity1.showMainMenu(activity1.menuAnchor);
				} else {
					activity1.releaseAdNative();
				}
			}

			@Override
			public final void onCleanClick() {
				WebViewActivity activity = WebViewActivity.this;
				if (activity.webView == null) {
					return;
				}
				activity.dismissMenuDialog2();
				Intent intent = new Intent(WebViewActivity.this.appContext, SettingClean.class);
				intent.putExtra("EXTRA_PATH", WebViewActivity.this.getCurrentUrl(false));
				WebViewActivity.this.startForResult(intent, 31);
			}

			@Override
			public final void onReload() {
				WebViewActivity activity = WebViewActivity.this;
				activity.menuReopen = true;
				activity.dismissMenuDialog2();
			}

			@Override
			public final void onEditClick() {
				WebViewActivity activity = WebViewActivity.this;
				activity.dismissMenuDialog2();
				WebViewActivity.this.startActivity(new Intent(WebViewActivity.this.appContext, SettingMenu.class));
			}

			@Override
			public final void onTouchMove() {
				WebViewActivity activity = WebViewActivity.this;
				// Dragging inside an open menu cancels any pending action.
				if (activity.menuDialog != null || activity.menuListDialog != null) {
					activity.cancelPendingAction();
				}
			}

			@Override
			public final void onSettingClick() {
				WebViewActivity activity = WebViewActivity.this;
				if (activity.webView == null) {
					return;
				}
				activity.dismissMenuDialog2();
				Intent intent = new Intent(WebViewActivity.this.appContext, SettingMain.class);
				intent.putExtra("EXTRA_PATH", WebViewActivity.this.getCurrentUrl(false));
				WebViewActivity.this.startForResult(intent, 1);
			}

			@Override
			public final void onAdClick() {
				MyAdNative adNative = WebViewActivity.this.adNative;
				// The ad dialog opens only for a loaded ad. Otherwise a toast is shown and the
				// menu stays open.
				if (adNative != null && adNative.isLoaded()) {
					WebViewActivity.this.dismissMenuDialog2();
					WebViewActivity.this.showAdDialog(false);
					return;
				}
				MainUtil.showToast(WebViewActivity.this.appContext, com.mycompany.app.soulbrowses.R.string.ads_retry);
			}
		};
		if (menuType == 0) {
			menuListDialog = new DialogMenuList(this, appContext, brightView2, menuAnchor, menuItems, menuExtras, showUp, landscape, secretMode, premium, blockedCount, listener);
		} else {
			(menuDialog = new DialogMenuMain(this, themeRes, menuItems, menuExtras, landscape, secretMode, premium, blockedCount, listener))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public final void onDismiss(DialogInterface di) {
					WebViewActivity activity = WebViewActivity.this;
					activity.dismissMenuDialog2();
					WebViewActivity activity1 = WebViewActivity.this;
					// Same rule as the list menu's onDismiss: reopen once if asked, otherwise
					// release the ad.
					if (activity1.menuReopen) {
						activity1.showMainMenu(activity1.menuAnchor);
					} else {
						activity1.releaseAdNative();
					}
				}
			});
			if (themeRes != 0) {
				applySystemBars(menuDialog.getWindow());
				if (!PrefWeb.showNavi) {
					MainUtil.hideNaviBar(menuDialog.getWindow());
				}
			}
			menuDialog.show();
		}
	}

	public final void checkLoginForm() {
		if (!PrefSecret.mUsePass) {
			return;
		}
		if (!MainUtil.autofillReady) {
			return;
		}
		// The captured form fields are copied and cleared before any check, so each captured form
		// is handled at most once, even when the page URL is then rejected.
		String formHost = this.formHost;
		String formUser = this.formUser;
		String formPass = this.formPass;
		String formExtra = this.formExtra;
		this.formHost = null;
		this.formUser = null;
		this.formPass = null;
		this.formExtra = null;
		// Empty URLs, the bundled shortcut page and about:blank are never checked.
		if (!TextUtils.isEmpty(pageUrl) && !"file:///android_asset/shortcut.html".equals(pageUrl) && !"about:blank".equals(pageUrl)) {
			// Host, user and password must all be present. The form is then kept in the saved
			// fields and checked off the main thread with false, and the page itself is not
			// inspected.
			if (!TextUtils.isEmpty(formHost) && !TextUtils.isEmpty(formUser) && !TextUtils.isEmpty(formPass)) {
				savedHost = formHost;
				savedUser = formUser;
				savedPass = formPass;
				savedExtra = formExtra;
				new Thread() {
					@Override
					public final void run() {
						WebViewActivity.checkSavedLogin(WebViewActivity.this, false);
					}
				}.start();
				return;
			}
			// A login page found by URL sets loginDetected even when autoLogin is off. Only the
			// saved-login lookup depends on autoLogin.
			if (MainUtil.isLoginPage(pageUrl, pageHost)) {
				loginDetected = true;
				if (!PrefZtri.autoLogin) {
					return;
				}
				new Thread() {
					@Override
					public final void run() {
						WebViewActivity.checkSavedLogin(WebViewActivity.this, true);
					}
				}.start();
				return;
			}
			View view = webView;
			if (view == null) {
				return;
			}
			// Looks for a password field once the page has settled
			view.postDelayed(new Runnable() {
				@Override
				public final void run() {
					// The view is read again after the 400 ms delay because it may have been
					// released in the meantime.
					WebView view1 = WebViewActivity.this.webView;
					if (view1 == null) {
						return;
					}
					// evaluateJavascript hands back the result as a JSON string, so a found field
					// arrives as "1". Any other value, including a null result, clears loginUrl
					// and loginChecked.
					view1.evaluateJavascript("(function(){var ele=document.querySelector(\"input[type='password']\");if(ele){return 1;}else{return 0;}})();",
							new ValueCallback<String>() {
						@Override
						public final void onReceiveValue(String value) {
							if (!"1".equals(value)) {
								WebViewActivity activity = WebViewActivity.this;
								activity.loginUrl = null;
								activity.loginChecked = false;
							} else {
								WebViewActivity.this.loginDetected = true;
								new Thread() {
									@Override
									public final void run() {
										WebViewActivity.checkSavedLogin(WebViewActivity.this, true);
									}
								}.start();
							}
						}
					});
				}
			}, 400L);
		}
	}

	public final void dismissAllDialogs() {
		dismissQuickEditDialog();
		dismissQuickSubDialog();
		dismissQuickBottomDialog();
		dismissTabEditDialog();
		dismissTabBottomDialog();
		dismissDownUrlDialog();
		dismissAllowPopup();
		dismissVideoListDialog();
		dismissViewReadDialog();
		dismissAuthDialog();
		dismissAuthBottomDialog();
		dismissUrlDialog();
		dismissPrivacyDialog();
		dismissPermissionDialog();
		dismissGeoDialog();
		dismissDownDialog();
		dismissSnackbar();
		dismissTabSnackbar();
		dismissDownSnackbar();
		dismissPopupMenu();
		dismissLinkPopupMenu();
		dismissTranslateDialog();
		dismissTranslateBottomDialog();
		dismissTabListDialog();
		dismissLoadImgDialog();
		dismissPopupMenuDialog();
		dismissWebVideoDialog();
		dismissAddressDialog();
		dismissSearchDialog();
		dismissBookDialog();
		dismissHistoryDialog();
		dismissBookmarkDialog();
		dismissPasswordDialog();
		dismissSaveDialog();
		dismissZoomDialog();
		dismissMenuDialog2();
		dismissAdNativeDialog();
		dismissTabUserDialog();
		dismissTabMiniDialog();
		dismissCertiDialog();
		dismissCookieDialog();
		dismissErrorDialog();
		dismissDesktopDialog();
		dismissUserAgentDialog();
		dismissFontDialog();
		dismissTextSizeDialog();
		dismissShareDialog();
		dismissQrDialog();
		dismissPrintDialog();
		dismissReadModeDialog();
		dismissScriptDialog();
		dismissViewSrcDialog();
		dismissFileDialog();
		dismissTabCloseDialog();
		dismissSaveImageDialog();
		dismissEditDialog();
		dismissFindDialog();
		dismissVoiceDialog();
		dismissTtsDialog();
		dismissGestureDialog();
		dismissTabGroupDialog();
		dismissDownListDialog();
		dismissFullDialog();
		dismissAdblockDialog();
		dismissExitDialog();
	}

	public final void dismissTabMiniDialog() {
		// The flag is cleared and the field nulled even when the dialog was not showing, so
		// repeated calls do nothing more.
		tabMiniShown = false;
		Dialog dialog = tabMiniDialog;
		if (dialog != null && dialog.isShowing()) {
			tabMiniDialog.dismiss();
		}
		tabMiniDialog = null;
	}

	/**
	 * The ad is destroyed only when it is not kept and none of the dialogs that can hold it is
	 * open. The menu and popup-menu dismiss handlers call this again, so a later close can still
	 * free it.
	 */
	public final void releaseAdNative() {
		if (adKept) {
			return;
		}
		if (menuDialog != null) {
			return;
		}
		if (menuListDialog != null) {
			return;
		}
		if (adNativeDialog != null) {
			return;
		}
		if (downUrlDialog != null) {
			return;
		}
		if (popupMenuDialog != null) {
			return;
		}
		if (videoListDialog != null) {
			return;
		}
		if (viewReadDialog != null) {
			return;
		}
		MyAdNative adNative = this.adNative;
		if (adNative != null) {
			adNative.destroyAd();
			this.adNative = null;
		}
	}

	public final void checkVideoSource() {
		if (!PrefWeb.videoCheck) {
			return;
		}
		View view = webView;
		if (view == null) {
			return;
		}
		view.postDelayed(new Runnable() {
			@Override
			public final void run() {
				WebViewActivity activity = WebViewActivity.this;
				// The check is skipped once the page has moved away from the URL it was started
				// for.
				if (!MainUtil.isSameUrl(activity.videoCheckUrl, activity.pageUrl)) {
					return;
				}
				WebView view1 = WebViewActivity.this.webView;
				if (view1 == null) {
					return;
				}
				view1.evaluateJavascript("(function(){var ele=document.querySelector(\"video\");if(ele){return ele.parentNode.innerHTML;}else{return null;}})();",
						new ValueCallback<String>() {
					@Override
					public final void onReceiveValue(String html) {
						WebViewActivity activity = WebViewActivity.this;
						// The result is dropped if the page changed while the script ran, because
						// videoCheckUrl no longer matches pageUrl.
						if (MainUtil.isSameUrl(activity.videoCheckUrl, activity.pageUrl)) {
							// evaluateJavascript turns a JavaScript null into the string "null",
							// so both empty and "null" mean no video yet.
							if (!TextUtils.isEmpty(html) && !html.equals("null")) {
								WebViewActivity activity1 = WebViewActivity.this;
								activity1.videoCheckUrl = null;
								activity1.videoCheckCount = 0;
								new Thread() {
									@Override
									public final void run() {
									}
								}.start();
							} else {
								// Retries twice while the video element is not there yet
								WebViewActivity activity1 = WebViewActivity.this;
								// Worked example: the first call plus two retries gives at most
								// three checks, about 4.5 s apart in total. The count is reset to
								// 0 here only on a hit.
								int count = activity1.videoCheckCount;
								if (count < 2) {
									count++;
									activity1.videoCheckCount = count;
									activity1.checkVideoSource();
								}
							}
						}
					}
				});
			}
		}, 1500L);
	}

	public final void showPopupMenuDialog(String url, boolean hasImage, boolean hasLink) {
		if (activityClosing) {
			return;
		}
		if (isDialogShowing()) {
			return;
		}
		dismissPopupMenuDialog();
		// An empty URL or about:blank only closes the old popup menu and shows nothing.
		if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
			cancelPendingAction();
			this.popupUrl = url;
			popupHandled = false;
			(popupMenuDialog = new DialogPopupMenu(this, url, hasImage, hasLink, adNative, new DialogPopupMenu.PopupMenuListener() {
				@Override
				public final void onSelect(int item) {
					// Item codes: 1 shows the URL dialog, 2 loads the link in the link view or
					// frame, 3 opens a new tab, 4 opens a background tab and 5 saves the linked
					// page. Other codes are ignored.
					if (item != 1) {
						if (item != 2) {
							if (item != 3) {
								if (item != 4) {
									if (item == 5) {
										WebViewActivity activity = WebViewActivity.this;
										activity.dismissPopupMenuDialog();
										WebViewActivity.saveLinkPage(WebViewActivity.this);
									}
								} else {
									WebViewActivity activity = WebViewActivity.this;
									activity.dismissPopupMenuDialog();
									WebViewActivity activity1 = WebViewActivity.this;
									activity1.openBackgroundTab(activity1.popupUrl, true);
								}
							} else {
								WebViewActivity activity = WebViewActivity.this;
								activity.dismissPopupMenuDialog();
								WebViewActivity activity1 = WebViewActivity.this;
								activity1.openNewTab(activity1.popupUrl, true);
							}
						} else {
							WebViewActivity activity = WebViewActivity.this;
							WebNestView view = activity.linkWebView;
							if (view != null) {
								view.loadUrlWithReferer(activity.popupUrl, activity.pageUrl);
								// popupHandled is set before the dialog is dismissed, so the
								// dismiss listener leaves the bars as the link frame set them.
								WebViewActivity.this.popupHandled = true;
							}
							WebViewActivity activity1 = WebViewActivity.this;
							// If no link frame opens, the bars are restored here instead.
							if (!activity1.openLinkFrame(null, activity1.popupUrl, true, PrefTts.openInFrame)) {
								WebViewActivity.this.restoreBars();
							}
							WebViewActivity.this.dismissPopupMenuDialog();
						}
					} else {
						WebViewActivity activity = WebViewActivity.this;
						activity.dismissPopupMenuDialog();
						WebViewActivity activity1 = WebViewActivity.this;
						activity1.showUrlDialog(activity1.popupUrl, true);
					}
				}
			})).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public final void onDismiss(DialogInterface di) {
					WebViewActivity activity = WebViewActivity.this;
					// The bars are restored unless a choice already took over the view.
					if (!activity.popupHandled) {
						activity.restoreBars();
					}
					WebViewActivity activity1 = WebViewActivity.this;
					activity1.popupUrl = null;
					activity1.popupHandled = false;
					activity1.dismissPopupMenuDialog();
					WebViewActivity activity2 = WebViewActivity.this;
					// The ad stays alive while an allow-popup dialog may still show it.
					if (activity2.allowPopupDialog == null) {
						activity2.releaseAdNative();
					}
				}
			});
			popupMenuDialog.show();
		}
	}

	public final void onPermissionResult(int type, boolean granted) {
		if (granted) {
			// Type 23 answers the geolocation callback, passing false so that WebView does not
			// retain the grant. Every other type grants all resources the held request asked for.
			if (type == 23) {
				if (geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
					geoCallback.invoke(geoOrigin, true, false);
				}
			} else {
				PermissionRequest request = this.permissionRequest;
				if (request != null) {
					request.grant(request.getResources());
				}
			}
			// Only a granted answer is stored per page host.
			DbBookPms.setPermission(appContext, pageHost, permissionType, permissionState);
		}
		// The pending request state is cleared whether or not permission was granted.
		this.permissionRequest = null;
		geoOrigin = null;
		geoCallback = null;
		permissionType = 0;
		permissionState = 0;
	}

	public final void dismissAdNativeDialog() {
		Dialog dialog = adNativeDialog;
		if (dialog != null && dialog.isShowing()) {
			adNativeDialog.dismiss();
		}
		// The field is nulled even when the dialog was not showing.
		adNativeDialog = null;
	}

	public final void dismissTranslateDialog() {
		Dialog translateDialog = this.translateDialog;
		if (translateDialog != null && translateDialog.isShowing()) {
			this.translateDialog.dismiss();
		}
		this.translateDialog = null;
	}

	public final void removeCoverView() {
		MyCoverView view = coverView;
		if (view != null) {
			ViewGroup mainLayout = this.brightView2;
			if (mainLayout != null) {
				mainLayout.removeView(view);
			}
			// The cover is detached and released before the coordinator forgets it, and the field
			// is nulled so this can run twice.
			coverView.setBackground(null);
			coverView.release();
			coverView = null;
		}
		MyWebCoord webCoord = this.webCoord;
		if (webCoord == null) {
			return;
		}
		webCoord.setCoverViews(null, null);
		// Restores the scroll position the page had under the cover
		this.webCoord.postDelayed(new Runnable() {
			@Override
			public final void run() {
				WebViewActivity activity = WebViewActivity.this;
				View view = activity.webView;
				if (view == null) {
					return;
				}
				// coverScrollY is reset to 0 only when the page had to be scrolled back.
				if (activity.coverScrollY != view.getScrollY()) {
					WebViewActivity activity1 = WebViewActivity.this;
					activity1.webView.scrollTo(0, activity1.coverScrollY);
					WebViewActivity.this.coverScrollY = 0;
				}
			}
		}, 300L);
	}

	public final void setWebMargin(boolean enabled) {
		// Margins are left untouched while a picture-in-picture builder exists.
		if (pipBuilder != null) {
			return;
		}
		View webCoord = this.webCoord;
		if (webCoord == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
		if (layoutParams == null) {
			return;
		}
		// When enabled, the left and right margins come from preferences; otherwise both are 0.
		if (enabled) {
			layoutParams.leftMargin = PrefTts.marginLeft;
			layoutParams.rightMargin = PrefTts.marginRight;
		} else {
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
		}
	}

	public final void showSetDownDialog(String url, String mimeType, String fileName) {
		if (activityClosing) {
			return;
		}
		if (isDialogShowing()) {
			return;
		}
		dismissDownDialog();
		// While a video frame is up, the screen is locked before the dialog opens.
		if (videoFrame != null) {
			screenLocked = true;
			MainUtil.setScreenLock(this, true);
		}
		boolean landscape = MainUtil.isLandscape(appContext);
		int bottomInset = getBottomInset();
		(setDownDialog = new DialogSetDown(this, url, fileName, landscape, downSecret, bottomInset, new DialogSetDown.SetDownListener() {
			@Override
			public final void onDownload(String title, String name, String path) {
				WebViewActivity activity = WebViewActivity.this;
				// downloadStarted records whether startDownload reported success for this dialog's
				// URL, MIME type and file name.
				activity.downloadStarted = MainUtil.startDownload(activity, name, path, url, activity.pageUrl, mimeType, fileName);
			}
		})).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface di) {
				WebViewActivity activity = WebViewActivity.this;
				activity.dismissDownDialog();
			}
		});
		setDownDialog.show();
	}
}
