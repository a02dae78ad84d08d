package com.mycompany.app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;

import java.util.List;

/**
 * A list of one-line rows for a RecyclerView: plain action rows and check rows. A tap on a row
 * reports its position to the listener; the owner changes the items (itemList) and redraws the
 * row with refreshItem.
 */
public class MainSelectAdapter extends RecyclerView.Adapter<MainSelectAdapter.SelectHolder> {

    /** Receives the position of the tapped row. */
    public interface SelectListener {
        void onSelect(int position);
    }

    /** One row: its position in the list, its text, and whether it shows a check box. */
    public static class MainSelectItem {
        public int position;
        public String text;
        public boolean useCheck;
        public boolean checked;

        /** A plain row with this text for the first row of the list. */
        public MainSelectItem(String text) {
            this(0, text, false, false);
        }

        public MainSelectItem(int position, String text, boolean useCheck, boolean checked) {
            this.position = position;
            this.text = text;
            this.useCheck = useCheck;
            this.checked = checked;
        }
    }

    public List<MainSelectItem> itemList;
    private SelectListener listener;

    public MainSelectAdapter(List<MainSelectItem> items, SelectListener listener) {
        this.itemList = items;
        this.listener = listener;
    }

    /** Redraws the row at position, when it is inside the list. */
    public void refreshItem(int position) {
        if (itemList != null && position >= 0 && position < itemList.size()) {
            notifyItemChanged(position);
        }
    }

    /** Drops the items and the listener; the list shows nothing afterwards. */
    public void release() {
        itemList = null;
        listener = null;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_select_item, parent, false);
        return new SelectHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectHolder holder, int position) {
        if (itemList == null || position >= itemList.size()) {
            return;
        }
        MainSelectItem item = itemList.get(position);
        boolean dark = MainApp.isDarkTheme;
        holder.itemView.setBackgroundResource(dark ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);
        holder.textView.setTextColor(dark ? MainApp.colorTextDark : MainApp.colorText);
        holder.textView.setText(item == null ? null : item.text);
        if (item != null && item.useCheck) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setChecked(item.checked, false);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onSelect(index);
            }
        });
    }

    public static class SelectHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final MyButtonCheck checkView;

        public SelectHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text_view);
            checkView = view.findViewById(R.id.check_view);
        }
    }
}
