package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings root: one row per area, each opening that area's screen. The areas' OK results
 * are handed on to the caller (request 1) as this screen's result. Opened with EXTRA_NOTI, it
 * goes straight to the screen that EXTRA_INDEX names: 3 advanced, 7 clean, 14 the tab row of
 * the advanced settings, 26 storage.
 */
public class SettingMain extends SettingActivity {

    // Row ids are the indexes into both arrays.
    private static final Class<?>[] SCREENS = {
            SettingAdvanced.class, SettingStorage.class, SettingPrivacy.class, SettingClean.class,
            SettingMenu.class, SettingQuick.class, SettingNews.class, SettingPay.class
    };
    private static final int[] TITLES = {
            R.string.setting_area_advanced, R.string.setting_area_storage, R.string.menu_privacy,
            R.string.menu_clean, R.string.menu_main, R.string.url_quick,
            R.string.news_title, R.string.menu_premium
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            items.add(new SettingListAdapter.SettingItem(i, TITLES[i], null, 0));
        }
        initList(R.string.menu_setting, items);

        Intent intent = getIntent();
        if (savedInstanceState == null && intent.getBooleanExtra("EXTRA_NOTI", false)) {
            openIndex(intent.getIntExtra("EXTRA_INDEX", 0));
        }
    }

    /** Opens the screen of a notice's index (see the class comment). */
    private void openIndex(int index) {
        Intent intent;
        switch (index) {
            case 3:
                intent = new Intent(this, SettingAdvanced.class);
                break;
            case 7:
                intent = new Intent(this, SettingClean.class);
                break;
            case 14:
                intent = new Intent(this, SettingAdvanced.class);
                intent.putExtra("EXTRA_NOTI", true);
                intent.putExtra("EXTRA_INDEX", SettingAdvanced.ROW_TAB_MAX);
                break;
            case 26:
                intent = new Intent(this, SettingStorage.class);
                break;
            default:
                return;
        }
        openScreen(intent);
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        if (pos >= 0 && pos < SCREENS.length) {
            openScreen(new Intent(this, SCREENS[pos]));
        }
    }
}
