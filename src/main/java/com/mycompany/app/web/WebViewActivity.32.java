package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAds;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

/**
 * Hosts the web browser screen. onDestroy drops listeners and nested references from each child
 * view, so a view that outlives the activity no longer points back into it.
 */
public class WebViewActivity extends MainActivity
{
	public Context appContext;
	public Context baseContext;
	public Handler handler;
	public boolean initialized;
	public boolean isDestroyed;
	public boolean hasLastUrl;
	public boolean hasPendingIntentUrl;
	public boolean isHistoryMode;
	public boolean isPipMode;
	public boolean isPageLoaded;
	public boolean isTabMoving;

	public boolean downloadActive;
	public boolean fullscreenMode;
	public boolean desktopMode;
	public String currentUrl3;
	public String pageHost;
	public String currentTitle;
	public List<String> pendingUrlList;
	public String lastUrl4;
	public String lastReloadUrl;
	public String pendingUrl;
	public String pendingQuery;
	public String pageTitle;
	public String searchQuery;

	public boolean isLoadFinished;
	public boolean hasDownloadHandle;
	public boolean intentPending;
	public boolean isKeepScreen;
	public boolean fullscreenLocked;
	public int[] tabIds;
	public int[] menuIcons;

	public int pageState;
	public int loadState;
	public int barState;

	public String findText;
	public String pendingSearchText;
	public Uri pendingUri;
	public String pendingLoadUrl;

	public PopupMenu popupMenu;
	public DialogNewsSearch newsSearchDialog;
	public DialogWebCerti certiDialog;
	public View customView;
	public PrintJob printJob;
	public GestureDetector gestureDetector;
	public EventReceiver eventReceiver;

	public WebCastView castView;
	public MediaRouteButton mediaRouteButton;
	public FrameLayout castContainer;
	public View castMiniView;
	public IntroductoryOverlay castIntroOverlay;
	public CastContext castContext;
	public CastSession castSession;

	public MyAdNative adView;
	public MyAdNative adView2;

	public WebLoadView loadView;
	public WebEmgLoad emgLoad;
	public WebHmgLoad hmgLoad;
	public WebBmgLoad bmgLoad;
	public MyGLView glView;
	public KeyHelper keyHelper;
	public MyBrightRelative brightView2;
	public MyWebCoord webCoord;
	public AppBarLayout appBar;
	public MyBarFrame topBarFrame;
	public MyBarFrame barFrame;
	public MyBehaviorTop topBehavior;
	public MyBehaviorBot bottomBehavior;
	public MyBarView topBarView;
	public MyBarView bottomBarView2;
	public MyAddrView addrView3;
	public MyIconView addrIcon;
	public MyIconView clearIcon;
	public MyEditAuto addrEdit;
	public MyProgressBar progressBar;
	public WebNestFrame nestFrame;
	public WebNestView webView;
	public MySwipeRefreshLayout swipeRefreshLayout;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public WebNestFrame tabFrame;
	public WebNestFrame backNestFrame;
	public FrameLayout bottomFrame;
	public RecyclerView recyclerView;
	public MyButtonImage menuButton;
	public WebTabBarAdapter tabBarAdapter;
	public TabDragHelper tabDragHelper;
	public ItemTouchHelper itemTouchHelper;
	public MyScrollBar scrollBar;
	public MyButtonImage closeButton;
	public WebDownView downView;
	public MyScrollNavi leftNavi;
	public MyScrollNavi rightNavi;
	public MyGesNoti gestureNotice;
	public WebVideoFrame videoFrame;
	public final Object tabLock = new Object();

	@Override
	public final void onDestroy()
	{
		// Unregistered before the fast-exit branch, so the receiver is released on both exit
		// paths.
		if (eventReceiver != null)
		{
			unregisterReceiver(eventReceiver);
			eventReceiver = null;
		}
		// In fast-exit picture-in-picture mode, all teardown below is skipped. Only
		// super.onDestroy runs, then the process exits if a load had finished. The return keeps
		// the release code from running after super.
		if (MainConst.FAST_EXIT && isPipMode)
		{
			super.onDestroy();
			if (isLoadFinished)
			{
				// Exceptions from System.exit, such as a SecurityException, are printed and
				// onDestroy returns normally.
				try
				{
					System.exit(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return;
		}

		if (PrefZtwo.showAds)
		{
			DataAds.getInstance().release();
		}
		if (adView != null)
		{
			adView.destroyAd();
			adView = null;
		}
		if (adView2 != null)
		{
			adView2.destroyAd();
			adView2 = null;
		}
		// The flag is set and never cleared, so resetAllState, closeAllPopups and shutdownTts run
		// at most once even if this path is reached again.
		if (!isDestroyed)
		{
			isDestroyed = true;
			resetAllState();
			closeAllPopups();
			shutdownTts();
		}
		// The video frame is closed while the activity is still alive; the search task is
		// cancelled only after super.onDestroy.
		closeVideoFrame(false);
		super.onDestroy();
		cancelSearchTask(false);

		// Release view
		if (loadView != null)
		{
			loadView.release();
			loadView = null;
		}
		if (emgLoad != null)
		{
			emgLoad.release();
			emgLoad = null;
		}
		if (hmgLoad != null)
		{
			hmgLoad.release();
			hmgLoad = null;
		}
		if (bmgLoad != null)
		{
			bmgLoad.release();
			bmgLoad = null;
		}
		releaseViews();
		hideFindBar();
		onPermissionResult(0, false);
		if (glView != null)
		{
			glView.listener = null;
			glView = null;
		}
		if (keyHelper != null)
		{
			keyHelper.activity = null;
			keyHelper.listener = null;
			keyHelper.callback = null;
			keyHelper = null;
		}
		if (brightView2 != null)
		{
			brightView2.listener = null;
			brightView2 = null;
		}
		if (webCoord != null)
		{
			webCoord.topView = null;
			webCoord.botView = null;
			// Cancelled before it is dropped so a running animation stops calling back into the
			// coordinator.
			if (webCoord.scrollAnimator != null)
			{
				webCoord.scrollAnimator.cancel();
				webCoord.scrollAnimator = null;
			}
			webCoord.topBar = null;
			webCoord.botBar = null;
			webCoord.topListener = null;
			webCoord.botListener = null;
			webCoord = null;
		}
		if (topBarFrame != null)
		{
			topBarFrame.listener = null;
			topBarFrame = null;
		}
		if (barFrame != null)
		{
			barFrame.listener = null;
			barFrame = null;
		}
		if (topBarView != null)
		{
			topBarView.release();
			topBarView = null;
		}
		if (bottomBarView2 != null)
		{
			bottomBarView2.release();
			bottomBarView2 = null;
		}
		if (addrView3 != null)
		{
			addrView3.release();
			addrView3 = null;
		}
		if (addrIcon != null)
		{
			addrIcon.release();
			addrIcon = null;
		}
		if (clearIcon != null)
		{
			clearIcon.release();
			clearIcon = null;
		}
		if (addrEdit != null)
		{
			addrEdit.editListener = null;
			addrEdit.keyListener = null;
			addrEdit.focusListener = null;
			addrEdit.textListener = null;
			addrEdit.itemListener = null;
			addrEdit.popupListener = null;
			addrEdit = null;
		}
		if (progressBar != null)
		{
			progressBar.release();
			progressBar = null;
		}
		if (nestFrame != null)
		{
			nestFrame.setAnimListener(null);
			nestFrame = null;
		}
		webView = null;
		if (swipeRefreshLayout != null)
		{
			swipeRefreshLayout.listener = null;
			swipeRefreshLayout.childView = null;
			swipeRefreshLayout.circleView = null;
			swipeRefreshLayout.progressView = null;
			swipeRefreshLayout.startAnim = null;
			swipeRefreshLayout.endAnim = null;
			swipeRefreshLayout = null;
		}
		if (tabFrame != null)
		{
			tabFrame.setAnimListener(null);
			tabFrame = null;
		}
		if (backNestFrame != null)
		{
			backNestFrame.setAnimListener(null);
			backNestFrame = null;
		}
		if (menuButton != null)
		{
			menuButton.release();
			menuButton = null;
		}
		if (tabBarAdapter != null)
		{
			tabBarAdapter.release();
			tabBarAdapter = null;
		}
		if (tabDragHelper != null)
		{
			tabDragHelper.release();
			tabDragHelper = null;
		}
		if (scrollBar != null)
		{
			scrollBar.release();
			scrollBar = null;
		}
		if (closeButton != null)
		{
			closeButton.release();
			closeButton = null;
		}
		if (downView != null)
		{
			if (downView.downButton != null)
			{
				downView.downButton.release();
				downView.downButton = null;
			}
			if (downView.playButton != null)
			{
				downView.playButton.release();
				downView.playButton = null;
			}
			downView.listener = null;
			downView = null;
		}
		if (leftNavi != null)
		{
			leftNavi.release();
			leftNavi = null;
		}
		if (rightNavi != null)
		{
			rightNavi.release();
			rightNavi = null;
		}
		if (gestureNotice != null)
		{
			gestureNotice.isActive = false;
			if (gestureNotice.showAnimator != null)
			{
				gestureNotice.showAnimator.cancel();
				gestureNotice.showAnimator = null;
			}
			if (gestureNotice.hideAnimator != null)
			{
				gestureNotice.hideAnimator.cancel();
				gestureNotice.hideAnimator = null;
			}
			gestureNotice.appContext = null;
			gestureNotice.listener = null;
			gestureNotice.textView = null;
			gestureNotice = null;
		}

		// Release info
		handler = null;
		baseContext = null;
		tabIds = null;
		menuIcons = null;
		appBar = null;
		topBehavior = null;
		bottomBehavior = null;
		bottomFrame = null;
		recyclerView = null;
		itemTouchHelper = null;
		currentUrl3 = null;
		pageHost = null;
		currentTitle = null;
		pendingUrlList = null;
		lastUrl4 = null;
		findText = null;
		lastReloadUrl = null;
		pendingUrl = null;
		pendingQuery = null;
		printJob = null;
		gestureDetector = null;
		pendingSearchText = null;
		// Iterated under tabLock so other holders of the lock never see the list half released.
		// Null items and items without a frame are skipped. An empty list is left in place rather
		// than set to null.
		if (tabItems != null && !tabItems.isEmpty())
		{
			synchronized (tabLock)
			{
				for (WebTabAdapter.WebTabItem item : tabItems)
				{
					if (item == null || item.frame == null) continue;
					item.frame.setAnimListener(null);
				}
				tabItems = null;
			}
		}

		// Release cast
		castContext = null;
		castSession = null;
		castView = null;
		mediaRouteButton = null;
		castContainer = null;
		castMiniView = null;
		castIntroOverlay = null;

		// Process kill
		if (isLoadFinished)
		{
			try
			{
				System.exit(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume keys scroll the page, other hardware keys map to menu actions
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				// The key is consumed only when scrollPage reports it scrolled. Otherwise, or
				// while fullscreen is locked, it falls through to the default volume handling.
				if (PrefZone.volumeScroll && !fullscreenLocked && scrollPage(true, false))
				{
					return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (PrefZone.volumeScroll && !fullscreenLocked && scrollPage(false, false))
				{
					return true;
				}
				break;
			// These keys trigger a menu action but still fall through to super, so they are not
			// reported as consumed.
			case KeyEvent.KEYCODE_ALT_LEFT:
				handleMenuAction(26, null);
				break;
			case KeyEvent.KEYCODE_ALT_RIGHT:
			case KeyEvent.KEYCODE_FORWARD:
				handleMenuAction(27, null);
				break;
			case KeyEvent.KEYCODE_F5:
				handleMenuAction(35, null);
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		// A long press on Back opens the history instead of the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showHistory();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public final void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent can arrive while these are still null, so they are created here on demand.
		if (appContext == null)
		{
			appContext = getApplicationContext();
		}
		if (handler == null)
		{
			handler = new Handler(Looper.getMainLooper());
		}
		desktopMode = MainUtil.isRtl(appContext);

		Uri uri = intent.getData();
		// The data URI takes precedence; EXTRA_PATH is read only when there is no URI.
		String path = uri != null ? uri.toString() : intent.getStringExtra("EXTRA_PATH");
		// Without a path, only the bar is shown and the per-intent flags are cleared. No state is
		// reset, and fullscreenMode keeps its value.
		if (TextUtils.isEmpty(path))
		{
			showBarDelayed();
			hasDownloadHandle = false;
			intentPending = false;
			isKeepScreen = false;
			return;
		}
		// Set before the resets below so they run knowing an intent URL is pending.
		hasPendingIntentUrl = true;
		if (webView != null)
		{
			webView.resumeTimers();
		}
		if (videoFrame != null)
		{
			closeVideoFrame(false);
		}
		resetAllState();
		closeAllPopups();
		MainUtil.onIntentReceived();

		// refreshViews runs only for the first intent that carries a path.
		if (!initialized)
		{
			initialized = true;
			refreshViews();
		}
		downloadActive = false;
		String alias = MainUtil.getHost(path, true);
		// If the host contains any of these substrings, the intent is never treated as external,
		// and downloadActive stays false.
		boolean isAdUrl = !TextUtils.isEmpty(alias) && (alias.contains("google") || alias.contains("adclick") || alias.contains("doubleclick"));
		boolean fromExternal = false;
		if (!isAdUrl)
		{
			fromExternal = intent.getBooleanExtra("EXTRA_EXT", false);
			// This reads fullscreenMode as it stood before this intent. It is set to false at the
			// end, so a later intent gets true here only if fullscreenMode was set again in
			// between.
			downloadActive = fromExternal && fullscreenMode;
		}
		isHistoryMode = intent.getBooleanExtra("EXTRA_LAUNCH_LOCK", false);

		// The path is loaded at once unless it is external, extOpenMode is non-zero and the check
		// fails. In that case it is only kept in pendingLoadUrl.
		if (!fromExternal || PrefWeb.extOpenMode == 0 || DataBookPop.getInstance().isAllowed(currentUrl3, pageHost))
		{
			// Switch to frame
			hasLastUrl = true;
			switchToFrame(null, path, false, PrefTts.useTts);
			hasLastUrl = false;
			if (downloadActive && nestFrame != null)
			{
				nestFrame.setExternal(true);
			}
		}
		else
		{
			if (!TextUtils.isEmpty(path))
			{
				pendingLoadUrl = path;
				new Thread()
				{
					@Override
					public void run()
					{
					}
				}.start();
			}
		}
		// These per-intent flags are cleared after every intent that carries a path, whichever
		// branch ran.
		fullscreenMode = false;
		hasDownloadHandle = false;
		intentPending = false;
		isKeepScreen = false;
	}
}
