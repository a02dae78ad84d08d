/*
 * Builds the advanced settings list from the current values of static preference fields and writes
 * each change straight back. onCreate turns each field into a row, either a check row or a value
 * row that shows a label, and hands them to initList; onItemClick then dispatches on the row id. A
 * check row stores its new state in the in-memory field and persists it through PrefSet under its
 * group and key. A value row opens a single choice dialog through choose or chooseTabMax, whose
 * callback saves the pick and redraws only that row; some changes also add extras to the result
 * the browser reads on close.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced settings of the pages and tabs: scripts, ad and pop-up blocking, images, desktop
 * mode, zoom, pull to refresh, volume key scrolling, where new tabs open and how many tabs stay
 * open; the zoom and one-hand buttons, the scroll bar and up button, smooth scrolling, the
 * in-app reader, where address-bar suggestions come from and whether the VPN opens as a screen;
 * the start page and the keyboard at start, the tab bar and its new tab button, YouTube
 * picture-in-picture, background play and looking for videos on pages.
 * Each change is saved at once; turning ad blocking on asks the browser to load the filters
 * (EXTRA_PRELOAD). Opened with EXTRA_NOTI, the list shows the row EXTRA_INDEX names.
 */
public class SettingAdvanced extends SettingActivity {

    /** Row id of the tab limit, the row a notice about too many tabs leads to. */
    public static final int ROW_TAB_MAX = 14;

    /**
     * Row ids are only keys for onItemClick and need not follow the list order; they must be
     * unique, and ROW_SUGGEST takes three consecutive ids, 22 to 24, so no other id may fall there
     * (ids 10 to 13 and 26 to 29 are unused).
     */
    private static final int ROW_JS = 0;
    private static final int ROW_ADS = 1;
    private static final int ROW_POPUP = 2;
    private static final int ROW_IMAGE = 3;
    private static final int ROW_DESK = 4;
    private static final int ROW_ZOOM = 5;
    private static final int ROW_REFRESH = 6;
    private static final int ROW_VOLUME = 7;
    private static final int ROW_LINK_TAB = 8;
    private static final int ROW_TAB_BACK = 9;
    private static final int ROW_ZOOM_BUTTON = 15;
    private static final int ROW_TAP_ZOOM = 16;
    private static final int ROW_HAND = 17;
    private static final int ROW_SCROLL_BAR = 18;
    private static final int ROW_SCROLL_TOP = 19;
    private static final int ROW_SMOOTH = 20;
    private static final int ROW_READ = 21;
    private static final int ROW_SUGGEST = 22;
    private static final int ROW_VPN = 25;
    private static final int ROW_START = 30;
    private static final int ROW_KEYPAD = 31;
    private static final int ROW_TAB_BAR = 32;
    private static final int ROW_TAB_ADD = 33;
    private static final int ROW_PIP = 34;
    private static final int ROW_BACK_PLAY = 35;
    private static final int ROW_VIDEO = 36;

    /** Sources of the address-bar suggestions, bits of PrefWeb.mSearchFlag, and their rows' titles. */
    private static final int[] SUGGEST_BITS = {2, 4, 8};
    /**
     * Indexed in step with SUGGEST_BITS: the title at i names the source whose flag bit is
     * SUGGEST_BITS[i], so both arrays must keep the same length and order.
     */
    private static final int[] SUGGEST_TITLES = {
            R.string.setting_suggest_quick, R.string.setting_suggest_book,
            R.string.setting_suggest_history
    };

    /** Labels of the scroll bar positions PrefZone.scrollPos: 0 none, 1 left, 2 right. */
    private static final int[] SCROLL_BAR = {
            R.string.setting_scroll_bar_none, R.string.setting_scroll_bar_left,
            R.string.setting_scroll_bar_right
    };

    /** Labels of the start pages PrefWeb.mStartPage: 0 home, 1 the last tabs, 2 blank, 3 quick. */
    private static final int[] START_PAGE = {
            R.string.setting_start_home, R.string.setting_start_tabs,
            R.string.setting_start_blank, R.string.url_quick
    };

    /** Labels of the tab bar places PrefWeb.mTabBarMode: 0 none, 1 and 2 top, 3 and 4 bottom. */
    private static final int[] TAB_BAR = {
            R.string.setting_scroll_bar_none, R.string.setting_tab_bar_top_above,
            R.string.setting_tab_bar_top_below, R.string.setting_tab_bar_bottom_above,
            R.string.setting_tab_bar_bottom_below
    };

    /** Values of the tab bar's new tab button PrefPdf.tabBarToggle (0 none, 1 left, 3 right). */
    private static final int[] TAB_ADD = {0, 1, 3};

    /** Choices of the tab limit; below 3 keeps all tabs. */
    private static final int[] TAB_MAX = {0, 10, 20, 50};

    /** The pop-up blocking mode that turning blocking on restores. */
    private final int popupMode = PrefWeb.popupBlock != 0 ? PrefWeb.popupBlock : 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, since it creates the RecyclerView and layout manager that
        // initList attaches the adapter to.
        super.onCreate(savedInstanceState);
        // Rows appear in the order they are added here, not in id order; the tab limit row, id 14,
        // comes right after the tab-in-background row, id 9.
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(check(ROW_JS, R.string.java_enable, R.string.java_enable_info, PrefWeb.mEnableJs));
        items.add(check(ROW_ADS, R.string.block_ads, R.string.block_ads_info, PrefWeb.blockAds));
        items.add(check(ROW_POPUP, R.string.allow_pop_block, R.string.allow_pop_block_info,
                PrefWeb.popupBlock != 0));
        items.add(check(ROW_IMAGE, R.string.menu_show_image, 0, PrefZone.showImage));
        items.add(check(ROW_DESK, R.string.desk_always, 0, PrefWeb.forceDesk));
        items.add(check(ROW_ZOOM, R.string.setting_zoom, 0, PrefWeb.webZoom));
        items.add(check(ROW_REFRESH, R.string.setting_refresh, 0, PrefZone.swipeRefresh));
        items.add(check(ROW_VOLUME, R.string.setting_volume, 0, PrefZone.volumeScroll));
        items.add(check(ROW_LINK_TAB, R.string.setting_link_tab, 0, PrefZtwo.newTabLink));
        items.add(check(ROW_TAB_BACK, R.string.setting_tab_back, 0, PrefTts.tabBackground));
        items.add(tabMaxItem());
        items.add(check(ROW_ZOOM_BUTTON, R.string.setting_zoom_button, 0, PrefZtri.showZoom));
        items.add(check(ROW_TAP_ZOOM, R.string.setting_tap_zoom, 0, PrefZtri.tapZoom));
        items.add(check(ROW_HAND, R.string.setting_hand, 0, PrefZtri.showHand));
        // scrollPos is clamped to 2 so a stored value above the last label still shows the
        // right-hand label; a negative value falls back to the first label in choiceItem.
        items.add(choiceItem(ROW_SCROLL_BAR, R.string.setting_scroll_bar, SCROLL_BAR,
                Math.min(PrefZone.scrollPos, 2)));
        items.add(check(ROW_SCROLL_TOP, R.string.setting_scroll_top, 0, PrefZone.scrollTopMode != 0));
        items.add(check(ROW_SMOOTH, R.string.setting_smooth, 0, PrefZtwo.smoothScroll));
        items.add(check(ROW_READ, R.string.setting_read_in_app, 0, PrefZtwo.readInApp));
        // One check row per suggestion source, ids ROW_SUGGEST + i, each checked when its bit is
        // set; with mSearchFlag 6 (bits 2 and 4) rows 22 and 23 are checked and row 24 is not.
        for (int i = 0; i < SUGGEST_BITS.length; i++) {
            items.add(check(ROW_SUGGEST + i, SUGGEST_TITLES[i], 0,
                    (PrefWeb.mSearchFlag & SUGGEST_BITS[i]) != 0));
        }
        items.add(check(ROW_VPN, R.string.setting_vpn_screen, 0, MainApp.useVpnActivity));
        items.add(choiceItem(ROW_START, R.string.setting_start_page, START_PAGE,
                PrefWeb.mStartPage));
        items.add(check(ROW_KEYPAD, R.string.setting_keypad, 0, PrefTts.mShowKeypad));
        items.add(choiceItem(ROW_TAB_BAR, R.string.setting_tab_bar, TAB_BAR, PrefWeb.mTabBarMode));
        // The new tab button reuses the scroll bar labels none, left and right, which line up with
        // the stored values 0, 1 and 3 in TAB_ADD; tabAddIndex turns the stored value into the
        // label index.
        items.add(choiceItem(ROW_TAB_ADD, R.string.setting_tab_add, SCROLL_BAR, tabAddIndex()));
        items.add(check(ROW_PIP, R.string.setting_pip, 0, PrefWeb.mYoutubePip));
        items.add(check(ROW_BACK_PLAY, R.string.setting_back_play, 0, PrefZone.mBackPlay));
        items.add(check(ROW_VIDEO, R.string.setting_video_check, 0, PrefWeb.videoCheck));
        // initList stores the rows and sets the adapter, so it must run before scrollToRow, which
        // searches those rows.
        initList(R.string.setting_area_advanced, items);

        Intent intent = getIntent();
        // Opened from a notice, the list scrolls to the row whose id is EXTRA_INDEX; with the
        // default -1 no row has that id and nothing scrolls.
        if (intent.getBooleanExtra("EXTRA_NOTI", false)) {
            scrollToRow(intent.getIntExtra("EXTRA_INDEX", -1));
        }
    }

    /**
     * The state passed in is only the starting mark of the row; later taps report the flipped
     * state to onItemClick.
     */
    private static SettingListAdapter.SettingItem check(int pos, int titleId, int summaryId,
            boolean isChecked) {
        return new SettingListAdapter.SettingItem(pos, titleId, summaryId, isChecked, true, 0);
    }

    /**
     * Rebuilt from PrefZtwo.maxTabCount on each call, so after the dialog saves a new count,
     * updateRow(tabMaxItem()) shows it.
     */
    private SettingListAdapter.SettingItem tabMaxItem() {
        return new SettingListAdapter.SettingItem(ROW_TAB_MAX, R.string.setting_tab_max,
                tabMaxLabel(PrefZtwo.maxTabCount), 0);
    }

    /** A value row showing labels[index] (the first label when index is out of range). */
    private SettingListAdapter.SettingItem choiceItem(int pos, int titleId, int[] labels, int index) {
        // An out-of-range index, such as a stored start page of 7 with four labels, shows
        // labels[0] instead of reading past the array.
        return new SettingListAdapter.SettingItem(pos, titleId,
                getString(labels[index >= 0 && index < labels.length ? index : 0]), 0);
    }

    /**
     * Maps the stored PrefPdf.tabBarToggle value to its position in TAB_ADD: 0 gives 0, 1 gives 1,
     * 3 gives 2.
     */
    private static int tabAddIndex() {
        for (int i = 0; i < TAB_ADD.length; i++) {
            if (TAB_ADD[i] == PrefPdf.tabBarToggle) {
                return i;
            }
        }
        // Any other stored value, such as 2, is shown as index 1, the left button.
        return 1;
    }

    /**
     * Counts below 3, including 0, read as no limit; 10 gives the setting_tab_count text formatted
     * with 10.
     */
    private String tabMaxLabel(int count) {
        return count < 3 ? getString(R.string.setting_no_limit)
                : getString(R.string.setting_tab_count, count);
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        // isChecked matters only for check rows; value rows ignore it and open a dialog, and no
        // case here reads value.
        switch (pos) {
            case ROW_JS:
                PrefWeb.mEnableJs = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mEnableJs", isChecked);
                break;
            case ROW_ADS:
                PrefWeb.blockAds = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mBlockAds", isChecked);
                // Only turning blocking on asks for the preload; turning it off adds nothing, and
                // since result extras add up, an EXTRA_PRELOAD set earlier in the same visit stays
                // in the result.
                if (isChecked) {
                    putResult("EXTRA_PRELOAD", true);
                }
                break;
            case ROW_POPUP:
                // Off stores 0; on restores popupMode, the mode in use when this screen opened, or
                // 1 if it was off then; with a stored 2, off gives 0 and on again gives 2.
                PrefWeb.popupBlock = isChecked ? popupMode : 0;
                PrefSet.putInt(this, PrefSet.WEB, "mPopupBlock", PrefWeb.popupBlock);
                break;
            case ROW_IMAGE:
                PrefZone.showImage = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZONE, "mShowImage", isChecked);
                break;
            case ROW_DESK:
                PrefWeb.forceDesk = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mForceDesk", isChecked);
                break;
            case ROW_ZOOM:
                PrefWeb.webZoom = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mWebZoom", isChecked);
                // Unlike ad blocking, zoom sets EXTRA_ZOOM on every change, on or off.
                putResult("EXTRA_ZOOM", true);
                break;
            case ROW_REFRESH:
                PrefZone.swipeRefresh = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZONE, "mSwipeRefresh", isChecked);
                break;
            case ROW_VOLUME:
                PrefZone.volumeScroll = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZONE, "mVolumeScroll", isChecked);
                break;
            case ROW_LINK_TAB:
                PrefZtwo.newTabLink = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTWO, "mNewTabLink", isChecked);
                break;
            case ROW_TAB_BACK:
                PrefTts.tabBackground = isChecked;
                PrefSet.putBoolean(this, PrefSet.TTS, "mTabBackground", isChecked);
                break;
            // The tab limit row has no check; the tap opens the count dialog.
            case ROW_TAB_MAX:
                chooseTabMax();
                break;
            case ROW_ZOOM_BUTTON:
                PrefZtri.showZoom = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTRI, "mShowZoom", isChecked);
                break;
            case ROW_TAP_ZOOM:
                PrefZtri.tapZoom = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTRI, "mTapZoom", isChecked);
                break;
            case ROW_HAND:
                PrefZtri.showHand = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTRI, "mShowHand", isChecked);
                break;
            case ROW_SCROLL_BAR:
                // Only the dialog's callback saves; cancelling the dialog leaves scrollPos and the
                // row as they were.
                choose(ROW_SCROLL_BAR, R.string.setting_scroll_bar, SCROLL_BAR,
                        Math.min(PrefZone.scrollPos, 2), index -> {
                    PrefZone.scrollPos = index;
                    PrefSet.putInt(this, PrefSet.ZONE, "mScrollPos", index);
                });
                break;
            case ROW_SCROLL_TOP:
                PrefZone.scrollTopMode = isChecked ? 1 : 0;
                PrefSet.putInt(this, PrefSet.ZONE, "mScrollTopMode", PrefZone.scrollTopMode);
                break;
            case ROW_SMOOTH:
                PrefZtwo.smoothScroll = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTWO, "mSmoothScroll", isChecked);
                break;
            case ROW_READ:
                PrefZtwo.readInApp = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTWO, "mReadInApp", isChecked);
                break;
            case ROW_START:
                choose(ROW_START, R.string.setting_start_page, START_PAGE, PrefWeb.mStartPage, index -> {
                    PrefWeb.mStartPage = index;
                    PrefSet.putInt(this, PrefSet.WEB, "mStartPage", index);
                });
                break;
            case ROW_KEYPAD:
                PrefTts.mShowKeypad = isChecked;
                PrefSet.putBoolean(this, PrefSet.TTS, "mShowKeypad", isChecked);
                break;
            case ROW_TAB_BAR:
                choose(ROW_TAB_BAR, R.string.setting_tab_bar, TAB_BAR, PrefWeb.mTabBarMode, index -> {
                    PrefWeb.mTabBarMode = index;
                    PrefSet.putInt(this, PrefSet.WEB, "mTabBarMode", index);
                });
                break;
            case ROW_TAB_ADD:
                choose(ROW_TAB_ADD, R.string.setting_tab_add, SCROLL_BAR, tabAddIndex(), index -> {
                    // The dialog returns a label index, which is stored as its TAB_ADD value:
                    // picking right, index 2, saves 3.
                    PrefPdf.tabBarToggle = TAB_ADD[index];
                    PrefSet.putInt(this, PrefSet.PDF, "mTabBarToggle", TAB_ADD[index]);
                });
                break;
            case ROW_PIP:
                PrefWeb.mYoutubePip = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mYoutubePip", isChecked);
                break;
            case ROW_BACK_PLAY:
                PrefZone.mBackPlay = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZONE, "mBackPlay", isChecked);
                break;
            case ROW_VIDEO:
                PrefWeb.videoCheck = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mVideoCheck", isChecked);
                break;
            case ROW_VPN:
                MainApp.useVpnActivity = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTWO, "mVpnActivity", isChecked);
                break;
            default:
                // Ids 22 to 24 reach here; each flips its own bit of mSearchFlag and the whole
                // mask is stored.
                if (pos >= ROW_SUGGEST && pos < ROW_SUGGEST + SUGGEST_BITS.length) {
                    int bit = SUGGEST_BITS[pos - ROW_SUGGEST];
                    // Checking ORs the bit in, unchecking ANDs its complement; with mSearchFlag 6,
                    // unchecking row 23 (bit 4) leaves 2, and checking row 24 (bit 8) then makes
                    // 10.
                    PrefWeb.mSearchFlag = isChecked ? PrefWeb.mSearchFlag | bit
                            : PrefWeb.mSearchFlag & ~bit;
                    PrefSet.putInt(this, PrefSet.WEB, "mSearchFlag", PrefWeb.mSearchFlag);
                }
                break;
        }
    }

    /** The choice dialog of a value row: save keeps the pick, then the row shows it. */
    private void choose(int pos, int titleId, int[] labels, int checked, ChoiceListener save) {
        // The row's own save runs first, then choiceItem builds the row from the picked index
        // rather than from the preference field, so the redraw shows labels[index] under the same
        // row id.
        showChoice(titleId, labels(labels), checked, index -> {
            save.onChoice(index);
            updateRow(choiceItem(pos, titleId, labels, index));
        });
    }

    /**
     * Resolves label resource ids to strings in the same order, so a dialog index is also the
     * index into the id array.
     */
    private CharSequence[] labels(int[] ids) {
        CharSequence[] labels = new CharSequence[ids.length];
        for (int i = 0; i < ids.length; i++) {
            labels[i] = getString(ids[i]);
        }
        return labels;
    }

    /**
     * Labels come from TAB_MAX through tabMaxLabel, so the 0 choice reads as no limit.
     */
    private void chooseTabMax() {
        String[] labels = new String[TAB_MAX.length];
        // If the saved count is not one of the choices, for example 15, the first choice, no
        // limit, starts marked.
        int checked = 0;
        for (int i = 0; i < TAB_MAX.length; i++) {
            labels[i] = tabMaxLabel(TAB_MAX[i]);
            if (TAB_MAX[i] == PrefZtwo.maxTabCount) {
                checked = i;
            }
        }
        showChoice(R.string.setting_tab_max, labels, checked, new ChoiceListener() {
            @Override
            public void onChoice(int index) {
                // The picked count is set in memory and through PrefSet before the row is rebuilt
                // from it.
                PrefZtwo.maxTabCount = TAB_MAX[index];
                PrefSet.putInt(SettingAdvanced.this, PrefSet.ZTWO, "mMaxTabCount", TAB_MAX[index]);
                updateRow(tabMaxItem());
            }
        });
    }
}
