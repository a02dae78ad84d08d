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

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet asking where the file for a page's file field comes from. The sources follow the
 * kinds the field accepts (mediaValue bits: 2 images, 4 videos, 8 audio, 0x10 other; 0 when the
 * field names none): the camera for a photo (10) or a video (11), a picker of images (2), videos
 * (4) or audio (8), and a picker of any file (1). The chosen source goes to the listener; closing
 * the sheet without a choice tells it onCancel.
 */
public class DialogWebSelect extends MyDialogBottom {

    /** Told the chosen source, or that there was none. */
    public interface WebSelectListener {
        void onItemSelected(int type);

        void onCancel();
    }

    private Context context;
    private WebSelectListener listener;
    private MyLineRelative titleFrame;
    private SettingListAdapter listAdapter;
    private boolean selected;

    public DialogWebSelect(Activity activity, int mediaValue, WebSelectListener listener) {
        super(activity);
        this.context = getContext();
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_web_select, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        RecyclerView listView = layoutView.findViewById(R.id.list_view);
        titleView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getItems(mediaValue), true, manager,
                new SettingListAdapter.SettingListener() {
                    @Override
                    public void onItemClick(SettingListAdapter.ViewHolder holder, int pos,
                            boolean isChecked, int value) {
                        select(pos);
                    }
                });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        context = null;
        WebSelectListener selectListener = listener;
        listener = null;
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        super.dismiss();
        if (!selected && selectListener != null) {
            selectListener.onCancel();
        }
    }

    private void select(int type) {
        if (selected || listener == null) {
            return;
        }
        // Marked first, so the dismiss below doesn't count as a cancel.
        selected = true;
        listener.onItemSelected(type);
        dismiss();
    }

    /** The sources for the accepted kinds; a field that names no kind, or another kind, gets all. */
    private static List<SettingListAdapter.SettingItem> getItems(int mediaValue) {
        boolean any = mediaValue == 0 || (mediaValue & 0x10) != 0;
        boolean image = any || (mediaValue & 2) != 0;
        boolean video = any || (mediaValue & 4) != 0;
        boolean audio = any || (mediaValue & 8) != 0;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        if (image) {
            items.add(new SettingListAdapter.SettingItem(10, R.string.web_select_camera, null, 0));
        }
        if (video) {
            items.add(new SettingListAdapter.SettingItem(11, R.string.web_select_record, null, 0));
        }
        if (image) {
            items.add(new SettingListAdapter.SettingItem(2, R.string.web_select_image, null, 0));
        }
        if (video) {
            items.add(new SettingListAdapter.SettingItem(4, R.string.web_select_video, null, 0));
        }
        if (audio) {
            items.add(new SettingListAdapter.SettingItem(8, R.string.web_select_audio, null, 0));
        }
        items.add(new SettingListAdapter.SettingItem(1, R.string.web_select_file, null, 0));
        return items;
    }
}
