/*
 * Copies a saved login field to the clipboard when a popup menu item is picked, using the
 * activity's passItems and only while passView is set. Every path returns true, so the click
 * always counts as handled.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.util.List;

class LoginCopyMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public LoginCopyMenuListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        MainItem.ChildItem childItem;
        if (this.activity.passView == null) {
            return true;
        }
        List<MainItem.ChildItem> list = this.activity.passItems;
        if (list != null && !list.isEmpty()) {
            // two menu entries per login: even copies the user name, odd the password
            int itemId = menuItem.getItemId();
            int index = itemId / 2;
            // Ids past the list end or pointing at a null entry copy nothing; for example, id 5
            // gives index 2 and, being odd, copies that entry's password.
            if (index >= list.size() || (childItem = list.get(index)) == null) {
                return true;
            }
            if (itemId % 2 == 0) {
                MainUtil.copyText(this.activity.appContext, "Copied username", childItem.userName);
            } else {
                MainUtil.copyText(this.activity.appContext, "Copied password", childItem.password);
            }
        }
        return true;
    }
}
