package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet for a saved file that no app opened by its own type: the user picks the kind to
 * open it as (text, image, audio, video, or any) and the file goes to an app for that kind.
 */
public class DialogOpenType extends MyDialogBottom {

    private static final int[] ROW_IDS = {R.id.text_view, R.id.image_view, R.id.audio_view,
            R.id.video_view, R.id.other_view};
    /** The type each row opens the file as; null opens it as any file. */
    private static final String[] ROW_TYPES = {"text/*", "image/*", "audio/*", "video/*", null};

    private Activity activity;
    private Context context;
    private String path;
    private boolean useChooser;
    private MyLineRelative titleFrame;
    private MyLineText[] rowViews;

    /** path: the file (path or content uri); useChooser: the user always picks the app. */
    public DialogOpenType(Activity activity, String path, boolean useChooser) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.path = path;
        this.useChooser = useChooser;

        View layoutView = View.inflate(context, R.layout.dialog_open_type, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView nameView = layoutView.findViewById(R.id.name_view);

        DialogUtil.setBlack(titleView);
        DialogUtil.setGray(nameView);
        nameView.setText(getFileName(path));

        rowViews = new MyLineText[ROW_IDS.length];
        for (int i = 0; i < ROW_IDS.length; i++) {
            MyLineText row = layoutView.findViewById(ROW_IDS[i]);
            row.setBackgroundResource(DialogUtil.selector());
            DialogUtil.setBlack(row);
            final String type = ROW_TYPES[i];
            row.setOnClickListener(v -> openAs(type));
            rowViews[i] = row;
        }

        setContentView(layoutView);
    }

    /** Opens the file as type (any file with null); the sheet closes once an app took it. */
    private void openAs(String type) {
        if (activity == null) {
            return;
        }
        boolean opened = MainUtil.openFile(activity, path, type, useChooser, type == null);
        if (!opened) {
            MainUtil.showToast(context, R.string.open_type_none);
            return;
        }
        dismiss();
    }

    /** The last part of the path (decoded, so a document uri shows its file name). */
    private static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String text = Uri.decode(path);
        int index = text.lastIndexOf('/');
        return index >= 0 && index < text.length() - 1 ? text.substring(index + 1) : text;
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        DialogUtil.release(titleFrame);
        DialogUtil.release(rowViews);
        activity = null;
        context = null;
        super.dismiss();
    }
}
