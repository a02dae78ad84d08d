package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLinearLayoutManager;
import com.mycompany.app.view.MyProgressBar;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public DialogNewsSearch newsSearchDialog;
    public boolean isBrowserReady;
    public boolean isBarsHidden;
    public boolean isMenuOpen;
    public DialogLoadImg loadImgDialog;
    public QuickEdit quickEdit;
    public DialogLoadEmg loadEmgDialog;
    public DialogLoadBmg loadBmgDialog;
    public DialogDownUrl downUrlDialog;
    public int pendingTabIndex;
    public boolean isDestroyed;
    public DialogSetDown setDownDialog;
    public boolean isDialogShowing;
    public MyProgressBar progressBar;
    public WebNestFrame nestFrame;
    public boolean adblockPending;
    public WebNestView webView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int currentTabIndex;
    public DialogSetDark darkDialog;
    public DialogSetUseTts useTtsDialog;
    public boolean darkMode;
    public int activeTabIndex;
    public boolean fullscreenRequested;
    public WebNestFrame lastFrame;
    public String pendingUrl;
    public boolean isPaused;
    public DialogTranslate translateDialog;
    public DialogSetGesture gestureDialog;
    public boolean isStarted;
    public boolean isResumed;
    public String savedText;
    public FrameLayout tabBarView;
    public RecyclerView tabBarRecycler;
    public MyButtonImage menuButton;
    public PictureInPictureParams.Builder pipBuilder;
    public int tabBarToggleState;
    public WebTabBarAdapter tabBarAdapter;
    public boolean dragState;
    public float density;
    public WebTabBarSubView tabBarSubView;
    public PopupWindow popupWindow;
    public TabDragHelper tabDragHelper;
    public ItemTouchHelper itemTouchHelper;
    public boolean fullTabs;
    public Uri pendingUri;
    public MyBrightRelative brightView2;
    public int lastTabIndex;
    public MyDialogBottom bottomDialog;
    public String currentUrl3;
    public int dragToPos;
    public boolean isAppBarShown;
    public WebVideoFrame videoFrame;
    public MyBarFrame topBarFrame;
    public int activePointerId;
    public boolean isLoaded;
    public MyBarFrame barFrame;
    public View customView;
    public String findText;
    public MyBehaviorBot botBehavior;
    public int dragState2;
    public MyBarView barView;
    public int barColor;
    public PopupMenu linkMenu;
    public PopupMenu actionMenu;
    public DialogMenuMain mainMenuDialog;

    @SuppressLint("RtlHardcoded")
    public final void addTabBar(int mode, int width) {
        // Only one tab bar is built at a time, and it needs both bar frames to attach to;
        // otherwise this returns without inflating anything.
        if (this.tabBarView != null || this.topBarFrame == null || this.barFrame == null) {
            return;
        }

        this.tabBarView = (FrameLayout) View.inflate(this, R.layout.web_tab_bar_view, null);

        // Positions 1 and 2 use the top frame and 3 and 4 the bottom one. Any other value leaves
        // the inflated bar detached, although the list, adapter and drag helper below are still
        // set up on it.
        int tabBarPosition = PrefWeb.mTabBarMode;
        if (tabBarPosition == 1) {
            // Index 0 puts the bar before the frame's existing children, so it sits first in that
            // frame.
            this.topBarFrame.addView(this.tabBarView, 0,
                    new ViewGroup.LayoutParams(-1, PrefPdf.tabBarHeight));
        } else if (tabBarPosition == 2) {
            // This is the addView(child, width, height) overload, so -1 is a MATCH_PARENT width
            // rather than an index, and the bar is appended after the existing children.
            this.topBarFrame.addView(this.tabBarView, -1, PrefPdf.tabBarHeight);
        } else if (tabBarPosition == 3) {
            this.barFrame.addView(this.tabBarView, 0,
                    new ViewGroup.LayoutParams(-1, PrefPdf.tabBarHeight));
        } else if (tabBarPosition == 4) {
            this.barFrame.addView(this.tabBarView, -1, PrefPdf.tabBarHeight);
        }

        this.tabBarRecycler = (RecyclerView) this.tabBarView.findViewById(R.id.list_view);
        this.tabBarToggleState = PrefPdf.tabBarToggle;
        // With a toggle in use, the list gives up one icon's width on one side for the toggle
        // button. Value 3 keeps the space on the right and any other non-zero value on the left.
        if (this.tabBarToggleState != 0) {
            RecyclerView tabBarRecycler = this.tabBarRecycler;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabBarRecycler.getLayoutParams();
            // The margin is only set if the list already has FrameLayout params; the toggle button
            // is added either way.
            if (params != null) {
                if (PrefPdf.tabBarToggle == 3) {
                    params.setMargins(0, 0, MainApp.iconSize, 0);
                } else {
                    params.setMargins(MainApp.iconSize, 0, 0, 0);
                }
            }
            addToggleButton(mode, width);
        }

        this.tabBarAdapter = new WebTabBarAdapter(this.appContext, this.tabItems, this.currentTabIndex, this.darkMode, mode, width,
                new WebTabBarAdapter.TabBarListener() {
                    @Override // com.mycompany.app.web.WebTabBarAdapter.TabBarListener
                    public final void onItemClick(int index, boolean close) {
                        // Close is handled before the scroll and drag checks, so a tab can be
                        // closed even while the frame is scrolling or a drag is active.
                        if (close) {
                            WebViewActivity.this.closeTab(index);
                            return;
                        }
                        WebNestFrame webNestFrame = WebViewActivity.this.nestFrame;
                        if (webNestFrame == null || webNestFrame.isAnimating()) {
                            return;
                        }
                        WebViewActivity webViewActivity = WebViewActivity.this;
                        // Selection is ignored while activeTabIndex is non-zero or either drag
                        // flag is set, so a touch that ends a drag does not also switch tabs.
                        if (webViewActivity.activeTabIndex != 0 || webViewActivity.dragState2 != 0 || webViewActivity.dragState) {
                            return;
                        }
                        // Tapping the tab that is already current runs menu action 38 instead of
                        // reselecting it.
                        if (index == webViewActivity.currentTabIndex) {
                            webViewActivity.runMenuAction(38, null);
                        } else {
                            webViewActivity.selectTab(index);
                        }
                    }

                    @Override
                    public final void onListChanged(List<WebTabAdapter.WebTabItem> list, int index) {
                        // A null or empty list is never stored; it is passed to onTabsEmpty
                        // instead.
                        if (list != null && !list.isEmpty()) {
                            WebViewActivity.this.tabItems = list;
                            WebViewActivity.this.currentTabIndex = index;
                            WebViewActivity.this.updateTabList();
                            WebViewActivity.this.refreshTabBar(true);
                            return;
                        }
                        WebViewActivity.this.onTabsEmpty(false);
                    }

                    @Override
                    public final void onItemLongClick(WebTabBarAdapter.WebTabBarHolder holder, View view, int index, int position, boolean isLong) {
                        if (isLong) {
                            WebViewActivity webViewActivity = WebViewActivity.this;
                            // While linkMenu is non-null, a further long press opens no second
                            // menu, but it still starts a drag below.
                            if (webViewActivity.linkMenu == null) {
                                webViewActivity.dismissMenus();
                                if (view != null) {
                                    if (MainApp.isDarkTheme) {
                                        webViewActivity.linkMenu = new PopupMenu(new ContextThemeWrapper(webViewActivity, R.style.MenuThemeDark), view);
                                    } else {
                                        webViewActivity.linkMenu = new PopupMenu(webViewActivity, view);
                                    }

                                    Menu menu = webViewActivity.linkMenu.getMenu();
                                    // Item id 0 is delete and 1 is edit; the click listener
                                    // receives the tab index captured here.
                                    menu.add(0, 0, 0, R.string.delete);
                                    menu.add(0, 1, 0, R.string.edit);

                                    webViewActivity.linkMenu.setOnMenuItemClickListener(new WebViewActivity$132(webViewActivity, index));
                                    webViewActivity.linkMenu.setOnDismissListener(new WebViewActivity$133(webViewActivity));
                                    webViewActivity.linkMenu.show();
                                }
                            }
                        } else {
                            WebViewActivity.showTabMenu(WebViewActivity.this, view, -1, index);
                        }
                        WebViewActivity webViewActivity2 = WebViewActivity.this;
                        ItemTouchHelper touchHelper = webViewActivity2.itemTouchHelper;
                        if (touchHelper == null) {
                            return;
                        }
                        // Both fields start at the pressed position. When the drag ends,
                        // onStateChanged compares them to decide whether anything moved.
                        webViewActivity2.lastTabIndex = position;
                        webViewActivity2.dragToPos = position;
                        touchHelper.startDrag(holder);
                        MainUtil.dragFeedback(holder);
                    }

                    @Override
                    public final void onGroupClick(int axis, int index, int subIndex, boolean isLong) {
                        if (isLong) {
                            WebViewActivity webViewActivity = WebViewActivity.this;
                            if (webViewActivity.isDestroyed || webViewActivity.isDialogShowing()) {
                                return;
                            }
                            webViewActivity.dismissTabPopup();
                            WebTabBarAdapter webTabBarAdapter = webViewActivity.tabBarAdapter;
                            if (webTabBarAdapter == null) {
                                return;
                            }
                            // Setting openIndex to -1 needs a full rebind, while any other value
                            // only refreshes the items.
                            webTabBarAdapter.openIndex = subIndex;
                            if (subIndex == -1) {
                                webTabBarAdapter.notifyDataSetChanged();
                            } else {
                                webTabBarAdapter.refreshItems();
                            }
                            View button = webViewActivity.menuButton;
                            if (button != null) {
                                // The button's previous alpha is kept in density while it is
                                // dimmed to 0.2 behind the popup.
                                webViewActivity.density = button.getAlpha();
                                webViewActivity.menuButton.setAlpha(0.2f);
                            }
                            int pendingViewState = webViewActivity.getPendingViewState();
                            int barExpanded = webViewActivity.getBarExpanded();
                            webViewActivity.tabBarSubView = new WebTabBarSubView(webViewActivity);
                            webViewActivity.tabBarSubView.setView(webViewActivity.brightView2, axis, webViewActivity.tabItems, webViewActivity.currentTabIndex, index, subIndex, webViewActivity.darkMode, pendingViewState, barExpanded, new WebViewActivity$75(webViewActivity));

                            // The popup fills the window with the sub view and is anchored at 0,0
                            // over the main layout.
                            webViewActivity.popupWindow = new PopupWindow(webViewActivity.tabBarSubView, -1, -1);
                            webViewActivity.popupWindow.showAtLocation(webViewActivity.brightView2, 0, 0, 0);
                            return;
                        }
                        WebViewActivity webViewActivity2 = WebViewActivity.this;
                        webViewActivity2.switchTab(index, true);
                    }
                });

        MyLinearLayoutManager manager = new MyLinearLayoutManager(this.appContext, 0);
        this.tabBarAdapter.layoutManager = manager;
        this.tabBarRecycler.setLayoutManager(manager);
        this.tabBarRecycler.setAdapter(this.tabBarAdapter);

        this.tabDragHelper = new TabDragHelper(null, true, new TabDragHelper.TabDragListener() {
            @Override // com.mycompany.app.quick.TabDragHelper.TabDragListener
            public final void onStateChanged(int state) {
                // State 2 marks a drag in progress by setting fullTabs. State 1 arms isAppBarShown
                // so that the following onTap is handled.
                if (state == 1) {
                    WebViewActivity webViewActivity = WebViewActivity.this;
                    webViewActivity.fullTabs = false;
                    webViewActivity.isAppBarShown = true;
                } else if (state == 2) {
                    WebViewActivity webViewActivity2 = WebViewActivity.this;
                    webViewActivity2.fullTabs = true;
                    webViewActivity2.isAppBarShown = false;
                } else if (state == 0) {
                    WebViewActivity webViewActivity3 = WebViewActivity.this;
                    // Work is done on idle only if a drag was marked. A drop at its start position
                    // only refreshes the items, while a real move commits the new order.
                    if (webViewActivity3.fullTabs) {
                        webViewActivity3.fullTabs = false;
                        WebTabBarAdapter webTabBarAdapter = webViewActivity3.tabBarAdapter;
                        if (webTabBarAdapter == null) {
                            return;
                        }
                        if (webViewActivity3.lastTabIndex != webViewActivity3.dragToPos) {
                            webTabBarAdapter.commitChanges(true);
                        } else {
                            webTabBarAdapter.refreshItems();
                        }
                    }
                }
            }

            @Override // com.mycompany.app.quick.TabDragHelper.TabDragListener
            public final boolean onMove(int from, int to) {
                WebViewActivity webViewActivity = WebViewActivity.this;
                WebTabBarAdapter webTabBarAdapter = webViewActivity.tabBarAdapter;
                if (webTabBarAdapter == null) {
                    return false;
                }
                // The last target is recorded on every step, so on idle dragToPos holds the final
                // drop position.
                webViewActivity.dragToPos = to;
                return webTabBarAdapter.moveItem(from, to);
            }

            @Override // com.mycompany.app.quick.TabDragHelper.TabDragListener
            public final void onMerge(int from, int to) {
                WebTabBarAdapter webTabBarAdapter = WebViewActivity.this.tabBarAdapter;
                if (webTabBarAdapter != null) {
                    ArrayList arrayList = webTabBarAdapter.items;
                    // Both positions must lie inside the current item list; otherwise nothing
                    // changes and only fullTabs is reset.
                    if (arrayList != null && from >= 0 && to >= 0) {
                        int size = arrayList.size();
                        if (from < size && to < size) {
                            WebTabAdapter.WebTabItem fromItem = webTabBarAdapter.getItem(from);
                            if (fromItem != null) {
                                WebTabAdapter.WebTabItem toItem = webTabBarAdapter.getItem(to);
                                if (toItem != null) {
                                    long currentTimeMillis = System.currentTimeMillis();
                                    if (toItem.subItems != null) {
                                        // drop onto an existing group: move the dragged tab(s) into it
                                        webTabBarAdapter.items.remove(fromItem);
                                        WebTabAdapter.WebTabItem groupHead = toItem.subItems.get(0);
                                        if (groupHead != null) {
                                            List<WebTabAdapter.WebTabItem> list = fromItem.subItems;
                                            if (list != null) {
                                                // A dragged group is merged entry by entry, and any
                                                // entry whose tab can't be found is skipped rather
                                                // than ending the merge.
                                                for (WebTabAdapter.WebTabItem subItem : list) {
                                                    WebTabAdapter.WebTabItem tab = webTabBarAdapter.getTab(subItem.position);
                                                    if (tab == null) {
                                                        continue;
                                                    }
                                                    WebTabAdapter.WebTabItem headTab = webTabBarAdapter.getTab(groupHead.position);
                                                    if (headTab == null) {
                                                        continue;
                                                    }
                                                    tab.groupId = headTab.groupId;
                                                    tab.groupIndex = headTab.groupIndex;
                                                    tab.groupName = headTab.groupName;
                                                    subItem.changed = true;
                                                    toItem.subItems.add(subItem);
                                                }
                                                webTabBarAdapter.commitChanges(false);
                                                webTabBarAdapter.notifyDataSetChanged();
                                            } else {
                                                WebTabAdapter.WebTabItem tab = webTabBarAdapter.getTab(fromItem.position);
                                                if (tab != null) {
                                                    WebTabAdapter.WebTabItem headTab = webTabBarAdapter.getTab(groupHead.position);
                                                    if (headTab != null) {
                                                        tab.groupId = headTab.groupId;
                                                        tab.groupIndex = headTab.groupIndex;
                                                        tab.groupName = headTab.groupName;
                                                        fromItem.changed = true;
                                                        toItem.subItems.add(fromItem);
                                                        webTabBarAdapter.commitChanges(false);
                                                        webTabBarAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        } else {
                                            webTabBarAdapter.commitChanges(false);
                                            webTabBarAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // drop onto a single tab: build a new group from both
                                        webTabBarAdapter.items.remove(toItem);
                                        webTabBarAdapter.items.remove(fromItem);
                                        WebTabAdapter.WebTabItem toTab = webTabBarAdapter.getTab(toItem.position);
                                        if (toTab != null) {
                                            // All members of the new group get the same timestamp,
                                            // which becomes the group's shared time.
                                            toTab.groupId = currentTimeMillis;
                                            toItem.changed = true;
                                            List<WebTabAdapter.WebTabItem> list2 = fromItem.subItems;
                                            // When the dragged item is itself a group, the new
                                            // group takes its color and name from that group's
                                            // first tab. If that tab is missing, the merge stops
                                            // with both entries already removed.
                                            if (list2 != null) {
                                                WebTabAdapter.WebTabItem firstItem = list2.get(0);
                                                if (firstItem != null) {
                                                    WebTabAdapter.WebTabItem firstTab = webTabBarAdapter.getTab(firstItem.position);
                                                    if (firstTab == null) {
                                                        WebViewActivity.this.fullTabs = false;
                                                        return;
                                                    }
                                                    toTab.groupIndex = firstTab.groupIndex;
                                                    toTab.groupName = firstTab.groupName;
                                                }
                                            }
                                            // The drop target always becomes the first entry, and
                                            // so the head, of the new group.
                                            ArrayList<WebTabAdapter.WebTabItem> groupList = new ArrayList<>();
                                            groupList.add(toItem);
                                            List<WebTabAdapter.WebTabItem> list3 = fromItem.subItems;
                                            if (list3 != null) {
                                                for (WebTabAdapter.WebTabItem subItem : list3) {
                                                    WebTabAdapter.WebTabItem tab = webTabBarAdapter.getTab(subItem.position);
                                                    if (tab == null) {
                                                        continue;
                                                    }
                                                    tab.groupId = currentTimeMillis;
                                                    subItem.changed = true;
                                                    groupList.add(subItem);
                                                }
                                            } else {
                                                WebTabAdapter.WebTabItem fromTab = webTabBarAdapter.getTab(fromItem.position);
                                                if (fromTab == null) {
                                                    WebViewActivity.this.fullTabs = false;
                                                    return;
                                                }
                                                fromTab.groupId = currentTimeMillis;
                                                fromItem.changed = true;
                                                groupList.add(fromItem);
                                            }
                                            // Removing the dragged entry ahead of the target
                                            // shifted the target left by one. For example, from 1
                                            // to 4 inserts the group at 3; from 4 to 1 inserts it
                                            // at 1.
                                            if (from < to) {
                                                to--;
                                            }
                                            WebTabAdapter.WebTabItem groupItem = new WebTabAdapter.WebTabItem();
                                            groupItem.subItems = groupList;
                                            webTabBarAdapter.items.add(to, groupItem);
                                            webTabBarAdapter.commitChanges(false);
                                            webTabBarAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every path through the merge ends with fullTabs cleared, so the following idle
                // state does not commit a second time.
                WebViewActivity.this.fullTabs = false;
            }

            @Override // com.mycompany.app.quick.TabDragHelper.TabDragListener
            public final void onTap(int position) {
                WebViewActivity webViewActivity = WebViewActivity.this;
                // The flag is cleared at once, so a tap is handled only once for each state-1
                // event.
                if (webViewActivity.isAppBarShown) {
                    webViewActivity.isAppBarShown = false;
                    WebTabBarAdapter webTabBarAdapter = webViewActivity.tabBarAdapter;
                    if (webTabBarAdapter == null) {
                        return;
                    }
                    int pendingTabIndex = webViewActivity.pendingTabIndex;
                    int index;
                    // A pending tab index takes priority over the tapped item and is passed on
                    // unchanged.
                    if (pendingTabIndex != -1) {
                        WebViewActivity.handleTabClick(webViewActivity, pendingTabIndex, position);
                        return;
                    }

                    // A missing item is passed as -1. Group indexes are shifted so they can't
                    // clash with tab indexes; for example, group 2 is passed as 10002.
                    WebTabAdapter.WebTabItem item = webTabBarAdapter.getItem(position);
                    if (item == null) {
                        index = -1;
                    } else if (item.subItems != null) {
                        // groups are passed with an offset of 10000
                        index = webTabBarAdapter.getGroupIndex(item) + 10000;
                    } else {
                        index = item.position;
                    }

                    WebViewActivity.handleTabClick(webViewActivity, index, position);
                }
            }

            @Override // com.mycompany.app.quick.TabDragHelper.TabDragListener
            public final void onPointer(int pointer) {
                WebViewActivity.this.activePointerId = pointer;
            }
        });

        this.itemTouchHelper = new ItemTouchHelper(this.tabDragHelper);
        this.itemTouchHelper.attachToRecyclerView(this.tabBarRecycler);

        updateTabBar(mode, width, false);
        // Scrolling is posted so that it runs after the list has been laid out. For the first
        // three tabs no scroll is posted at all.
        if (this.currentTabIndex > 2) {
            this.tabBarRecycler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    WebViewActivity webViewActivity = WebViewActivity.this;
                    WebTabBarAdapter webTabBarAdapter = webViewActivity.tabBarAdapter;
                    if (webTabBarAdapter == null) {
                        return;
                    }
                    int position = webTabBarAdapter.getPosition(webViewActivity.currentTabIndex);
                    // If the current tab no longer has a position in the bar, both the scroll and
                    // the guide are skipped.
                    if (position == -1) {
                        return;
                    }
                    WebViewActivity.this.tabBarRecycler.scrollToPosition(position);
                    if (PrefZtri.showGuide) {
                        WebViewActivity.showTabGuide(WebViewActivity.this);
                    }
                }
            });
        } else if (PrefZtri.showGuide) {
            this.tabBarRecycler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    // The flag is read again when the runnable runs, because it can be cleared
                    // before the post runs.
                    if (PrefZtri.showGuide) {
                        WebViewActivity.showTabGuide(WebViewActivity.this);
                    }
                }
            });
        }
    }

    public final int getPageColor(WebNestView webView) {
        // 0 is returned when theme colors are off, in dark mode, or with no view. A view flagged
        // useBarColor gets the activity's bar color in place of its own theme color.
        if (!PrefZone.useThemeColor || this.darkMode || webView == null) {
            return 0;
        }
        return webView.useBarColor ? barColor : webView.getThemeColor();
    }

    public final void dismissSetDarkDialog() {
        // The field is cleared even when the dialog was not showing, so a later show always starts
        // from a new dialog.
        if (darkDialog != null && this.darkDialog.isShowing()) {
            darkDialog.dismiss();
        }
        darkDialog = null;
    }

    public final boolean canShowPopup() {
        if (PrefSync.noPopup) {
            return false;
        }
        WebNestView webNestView = this.webView;
        // Popups need the current view in dark mode and not on a special page. Any open search,
        // download, quick edit, video, hidden bars, pending adblock state or picture-in-picture
        // builder also blocks them.
        if (webNestView == null || !this.darkMode || webNestView.isSpecialPage()) {
            return false;
        }
        if (this.newsSearchDialog != null || this.downUrlDialog != null || this.isBarsHidden || this.adblockPending || this.quickEdit != null || this.videoFrame != null) {
            return false;
        }
        if (this.pipBuilder != null) {
            return false;
        }

        return true;
    }

    /**
     * Replaces the view with a new one at the same child index, so tab order in the frame is kept.
     * Returns false, changing nothing, unless the view sits directly in a WebNestFrame.
     */
    public final boolean replaceNestView(WebNestView webNestView, boolean z) {
        if (webNestView == null) {
            return false;
        }
        ViewParent parent = webNestView.getParent();
        if (parent == null || !(parent instanceof WebNestFrame)) {
            return false;
        }
        WebNestFrame webNestFrame = (WebNestFrame) parent;
        int indexOfChild = webNestFrame.indexOfChild(webNestView);
        if (indexOfChild == -1) {
            return false;
        }

        // For the current view, the URL comes from currentUrl3 instead of the view. The find bar
        // is hidden, and an unfinished progress bar is completed, before the view is torn down.
        boolean isCurrent = webView != null && webNestView.equals(webView);
        String url = null;
        if (isCurrent) {
            hideFindBar();
            if (progressBar != null && !progressBar.isFinished) {
                updateProgress(100);
            }
            url = this.currentUrl3;
        } else {
            url = webNestView.getWebUrl();
        }

        // Desk mode and both colors are read before destroy(), because they come from the old
        // view.
        boolean desk = webNestView.deskMode;
        int pageColor = getPageColor(webNestView);
        int viewThemeColor = getViewThemeColor(webNestView);
        webNestFrame.removeView(webNestView);
        webNestView.destroy();

        WebNestView webNestView2 = new WebNestView(this);
        webNestView2.setDeskMode(desk);
        webNestView2.setThemeColor(pageColor, viewThemeColor);

        // A background tab is rebuilt blank with its URL, restored scroll position, hidden and
        // paused, so nothing loads until it is shown.
        if (!isCurrent) {
            webNestView2.setBlankPage(url);
            webNestView2.setScrollPos(PrefZone.scrollPos);
            webNestView2.setVisibility(View.GONE);
            webNestView2.onPause();
        }

        webNestFrame.addView(webNestView2, indexOfChild, new ViewGroup.LayoutParams(-1, -1));

        if (isCurrent) {
            this.webView = webNestView2;
            updateScrollBar();
            setupWebView(webNestFrame, webNestView2, 0);
            changeUrl(url, false);
            // findText records the last URL reloaded this way. A direct load or the shortcut page
            // clears it. A second replace of the same URL in a row clears it and starts
            // WebViewActivity$62 instead of loading.
            if (z || "file:///android_asset/shortcut.html".equals(url)) {
                this.findText = null;
                webNestView2.loadUrlWithReferer(url, null);
            } else if (MainUtil.isSameUrl(this.findText, url)) {
                this.findText = null;
                new WebViewActivity$62(this).start();
            } else {
                this.findText = url;
                webNestView2.loadUrlWithReferer(url, null);
            }
        } else {
            this.findText = null;
        }
        return true;
    }
}
