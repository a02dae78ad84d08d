package com.mycompany.app.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;

import java.util.List;

/**
 * The rows of a settings list in a dialog or a settings screen: each row has a title, an optional
 * summary and an optional check box. A tap on a check row flips its box; every tap is handed to
 * the SettingListener with the row's id, its check state and its value.
 */
public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {

    /** Told about a tapped row. */
    public interface SettingListener {
        /**
         * The row with id pos was tapped. For a check row isChecked is the new state (already
         * shown); value is the value the row was built with.
         */
        void onItemClick(ViewHolder holder, int pos, boolean isChecked, int value);
    }

    /** One row: its id, title, summary (a resource or a text) and check box state. */
    public static class SettingItem {
        /** The row's id, handed back on a tap and used by updateItem to find the row. */
        public final int pos;
        public final int titleId;
        /** Summary resource; 0 uses summary instead. */
        public final int summaryId;
        public final String summary;
        /** The row has a check box. */
        public final boolean useCheck;
        public boolean isChecked;
        public final int value;

        /** A row without a check box; summary may be null. */
        public SettingItem(int pos, int titleId, String summary, int value) {
            this.pos = pos;
            this.titleId = titleId;
            this.summaryId = 0;
            this.summary = summary;
            this.useCheck = false;
            this.value = value;
        }

        /** A row with a summary resource (0 for none) and, when useCheck, a check box. */
        public SettingItem(int pos, int titleId, int summaryId, boolean isChecked, boolean useCheck,
                int value) {
            this.pos = pos;
            this.titleId = titleId;
            this.summaryId = summaryId;
            this.summary = null;
            this.isChecked = isChecked;
            this.useCheck = useCheck;
            this.value = value;
        }

        /** A row with a summary text (null for none) and, when useCheck, a check box. */
        public SettingItem(int pos, int titleId, String summary, boolean isChecked,
                boolean useCheck, int value) {
            this.pos = pos;
            this.titleId = titleId;
            this.summaryId = 0;
            this.summary = summary;
            this.isChecked = isChecked;
            this.useCheck = useCheck;
            this.value = value;
        }
    }

    /** The views of one row. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView summaryView;
        public final MyButtonCheck checkView;
        public final View lineView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            summaryView = view.findViewById(R.id.summary_view);
            checkView = view.findViewById(R.id.check_view);
            lineView = view.findViewById(R.id.line_view);
        }
    }

    private List<SettingItem> items;
    private final boolean isDialog;
    private LinearLayoutManager manager;
    private SettingListener listener;

    /**
     * isDialog: the list sits in a bottom sheet, whose edge ends the last row, so that row gets
     * no divider. manager is the list's layout manager, used to redraw a shown row in place.
     */
    public SettingListAdapter(List<SettingItem> items, boolean isDialog, LinearLayoutManager manager,
            SettingListener listener) {
        this.items = items;
        this.isDialog = isDialog;
        this.manager = manager;
        this.listener = listener;
    }

    /** Replaces all rows. */
    public void setItems(List<SettingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Replaces the row with the same id as item. A row on screen is redrawn in place, so a
     * changed check box animates; nothing happens when no row has that id.
     */
    public void updateItem(SettingItem item) {
        if (items == null || item == null) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).pos != item.pos) {
                continue;
            }
            items.set(i, item);
            View view = manager != null ? manager.findViewByPosition(i) : null;
            Object tag = view != null ? view.getTag() : null;
            if (tag instanceof ViewHolder) {
                bind((ViewHolder) tag, item, i, true);
            } else {
                notifyItemChanged(i);
            }
            return;
        }
    }

    /** Drops the rows, the layout manager and the listener once the list is closed. */
    public void release() {
        items = null;
        manager = null;
        listener = null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.setting_list_adapter_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        view.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (items == null || index < 0 || index >= items.size()) {
                return;
            }
            SettingItem item = items.get(index);
            if (item.useCheck) {
                item.isChecked = !item.isChecked;
                holder.checkView.setChecked(item.isChecked, true);
            }
            if (listener != null) {
                listener.onItemClick(holder, item.pos, item.isChecked, item.value);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (items == null || position >= items.size()) {
            return;
        }
        bind(holder, items.get(position), position, false);
    }

    private void bind(ViewHolder holder, SettingItem item, int position, boolean anim) {
        Context context = holder.itemView.getContext();
        boolean dark = MainApp.isDarkTheme;
        holder.itemView.setBackgroundResource(dark ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);
        holder.titleView.setTextColor(dark ? MainApp.colorTextDark : MainApp.colorText);
        holder.summaryView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
        holder.lineView.setBackgroundColor(dark ? 0x33FFFFFF : 0x1F000000);

        if (item.titleId != 0) {
            holder.titleView.setText(item.titleId);
        } else {
            holder.titleView.setText(null);
        }
        String summary = item.summaryId != 0 ? context.getString(item.summaryId) : item.summary;
        if (TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setText(summary);
            holder.summaryView.setVisibility(View.VISIBLE);
        }
        if (item.useCheck) {
            holder.checkView.setChecked(item.isChecked, anim);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        boolean last = position == getItemCount() - 1;
        holder.lineView.setVisibility(isDialog && last ? View.GONE : View.VISIBLE);
    }
}
