package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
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

/**
 * Bottom sheet that asks before a download: it shows the address, lets the user edit the file
 * name and shows the folder the file goes to. Download hands the name, its title and the folder
 * to the listener, which starts the download, and closes the sheet.
 */
public class DialogSetDown extends MyDialogBottom {

    /**
     * Told on Download: title is the file name without its extension, name the file name and path
     * the download folder.
     */
    public interface SetDownListener {
        void onDownload(String title, String name, String path);
    }

    private Context context;
    private SetDownListener listener;
    private final boolean landscape;
    private MyLineRelative titleFrame;
    private MyEditText nameEdit;
    private MyLineText cancelView;
    private MyLineText downView;
    private String downPath;

    /**
     * fileName is the name to offer (the URL's own file name when empty); landscape narrows the
     * sheet; downSecret shows that the download belongs to secret mode; bottomInset is the height
     * of the system bar below, kept clear under the buttons.
     */
    public DialogSetDown(Activity activity, String url, String fileName, boolean landscape,
            boolean downSecret, int bottomInset, SetDownListener listener) {
        super(activity);
        this.context = getContext();
        this.listener = listener;
        this.landscape = landscape;

        View layoutView = View.inflate(context, R.layout.dialog_set_down, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView urlView = layoutView.findViewById(R.id.url_view);
        TextView nameTitle = layoutView.findViewById(R.id.name_title);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        TextView pathTitle = layoutView.findViewById(R.id.path_title);
        TextView pathView = layoutView.findViewById(R.id.path_view);
        TextView secretView = layoutView.findViewById(R.id.secret_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        downView = layoutView.findViewById(R.id.down_view);

        DialogUtil.setBlack(titleView, nameEdit, pathView);
        DialogUtil.setGray(urlView, nameTitle, pathTitle, secretView);
        DialogUtil.setButtons(cancelView, downView);

        urlView.setText(url);
        String name = !TextUtils.isEmpty(fileName) ? fileName : MainUtil.getFileName(url, null, null);
        nameEdit.setText(name);
        downPath = PrefPath.getDownPath(context);
        pathView.setText(downPath);
        secretView.setVisibility(downSecret ? View.VISIBLE : View.GONE);
        if (bottomInset > 0) {
            layoutView.setPadding(0, 0, 0, bottomInset);
        }

        cancelView.setOnClickListener(v -> dismiss());
        downView.setOnClickListener(v -> startDownload());

        setContentView(layoutView);
    }

    private void startDownload() {
        if (context == null) {
            return;
        }
        String name = MainUtil.getSafeName(MainUtil.getEditText(nameEdit, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        SetDownListener downListener = listener;
        String path = downPath;
        dismiss();
        if (downListener != null) {
            downListener.onDownload(MainUtil.removeExtension(name), name, path);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In landscape the sheet is no wider than the screen's short side.
        if (landscape && context != null) {
            DialogUtil.fitWidth(this, true);
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        DialogUtil.release(titleFrame, cancelView, downView);
        nameEdit = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
