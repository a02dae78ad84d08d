package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

/**
 * The quick-access panel under the address bar while an address is typed (layout quick_search):
 * the entries and folders with an add tile. A tap opens an entry, a folder or the add screen, a
 * long press asks to edit the list, and a tap beside the panel dismisses it.
 */
public class QuickSearch extends FrameLayout {

    /** Told what the user picks. */
    public interface QuickSearchListener {
        /** A tap beside the panel. */
        void onDismiss();

        /** A folder was tapped: its type and _order, the middle of its tile on screen, its name. */
        void onSubMenu(int type, int index, int x, int y, String path);

        /** type 0: the entry at path was tapped; type 1: the add tile. */
        void onItemClick(int type, String path);

        /** A long press asks to edit the list, shown with this layout type. */
        void onEditMode(int mode);
    }

    /** The activity the panel is shown in. */
    public MainActivity activity;
    /** 1 shows the icons without names; 0 with them. */
    public int quickType;
    /** The page under the panel is the quick page. */
    public boolean darkMode;
    public QuickSearchListener listener;
    public QuickAdapter quickAdapter;

    private RecyclerView listView;
    private GridLayoutManager layoutManager;

    public QuickSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the list once activity, quickType, darkMode and listener are set; starts hidden. */
    public void start() {
        if (quickAdapter != null) {
            return;
        }
        listView = findViewById(R.id.list_view);
        quickAdapter = new QuickAdapter(getContext(), PrefSync.secretMode, new QuickAdapter.QuickListener() {
            @Override
            public void onItemClick(QuickAdapter.QuickItem item, View view) {
                if (listener == null) {
                    return;
                }
                if (item == null) {
                    listener.onItemClick(1, null);
                } else if (item.isFolder) {
                    int[] place = new int[2];
                    view.getLocationOnScreen(place);
                    listener.onSubMenu(item.type, item.index, place[0] + view.getWidth() / 2,
                            place[1] + view.getHeight() / 2, item.title);
                } else {
                    listener.onItemClick(0, item.url);
                }
            }

            @Override
            public void onItemDelete(QuickAdapter.QuickItem item, int count) {
                // The panel has no edit mode, so no delete badges.
            }

            @Override
            public boolean onItemLongClick(QuickAdapter.QuickItem item) {
                if (listener != null) {
                    listener.onEditMode(quickType);
                }
                return true;
            }
        });
        quickAdapter.layoutType = quickType;
        quickAdapter.showAdd = true;
        layoutManager = new GridLayoutManager(getContext(), 4);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(quickAdapter);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        setConfig(MainApp.isLandscape);
        updateColor(darkMode, true);
        refreshList();
        setVisibility(View.GONE);
    }

    /** Shows or hides the panel; quickPage tells whether it is over the quick page. */
    public void setShown(boolean show, boolean quickPage) {
        updateColor(quickPage, false);
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Reads the entries again. */
    public void refreshList() {
        if (quickAdapter != null) {
            quickAdapter.load();
        }
    }

    /** Colours the panel for the quick page (its background image) or the theme; force redoes it. */
    public void updateColor(boolean quickPage, boolean force) {
        if (listView == null || (!force && quickPage == darkMode)) {
            return;
        }
        darkMode = quickPage;
        boolean clear = quickPage && PrefWeb.mQuickBack;
        listView.setBackgroundColor(clear ? MainApp.coverColor
                : MainApp.isDarkTheme ? MainApp.darkBgColor : 0xFFFFFFFF);
        quickAdapter.setColor(quickPage);
    }

    /** Four columns upright, six in landscape. */
    public void setConfig(boolean landscape) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(landscape ? 6 : 4);
        }
    }
}
