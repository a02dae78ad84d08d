/*
 * Shows a text resource as selectable text in a scroll view. onCreate builds the views, then
 * either loads the intent's path or opens a document picker, and handleActivityResult loads the
 * picked uri or closes the screen. load sets the title and a loading message, then starts a
 * LoadTask that reads the stream as UTF-8 off the main thread and shows the result in
 * onPostExecute. The task refers to the activity only through owner, which onPostExecute and
 * onDestroy clear, so a closed screen is not updated.
 */
package com.mycompany.app.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DownFolder;
import com.mycompany.app.soulbrowses.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Shows a text file as plain, selectable text. EXTRA_PATH is a web address (fetched with
 * EXTRA_REFERER as referer), a content uri or a file path, and EXTRA_NAME the title. Opened
 * without a path, it lets the user pick a text file first and closes when none is picked.
 */
public class MainTxtView extends MainActivity {

    /**
     * Request code of the document picker; handleActivityResult ignores results for any other
     * code.
     */
    private static final int CODE_PICK = 1;

    private TextView textView;
    private LoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        boolean dark = MainApp.isDarkTheme;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(dark ? MainApp.darkBgColor : MainApp.bgColorLight);
        textView = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(dark ? MainApp.colorTextDark : MainApp.colorText);
        textView.setTextIsSelectable(true);
        scrollView.addView(textView);
        setContentView(scrollView);

        Intent intent = getIntent();
        String path = intent.getStringExtra("EXTRA_PATH");
        // A missing or empty path falls through to the picker below.
        if (!TextUtils.isEmpty(path)) {
            load(path, intent.getStringExtra("EXTRA_NAME"), intent.getStringExtra("EXTRA_REFERER"));
            return;
        }
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("text/*");
        try {
            startForResult(pick, CODE_PICK);
        } catch (ActivityNotFoundException e) {
            // With no app able to pick a document, the screen shows a toast and closes rather than
            // stay empty.
            MainUtil.showToast(this, R.string.open_type_none);
            finish();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CODE_PICK) {
            return;
        }
        // A cancelled pick, or a result without a uri, leaves nothing to show, so the screen
        // closes.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // No name is passed, so load takes the title from the uri string through getFileName.
        load(data.getData().toString(), null, null);
    }

    private void load(String path, String name, String referer) {
        setTitle(TextUtils.isEmpty(name) ? MainUtil.getFileName(path) : name);
        textView.setText(R.string.txt_loading);
        // Kept so onDestroy can detach and cancel the running task.
        loadTask = new LoadTask(this, path, referer);
        loadTask.execute();
    }

    /** Reads the text off the main thread and shows it, or says it could not be read. */
    private static class LoadTask extends MyAsyncTask<Void, Void, String> {
        /**
         * Not final: it is set to null once the result is delivered or the activity is destroyed.
         */
        private MainTxtView owner;
        private final Context context;
        private final String path;
        private final String referer;

        LoadTask(MainTxtView owner, String path, String referer) {
            this.owner = owner;
            // The application context opens the input, so the background read does not hold the
            // activity.
            this.context = owner.getApplicationContext();
            this.path = path;
            this.referer = referer;
        }

        @Override
        public String doInBackground(Void... params) {
            // The stream is closed when the block ends; a null stream gives null, which
            // onPostExecute shows as the failure message.
            try (InputStream input = DownFolder.openInput(context, path, referer)) {
                if (input == null) {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[8192];
                int count;
                // cancelled is checked before each read of up to 8192 chars, so a cancel stops
                // reading between chunks.
                while (!cancelled && (count = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, count);
                }
                return text.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String text) {
            MainTxtView view = owner;
            // Cleared before use, so this task updates the screen at most once.
            owner = null;
            if (view == null || view.isFinishing()) {
                return;
            }
            if (text == null) {
                view.textView.setText(R.string.txt_fail);
            } else {
                view.textView.setText(text);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // Cleared before cancel, so a late onPostExecute finds no owner and returns without
            // touching the views.
            loadTask.owner = null;
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }
}
