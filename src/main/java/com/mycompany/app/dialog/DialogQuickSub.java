package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyLineText;

/**
 * A quick-access folder opened over the page: a panel that grows from the folder's place on the
 * screen (x, y) and shows the folder's entries through a QuickAdapter. A tap opens an entry;
 * in edit mode a tap edits an entry and its badge deletes it (the activity shows the edit and
 * delete dialogs, and feeds the result back into adapter). Closing tells the listener when
 * entries changed.
 */
public class DialogQuickSub extends Dialog {

    /** Told what the user does in the folder. */
    public interface QuickSubListener {
        /** Delete asked for an entry (count: how many entries it holds, 1 for a plain one). */
        void onSubItemAction(QuickAdapter.QuickItem item, int count);

        /** Edit asked for an entry. */
        void onSubItemClick(QuickAdapter.QuickItem item);

        /** An entry was tapped: its address is to be opened; the listener closes the folder. */
        void onSubSearch(String name);

        /** The folder panel was shown (true) or closed (false). */
        void onSubShowChanged(boolean shown);

        /** Entries of the folder were changed while it was open. */
        void onSubUpdated();
    }

    public Activity activity;
    public Context context;
    public QuickSubListener listener;
    public QuickAdapter adapter;
    /** The entry the last delete request was for. */
    public QuickAdapter.QuickItem currentItem;
    /** Entries were changed (edited or deleted) while the folder was open. */
    public boolean changed;
    /** The panel; null once the folder is closed. */
    public View contentView;
    private RecyclerView listView;
    private TextView emptyView;
    private MyLineText editView;
    private MyLineText closeView;
    private final int statusColor;

    /**
     * index is the folder's _order in the store (type and url, the folder's item type and
     * address, are not needed to find it); x and y are the screen point it opens from; isEdit
     * opens it in edit mode; isSecret reads the secret mode's entries; statusColor colours the
     * status bar under it.
     */
    public DialogQuickSub(Activity activity, int type, int index, final int x, final int y, String url,
            boolean isEdit, boolean isSecret, int statusColor, QuickSubListener listener) {
        super(activity, MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;
        this.statusColor = statusColor;

        boolean dark = MainApp.isDarkTheme;
        FrameLayout rootView = new FrameLayout(context);
        rootView.setBackgroundColor(MainApp.coverColor);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        contentView = View.inflate(context, R.layout.dialog_quick_sub, null);
        contentView.setClickable(true);
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        back.setColor(dark ? MainApp.darkBgColor : Color.WHITE);
        contentView.setBackground(back);
        contentView.setClipToOutline(true);
        rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

        TextView titleView = contentView.findViewById(R.id.title_view);
        listView = contentView.findViewById(R.id.list_view);
        emptyView = contentView.findViewById(R.id.empty_view);
        editView = contentView.findViewById(R.id.edit_view);
        closeView = contentView.findViewById(R.id.close_view);
        titleView.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
        emptyView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
        int background = dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
        int accent = dark ? MainApp.colorAccentDark : MainApp.colorAccent;
        editView.setBackgroundResource(background);
        editView.setTextColor(accent);
        closeView.setBackgroundResource(background);
        closeView.setTextColor(accent);

        adapter = new QuickAdapter(context, isSecret, new QuickAdapter.QuickListener() {
            @Override
            public void onItemClick(QuickAdapter.QuickItem item, View view) {
                QuickSubListener subListener = DialogQuickSub.this.listener;
                if (subListener == null || item == null) {
                    return;
                }
                if (adapter.mEditMode) {
                    subListener.onSubItemClick(item);
                } else {
                    subListener.onSubSearch(item.url);
                }
            }

            @Override
            public void onItemDelete(QuickAdapter.QuickItem item, int count) {
                currentItem = item;
                if (DialogQuickSub.this.listener != null) {
                    DialogQuickSub.this.listener.onSubItemAction(item, count);
                }
            }
        });
        adapter.mEditMode = isEdit;
        listView.setLayoutManager(new GridLayoutManager(context, 4));
        listView.setAdapter(adapter);
        String title = adapter.loadFolder(index);
        titleView.setText(title != null ? title : context.getString(R.string.book_folder));
        updateEdit();
        updateList();

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                adapter.mEditMode = !adapter.mEditMode;
                updateEdit();
                updateList();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The panel grows out of the folder's place on the screen.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                v.setPivotX(x - location[0]);
                v.setPivotY(y - location[1]);
                v.setScaleX(0.3f);
                v.setScaleY(0.3f);
                v.setAlpha(0f);
                v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setStatusBarColor(statusColor);
        }
        setContentView(rootView);
        if (listener != null) {
            listener.onSubShowChanged(true);
        }
    }

    private void updateEdit() {
        if (editView != null && adapter != null) {
            editView.setText(adapter.mEditMode ? R.string.quick_sub_done : R.string.quick_sub_edit);
        }
    }

    /** Draws the entries again (after one was edited or deleted). */
    public void updateList() {
        if (adapter == null || emptyView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getListSize() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Below Android 11 the folder's window takes the activity's system bar state again. */
    public void updateBars() {
        if (activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        Window window = getWindow();
        Window main = activity.getWindow();
        if (window == null || main == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(main.getDecorView().getSystemUiVisibility());
        window.setStatusBarColor(statusColor);
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        QuickSubListener subListener = listener;
        boolean wasChanged = changed;
        context = null;
        activity = null;
        listener = null;
        contentView = null;
        currentItem = null;
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (editView != null) {
            editView.release();
            editView = null;
        }
        if (closeView != null) {
            closeView.release();
            closeView = null;
        }
        emptyView = null;
        super.dismiss();
        if (subListener != null) {
            subListener.onSubShowChanged(false);
            if (wasChanged) {
                subListener.onSubUpdated();
            }
        }
    }
}
