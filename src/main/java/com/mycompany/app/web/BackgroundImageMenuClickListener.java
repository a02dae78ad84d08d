/*
 * Handles clicks in the background-image popup menu by item id. Ids 0, 1 and 2 start a gallery,
 * file-chooser or camera pick, each with request code 12. Id 3 opens a URL input dialog, and any
 * other id turns mQuickBack off, stores it and refreshes the nest view. Every branch returns true,
 * so the click is always consumed.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

class BackgroundImageMenuClickListener
implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public BackgroundImageMenuClickListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // With no page view, the click is consumed and nothing starts.
        if (this.activity.webView == null) {
            return true;
        }
        // Ids follow the order added in QuickMenuClickListener: 0 gallery, 1 image, 2 camera, 3 URL, 4 not used.
        int itemId = menuItem.getItemId();
        if (itemId == 0) {
            MainUtil.pickImageFromGallery(this.activity, false, 12);
            return true;
        }
        if (itemId == 1) {
            MainUtil.openTypeChooser(this.activity, 2, false, 12);
            return true;
        }
        if (itemId == 2) {
            // When requestCameraPermission returns true, the click ends here and the camera is not
            // opened.
            if (MainUtil.requestCameraPermission(this.activity, 30)) return true;
            // Kept on the activity for later use. QuickMenuClickListener clears it before each new popup.
            this.activity.pendingUri = MainUtil.openCamera(this.activity, false, 12);
            return true;
        }
        if (itemId == 3) {
            // Nothing opens if the activity is destroyed or another dialog is showing. Any earlier
            // edit dialog is dismissed before the new one replaces editDialog.
            if (this.activity.isDestroyed) return true;
            if (this.activity.isDialogShowing()) return true;
            this.activity.dismissEditDialog();
            this.activity.editDialog = new DialogEditText(this.activity, R.string.url, null, null, false, new BackgroundImageUrlListener(this.activity));
            this.activity.editDialog.setOnDismissListener(new BackgroundImageUrlDismissListener(this.activity));
            this.activity.editDialog.show();
            return true;
        }
        // For any other id, this only acts while mQuickBack is on; it updates both the field and
        // the stored preference before refreshing.
        if (!PrefWeb.mQuickBack) return true;
        PrefWeb.mQuickBack = false;
        PrefSet.putBoolean(this.activity.appContext, PrefSet.WEB, "mQuickBack", false);
        this.activity.updateNestView(true);
        return true;
    }
}
