package com.mycompany.app.main.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user agent list: the built-in agents (MainConst.agentList) and the user's own
 * (DbBookAgent), the chosen one ticked. Opened with EXTRA_TYPE 42 (from the desktop mode sheet)
 * a tap picks the desktop agent (PrefZtwo.agentIndex) and returns OK with EXTRA_TYPE 42;
 * otherwise it picks the mobile agent (PrefZtwo.mUserAgent, whose first row is the web view's
 * own). Both indexes are 0 to 3 for a built-in agent and 100 + _id for the user's. The user's
 * agents are added from the bar and edited or deleted with a long press.
 */
public class MainListAgent extends MainListBase {

    private static final int TYPE_DESK = 42;
    private static final int USER_BASE = 100;

    private boolean deskType;
    private List<MainListView.ListItem> userAgents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addTitleId = R.string.agent_add;
        super.onCreate(savedInstanceState);
        deskType = getIntent().getIntExtra("EXTRA_TYPE", 0) == TYPE_DESK;
        setTitle(deskType ? R.string.desk_agent : R.string.menu_agent);
        loadRows();
    }

    private void loadRows() {
        userAgents = DbBookAgent.getAgents(this);
        int current = deskType ? PrefZtwo.agentIndex : PrefZtwo.mUserAgent;
        List<String> texts = new ArrayList<>();
        int checked = current < MainConst.agentList.length ? current : -1;
        for (String agent : MainConst.agentList) {
            texts.add(agent);
        }
        if (!deskType) {
            // The mobile list starts with the web view's own agent as last seen.
            texts.set(0, TextUtils.isEmpty(PrefZtwo.mUserAgent2)
                    ? getString(R.string.agent_default) : PrefZtwo.mUserAgent2);
        }
        for (MainListView.ListItem item : userAgents) {
            if (USER_BASE + item.id == current) {
                checked = texts.size();
            }
            texts.add(item.title);
        }
        setRows(texts, true, checked);
    }

    /** The agent index of the row at index. */
    private int getIndex(int index) {
        int builtIn = MainConst.agentList.length;
        return index < builtIn ? index : USER_BASE + (int) userAgents.get(index - builtIn).id;
    }

    @Override
    void onRowClick(int index) {
        setAgentIndex(getIndex(index));
        finish();
    }

    /** Saves the chosen agent index; the desktop sheet is told through the OK result. */
    private void setAgentIndex(int value) {
        if (deskType) {
            PrefZtwo.agentIndex = value;
            PrefSet.putInt(this, PrefSet.ZTWO, "mAgentIndex", value);
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_TYPE", TYPE_DESK));
        } else {
            PrefZtwo.mUserAgent = value;
            PrefSet.putInt(this, PrefSet.ZTWO, "mUserAgent", value);
        }
    }

    @Override
    boolean canEdit(int index) {
        return index >= MainConst.agentList.length;
    }

    @Override
    void onRowEdit(int index) {
        MainListView.ListItem item = userAgents.get(index - MainConst.agentList.length);
        askText(R.string.list_edit, item.title, text -> {
            DbBookAgent.setAgent(this, item.id, text);
            if (deskType && PrefZtwo.agentIndex == USER_BASE + item.id) {
                setAgentIndex(PrefZtwo.agentIndex);
            }
            loadRows();
        });
    }

    @Override
    void onRowDelete(int index) {
        int value = getIndex(index);
        DbBookAgent.deleteAgent(this, value - USER_BASE);
        // A deleted choice goes back to the built-in desktop agent, or the web view's own.
        if (value == (deskType ? PrefZtwo.agentIndex : PrefZtwo.mUserAgent)) {
            setAgentIndex(deskType ? 3 : 0);
        }
        loadRows();
    }

    @Override
    void onAdd(String text) {
        DbBookAgent.setAgent(this, 0, text);
        loadRows();
    }
}
