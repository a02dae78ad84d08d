package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the desktop mode: desktop mode for the current tab, desktop mode for every
 * page (PrefWeb.forceDesk), and the user agent desktop mode sends, whose row opens the agent
 * list. Apply saves the changes and tells the listener; closing the sheet otherwise drops them.
 */
public class DialogSetDesk extends MyDialogBottom {

    /**
     * Told on Apply when something changed: forceDesk is the every-page setting, deskMode the
     * desktop mode chosen for the current tab.
     */
    public interface DeskDialogListener {
        void onApply(boolean forceDesk, boolean deskMode);
    }

    /** The activity's desktop-mode switch (DeskModeListener) and a flag holder share this type. */
    public interface SetDeskListener {
        default void onSetDesk(boolean deskMode) {
        }

        default void onDeskChanged(boolean enabled) {
        }
    }

    /** Request code of the agent list; its result comes back with EXTRA_TYPE TYPE_AGENT. */
    private static final int CODE_AGENT = 36;
    private static final int TYPE_AGENT = 42;

    private static final int ITEM_DESK = 0;
    private static final int ITEM_FORCE = 1;

    public Context context;
    /** The user agent row; its first row shows the desktop agent and is replaced on a new pick. */
    public MainSelectAdapter selectAdapter;

    private Activity activity;
    private DeskDialogListener listener;
    private MyLineRelative titleFrame;
    private RecyclerView listView;
    private RecyclerView agentView;
    private SettingListAdapter listAdapter;
    private MyLineText cancelView;
    private MyLineText applyView;

    private final boolean startDesk;
    private final String startAgent;
    private boolean deskMode;
    private boolean forceDesk;

    public DialogSetDesk(Activity activity, boolean deskMode, DeskDialogListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;
        this.startDesk = deskMode;
        this.deskMode = deskMode;
        this.forceDesk = PrefWeb.forceDesk;
        this.startAgent = MainUtil.getDesktopAgent(context);

        View layoutView = View.inflate(context, R.layout.dialog_set_desk, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView agentTitle = layoutView.findViewById(R.id.agent_title);
        listView = layoutView.findViewById(R.id.list_view);
        agentView = layoutView.findViewById(R.id.agent_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView);
        agentTitle.setTextColor(DialogUtil.accentColor());
        DialogUtil.setButtons(cancelView, applyView);

        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(DialogSetList.checkItem(ITEM_DESK, R.string.desk_page, 0, deskMode));
        items.add(DialogSetList.checkItem(ITEM_FORCE, R.string.desk_always, 0, forceDesk));
        listAdapter = DialogUtil.setRows(listView, items, false, (holder, pos, isChecked, value) -> {
            if (pos == ITEM_DESK) {
                this.deskMode = isChecked;
            } else if (pos == ITEM_FORCE) {
                this.forceDesk = isChecked;
            }
        });

        List<MainSelectAdapter.MainSelectItem> agents = new ArrayList<>();
        agents.add(new MainSelectAdapter.MainSelectItem(startAgent));
        selectAdapter = new MainSelectAdapter(agents, position -> openAgentList());
        agentView.setLayoutManager(new LinearLayoutManager(context));
        agentView.setAdapter(selectAdapter);

        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> apply());

        setContentView(layoutView);
    }

    /** Opens the agent list; the pick comes back to the activity under CODE_AGENT. */
    private void openAgentList() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(context, MainListAgent.class);
        intent.putExtra("EXTRA_TYPE", TYPE_AGENT);
        DialogUtil.startForResult(activity, intent, CODE_AGENT);
    }

    private void apply() {
        if (context == null) {
            return;
        }
        boolean forceChanged = forceDesk != PrefWeb.forceDesk;
        if (forceChanged) {
            PrefWeb.forceDesk = forceDesk;
            PrefSet.putBoolean(context, PrefSet.WEB, "mForceDesk", forceDesk);
        }
        // A new agent only matters to a page that is shown in desktop mode.
        boolean agentChanged = !TextUtils.equals(startAgent, MainUtil.getDesktopAgent(context))
                && (deskMode || forceDesk);
        DeskDialogListener applyListener = listener;
        boolean desk = deskMode;
        boolean force = forceDesk;
        boolean changed = forceChanged || desk != startDesk || agentChanged;
        dismiss();
        if (changed && applyListener != null) {
            applyListener.onApply(force, desk);
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        DialogUtil.release(titleFrame, cancelView, applyView);
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        listView = null;
        agentView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
