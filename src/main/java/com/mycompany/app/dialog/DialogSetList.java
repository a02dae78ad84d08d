package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.util.List;

/**
 * Base of the settings sheets that show their settings as rows (dialog_set_list): a title, the
 * rows of a SettingListAdapter and an optional button. A subclass fills the rows and handles
 * the taps in onItemClick; dismiss releases the views once.
 */
public abstract class DialogSetList extends MyDialogBottom {

    public Activity activity;
    public Context context;
    public SettingListAdapter listAdapter;

    private MyLineRelative titleFrame;
    private RecyclerView listView;
    private MyLineText applyView;

    DialogSetList(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = getContext();

        View layoutView = View.inflate(context, R.layout.dialog_set_list, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        listView = layoutView.findViewById(R.id.list_view);
        applyView = layoutView.findViewById(R.id.apply_view);
        setContentView(layoutView);
    }

    /** Shows the title titleId and the rows items. */
    final void setList(int titleId, List<SettingListAdapter.SettingItem> items) {
        TextView titleView = titleFrame.findViewById(R.id.title_view);
        DialogUtil.setBlack(titleView);
        titleView.setText(titleId);
        titleFrame.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(items, true, manager, (holder, pos, isChecked, value) -> {
            if (context != null) {
                onItemClick(pos, isChecked);
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);
    }

    /** Shows the bottom button with the text textId; a tap runs onApplyClick. */
    final void setApply(int textId) {
        applyView.setText(textId);
        DialogUtil.setButtons(applyView);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            if (context != null) {
                onApplyClick();
            }
        });
    }

    /** A row with a check box and a summary (0 for none). */
    static SettingListAdapter.SettingItem checkItem(int pos, int titleId, int summaryId, boolean on) {
        return new SettingListAdapter.SettingItem(pos, titleId, summaryId, on, true, 0);
    }

    /** A row that only acts when tapped. */
    static SettingListAdapter.SettingItem linkItem(int pos, int titleId) {
        return new SettingListAdapter.SettingItem(pos, titleId, null, 0);
    }

    /** The row with id pos was tapped; isChecked is the new state of a check row. */
    abstract void onItemClick(int pos, boolean isChecked);

    /** The bottom button was tapped. */
    void onApplyClick() {
    }

    /** Redraws the row with the id of item as item. */
    final void updateRow(SettingListAdapter.SettingItem item) {
        if (listAdapter != null) {
            listAdapter.updateItem(item);
        }
    }

    /**
     * Runs once the sheet is gone (once per dialog), with the context it had; a listener told
     * here may dismiss the sheet again safely.
     */
    void onRelease(Context context) {
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        Context released = context;
        if (released == null) {
            return;
        }
        DialogUtil.release(titleFrame, applyView);
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listView = null;
        activity = null;
        context = null;
        super.dismiss();
        onRelease(released);
    }
}
