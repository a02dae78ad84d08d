package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

    // The broadcast on which the browser reloads its filter lists (as MainApp sends it).
    private static final String ACTION_FILTER_UPDATED =
            "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED";

    private static final int ITEM_BLOCK = 0;
    private static final int ITEM_SITE = 1;
    private static final int ITEM_LIST = 2;

    /** A filter list was changed (set by the filter settings screen's result). */
    public boolean needFilter;

    private AllowPopupListener listener;
    private FrameLayout adFrame;
    private boolean landscape;
    // The blocking mode to go back to when blocking is turned on again
    private final int blockMode;

    public DialogAllowPopup(Activity activity, String url, MyAdNative adNative, AllowPopupListener listener) {
        super(activity, url, DbBookPop.getInstance(activity), "DbBookPop_table",
                DataBookPop.getInstance(), MainListView.LIST_POP, R.string.allow_pop_list);
        this.listener = listener;
        this.blockMode = PrefWeb.popupBlock != 0 ? PrefWeb.popupBlock : 1;
        this.landscape = MainApp.isLandscape;

        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(ITEM_BLOCK, R.string.allow_pop_block,
                R.string.allow_pop_block_info, PrefWeb.popupBlock != 0, true, 0));
        if (host != null) {
            items.add(siteItem());
        }
        items.add(new SettingListAdapter.SettingItem(ITEM_LIST, R.string.allow_pop_list, null, 0));
        setList(R.string.allow_pop_title, items);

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
        DialogAdNative.attachAd(adFrame, adNative, Gravity.TOP);
        showAd();
    }

    /** The screen turned: the ad shows in portrait only, and an open site list takes its new size. */
    public void onConfigChanged(Configuration newConfig, boolean landscape) {
        this.landscape = landscape;
        showAd();
        if (listBook != null) {
            listBook.onConfigChanged(newConfig);
        }
    }

    private void showAd() {
        if (adFrame != null) {
            adFrame.setVisibility(!landscape && adFrame.getChildCount() != 0 ? View.VISIBLE : View.GONE);
        }
    }

    private SettingListAdapter.SettingItem siteItem() {
        return new SettingListAdapter.SettingItem(ITEM_SITE, R.string.allow_pop_site, host,
                isSiteOn(), true, 0);
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        switch (pos) {
            case ITEM_BLOCK:
                PrefWeb.popupBlock = isChecked ? blockMode : 0;
                PrefSet.putInt(context, PrefSet.WEB, "mPopupBlock", PrefWeb.popupBlock);
                isChanged = true;
                break;
            case ITEM_SITE:
                setSiteOn(isChecked);
                break;
            case ITEM_LIST:
                showSiteList();
                break;
            default:
                break;
        }
    }

    @Override
    void onSitesReloaded() {
        if (host != null) {
            updateRow(siteItem());
        }
    }

    @Override
    void onRelease(Context context) {
        super.onRelease(context);
        // The ad slot is only lent; its owner destroys it.
        if (adFrame != null) {
            adFrame.removeAllViews();
            adFrame = null;
        }
        if (needFilter) {
            context.sendBroadcast(new Intent(ACTION_FILTER_UPDATED)
                    .setPackage(context.getPackageName()));
        }
        if (isChanged && listener != null) {
            listener.onApply();
        }
        listener = null;
    }
}
