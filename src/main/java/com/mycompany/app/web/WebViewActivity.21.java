package com.mycompany.app.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public Context appContext;

    public AppBarLayout appBar;
    public int barIndexAlt;

    public MyWebCoord webCoord;
    public int backgroundColor;
    public FrameLayout bottomFrame;

    public int guideCount;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public final Object tabLock = new Object();

    public MyFadeFrame fadeFrame;
    public MyFadeFrame fadeFrame2;
    public MyFadeFrame fadeFrame3;
    public MySnackbar snackbar3;
    public MyTextFast titleText;

    public DialogVideoList videoListDialog;
    public DialogSetUrl urlDialog;
    public DialogSetAdblock adblockDialog;
    public DialogSetJava javaDialog;
    public DialogViewRead viewReadDialog;
    public DialogSetDown setDownDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean fullscreenLocked;
    public boolean darkMode;
    public boolean darkModeLocked;

    public KeyHelper keyHelper;
    public MyBrightRelative brightView2;

    public boolean initDone;
    public boolean exitDone;
    public boolean backPending;

    public WebVideoFrame videoFrame;
    public int tabCount;
    public int activeTabIndex;
    public boolean isNightMode;

    public WebNestView webView;
    public WebNestFrame nestFrame;

    public boolean isCookieAllowed;
    public String lastUrl2;

    public boolean dragState;
    public boolean hideBarsTop;
    public boolean bottomVisible;
    public View contentView;

    public final void updateBarsVisibility(
            boolean hideTop,
            boolean toolbar,
            boolean full) {
        // Unless full forces a refresh, a call that matches the current top and bottom state does
        // nothing.
        if (!full && hideBarsTop == hideTop && bottomVisible == toolbar) return;
        if (brightView2 == null || appBar == null) return;

        // Before Android R the content is padded by the status bar height so it stays below the
        // bar while the top is hidden and no toolbar or video frame shows; in every other case the
        // padding is reset to 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int paddingTop = 0;
            if (hideTop && !toolbar && videoFrame == null) {
                paddingTop = MainUtil.getStatusBarHeight(appContext, getWindow());
            }
            if (brightView2.getPaddingTop() != paddingTop) {
                brightView2.setPadding(0, paddingTop, 0, 0);
            }
        }
        // applied with the previous state before it is replaced
        if (!hideBarsTop || !bottomVisible) {
            MainUtil.setSystemBars(getWindow(), hideBarsTop, bottomVisible, false, true);
            updateSystemBars(getPendingViewState());
        }
        // These fields must change only after the block above has used the old values.
        hideBarsTop = hideTop;
        bottomVisible = toolbar;

        if (keyHelper != null) {
            if (keyHelper.hideBarsTop != hideTop || keyHelper.bottomVisible != toolbar) {
                keyHelper.hideBarsTop = hideTop;
                keyHelper.bottomVisible = toolbar;
                // Before Android R, the bottom padding of the key view is cleared once the top is
                // hidden and the toolbar shows.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                        && hideTop && toolbar && keyHelper.keyView != null
                        && keyHelper.keyView.getPaddingBottom() != 0) {
                    keyHelper.keyView.setPadding(0, 0, 0, 0);
                }
            }
        }

        appBar.setExpanded(true);
        // After 300 ms the bars and web layout are reapplied from the new state, so the system
        // bars match the final values. The check on appBar skips this if it was cleared in the
        // meantime.
        appBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appBar == null) {
                    return;
                }
                MainUtil.setSystemBars(getWindow(), hideBarsTop, bottomVisible, false, true);
                updateSystemBars(getPendingViewState());
                updateWebLayout();
                // The bar is expanded again after the layout update.
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (appBar == null) {
                            return;
                        }
                        appBar.setExpanded(true);
                    }
                });
            }
        }, 300);
    }

    /**
     * Returns the list index the new tab was placed at. Runs under tabLock because the list and
     * the stored positions must change together.
     */
    public final int insertTab(
            int index, String url, WebNestFrame nestFrame, boolean preload) {
        synchronized (tabLock) {
            WebTabAdapter.WebTabItem backItem;
            // With a new empty list there is no neighbour tab to group with, so preload is turned
            // off.
            if (tabItems == null) {
                tabItems = new ArrayList<>();
                preload = false;
            }
            int insert = -1;
            // The reused item is detached from the frame so it is taken only once.
            if (nestFrame != null) {
                backItem = nestFrame.getBackItem();
                nestFrame.setBackItem(null);
            } else {
                backItem = null;
            }
            // If the reused item had a group, the neighbour is taken from that group: the tab
            // before its old position, or else the tab at it. This choice only sets the neighbour,
            // not where the new tab goes.
            if (preload && backItem != null && backItem.groupId != 0) {
                WebTabAdapter.WebTabItem item = getTabItem2(backItem.position - 1);
                if (item != null && item.groupId == backItem.groupId) {
                    // 삽입 위치 변경
                    insert = backItem.position - 1;
                } else {
                    item = getTabItem2(backItem.position);
                    if (item != null && item.groupId == backItem.groupId) {
                        insert = backItem.position;
                    }
                }
            }
            WebTabAdapter.WebTabItem item =
                    getTabItem2(insert == -1 ? index - 1 : insert);
            long parent = 0;
            String parentKey = null;
            int parentIndex = 0;
            boolean init = false;
            if (item != null) {
                // An ungrouped neighbour takes the reused item's group.
                if (preload && backItem != null
                        && backItem.groupId != 0 && item.groupId == 0) {
                    item.groupId = backItem.groupId;
                    item.groupName = backItem.groupName;
                    item.groupIndex = backItem.groupIndex;
                    init = true;
                }
                parent = item.groupId;
                parentKey = item.groupName;
                parentIndex = item.groupIndex;
                // When preloading next to an ungrouped tab, a new group is started with the
                // current time in milliseconds as its id, and the neighbour joins it.
                if (preload && parent == 0) {
                    parent = System.currentTimeMillis();
                    item.groupId = parent;
                    init = true;
                }
                if (init) {
                    DbBookTab.updateGroup(appContext, item.tabId, item.groupId);
                }
            } else {
                // Without a neighbour the tab stays ungrouped.
                preload = false;
            }
            // move past the following tabs of the same group
            if (!preload && parent != 0) {
                WebTabAdapter.WebTabItem sub;
                for (; index < tabItems.size(); index++) {
                    // Null entries do not end the skip; only a tab of another group does.
                    if ((sub = tabItems.get(index)) != null && sub.groupId != parent) {
                        break;
                    }
                }
            }
            boolean append = false;
            // An index past the end is clamped to the list size and the tab is appended.
            if (index >= tabItems.size()) {
                index = tabItems.size();
                append = true;
            }
            if (backItem == null) {
                backItem = new WebTabAdapter.WebTabItem();
            }
            String title = backItem.title;
            if (TextUtils.isEmpty(title)) {
                // The shortcut page gets a fixed title, and other URLs get a title derived from
                // the URL. Either applies only when the reused item has no title.
                if ("file:///android_asset/shortcut.html".equals(url)) {
                    title = "Soul";
                } else {
                    title = MainUtil.getTitleFromUrl(url, true);
                }
            }
            if (preload) {
                backItem.groupId = parent;
                backItem.groupName = parentKey;
                backItem.groupIndex = parentIndex;
            }
            // The id comes from the current list, so it is assigned before the item is added.
            backItem.tabId = DbBookTab.newTabId(tabItems);
            backItem.position = index;
            backItem.url = url;
            backItem.title = title;
            backItem.tabMode = PrefWeb.mTabType;
            backItem.frame = nestFrame;
            DbBookTab.insertTab(appContext, backItem, PrefSync.secretMode);
            if (append) {
                tabItems.add(backItem);
            } else {
                tabItems.add(index, backItem);
            }
            // A tab added last moves no other tab, so no positions need saving.
            if (index + 1 >= tabItems.size()) {
                return index;
            }
            WebTabAdapter.WebTabItem item2;
            List<WebTabAdapter.WebTabItem> list = null;
            // Tabs after the insert are renumbered to their list index. For example, inserting at
            // 2 into five tabs moves old positions 2..4 to 3..5. Only the changed ones are saved,
            // as small items holding just the id and position.
            for (int i = index + 1, size = tabItems.size(); i < size; i++) {
                if ((item2 = tabItems.get(i)) != null) {
                    // 테이블 위치값 업데이트
                    boolean change = item2.position != i;
                    item2.position = i;
                    if (change) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        WebTabAdapter.WebTabItem save = new WebTabAdapter.WebTabItem();
                        save.tabId = item2.tabId;
                        save.position = item2.position;
                        list.add(save);
                    }
                }
            }
            if (list != null && !list.isEmpty()) {
                DbBookTab.updatePositions(appContext, list);
            }
            return index;
        }
    }

    public final int getViewThemeColor(WebNestView view) {
        // 0 means no theme color. This is used when theme colors are off, in dark mode, or when
        // there is no view.
        if (!PrefZone.useThemeColor) {
            return 0;
        }
        if (darkMode) {
            return 0;
        }
        if (view == null) {
            return 0;
        } else if (view.useBarColor) {
            return barIndexAlt;
        } else {
            return view.getThemeLight();
        }
    }

    public final void dismissDownDialog() {
        Dialog dialog = setDownDialog;
        if (dialog != null && dialog.isShowing()) {
            setDownDialog.dismiss();
        }
        // The screen lock is released only when a video frame is shown and a dialog was set. This
        // is checked before the field is cleared.
        if (videoFrame != null && setDownDialog != null) {
            fullscreenLocked = false;
            MainUtil.setScreenLock(this, false);
        }
        setDownDialog = null;
    }

    public final boolean isOverlayShowing() {
        if (PrefSync.locked) {
            return true;
        }
        if (fadeFrame != null) {
            return true;
        }
        if (fadeFrame2 != null) {
            return true;
        }
        if (fadeFrame3 != null) {
            return true;
        }
        if (isPopupShowing()) {
            return true;
        }
        if (videoFrame != null) {
            return true;
        }
        // A missing brightView2 also counts as an overlay.
        return brightView2 == null;
    }

    public final void applySystemBars(Window window) {
        // Nothing is done below Android M or without a window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        if (window == null) return;
        int themeColor = getPendingViewState();
        int videoColor = getVideoOffset();
        boolean darkStyle = MainApp.isDarkTheme || (PrefWeb.mQuickBack && darkMode)
                || (PrefZone.useThemeColor && themeColor != 0);
        MainUtil.setNavigationBarStyle(window, darkStyle, MainApp.isDarkTheme);

        int defaultColor = Color.BLACK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !MainApp.isDarkTheme) {
            defaultColor = MainApp.navBarColor;
        }
        int color = defaultColor;
        // A nonzero video offset color is blended into the base bar color.
        if (videoColor != 0) {
            color = MainUtil.blendColor(color, videoColor);
        }
        if (window.getNavigationBarColor() != color) {
            window.setNavigationBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MainUtil.setBarsBehavior(window, PrefPdf.immersive, PrefPdf.showCutout);
        }
    }

    public final void updateBackground(int bg, int fg) {
        if (webCoord == null) return;
        int color;
        // 1234 marks the background image
        if (PrefWeb.mQuickBack && darkMode) {
            color = 1234;
        } else if (MainApp.isDarkTheme) {
            color = Color.BLACK;
        } else {
            color = Color.WHITE;
        }
        // The window background and bars are redrawn only when the chosen color changes.
        if (backgroundColor != color) {
            backgroundColor = color;
            if (color == 1234) {
                try {
                    String path = MainUtil.getBackImagePath(appContext);
                    getWindow().setBackgroundDrawable(
                            new BitmapDrawable(getResources(), path));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the image cannot be loaded, the background falls back to black.
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                }
                if (webView != null) {
                    // The web view is made transparent so the window image shows through it.
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MainUtil.setSystemBars(getWindow(), hideBarsTop, bottomVisible, false, true);
                updateSystemBars(bg);
            }
            updateBarColor(bg);
            updateTabBar(bg, fg, true);
        }
        // Dark mode is passed to the frame on every call, even when the color is unchanged, unless
        // it is locked.
        if (!darkModeLocked && nestFrame != null) {
            nestFrame.setQuickMode(darkMode);
        }
    }

}
