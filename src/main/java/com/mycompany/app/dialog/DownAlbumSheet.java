package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sheet the saves to a folder share (download all, save as ZIP, create album, save a page's
 * text): the title with the item count, a name, the save folder row (the download folder, picked
 * through handleResult) and, once started, the progress over the items, which are saved one by
 * one in the background through the hooks of the subclass. A single save (no urlList) has no
 * count or progress. Cancel stops a save under way and closes the sheet.
 */
abstract class DownAlbumSheet extends MyDialogBottom {

    Activity activity;
    Context context;
    final String referer;
    final List<String> urlList;
    private final boolean single;
    boolean closed;

    private MyLineRelative titleFrame;
    private MyEditText nameEdit;
    private View pathFrame;
    private TextView pathView;
    private View progressFrame;
    private TextView progressText;
    private MyProgressBar progressBar;
    private MyLineText cancelView;
    private MyLineText applyView;
    private SaveTask task;

    /**
     * titleRes, nameRes, applyRes: the texts of the title, of the name field and of the start
     * button; name: the name offered; referer: the album's page; urlList: its items (web
     * addresses, content uris or file paths). With single, one item (the referer) is saved.
     */
    DownAlbumSheet(Activity activity, int titleRes, int nameRes, int applyRes, String name,
            String referer, List<String> urlList, boolean single) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.referer = referer;
        this.single = single;
        this.urlList = single ? Collections.singletonList(referer)
                : urlList == null ? new ArrayList<String>() : new ArrayList<>(urlList);

        View layoutView = View.inflate(context, R.layout.dialog_down_list, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView countView = layoutView.findViewById(R.id.count_view);
        TextView nameTitle = layoutView.findViewById(R.id.name_title);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        pathFrame = layoutView.findViewById(R.id.path_frame);
        TextView pathTitle = layoutView.findViewById(R.id.path_title);
        pathView = layoutView.findViewById(R.id.path_view);
        progressFrame = layoutView.findViewById(R.id.progress_frame);
        progressText = layoutView.findViewById(R.id.progress_text);
        progressBar = layoutView.findViewById(R.id.progress_bar);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, nameEdit, pathView);
        DialogUtil.setGray(countView, nameTitle, pathTitle, progressText);
        pathFrame.setBackgroundResource(DialogUtil.selector());
        DialogUtil.setButtons(cancelView, applyView);

        titleView.setText(titleRes);
        countView.setText(String.valueOf(this.urlList.size()));
        countView.setVisibility(single ? View.GONE : View.VISIBLE);
        nameTitle.setText(nameRes);
        applyView.setText(applyRes);
        nameEdit.setText(name);
        refreshPath();

        pathFrame.setOnClickListener(v -> {
            if (task == null) {
                DownFolder.pick(this.activity);
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> {
            if (task != null) {
                return;
            }
            String value = MainUtil.getSafeName(MainUtil.getEditText(nameEdit, true));
            if (TextUtils.isEmpty(value)) {
                MainUtil.showToast(context, R.string.down_name_empty);
                return;
            }
            if (this.urlList.isEmpty()) {
                MainUtil.showToast(context, R.string.album_empty);
                return;
            }
            onApply(value);
        });

        setContentView(layoutView);
    }

    /** The file-safe form of title, else of other (may be null), else fallback. */
    static String nameOf(String title, String other, String fallback) {
        String name = MainUtil.getSafeName(title);
        if (TextUtils.isEmpty(name) && other != null) {
            name = MainUtil.getSafeName(other);
        }
        return TextUtils.isEmpty(name) ? fallback : name;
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

    /** The folder the items go to, as its save root: the download folder. */
    String getRoot() {
        return PrefPath.getDownPath(context);
    }

    /** The start button was pressed with the (safe) name; the save starts. */
    void onApply(String name) {
        startSave(name);
    }

    /** Background: prepares the save; false when it can't be made. */
    abstract boolean openSave(Context appContext, String name);

    /** Background: saves one item as fileName; false when it wasn't saved. */
    abstract boolean saveItem(Context appContext, String url, String fileName, MyAsyncTask<?, ?, ?> task)
            throws Exception;

    /**
     * Background: ends the save after saved items (cancelled: it was stopped) and returns the
     * count to report, 0 or less for a failure.
     */
    abstract int closeSave(Context appContext, int saved, boolean cancelled);

    /** Main thread: the save ended with result from closeSave (the sheet then closes). */
    abstract void onSaveDone(int result);

    /** Shows the save folder again. */
    void refreshPath() {
        if (pathView != null) {
            pathView.setText(DownFolder.getPathText(getRoot()));
        }
    }

    /** Runs the save of every item in the background, showing the progress. */
    void startSave(String name) {
        if (closed || task != null) {
            return;
        }
        nameEdit.setEnabled(false);
        pathFrame.setEnabled(false);
        if (single) {
            applyView.setEnabled(false);
        } else {
            applyView.setVisibility(View.GONE);
            progressFrame.setVisibility(View.VISIBLE);
        }
        progressBar.setMax(urlList.size());
        setProgress(0);
        task = new SaveTask(this, name);
        task.execute();
    }

    private void setProgress(int done) {
        if (closed) {
            return;
        }
        progressBar.setProgress(done);
        progressText.setText(done + " / " + urlList.size());
    }

    @Override
    public void dismiss() {
        if (closed) {
            return;
        }
        closed = true;
        if (task != null) {
            // The worker sees the flag, stops after the item it is on and cleans up.
            task.cancel(false);
            task = null;
        }
        DialogUtil.release(titleFrame, cancelView, applyView, progressBar);
        activity = null;
        super.dismiss();
    }

    /** Saves the items one by one, reporting the count done to the sheet. */
    private static class SaveTask extends MyAsyncTask<Void, Void, Integer> {
        private final DownAlbumSheet sheet;
        private final Context appContext;
        private final String name;
        private final Handler handler = new Handler(Looper.getMainLooper());

        SaveTask(DownAlbumSheet sheet, String name) {
            this.sheet = sheet;
            appContext = sheet.context.getApplicationContext();
            this.name = name;
        }

        @Override
        public Integer doInBackground(Void... params) {
            if (!sheet.openSave(appContext, name)) {
                return 0;
            }
            List<String> names = new ArrayList<>();
            int saved = 0;
            for (int i = 0; i < sheet.urlList.size() && !cancelled; i++) {
                String url = sheet.urlList.get(i);
                try {
                    if (sheet.saveItem(appContext, url, DownFolder.getItemName(url, names), this)) {
                        saved++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int done = i + 1;
                handler.post(() -> sheet.setProgress(done));
            }
            return sheet.closeSave(appContext, saved, cancelled);
        }

        @Override
        public void onPostExecute(Integer result) {
            sheet.task = null;
            if (!sheet.closed) {
                sheet.onSaveDone(result == null ? 0 : result);
                sheet.dismiss();
            }
        }
    }
}
