package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingActivity;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the page gesture settings: gestures on every site, on the current page's site
 * (DbBookGesture), the list of the sites with gestures on, the menu actions of a swipe up or down
 * on the bar and of a swipe from a corner, what a swipe from each edge does, the swipe
 * sensitivity, whether a swipe past a page's history moves between the pages kept in its tab,
 * whether a back swipe with no history goes to the previous tab and whether a two-finger swipe
 * switches tabs. Each tap is saved at once; the listener hears once, when the sheet closes, that
 * something changed.
 */
public class DialogSetGesture extends DialogSetSite {

    /** Told on close that the gesture settings changed. */
    public interface GestureDialogListener {
        void onApply();
    }

    public DialogSetGesture(Activity activity, String url, GestureDialogListener listener) {
        super(activity, url, DbBookGesture.getInstance(activity), "DbBookGesture_table",
                DataBookGesture.getInstance(), MainListView.LIST_GESTURE,
                R.string.gesture_site_list, R.string.gesture_site);
        applyTask = listener != null ? listener::onApply : null;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(0, R.string.gesture_all, R.string.gesture_all_info, PrefAlbum.mGestureAll));
        setSiteList(R.string.gesture, items);
        // Below the site rows; the list is not drawn yet
        for (int i = 0; i < ACTION_KEYS.length; i++) {
            items.add(actionItem(i));
        }
        for (int i = 0; i < MODE_KEYS.length; i++) {
            items.add(modeItem(i));
        }
        items.add(senseItem());
        items.add(checkItem(ITEM_SWIPE_PAGE, R.string.gesture_swipe_page, 0, PrefZtwo.swipePage));
        items.add(checkItem(ITEM_TWO_FINGER, R.string.gesture_two_finger, 0, PrefWeb.twoFingerTab));
        items.add(checkItem(ITEM_BACK_TAB, R.string.gesture_back_tab, 0, PrefZtri.backToTab));
    }

    // The action rows' ids run from ITEM_ACTION, the edge rows' from ITEM_MODE
    private static final int ITEM_ACTION = 10;
    private static final int ITEM_MODE = 20;
    private static final int ITEM_SENSE = 30;
    private static final int ITEM_SWIPE_PAGE = 31;
    private static final int ITEM_TWO_FINGER = 32;
    private static final int ITEM_BACK_TAB = 33;

    /** Keys of the menu actions (0 none): swipe up, down on the bar; swipe from each corner. */
    private static final String[] ACTION_KEYS = {
            "mSwipeUpAction", "mSwipeDownAction", "mGesUpLeft", "mGesUpRight", "mGesDownLeft",
            "mGesDownRight"
    };
    private static final int[] ACTION_TITLES = {
            R.string.gesture_swipe_up, R.string.gesture_swipe_down, R.string.gesture_up_left,
            R.string.gesture_up_right, R.string.gesture_down_left, R.string.gesture_down_right
    };

    /** Keys of what a swipe from an edge does: 0 back and forward, 1 the tabs, 2 nothing. */
    private static final String[] MODE_KEYS = {"mModeLeft", "mModeRight", "mModeTop", "mModeBottom"};
    private static final int[] MODE_TITLES = {
            R.string.gesture_edge_left, R.string.gesture_edge_right, R.string.gesture_edge_top,
            R.string.gesture_edge_bottom
    };
    private static final int[] MODE_LABELS = {
            R.string.gesture_mode_page, R.string.gesture_mode_tab, R.string.menu_none
    };

    /** Choices of the swipe sensitivity in percent. */
    private static final int[] SENSES = {50, 100, 150, 200};

    private static int getAction(int index) {
        switch (index) {
            case 0:
                return PrefWeb.swipeUpAction;
            case 1:
                return PrefWeb.swipeDownAction;
            case 2:
                return PrefZone.gesUpLeft;
            case 3:
                return PrefZone.gesUpRight;
            case 4:
                return PrefZone.gesDownLeft;
            default:
                return PrefZone.gesDownRight;
        }
    }

    private void setAction(int index, int type) {
        switch (index) {
            case 0:
                PrefWeb.swipeUpAction = type;
                break;
            case 1:
                PrefWeb.swipeDownAction = type;
                break;
            case 2:
                PrefZone.gesUpLeft = type;
                break;
            case 3:
                PrefZone.gesUpRight = type;
                break;
            case 4:
                PrefZone.gesDownLeft = type;
                break;
            default:
                PrefZone.gesDownRight = type;
                break;
        }
        PrefSet.putInt(context, index < 2 ? PrefSet.WEB : PrefSet.ZONE, ACTION_KEYS[index], type);
    }

    private static int getMode(int index) {
        int[] modes = {PrefZone.modeLeft, PrefZone.modeRight, PrefZone.modeTop, PrefZone.modeBottom};
        return Math.min(Math.max(modes[index], 0), 2);
    }

    private void setMode(int index, int mode) {
        if (index == 0) {
            PrefZone.modeLeft = mode;
        } else if (index == 1) {
            PrefZone.modeRight = mode;
        } else if (index == 2) {
            PrefZone.modeTop = mode;
        } else {
            PrefZone.modeBottom = mode;
        }
        PrefSet.putInt(context, PrefSet.ZONE, MODE_KEYS[index], mode);
    }

    private SettingListAdapter.SettingItem actionItem(int index) {
        int text = DialogMenuMain.getItemText(getAction(index));
        return new SettingListAdapter.SettingItem(ITEM_ACTION + index, ACTION_TITLES[index],
                context.getString(text != 0 ? text : R.string.menu_none), 0);
    }

    private SettingListAdapter.SettingItem modeItem(int index) {
        return new SettingListAdapter.SettingItem(ITEM_MODE + index, MODE_TITLES[index],
                context.getString(MODE_LABELS[getMode(index)]), 0);
    }

    private SettingListAdapter.SettingItem senseItem() {
        return new SettingListAdapter.SettingItem(ITEM_SENSE, R.string.gesture_sense,
                PrefZtwo.flingSense + "%", 0);
    }

    /** A single choice dialog of labels with checked marked; a pick runs onChoice with its index. */
    private void showChoice(int titleId, CharSequence[] labels, int checked,
            SettingActivity.ChoiceListener onChoice) {
        SettingActivity.showChoice(activity, titleId, labels, checked, which -> {
            if (context != null) {
                onChoice.onChoice(which);
                isChanged = true;
            }
        });
    }

    @Override
    void onSetClick(int pos, boolean isChecked) {
        if (pos >= ITEM_ACTION && pos < ITEM_ACTION + ACTION_KEYS.length) {
            final int index = pos - ITEM_ACTION;
            // None, then the menu actions 1 to 69 that have a name
            List<Integer> types = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            types.add(0);
            labels.add(context.getString(R.string.menu_none));
            for (int type = 1; type < 70; type++) {
                if (DialogMenuMain.getItemText(type) != 0) {
                    types.add(type);
                    labels.add(context.getString(DialogMenuMain.getItemText(type)));
                }
            }
            showChoice(ACTION_TITLES[index], labels.toArray(new CharSequence[0]),
                    Math.max(types.indexOf(getAction(index)), 0), which -> {
                        setAction(index, types.get(which));
                        updateRow(actionItem(index));
                    });
            return;
        }
        if (pos >= ITEM_MODE && pos < ITEM_MODE + MODE_KEYS.length) {
            final int index = pos - ITEM_MODE;
            CharSequence[] labels = new CharSequence[MODE_LABELS.length];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = context.getString(MODE_LABELS[i]);
            }
            showChoice(MODE_TITLES[index], labels, getMode(index), which -> {
                setMode(index, which);
                updateRow(modeItem(index));
            });
            return;
        }
        if (pos == ITEM_SENSE) {
            CharSequence[] labels = new CharSequence[SENSES.length];
            int checked = 1;
            for (int i = 0; i < SENSES.length; i++) {
                labels[i] = SENSES[i] + "%";
                if (SENSES[i] == PrefZtwo.flingSense) {
                    checked = i;
                }
            }
            showChoice(R.string.gesture_sense, labels, checked, which -> {
                PrefZtwo.flingSense = SENSES[which];
                PrefSet.putInt(context, PrefSet.ZTWO, "mFlingSense", SENSES[which]);
                updateRow(senseItem());
            });
            return;
        }
        if (pos == ITEM_SWIPE_PAGE) {
            PrefZtwo.swipePage = isChecked;
            PrefSet.putBoolean(context, PrefSet.ZTWO, "mSwipePage", isChecked);
            return;
        }
        if (pos == ITEM_TWO_FINGER) {
            PrefWeb.twoFingerTab = isChecked;
            PrefSet.putBoolean(context, PrefSet.WEB, "mTwoFingerTab", isChecked);
            return;
        }
        if (pos == ITEM_BACK_TAB) {
            PrefZtri.backToTab = isChecked;
            PrefSet.putBoolean(context, PrefSet.ZTRI, "mBackToTab", isChecked);
            return;
        }
        PrefAlbum.mGestureAll = isChecked;
        PrefSet.putBoolean(context, PrefSet.ALBUM, "mGestureAll", isChecked);
        isChanged = true;
    }
}
