package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that blocks a long-pressed image: it shows the image and the address to block
 * (the image's address without scheme and query, which the user may shorten to block a whole
 * folder), on the page's site only or on all sites. Block makes an ad-block rule of it
 * ("||address$image" plus ",domain=site"); the rows also turn ad blocking itself on or off, as
 * the rule works only while it is on. When the sheet closes after a change, the listener gets
 * the new rule (null when only the settings changed), and the browser is told to reload its
 * filters if a filter list changed (needFilter).
 */
public class DialogBlockImage extends MyDialogBottom {

    /** Told on close that something changed; filter is the new rule, null when none was made. */
    public interface BlockImageListener {
        void onApply(String filter);
    }

    // The broadcast on which the browser reloads its filter lists (as MainApp sends it).
    private static final String ACTION_FILTER_UPDATED =
            "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED";

    private static final int ITEM_BLOCK = 0;
    private static final int ITEM_SITE = 1;

    /** A setting changed or a rule was made while the sheet was open. */
    public boolean isChanged;
    /** A filter list was changed (set by the filter settings screen's result). */
    public boolean needFilter;
    /**
     * A site list opened over this sheet. Nothing here opens one (there is no stored list of
     * blocked images), so it stays null; the activity's pause and turn handling look at it.
     */
    public DialogListBook listBook;

    private Context context;
    private BlockImageListener listener;
    private final String siteHost;
    private String filter;
    private boolean siteOnly;
    private MyLineRelative titleFrame;
    private MyEditText editText;
    private MyLineText cancelView;
    private MyLineText applyView;
    private SettingListAdapter listAdapter;

    /** pageUrl is the page the image is on, imageUrl the image's address. */
    public DialogBlockImage(Activity activity, String pageUrl, String imageUrl, BlockImageListener listener) {
        super(activity);
        this.context = getContext();
        this.listener = listener;
        this.siteHost = MainUtil.getHost(pageUrl, true);
        this.siteOnly = siteHost != null;

        View layoutView = View.inflate(context, R.layout.dialog_block_image, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        ImageView imageView = layoutView.findViewById(R.id.image_view);
        editText = layoutView.findViewById(R.id.edit_text);
        TextView infoView = layoutView.findViewById(R.id.info_view);
        RecyclerView listView = layoutView.findViewById(R.id.list_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        boolean dark = MainApp.isDarkTheme;
        titleView.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
        editText.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
        infoView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
        for (MyLineText button : new MyLineText[] {cancelView, applyView}) {
            button.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
            button.setTextColor(dark ? MainApp.colorAccentDark : MainApp.colorAccent);
        }

        Object model = imageUrl;
        // Many image hosts serve only to their own pages.
        if (URLUtil.isNetworkUrl(imageUrl) && URLUtil.isNetworkUrl(pageUrl)) {
            model = new GlideUrl(imageUrl, new LazyHeaders.Builder().addHeader("Referer", pageUrl).build());
        }
        GlideApp.with(activity).load(model).into(imageView);
        editText.setText(toPattern(imageUrl));

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getItems(), true, manager,
                new SettingListAdapter.SettingListener() {
                    @Override
                    public void onItemClick(SettingListAdapter.ViewHolder holder, int pos,
                            boolean isChecked, int value) {
                        if (pos == ITEM_BLOCK) {
                            PrefWeb.blockAds = isChecked;
                            PrefSet.putBoolean(context, PrefSet.WEB, "mBlockAds", isChecked);
                            isChanged = true;
                        } else if (pos == ITEM_SITE) {
                            siteOnly = isChecked;
                        }
                    }
                });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                block();
            }
        });

        setContentView(layoutView);
    }

    /** Redraws the ad blocking row, which a settings screen may have changed meanwhile. */
    public void refresh(boolean resume) {
        if (listAdapter != null) {
            listAdapter.updateItem(new SettingListAdapter.SettingItem(ITEM_BLOCK, R.string.block_ads,
                    R.string.block_ads_info, PrefWeb.blockAds, true, 0));
        }
    }

    @Override
    public void dismiss() {
        Context released = context;
        if (released == null) {
            return;
        }
        context = null;
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (cancelView != null) {
            cancelView.release();
            cancelView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        editText = null;
        super.dismiss();

        if (needFilter) {
            released.sendBroadcast(new Intent(ACTION_FILTER_UPDATED)
                    .setPackage(released.getPackageName()));
        }
        BlockImageListener applyListener = listener;
        listener = null;
        if (isChanged && applyListener != null) {
            applyListener.onApply(filter);
        }
    }

    private List<SettingListAdapter.SettingItem> getItems() {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(ITEM_BLOCK, R.string.block_ads,
                R.string.block_ads_info, PrefWeb.blockAds, true, 0));
        if (siteHost != null) {
            items.add(new SettingListAdapter.SettingItem(ITEM_SITE, R.string.block_img_site, 0,
                    siteOnly, true, 0));
        }
        return items;
    }

    private void block() {
        if (editText == null) {
            return;
        }
        String pattern = toPattern(editText.getText() != null ? editText.getText().toString() : null);
        if (TextUtils.isEmpty(pattern)) {
            MainUtil.showToast(context, R.string.block_img_empty);
            return;
        }
        filter = "||" + pattern + "$image" + (siteOnly && siteHost != null ? ",domain=" + siteHost : "");
        isChanged = true;
        dismiss();
    }

    /**
     * The part of an address a rule matches from its start: no scheme, no query or fragment and
     * no leading "||" (the rule adds it); for example "https://a.com/img/x.png?s=1" gives
     * "a.com/img/x.png".
     */
    private static String toPattern(String text) {
        if (text == null) {
            return null;
        }
        String pattern = text.trim();
        if (pattern.startsWith("||")) {
            pattern = pattern.substring(2);
        }
        int scheme = pattern.indexOf("://");
        if (scheme != -1) {
            pattern = pattern.substring(scheme + 3);
        }
        int end = pattern.length();
        int query = pattern.indexOf('?');
        if (query != -1) {
            end = query;
        }
        int hash = pattern.indexOf('#');
        if (hash != -1 && hash < end) {
            end = hash;
        }
        return pattern.substring(0, end).trim();
    }
}
