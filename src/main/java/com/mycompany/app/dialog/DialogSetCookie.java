package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the cookie settings: accept cookies, accept third-party cookies, and delete
 * every stored cookie. Each tap is saved at once; when the sheet closes the listener hears that
 * something changed, and whether the cookies were deleted.
 */
public class DialogSetCookie extends DialogSetList {

    /** Told on close that the cookie settings changed; delete is true when cookies were deleted. */
    public interface CookieDialogListener {
        void onApply(boolean delete);
    }

    private static final int ITEM_ACCEPT = 0;
    private static final int ITEM_THIRD = 1;
    private static final int ITEM_DELETE = 2;

    private CookieDialogListener listener;
    private boolean isChanged;
    private boolean isDeleted;

    public DialogSetCookie(Activity activity, CookieDialogListener listener) {
        super(activity);
        this.listener = listener;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(ITEM_ACCEPT, R.string.cookie_accept, R.string.cookie_accept_info,
                PrefWeb.mEnableCookie));
        items.add(checkItem(ITEM_THIRD, R.string.cookie_third, R.string.cookie_third_info,
                PrefWeb.mThirdCookie));
        items.add(linkItem(ITEM_DELETE, R.string.cookie_delete));
        setList(R.string.cookie, items);
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        switch (pos) {
            case ITEM_ACCEPT:
                PrefWeb.mEnableCookie = isChecked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mEnableCookie", isChecked);
                isChanged = true;
                break;
            case ITEM_THIRD:
                PrefWeb.mThirdCookie = isChecked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mThirdCookie", isChecked);
                isChanged = true;
                break;
            case ITEM_DELETE:
                MainUtil.clearWebCookies(context);
                MainUtil.showToast(context, R.string.cookie_deleted);
                isDeleted = true;
                break;
            default:
                break;
        }
    }

    @Override
    void onRelease(Context context) {
        if ((isChanged || isDeleted) && listener != null) {
            listener.onApply(isDeleted);
        }
        listener = null;
    }
}
