package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the full-screen settings: which bars full screen hides (status bar, navigation
 * bar, address bar, tab bar). Each tap saves its setting at once; the system bars follow right
 * away, and the listener is told so the browser can lay out the rest. The filter update dialog
 * reports through DialogApplyListener too.
 */
public class DialogSetFull extends DialogSetList {

    /** Called once the settings (or filter lists) were changed and should be applied. */
    public interface DialogApplyListener {
        void onApply();
    }

    /** Called after each change of a full-screen setting. */
    public interface FullDialogListener {
        void onApply();
    }

    private static final int ITEM_STATUS = 0;
    private static final int ITEM_NAVI = 1;
    private static final int ITEM_ADDR = 2;
    private static final int ITEM_TAB = 3;

    private FullDialogListener listener;

    public DialogSetFull(Activity activity, FullDialogListener listener) {
        super(activity);
        this.listener = listener;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(ITEM_STATUS, R.string.full_status, 0, PrefWeb.mFullStatus));
        items.add(checkItem(ITEM_NAVI, R.string.full_navi, 0, PrefWeb.mFullNavi));
        items.add(checkItem(ITEM_ADDR, R.string.full_addr, 0, PrefWeb.fullAddr));
        items.add(checkItem(ITEM_TAB, R.string.full_tab, 0, PrefWeb.fullTab));
        setList(R.string.full_screen, items);
    }

    /** Saves the tapped setting; the system bars are applied to the screen at once. */
    @Override
    void onItemClick(int pos, boolean checked) {
        switch (pos) {
            case ITEM_STATUS:
                PrefWeb.mFullStatus = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullStatus", checked);
                MainUtil.setSystemUi(context, activity.getWindow());
                break;
            case ITEM_NAVI:
                PrefWeb.mFullNavi = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullNavi", checked);
                MainUtil.setSystemUi(context, activity.getWindow());
                break;
            case ITEM_ADDR:
                PrefWeb.fullAddr = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullAddr", checked);
                break;
            case ITEM_TAB:
                PrefWeb.fullTab = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullTab", checked);
                break;
            default:
                return;
        }
        if (listener != null) {
            listener.onApply();
        }
    }

    /** Fits the sheet to the orientation (no wider than the screen's short side in landscape). */
    public void setConfig(boolean landscape) {
        if (context != null) {
            DialogUtil.fitWidth(this, landscape);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setConfig(MainUtil.isLandscape(context));
    }

    @Override
    void onRelease(Context context) {
        listener = null;
    }
}
