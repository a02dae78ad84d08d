package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

/**
 * Bottom sheet that saves the shown page as a web archive (.mht): it shows the page (icon, title,
 * address), takes the file name and the download folder (changed through the folder picker, whose
 * result the activity applies and then calls refreshPath), and hands the save to the listener.
 */
public class DialogDownPage extends MyDialogBottom {

    /** What the activity does for the sheet. */
    public interface DownPageListener {
        /**
         * Saves the page as an archive named fileName in the download folder; title is the page
         * title, kept with the saved page.
         */
        void onDownPage(String title, String fileName);

        /** The sheet is done (the save was handed over). */
        default void onComplete() {
        }
    }

    private static final String EXT = ".mht";

    public Context context;
    public MyRoundImage iconView;

    private Activity activity;
    private DownPageListener listener;
    private String title;
    private MyLineRelative titleFrame;
    private MyEditText nameEdit;
    private TextView pathView;
    private MyLineText cancelView;
    private MyLineText applyView;
    private boolean closed;

    public DialogDownPage(Activity activity, String pageUrl, String title, Bitmap icon,
            DownPageListener listener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        this.title = title;

        View layoutView = View.inflate(context, R.layout.dialog_down_page, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        iconView = layoutView.findViewById(R.id.icon_view);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView urlView = layoutView.findViewById(R.id.url_view);
        TextView nameTitle = layoutView.findViewById(R.id.name_title);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        View pathFrame = layoutView.findViewById(R.id.path_frame);
        TextView pathTitle = layoutView.findViewById(R.id.path_title);
        pathView = layoutView.findViewById(R.id.path_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, nameEdit, pathView);
        DialogUtil.setGray(urlView, nameTitle, pathTitle);
        pathFrame.setBackgroundResource(DialogUtil.selector());
        DialogUtil.setButtons(cancelView, applyView);

        if (MainUtil.isValidBitmap(icon)) {
            iconView.setImageBitmap(icon);
        } else {
            iconView.setIconWithName(DialogUtil.grayColor(),
                    R.drawable.outline_public_black_24, title);
        }
        titleView.setText(TextUtils.isEmpty(title) ? pageUrl : title);
        urlView.setText(MainUtil.getDisplayUrl(pageUrl));

        // The name starts as the page title (the host when it has none).
        String name = MainUtil.getSafeName(title);
        if (TextUtils.isEmpty(name)) {
            name = MainUtil.getSafeName(MainUtil.getHost(pageUrl, true));
        }
        if (TextUtils.isEmpty(name)) {
            name = "page";
        }
        nameEdit.setText(name + EXT);
        refreshPath(null);

        pathFrame.setOnClickListener(v -> DownFolder.pick(this.activity));
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> save());

        setContentView(layoutView);
    }

    /** Shows path as the save folder, or the current download folder with null. */
    public void refreshPath(String path) {
        if (pathView == null) {
            return;
        }
        String root = path != null ? path : PrefPath.getDownPath(context);
        pathView.setText(DownFolder.getPathText(root));
    }

    private void save() {
        if (listener == null) {
            return;
        }
        String name = MainUtil.getSafeName(MainUtil.getEditText(nameEdit, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.down_name_empty);
            return;
        }
        // The archive keeps its extension whatever the user typed.
        if (!name.toLowerCase(java.util.Locale.US).endsWith(EXT)) {
            name = name + EXT;
        }
        DownPageListener target = listener;
        target.onDownPage(title, name);
        target.onComplete();
        dismiss();
    }

    @Override
    public void dismiss() {
        if (closed) {
            return;
        }
        closed = true;
        DialogUtil.release(titleFrame, cancelView, applyView);
        pathView = null;
        listener = null;
        activity = null;
        super.dismiss();
    }
}
