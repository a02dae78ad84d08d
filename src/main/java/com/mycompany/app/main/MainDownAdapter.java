package com.mycompany.app.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * The list of media offered for download (the videos found on a page, the versions of one
 * download): a row per DownListItem with its thumbnail, name, kind and download state, and one
 * action icon. A tap, a tap on the icon and a long press go to the owner's listener.
 */
public class MainDownAdapter extends RecyclerView.Adapter<MainDownAdapter.DownHolder> {

    /** One media entry of a download list. */
    public static class DownListItem {
        /** Its place in the list it was made for. */
        public int index;
        public String name;
        /** The kind shown on the row ("MP4", "GIF", "MP3" ...). */
        public String type;
        public String downUrl;
        /** The picture shown for it; the kind's icon when empty. */
        public String thumbUrl;
        /** 0 not downloaded, 1 downloaded, 2 failed. */
        public int downState;
        /** A compressed file (an archive), listed after the media. */
        public boolean isCompress;

        public DownListItem(int index, String name, String type) {
            this.index = index;
            this.name = name;
            this.type = type;
        }
    }

    /** What the owner does with a row. */
    public interface DownListListener {
        void onItemClick(DownListItem item);

        void onIconClick(DownListItem item);

        void onItemLongClick(DownListItem item);
    }

    public static class DownHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView typeView;
        public TextView nameView;
        public TextView stateView;
        public ImageView iconView;

        public DownHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.thumb_view);
            typeView = view.findViewById(R.id.type_view);
            nameView = view.findViewById(R.id.name_view);
            stateView = view.findViewById(R.id.state_view);
            iconView = view.findViewById(R.id.icon_view);
        }
    }

    private Activity activity;
    private List<DownListItem> itemList;
    private final int iconRes;
    private DownListListener listener;
    // The address of the row shown as chosen; none when null.
    private String selectedUrl;

    /** iconRes is the image of each row's action icon. */
    public MainDownAdapter(Activity activity, List<DownListItem> list, int iconRes,
            DownListListener listener) {
        this.activity = activity;
        this.itemList = list;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /** Marks the row whose address is url as the chosen one. */
    public void setSelectedUrl(String url) {
        if (TextUtils.equals(selectedUrl, url)) {
            return;
        }
        selectedUrl = url;
        notifyDataSetChanged();
    }

    /** Drops the list and the listener when the owner closes. */
    public void release() {
        itemList = null;
        listener = null;
        activity = null;
    }

    @Override
    public DownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_down_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final DownHolder holder, int position) {
        final DownListItem item = getItem(position);
        if (item == null) {
            return;
        }
        boolean dark = MainApp.isDarkTheme;
        int textColor = dark ? MainApp.colorTextDark : MainApp.colorText;
        int grayColor = dark ? MainApp.colorGrayDark : MainApp.colorGray;

        boolean selected = selectedUrl != null && selectedUrl.equals(item.downUrl);
        holder.itemView.setBackgroundColor(selected ? (dark ? MainApp.darkPressColor : MainApp.pressColor)
                : Color.TRANSPARENT);

        holder.nameView.setText(item.name);
        holder.nameView.setTextColor(textColor);
        if (TextUtils.isEmpty(item.type)) {
            holder.typeView.setVisibility(View.GONE);
        } else {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText(item.type);
        }
        if (item.downState == 1) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText(R.string.down_state_done);
            holder.stateView.setTextColor(dark ? MainApp.colorAccentDark : MainApp.colorAccent);
        } else if (item.downState == 2) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText(R.string.down_fail);
            holder.stateView.setTextColor(grayColor);
        } else {
            holder.stateView.setVisibility(View.GONE);
        }

        setThumb(holder.thumbView, item, grayColor);

        holder.iconView.setImageResource(iconRes);
        holder.iconView.setColorFilter(grayColor, PorterDuff.Mode.SRC_IN);
        holder.iconView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        holder.itemView.setOnClickListener(v -> {
            DownListListener target = listener;
            if (target != null) {
                target.onItemClick(item);
            }
        });
        holder.iconView.setOnClickListener(v -> {
            DownListListener target = listener;
            if (target != null) {
                target.onIconClick(item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            DownListListener target = listener;
            if (target == null) {
                return false;
            }
            target.onItemLongClick(item);
            return true;
        });
    }

    @Override
    public void onViewRecycled(DownHolder holder) {
        super.onViewRecycled(holder);
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity).clear(holder.thumbView);
        }
    }

    private DownListItem getItem(int position) {
        if (itemList == null || position < 0 || position >= itemList.size()) {
            return null;
        }
        return itemList.get(position);
    }

    /** The item's picture, else the icon of its kind (image, audio or other media). */
    private void setThumb(ImageView view, DownListItem item, int iconColor) {
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity).clear(view);
        }
        if (!TextUtils.isEmpty(item.thumbUrl) && activity != null && !activity.isDestroyed()) {
            view.clearColorFilter();
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(activity).load(item.thumbUrl).centerCrop().into(view);
            return;
        }
        String type = item.type == null ? "" : item.type.toLowerCase(java.util.Locale.US);
        String mime = MainUtil.getMimeType(type);
        int res;
        if (type.equals("gif") || (mime != null && mime.startsWith("image"))) {
            res = R.drawable.outline_image_black_24;
        } else if (mime != null && mime.startsWith("audio")) {
            res = R.drawable.outline_volume_up_black_24;
        } else if (item.isCompress) {
            res = R.drawable.outline_description_black_24;
        } else {
            res = R.drawable.outline_play_arrow_white_24;
        }
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageResource(res);
        view.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }
}
