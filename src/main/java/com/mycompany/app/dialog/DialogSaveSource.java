package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Bottom sheet that saves a page's text (its source, or the text of the reading view) as a file
 * in the download folder, under a name the user can change; the file is listed with the
 * downloads.
 */
public class DialogSaveSource extends MyDialogBottom {

    private Activity activity;
    private Context context;
    private final String pageUrl;
    private final String source;
    private final String ext;
    private boolean closed;

    private MyLineRelative titleFrame;
    private MyEditText nameEdit;
    private View pathFrame;
    private TextView pathView;
    private MyLineText cancelView;
    private MyLineText applyView;
    private SaveTask task;

    /**
     * pageUrl: the page; title: its title (the file name is made from it); source: the text to
     * save; isHtml: the text is HTML (saved as .html, else as .txt).
     */
    public DialogSaveSource(Activity activity, String pageUrl, String title, String source,
            boolean isHtml) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.pageUrl = pageUrl;
        this.source = source == null ? "" : source;
        ext = isHtml ? ".html" : ".txt";

        View layoutView = View.inflate(context, R.layout.dialog_down_list, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView countView = layoutView.findViewById(R.id.count_view);
        TextView nameTitle = layoutView.findViewById(R.id.name_title);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        pathFrame = layoutView.findViewById(R.id.path_frame);
        TextView pathTitle = layoutView.findViewById(R.id.path_title);
        pathView = layoutView.findViewById(R.id.path_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        boolean dark = MainApp.isDarkTheme;
        int textColor = dark ? MainApp.colorTextDark : Color.BLACK;
        int grayColor = dark ? MainApp.colorGrayDark : MainApp.colorGray;
        titleView.setTextColor(textColor);
        nameTitle.setTextColor(grayColor);
        nameEdit.setTextColor(textColor);
        pathTitle.setTextColor(grayColor);
        pathView.setTextColor(textColor);
        pathFrame.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        for (MyLineText button : new MyLineText[] {cancelView, applyView}) {
            button.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
            button.setTextColor(dark ? MainApp.colorAccentDark : MainApp.colorAccent);
        }

        titleView.setText(R.string.save_source_title);
        countView.setVisibility(View.GONE);
        nameTitle.setText(R.string.down_name);
        applyView.setText(R.string.down_save);

        String name = MainUtil.getSafeName(title);
        if (TextUtils.isEmpty(name)) {
            name = MainUtil.getSafeName(MainUtil.getHost(pageUrl, true));
        }
        nameEdit.setText((TextUtils.isEmpty(name) ? "page" : name) + ext);
        refreshPath();

        pathFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task == null) {
                    DownFolder.pick(DialogSaveSource.this.activity);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        setContentView(layoutView);
    }

    /** Takes the folder picked for the download folder; false for other results. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != DownFolder.CODE_PICK) {
            return false;
        }
        String picked = DownFolder.takeResult(context, resultCode, data);
        if (picked != null) {
            DownFolder.setDownRoot(context, picked);
            refreshPath();
        }
        return true;
    }

    private void refreshPath() {
        if (pathView != null) {
            pathView.setText(DownFolder.getPathText(PrefPath.getDownPath(context)));
        }
    }

    private void save() {
        if (closed || task != null) {
            return;
        }
        String name = MainUtil.getSafeName(MainUtil.getEditText(nameEdit, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.down_name_empty);
            return;
        }
        if (MainUtil.getExtension(name, false) == null) {
            name = name + ext;
        }
        nameEdit.setEnabled(false);
        pathFrame.setEnabled(false);
        applyView.setEnabled(false);
        task = new SaveTask(this, name);
        task.execute();
    }

    @Override
    public void dismiss() {
        if (closed) {
            return;
        }
        closed = true;
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (cancelView != null) {
            cancelView.release();
        }
        if (applyView != null) {
            applyView.release();
        }
        activity = null;
        super.dismiss();
    }

    /** Writes the text as UTF-8 into a new file of the download folder. */
    private static class SaveTask extends MyAsyncTask<Void, Void, Boolean> {
        private final DialogSaveSource dialog;
        private final Context appContext;
        private final String name;

        SaveTask(DialogSaveSource dialog, String name) {
            this.dialog = dialog;
            appContext = dialog.context.getApplicationContext();
            this.name = name;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            MainUri.UriItem item = MainUri.createItem(appContext, PrefPath.getDownPath(appContext),
                    null, name);
            if (item == null) {
                return false;
            }
            byte[] data = dialog.source.getBytes(StandardCharsets.UTF_8);
            boolean done = false;
            OutputStream output = null;
            try {
                output = DownFolder.openOutput(appContext, item.path);
                output.write(data);
                output.flush();
                done = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        done = false;
                    }
                }
            }
            if (!done || cancelled) {
                MainUtil.deleteFile(appContext, item.path);
                return false;
            }
            item.size = data.length;
            DbBookDown.insertItem(appContext, item.fileName, dialog.pageUrl, item);
            return true;
        }

        @Override
        public void onPostExecute(Boolean done) {
            dialog.task = null;
            if (dialog.closed) {
                return;
            }
            MainUtil.showToast(dialog.context, Boolean.TRUE.equals(done)
                    ? R.string.down_saved : R.string.down_save_fail);
            dialog.dismiss();
        }
    }
}
