package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the pop-up settings: pop-up blocking on or off (PrefWeb.popupBlock), pop-ups
 * allowed on the current page's site (DbBookPop), and the list of the sites allowed to open them.
 * Each tap is saved at once. The loaded native ad may show below the rows, except in landscape.
 * When the sheet closes, the browser is told to reload its filters if a filter list changed
 * (needFilter), and the listener hears that the settings changed (isChanged).
 */
public class DialogAllowPopup extends DialogSetSite {

    /** Told on close that the pop-up settings changed. */
    public interface AllowPopupListener {
        void onApply();
    }

    /** A filter list was changed (set by the filter settings screen's result). */
    public boolean needFilter;

    private FrameLayout adFrame;
    private boolean landscape;
    // The blocking mode to go back to when blocking is turned on again
    private final int blockMode;

    public DialogAllowPopup(Activity activity, String url, MyAdNative adNative, AllowPopupListener listener) {
        super(activity, url, DbBookPop.getInstance(activity), "DbBookPop_table",
                DataBookPop.getInstance(), MainListView.LIST_POP, R.string.allow_pop_list,
                R.string.allow_pop_site);
        applyTask = listener != null ? listener::onApply : null;
        this.blockMode = PrefWeb.popupBlock != 0 ? PrefWeb.popupBlock : 1;
        this.landscape = MainApp.isLandscape;

        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(0, R.string.allow_pop_block, R.string.allow_pop_block_info,
                PrefWeb.popupBlock != 0));
        setSiteList(R.string.allow_pop_title, items);

        // The ad goes below the rows of the settings sheet.
        ViewGroup layoutView = (ViewGroup) findViewById(R.id.list_view).getParent();
        adFrame = new FrameLayout(context);
        adFrame.setVisibility(View.GONE);
        layoutView.addView(adFrame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setAdView(adNative);
    }

    /** Shows a loaded ad below the rows (kept hidden in landscape). */
    public void setAdView(MyAdNative adNative) {
        if (adFrame == null) {
            return;
        }
        DialogUtil.attachAd(adFrame, adNative, Gravity.TOP);
        DialogUtil.showAd(adFrame, landscape);
    }

    /** The screen turned: the ad shows in portrait only, and an open site list takes its new size. */
    public void onConfigChanged(Configuration newConfig, boolean landscape) {
        this.landscape = landscape;
        DialogUtil.showAd(adFrame, landscape);
        if (listBook != null) {
            listBook.onConfigChanged(newConfig);
        }
    }

    @Override
    void onSetClick(int pos, boolean isChecked) {
        PrefWeb.popupBlock = isChecked ? blockMode : 0;
        PrefSet.putInt(context, PrefSet.WEB, "mPopupBlock", PrefWeb.popupBlock);
        isChanged = true;
    }

    @Override
    void onRelease(Context context) {
        // The ad slot is only lent; its owner destroys it.
        if (adFrame != null) {
            adFrame.removeAllViews();
            adFrame = null;
        }
        if (needFilter) {
            sendFilterUpdated(context);
        }
        super.onRelease(context);
    }
}
