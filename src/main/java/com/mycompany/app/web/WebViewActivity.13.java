package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int tabLimit = MainApp.maxTabCount;

    public Context appContext;
    public MyIconView addrIcon;
    public MyIconView clearIcon;
    public PopupMenu menuPopup;
    public MyEditAuto addrEdit;
    public MyFadeFrame fadeFrame;
    public int barMode;
    public float downX;
    public int addrColor;
    public float downY;
    public int defaultTabId;
    public MyAddrView findBarView;
    public DialogTabMain tabMainDialog;
    public DialogWebBookList webBookListDialog;
    public int tabOffset;
    public DialogListBook listBookDialog;
    public boolean isBarsHidden;
    public boolean webReady;
    public EditText findEdit;
    public MyTextFast countText;
    public DialogLoadHmg loadHmgDialog;
    public DialogLoadBmg loadBmgDialog;
    public WebGridDialog gridDialog;
    public int pendingTabIndex;
    public WebSearchAdapter searchAdapter;
    public String pendingUrl;
    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;
    public boolean webStarted;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int barHeight;
    public MyDialogBottom bottomDialog;
    public DialogVideoList videoListDialog;
    public String lastTitle;
    public int[] windowPos;
    public WebNestFrame nestFrame;
    public boolean isNewTab;
    public boolean isLoading;
    public DialogPreview previewDialog;
    public WebNestView webView;
    public boolean needUpdate;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogSeekWebText seekTextDialog;
    public int currentTabIndex;
    public DialogPrintPage printDialog;
    public DialogSetTrans transDialog;
    public boolean darkMode;
    public int activeTabIndex;
    public boolean isPaused;
    public boolean barExpanded;
    public boolean tabBarShown;
    public String currentUrl;
    public DialogViewRead viewReadDialog;
    public RecyclerView recyclerView;
    public DialogViewSrc viewSrcDialog;
    public int fadeDuration;
    public String lastUrl;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isFirstLoad;
    public boolean isEditMode;
    public boolean tabListShown;
    public int scrollState;
    public boolean isReloaded;
    public DialogWebView webDialog;
    public boolean isFullScreen;
    public ItemTouchHelper itemTouchHelper;
    public TextToSpeech tts;
    public boolean ttsStopping;
    public boolean ttsPaused;
    public MyBrightRelative brightView2;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public MyBarFrame topBarFrame;
    public MyBarFrame barFrame;
    public boolean isTabMoving;
    public MyPopupMenu popupMenu3;
    public WebTtsView ttsView;
    public MyBarView topBarView;
    public int dragState2;
    public PopupMenu popupMenu4;
    public MySnackbar snackbar;
    public boolean initialized;
    public MyAddrView addrView;

    public CastContext castContext;
    public MyStateListener stateListener;
    public MySessionListener sessionListener;
    public CastSession castSession;
    public boolean castInFrame;
    public boolean castPending;
    public int castState;
    public FrameLayout castContainer;
    public WebCastView castView;
    public MediaRouteButton mediaRouteButton;
    public View castMiniView;

    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int newState) {
            // 1: no cast device available
            if (newState != 1) {
                showCastControl();
            } else {
                releaseCastView();
                CastLocal.getInstance().stopServer();
            }
        }
    }

    public final void setupCast() {
        // Nothing is set up until webCoord exists.
        if (webCoord == null) {
            return;
        }
        // Turning the preference off also unregisters the listeners, not just the views.
        if (!PrefMain.useCast) {
            releaseCastListeners();
            releaseCastView();
            return;
        }
        if (castContext == null) {
            // A failure leaves castContext null and returns, so the next call tries again.
            try {
                castContext = CastContext.getSharedInstance(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (castContext == null) {
            return;
        }

        // Each listener is registered only once; on failure it is reset to null so a later call
        // retries.
        if (stateListener == null) {
            try {
                stateListener = new MyStateListener();
                castContext.addCastStateListener(stateListener);
            } catch (Exception e) {
                e.printStackTrace();
                stateListener = null;
            }
        }

        if (sessionListener == null) {
            try {
                sessionListener = new MySessionListener();
                castContext.getSessionManager().addSessionManagerListener(sessionListener);
            } catch (Exception e) {
                e.printStackTrace();
                sessionListener = null;
            }
        }

        // If the lookup fails, the previous castSession is kept.
        try {
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (castContext.getCastState() != 1) {
            showCastControl();
        } else {
            // In state 1 the control still shows when a session exists and its c() check passes.
            Session session = castSession;
            if (session != null && session.isConnected()) {
                showCastControl();
            }
        }

        // A control already placed on the bars gets its button set up again.
        if (castPending) {
            initCastButton();
        }
    }

    public final WebTabAdapter.WebTabItem getTabItem(int position) {
        // With fewer than two items nothing is returned; position 0 is never returned, so with 3
        // items only positions 1 and 2 are valid.
        if (tabItems == null
                || tabItems.size() < 2) {
            return null;
        }
        if (position <= 0 || position >= tabItems.size()) {
            return null;
        }
        return tabItems.get(position);
    }

    public final void dismissPreviewDialog2() {
        // The field is cleared even when the dialog was not showing.
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        previewDialog = null;
    }

    public final void initAddrView(MyAddrView addrNew) {
        // Runs once; later calls return while addrView is set.
        if (addrView != null) {
            return;
        }

        barMode = 0;
        addrColor = 1234;
        defaultTabId = 1234;
        // A given view is reused; otherwise the address layout is inflated here.
        if (addrNew != null) {
            addrView = addrNew;
        } else {
            addrView = (MyAddrView) View.inflate(this, R.layout.web_view_edit, null);
        }
        addrIcon = (MyIconView) addrView.findViewById(R.id.icon_engine);
        clearIcon = (MyIconView) addrView.findViewById(R.id.icon_clear);
        addrEdit = (MyEditAuto) addrView.findViewById(R.id.edit_text);
        addrIcon.setIconMode(false, true);
        clearIcon.setIconMode(false, true);

        addrView.setAddrType(MainUtil.getAddrType(PrefMain.addrType));
        addrView.setListener(new MyBarView.BarListener() {
            @Override
            public final void onBarItemClick(View view, int type, boolean moveUp) {
                // 0: paste text, 1: URL prefix menu, 2: barcode scan
                switch (type) {
                    case 0:
                        if (addrEdit == null) {
                            return;
                        }
                        String text = MainUtil.getClipText(appContext);
                        if (TextUtils.isEmpty(text)) {
                            MainUtil.showToast(appContext, R.string.empty);
                            return;
                        }
                        addrEdit.setAutoText(text);
                        // setSelection throws when the index is past the edit's current text; the
                        // catch keeps the paste from failing outright.
                        try {
                            addrEdit.setSelection(text.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        if (nestFrame == null
                                || nestFrame.isAnimating()) {
                            return;
                        }
                        if (activeTabIndex != 0 || dragState2 != 0
                                || isDialogShowing() || popupMenu4 != null) {
                            return;
                        }
                        // popupMenu4 doubles as the "menu open" flag; it is cleared again in
                        // onDismiss below.
                        dismissTabPopup2();
                        if (view == null) {
                            return;
                        }
                        if (MainApp.isDarkTheme) {
                            popupMenu4 = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this, R.style.MenuThemeDark), view);
                        } else {
                            popupMenu4 = new PopupMenu(WebViewActivity.this, view);
                        }
                        Menu menu = popupMenu4.getMenu();
                        menu.add(Menu.NONE, 0, Menu.NONE, "http://");
                        menu.add(Menu.NONE, 1, Menu.NONE, "https://");
                        menu.add(Menu.NONE, 2, Menu.NONE, "www.");
                        popupMenu4.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public final boolean onMenuItemClick(MenuItem item) {
                                if (addrEdit == null) {
                                    return true;
                                }
                                String prefix;
                                // Item ids match the order the prefixes were added above.
                                switch (item.getItemId()) {
                                    case 0:
                                        prefix = "http://";
                                        break;
                                    case 1:
                                        prefix = "https://";
                                        break;
                                    case 2:
                                        prefix = "www.";
                                        break;
                                    default:
                                        return true;
                                }
                                String currentText = addrEdit.getAutoText();
                                if (!TextUtils.isEmpty(currentText) && currentText.startsWith(prefix)) {
                                    return true;
                                }
                                final String finalText = prefix + (currentText == null ? "" : currentText);
                                addrEdit.setAutoText(finalText);
                                try {
                                    addrEdit.setSelection(finalText.length());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                        popupMenu4.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu) {
                                popupMenu4 = null;
                            }
                        });
                        popupMenu4.show();
                        break;
                    case 2:
                        if (webView == null) {
                            return;
                        }
                        // The toolbar is collapsed before the scanner opens; its result returns
                        // under request code 15.
                        setToolbarExpanded(false);
                        Intent intent = new Intent(appContext, BarcodeActivity.class);
                        startSubActivity(intent, 15);
                        break;
                    case 3:
                        startVoiceSearch();
                        break;
                }
            }
        });
        addrIcon.refreshIcon();
        addrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (isDialogShowing()) {
                    return;
                }
                // popupMenu3 blocks a second menu until its onDismiss clears it.
                if (popupMenu3 != null) {
                    return;
                }
                popupMenu3 = null;
                if (view == null) {
                    return;
                }
                popupMenu3 = new MyPopupMenu(WebViewActivity.this, view, new MyPopupMenu.MenuListener() {
                    @Override
                    public final void onDismiss() {
                        popupMenu3 = null;
                    }
                });
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (addrEdit == null) {
                    return;
                }
                if (isDialogShowing()) {
                    return;
                }
                // Clearing keeps focus in the field so typing can start again at once.
                addrEdit.setAutoText(null);
                addrEdit.requestFocus();
            }
        });
        // Suggestions appear from the first typed character.
        addrEdit.setThreshold(1);
        addrEdit.setDropDownAnchor(R.id.edit_view);
        addrEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addrEdit.setOnBackPressedListener(new MyEditAuto.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (webView == null) {
                    return;
                }
                setToolbarExpanded(false);
            }
        });
        addrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable text) {
                if (clearIcon == null) {
                    return;
                }
                // Text changes are ignored unless isBarsHidden is set.
                if (!isBarsHidden) {
                    return;
                }
                // Autocomplete runs only when the preference is on; visibility is updated either
                // way from whether the field is now empty.
                if (PrefZtwo.autoComp) {
                    addrEdit.setAutoComp(text);
                }
                updateAddrVisibility(TextUtils.isEmpty(text));
            }
        });
        addrEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                if (addrEdit == null) {
                    return true;
                }
                // The load is posted so it runs after the editor finishes the action; the field is
                // checked again because it can be cleared before then.
                addrEdit.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (addrEdit == null) {
                            return;
                        }
                        loadUrlFromText(addrEdit.getAutoText());
                    }
                });
                // Returning true consumes the editor action in every case.
                return true;
            }
        });
        addrEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (webView == null) {
                    return;
                }
                if (searchAdapter == null) {
                    return;
                }
                WebSearchAdapter.SearchItem item = searchAdapter.getItem(position);
                // A null item or type 2 only collapses the toolbar.
                if (item == null || item.type == 2) {
                    setToolbarExpanded(false);
                    return;
                }
                // Type 1 opens the find bar and fills it with the item text instead of loading
                // anything.
                if (item.type == 1) {
                    setToolbarExpanded(false);
                    setupFindBar();
                    if (findBarView != null
                            && !TextUtils.isEmpty(item.text)) {
                        findEdit.setText(item.text);
                        findEdit.setSelection(item.text.length());
                    }
                    return;
                }
                String url = searchAdapter.getUrl(item.path);
                // Without a URL, the item text is handled as typed input.
                if (TextUtils.isEmpty(url)) {
                    loadUrlFromText(item.text);
                } else {
                    // When the 4 bit of openFlags is set, the URL goes through switchToFrame
                    // instead of loading in the current view.
                    if ((PrefZtwo.openFlags & 4) == 4) {
                        switchToFrame(null, url, true, false);
                    } else {
                        loadUrl(url, null);
                    }
                    setToolbarExpanded(false);
                }
            }
        });
        updateAddrLayout();
        updateTabCounter();

        // These refreshes run only before initialized is set: the page state when barExpanded, the
        // web state when darkMode.
        if (!initialized) {
            if (barExpanded) {
                updatePageState(0, 0, getVideoOffset());
            }
            if (darkMode) {
                updateWebState();
            }
        }
    }

    public final void updateTabBar(final int curBtn, final boolean beta) {
        // Saved first so currentTabIndex is up to date before it is captured below.
        saveCurrentTabIndex(true);
        if (webView == null
                || recyclerView == null
                || tabBarAdapter == null
                || tabItems == null) {
            return;
        }

        final int tabIndex = currentTabIndex;
        final int viewState = getPendingViewState();
        final int pendingY = getScrollOffsetY();
        tabBarAdapter.setTabList(tabItems, tabIndex, darkMode, viewState, pendingY, beta);
        updateAddButton(viewState, pendingY);

        int size = 0;
        // size stays 0 when curBtn is 0, so the delayed scroll only runs for a non-zero curBtn
        // with more than two tabs.
        if (curBtn != 0 && tabItems != null) {
            size = tabItems.size();
        }
        if (size <= 2) {
            return;
        }
        // tabIndex is captured now, but the check inside reads the live currentTabIndex and
        // tabItems when the post fires 100 ms later.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (tabBarAdapter == null) {
                    return;
                }
                int position = tabBarAdapter.getPosition(tabIndex);
                // -1 means the captured tab is no longer in the adapter, so there is nothing to
                // scroll to.
                if (position == -1) {
                    return;
                }
                if (curBtn == 1) {
                    int count = 0;
                    if (tabItems != null) {
                        count = tabItems.size();
                    }
                    // Both ends count as a wrap: with 5 tabs, moving from fadeDuration 0 to index
                    // 4, or from 4 to 0, takes the g0 path like other buttons; any other move
                    // takes k0.
                    if ((fadeDuration == 0 && currentTabIndex == count - 1) || (currentTabIndex == 0 && fadeDuration == count - 1)) {
                        recyclerView.scrollToPosition(position);
                    } else {
                        recyclerView.smoothScrollToPosition(position);
                    }
                } else {
                    recyclerView.scrollToPosition(position);
                }
            }
        }, 100);
    }

    public final void updateBarColor(int curBtn) {
        MyBarFrame frame = topBarFrame;
        if (frame != null) {
            int type = MainUtil.getBarColor(darkMode, curBtn);
            // Types 0 to 2 map to fixed ARGB values; any other type is used directly as the color.
            int color;
            if (type == 0) {
                color = -1;
            } else if (type == 1) {
                color = -16777216;
            } else if (type == 2) {
                color = -2130706432;
            } else {
                color = type;
            }
            // The frame is redrawn only when the back color or line color actually changed.
            boolean changed = false;
            if (frame.backColor != color) {
                frame.backColor = color;
                changed = true;
            }
            // The line color is only tracked when the frame has a line paint.
            if (frame.linePaint != null) {
                int lineColor = MyBarFrame.getLineColor(type);
                if (frame.lineColor != lineColor) {
                    frame.lineColor = lineColor;
                    frame.linePaint.setColor(lineColor);
                    changed = true;
                }
            }
            if (changed) {
                frame.invalidate();
            }
        }
        if (barFrame != null) {
            barFrame.setBotColor(darkMode);
        }
    }

    public final void stopTts() {
        ttsStopping = true;
        ttsPaused = false;
        if (tts == null) {
            ttsStopping = false;
            return;
        }
        if (ttsView != null) {
            ttsView.stopView();
        }
        new Thread() {
            @Override
            public final void run() {
                // Any exception from the engine is caught so ttsStopping is always reset
                // afterwards.
                try {
                    if (tts.isSpeaking()) {
                        tts.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ttsStopping = false;
            }
        }.start();
    }

    public final void showCastControl() {
        if (!PrefMain.useCast) {
            releaseCastView();
            return;
        }

        // castInFrame is true only when the control goes into brightView2 rather than the top
        // bar.
        castInFrame = false;
        ViewGroup parentView;
        if (MainUtil.isCastOnBar()) {
            parentView = topBarView;
        } else {
            parentView = brightView2;
            castInFrame = true;
        }

        // Views are created only once; later calls reuse them and only re-attach them.
        if (castView == null && parentView != null) {
            // This step runs before inflation; a failure here is only logged and inflation still
            // goes ahead.
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                castView = (WebCastView) getLayoutInflater().inflate(R.layout.cast_icon_layout, parentView, false);
                mediaRouteButton = (MediaRouteButton) castView.findViewById(R.id.media_route_button);
                castContainer = (FrameLayout) findViewById(R.id.cast_frame_ctrl);
                castMiniView = getLayoutInflater().inflate(R.layout.cast_mini_control, castContainer, false);
            } catch (Exception e) {
                e.printStackTrace();
                releaseCastView();
                return;
            }
        }
        WebCastView castNew = castView;
        MediaRouteButton castButton = mediaRouteButton;
        View castControl = castMiniView;
        // All three views are needed together; if any is missing, everything is released.
        if (castNew == null || castButton == null || castControl == null) {
            releaseCastView();
            return;
        }

        // The first open dialog in this order takes the cast views and clears castPending and
        // castState; the bars are then left alone.
        if (webBookListDialog != null) {
            castPending = false;
            castState = 0;
            MainListView2 listView = webBookListDialog.listView;
            if (listView != null) {
                listView.setCastViews(castNew, castButton, castControl);
            }
            showCastIntro();
            return;
        }
        if (listBookDialog != null) {
            castPending = false;
            castState = 0;
            MainListView listView = listBookDialog.listView;
            if (listView != null) {
                listView.setCastViews(castNew, castButton, castControl);
            }
            showCastIntro();
            return;
        }
        // The tab dialog is skipped when PrefZone.tabMainNoCast is set, letting the search fall
        // through to the next dialog.
        if (tabMainDialog != null && !PrefZone.tabMainNoCast) {
            castPending = false;
            castState = 0;
            tabMainDialog.setCastView(castNew, castButton, castControl);
            showCastIntro();
            return;
        }
        if (gridDialog != null) {
            castPending = false;
            castState = 0;
            gridDialog.setCastView(castNew, castButton, castControl);
            showCastIntro();
            return;
        }
        if (emgDialog != null) {
            castPending = false;
            castState = 0;
            emgDialog.setCastView(castNew, castButton, castControl);
            showCastIntro();
            return;
        }
        if (hmgDialog != null) {
            castPending = false;
            castState = 0;
            hmgDialog.setCastView(castNew, castButton, castControl);
            showCastIntro();
            return;
        }
        if (viewReadDialog != null) {
            castPending = false;
            castState = 0;
            viewReadDialog.setCastView(castNew, castButton, castControl);
            showCastIntro();
            return;
        }
        if (viewSrcDialog != null) {
            castPending = false;
            castState = 0;
            viewSrcDialog.setCastView(castNew, castButton, castControl);
            showCastIntro();
            return;
        }

        if (castPending) {
            return;
        }
        // Set before the views are attached so a repeated call does not attach them twice.
        castPending = true;
        try {
            // A view can have only one parent, so both views are detached from any old parent
            // before being added again.
            ViewParent parent = castNew.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(castView);
            }
            addCastView(parentView);

            parent = castMiniView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(castMiniView);
            }
            castContainer.removeAllViewsInLayout();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            castContainer.addView(castMiniView, -1, -2);
            castContainer.setVisibility(View.VISIBLE);
            // Expanded so the newly added controls are not left scrolled off screen.
            if (appBar != null) {
                appBar.setExpanded(true);
            }

            updateRouteIcon(getPendingViewState());
            initCastButton();
            dismissDownUrlDialog();
            dismissVideoListDialog();
            dismissPreviewDialog2();
            showCastIntro();

        } catch (Exception e) {
            e.printStackTrace();
            releaseCastView();
        }
    }

    public final int findTabAtTouch() {
        // A pending index wins over the touch hit test.
        if (pendingTabIndex != -1) {
            return pendingTabIndex;
        }
        if (tabBarAdapter == null) {
            return -1;
        }
        int oriX = (int) downX;
        int oriY = (int) downY;
        LinearLayoutManager manager = tabBarAdapter.layoutManager;
        if (manager == null) {
            return -1;
        }
        int first = manager.findFirstVisibleItemPosition();
        // The visible range is inclusive, so last is bumped by one for the exclusive loop bound.
        int last = manager.findLastVisibleItemPosition() + 1;
        for (int position = first; position < last; position++) {
            View view = manager.findViewByPosition(position);
            if (view == null || !MainUtil.isTouchInView(view, oriX, oriY, 0)) {
                continue;
            }
            WebTabAdapter.WebTabItem item = tabBarAdapter.getItem(position);
            if (item == null) {
                // The first view under the touch decides; a null item there ends the search
                // instead of trying later views.
                return -1;
            }
            // group items are returned offset by 10000
            if (item.subItems != null) {
                // A group index of 2 comes back as 10002; callers can only tell groups from tabs
                // while every webId stays below 10000.
                return tabBarAdapter.getGroupIndex(item) + 10000;
            }
            return item.position;
        }
        return -1;
    }

    public final void dismissPrintDialog() {
        // The field is cleared even when the dialog was not showing, so a later call creates a new
        // one.
        if (printDialog != null && printDialog.isShowing()) {
            printDialog.dismiss();
        }
        printDialog = null;
    }
}
