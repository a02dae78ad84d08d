/*
 * Handles the items of a popup menu by id. Id 0 opens the quick settings with request code 32. Id
 * 1 collapses the toolbar and opens the add screen with code 0. Id 2 starts the news settings. Id
 * 3 builds a second popup for choosing the background image source. Id 4 flips
 * PrefZtwo.quickDown2, saves it and refreshes the web view's quick view. Every id, known or not,
 * returns true, so the click counts as handled.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingQuick;
import com.mycompany.app.soulbrowses.R;

class QuickMenuClickListener
implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;
    public final View view;

    public QuickMenuClickListener(WebViewActivity webViewActivity, View view) {
        this.activity = webViewActivity;
        this.view = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The nested checks act as a switch on the id; an id outside 0 to 4 reaches the innermost
        // return true and does nothing.
        int itemId = menuItem.getItemId();
        if (itemId != 0) {
            if (itemId != 1) {
                if (itemId != 2) {
                    if (itemId != 3) {
                        if (itemId != 4) {
                            return true;
                        }
                        // The flag is flipped in memory and then written under the key
                        // mQuickDown2, so the stored value matches the one in use.
                        PrefZtwo.quickDown2 = !PrefZtwo.quickDown2;
                        PrefSet.putBoolean(this.activity.appContext, PrefSet.ZTWO, "mQuickDown2", PrefZtwo.quickDown2);
                        // Without a web view or quick view the setting is still saved; only the
                        // refresh is skipped.
                        if (this.activity.webView == null) return true;
                        if (this.activity.webView.quickView == null) return true;
                        this.activity.webView.quickView.refresh();
                        return true;
                    }
                    // Popup for choosing the source of the background image
                    if (this.activity.imagePopup == null) {
                        // This runs only when no image popup is held. dismissPopupMenu is called
                        // before building, and again when this popup closes (BackgroundImageMenuDismissListener).
                        this.activity.dismissPopupMenu();
                        // Without an anchor view no popup is built, though any popup menu was
                        // already dismissed above.
                        if (this.view != null) {
                            // pendingUri is cleared before the popup opens, so no uri left from an
                            // earlier choice is kept.
                            this.activity.pendingUri = null;
                            // In the dark theme the popup is built on a MenuThemeDark context so
                            // its menu takes that style.
                            if (MainApp.isDarkTheme) {
                                this.activity.imagePopup = new PopupMenu(new ContextThemeWrapper(this.activity, R.style.MenuThemeDark), this.view);
                            } else {
                                this.activity.imagePopup = new PopupMenu(this.activity, this.view);
                            }
                            Menu menu = this.activity.imagePopup.getMenu();
                            // Ids 0 to 4 here are matched by BackgroundImageMenuClickListener in this same order. Keep both in
                            // step.
                            menu.add(0, 0, 0, R.string.gallery);
                            menu.add(0, 1, 0, R.string.image);
                            menu.add(0, 2, 0, R.string.camera);
                            menu.add(0, 3, 0, R.string.url);
                            menu.add(0, 4, 0, R.string.not_used);
                            this.activity.imagePopup.setOnMenuItemClickListener(new BackgroundImageMenuClickListener(this.activity));
                            this.activity.imagePopup.setOnDismissListener(new BackgroundImageMenuDismissListener(this.activity));
                            this.activity.imagePopup.show();
                        }
                    }
                    return true;
                }
                // Unlike ids 0 and 1, the news settings are started with no request code.
                this.activity.startActivity(new Intent(this.activity.appContext, SettingNews.class));
                return true;
            }
            // Adding needs a web view; without one the click does nothing.
            if (this.activity.webView == null) return true;
            this.activity.setToolbarExpanded(false);
            Intent intent = new Intent(this.activity.appContext, QuickAdd.class);
            this.activity.startSubActivity(intent, 0);
            return true;
        }
        Intent intent = new Intent(this.activity.appContext, SettingQuick.class);
        // Code 32 for the quick settings, against 0 for the add screen above.
        this.activity.startSubActivity(intent, 32);
        return true;
    }
}
