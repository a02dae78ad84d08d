package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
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

        DialogUtil.setBlack(titleView, editText);
        DialogUtil.setGray(infoView);
        DialogUtil.setButtons(cancelView, applyView);

        DialogUtil.loadImage(activity, imageView, imageUrl, pageUrl);
        editText.setText(toPattern(imageUrl));

        listAdapter = DialogUtil.setRows(listView, getItems(), true, (holder, pos, isChecked, value) -> {
            if (pos == ITEM_BLOCK) {
                PrefWeb.blockAds = isChecked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mBlockAds", isChecked);
                isChanged = true;
            } else if (pos == ITEM_SITE) {
                siteOnly = isChecked;
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> block());

        setContentView(layoutView);
    }

    /** Redraws the ad blocking row, which a settings screen may have changed meanwhile. */
    public void refresh(boolean resume) {
        if (listAdapter != null) {
            listAdapter.updateItem(blockItem());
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
        DialogUtil.release(titleFrame, cancelView, applyView);
        editText = null;
        super.dismiss();

        if (needFilter) {
            DialogSetSite.sendFilterUpdated(released);
        }
        BlockImageListener applyListener = listener;
        listener = null;
        if (isChanged && applyListener != null) {
            applyListener.onApply(filter);
        }
    }

    private static SettingListAdapter.SettingItem blockItem() {
        return DialogSetList.checkItem(ITEM_BLOCK, R.string.block_ads, R.string.block_ads_info,
                PrefWeb.blockAds);
    }

    private List<SettingListAdapter.SettingItem> getItems() {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(blockItem());
        if (siteHost != null) {
            items.add(DialogSetList.checkItem(ITEM_SITE, R.string.block_img_site, 0, siteOnly));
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
