/*
 * Shows a copy of one tab set as checkable rows in a bottom sheet and keeps the ticked tabs in a
 * set that the row taps, the all button and the close button share. Each change to that set goes
 * through updateState, which redraws the count, the all button and the close button. The close
 * button gathers the ticked tabs, dismisses the sheet and only then hands them to the listener.
 * After dismiss, the views and the listener are dropped, so later clicks or updates do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebTabAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bottom sheet of a tab list (opened from DialogTabMain and DialogTabMini) where the user ticks
 * tabs of one tab set, or all of them, and closes the ticked ones together. The tab list that
 * opened it does the closing.
 */
public class DialogTabEdit extends MyDialogBottom {

    /** Told which tabs to close. */
    public interface TabEditListener {
        /**
         * Gets at least one tab, in the order of the list the sheet was built with, and is called
         * after the sheet has been dismissed.
         */
        void onTabsClosed(List<WebTabAdapter.WebTabItem> closed);
    }

    /** Height of a row, and the part of the screen the rows may fill at most. */
    private static final int ROW_DP = 56;
    private static final float MAX_PART = 0.6f;

    private Context context;
    private TabEditListener listener;
    /**
     * A copy of the caller's list, so rows and counts stay fixed even if the tab list changes
     * while the sheet is open.
     */
    private final List<WebTabAdapter.WebTabItem> items;
    /**
     * Holds only tabs taken from items. As a set, a tab is in it at most once, so its size can be
     * compared with items.size() to tell whether all are ticked.
     */
    private final Set<WebTabAdapter.WebTabItem> checked = new HashSet<>();
    private TextView titleView;
    private MyButtonCheck allView;
    private RecyclerView listView;
    private MyLineText cancelView;
    private MyLineText applyView;

    /** list is the tab set to choose from. */
    public DialogTabEdit(Activity activity, List<WebTabAdapter.WebTabItem> list, TabEditListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        items = new ArrayList<>(list);

        View layoutView = View.inflate(context, R.layout.dialog_tab_edit, null);
        titleView = layoutView.findViewById(R.id.title_view);
        allView = layoutView.findViewById(R.id.all_view);
        listView = layoutView.findViewById(R.id.list_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView);
        DialogUtil.setButtons(cancelView, applyView);

        float density = context.getResources().getDisplayMetrics().density;
        int max = Math.round(context.getResources().getDisplayMetrics().heightPixels * MAX_PART);
        // Fits the rows up to the cap. For example, with density 3, five tabs need 5 × 56 × 3 =
        // 840 px, which is under a cap of 1440 px on a 2400 px screen. Ten tabs need 1680 px, so
        // the list stops at 1440 and scrolls.
        listView.getLayoutParams().height = Math.min(Math.round(items.size() * ROW_DP * density), max);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new EditAdapter());

        allView.setOnClickListener(v -> {
            // When every tab is ticked, this clears them all; otherwise it ticks all, so a partial
            // choice becomes a full one.
            if (checked.size() == items.size()) {
                checked.clear();
            } else {
                checked.addAll(items);
            }
            RecyclerView.Adapter<?> adapter = listView != null ? listView.getAdapter() : null;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateState(true);
        });
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> {
            if (checked.isEmpty()) {
                return;
            }
            // In list order, as the tab list closes them.
            List<WebTabAdapter.WebTabItem> closed = new ArrayList<>();
            for (WebTabAdapter.WebTabItem item : items) {
                if (checked.contains(item)) {
                    closed.add(item);
                }
            }
            // Kept before dismiss, because dismiss sets the listener field to null.
            TabEditListener editListener = this.listener;
            dismiss();
            if (editListener != null) {
                editListener.onTabsClosed(closed);
            }
        });

        updateState(false);
        setContentView(layoutView);
    }

    /** The title counts the ticked tabs; the close button works only with some ticked. */
    private void updateState(boolean anim) {
        // A null title means dismiss has run, so late calls stop here.
        if (titleView == null) {
            return;
        }
        titleView.setText(context.getString(R.string.tab_selected, checked.size(), items.size()));
        // An empty list never shows as all ticked, even though 0 equals 0.
        allView.setChecked(!items.isEmpty() && checked.size() == items.size(), anim);
        boolean dark = MainApp.isDarkTheme;
        // Disabled with nothing ticked; the apply handler also returns early on an empty set.
        applyView.setEnabled(!checked.isEmpty());
        applyView.setTextColor(checked.isEmpty() ? (dark ? MainApp.colorDisabledDark : MainApp.colorDisabled)
                : (dark ? MainApp.colorAccentDark : MainApp.colorAccent));
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        // Cleared first, so a second call returns at the check above.
        context = null;
        listener = null;
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        DialogUtil.release(cancelView, applyView);
        applyView = null;
        titleView = null;
        allView = null;
        super.dismiss();
    }

    /** The rows: a tap ticks or clears a tab. */
    private class EditAdapter extends RecyclerView.Adapter<EditAdapter.EditHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public EditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_tab_edit_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final EditHolder holder, int position) {
            WebTabAdapter.WebTabItem item = items.get(position);
            holder.titleView.setText(TextUtils.isEmpty(item.title) ? item.url : item.title);
            holder.titleView.setTextColor(DialogUtil.textColor());
            holder.urlView.setText(item.url);
            DialogUtil.setGray(holder.urlView);
            MainListView.setSiteIcon(holder.iconView, item.url,
                    TextUtils.isEmpty(item.title) ? MainUtil.getHost(item.url, true) : item.title);
            // Set without animation so a bound or recycled row shows its state at once; only taps
            // animate.
            holder.checkView.setChecked(checked.contains(item), false);
            holder.itemView.setOnClickListener(v -> {
                // The holder is read at tap time rather than using the bound position, since rows
                // can be rebound. An adapter position of -1 (row not laid out) is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= items.size()) {
                    return;
                }
                WebTabAdapter.WebTabItem tab = items.get(pos);
                // Remove returns false when the tab was not ticked, so this one step toggles it.
                if (!checked.remove(tab)) {
                    checked.add(tab);
                }
                holder.checkView.setChecked(checked.contains(tab), true);
                updateState(true);
            });
        }

        class EditHolder extends RecyclerView.ViewHolder {
            final MyRoundImage iconView;
            final TextView titleView;
            final TextView urlView;
            final MyButtonCheck checkView;

            EditHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.icon_view);
                titleView = view.findViewById(R.id.title_view);
                urlView = view.findViewById(R.id.url_view);
                checkView = view.findViewById(R.id.check_view);
            }
        }
    }
}
