package com.mycompany.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage settings: the folder downloads are saved into (picked with the system folder picker
 * and kept in PrefPath.mUriDown) and a row that goes back to the default folder.
 */
public class SettingStorage extends SettingActivity {

    private static final int ROW_FOLDER = 0;
    private static final int ROW_DEFAULT = 1;
    private static final int REQUEST_FOLDER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(folderItem());
        items.add(new SettingListAdapter.SettingItem(ROW_DEFAULT, R.string.setting_folder_default,
                null, 0));
        initList(R.string.setting_area_storage, items);
    }

    private SettingListAdapter.SettingItem folderItem() {
        return new SettingListAdapter.SettingItem(ROW_FOLDER, R.string.down_folder,
                PrefPath.getDownPath(this), 0);
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        if (pos == ROW_FOLDER) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            try {
                startSubActivity(intent, REQUEST_FOLDER);
            } catch (Exception e) {
                e.printStackTrace();
                MainUtil.showToast(this, R.string.folder_pick_none);
            }
        } else if (pos == ROW_DEFAULT) {
            PrefPath.mUriDown = null;
            PrefPath.pathDown = null;
            PrefPath.save(this);
            updateRow(folderItem());
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FOLDER) {
            super.handleActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        String root = uri == null ? null : MainUri.getPath(uri);
        if (TextUtils.isEmpty(root)) {
            MainUtil.showToast(this, R.string.invalid_path);
            return;
        }
        MainUtil.takeUriPermission(this, data, uri);
        PrefPath.mUriDown = root;
        PrefPath.save(this);
        updateRow(folderItem());
    }
}
