/*
 * Builds one check row and one file row, then reacts to taps through onItemClick and to the
 * picker's answer through handleActivityResult. A tap on the check row saves the flag at once. A
 * tap on the file row starts the system document picker. When the picker returns a document, its
 * address is stored and only the file row is redrawn through fileItem.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's font, opened from the reader (request 7): whether the reader uses a font file
 * (PrefRead.useFont) and the file, a document picked here (PrefRead.fontPath). The reader loads
 * the font again when this screen closes.
 */
public class SettingFont extends SettingActivity {

    /**
     * Row ids, handed back as pos in onItemClick.
     */
    private static final int ROW_USE = 0;
    private static final int ROW_FILE = 1;

    /**
     * Request code that marks the picker's answer; any other code goes on to the superclass.
     */
    private static final int REQUEST_FONT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        // Check row: the adapter flips the box before onItemClick gets the new state.
        items.add(new SettingListAdapter.SettingItem(ROW_USE, R.string.setting_font_use, 0,
                PrefRead.useFont, true, 0));
        items.add(fileItem());
        initList(R.string.setting_font, items);
    }

    /**
     * The file row's summary is the menu_none text when no path is stored. Otherwise it is the
     * decoded last path segment, e.g. "/sdcard/Fonts/a.ttf" shows "a.ttf".
     */
    private SettingListAdapter.SettingItem fileItem() {
        return new SettingListAdapter.SettingItem(ROW_FILE, R.string.setting_font_file,
                TextUtils.isEmpty(PrefRead.fontPath) ? getString(R.string.menu_none)
                        : Uri.decode(Uri.parse(PrefRead.fontPath).getLastPathSegment()), 0);
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        if (pos == ROW_USE) {
            // Memory first, then stored under "mUseFont" in the READ preferences.
            PrefRead.useFont = isChecked;
            PrefSet.putBoolean(this, PrefSet.READ, "mUseFont", isChecked);
        } else if (pos == ROW_FILE) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type is accepted, so a font file is not hidden by its reported type.
            intent.setType("*/*");
            // Asks for read access that can be kept beyond this picker result.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // When no app handles the picker, the exception is only logged and nothing is shown.
            try {
                startSubActivity(intent, REQUEST_FONT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FONT) {
            super.handleActivityResult(requestCode, resultCode, data);
            return;
        }
        // data is null when the picker is left without a choice.
        Uri uri = data != null ? data.getData() : null;
        if (resultCode != RESULT_OK || uri == null) {
            return;
        }
        MainUtil.takeUriPermission(this, data, uri);
        PrefRead.fontPath = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        PrefSet.putString(this, PrefSet.READ, "mFontPath", PrefRead.fontPath);
        // Only the file row is rebuilt, with the new summary.
        updateRow(fileItem());
    }
}
