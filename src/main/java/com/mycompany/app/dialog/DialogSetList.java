package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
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
        titleView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK);
        titleView.setText(titleId);
        titleFrame.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(items, true, manager,
                new SettingListAdapter.SettingListener() {
                    @Override
                    public void onItemClick(SettingListAdapter.ViewHolder holder, int pos,
                            boolean isChecked, int value) {
                        if (context != null) {
                            DialogSetList.this.onItemClick(pos, isChecked);
                        }
                    }
                });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);
    }

    /** Shows the bottom button with the text textId; a tap runs onApplyClick. */
    final void setApply(int textId) {
        applyView.setText(textId);
        if (MainApp.isDarkTheme) {
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.colorAccentDark);
        } else {
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.colorAccent);
        }
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    onApplyClick();
                }
            }
        });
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
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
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
