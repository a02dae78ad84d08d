package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet asking where the file for a page's file field comes from. The sources follow the
 * kinds the field accepts (mediaValue bits: 2 images, 4 videos, 8 audio, 0x10 other; 0 when the
 * field names none): the camera for a photo (10) or a video (11), a picker of images (2), videos
 * (4) or audio (8), and a picker of any file (1). The chosen source goes to the listener; closing
 * the sheet without a choice tells it onCancel.
 */
public class DialogWebSelect extends DialogSetList {

    /** Told the chosen source, or that there was none. */
    public interface WebSelectListener {
        void onItemSelected(int type);

        void onCancel();
    }

    private WebSelectListener listener;
    private boolean selected;

    public DialogWebSelect(Activity activity, int mediaValue, WebSelectListener listener) {
        super(activity);
        this.listener = listener;
        setList(R.string.web_select_title, getItems(mediaValue));
    }

    @Override
    void onItemClick(int type, boolean isChecked) {
        if (selected || listener == null) {
            return;
        }
        // Marked first, so the dismiss below doesn't count as a cancel.
        selected = true;
        listener.onItemSelected(type);
        dismiss();
    }

    @Override
    void onRelease(Context context) {
        WebSelectListener selectListener = listener;
        listener = null;
        if (!selected && selectListener != null) {
            selectListener.onCancel();
        }
    }

    /** The sources for the accepted kinds; a field that names no kind, or another kind, gets all. */
    private static List<SettingListAdapter.SettingItem> getItems(int mediaValue) {
        boolean any = mediaValue == 0 || (mediaValue & 0x10) != 0;
        boolean image = any || (mediaValue & 2) != 0;
        boolean video = any || (mediaValue & 4) != 0;
        boolean audio = any || (mediaValue & 8) != 0;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        if (image) {
            items.add(linkItem(10, R.string.web_select_camera));
        }
        if (video) {
            items.add(linkItem(11, R.string.web_select_record));
        }
        if (image) {
            items.add(linkItem(2, R.string.web_select_image));
        }
        if (video) {
            items.add(linkItem(4, R.string.web_select_video));
        }
        if (audio) {
            items.add(linkItem(8, R.string.web_select_audio));
        }
        items.add(linkItem(1, R.string.web_select_file));
        return items;
    }
}
