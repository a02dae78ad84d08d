/*
 * The buy row's summary is rebuilt from MainApp.isPremium() each time rows are made. A buy tap
 * starts a purchase, or only shows a toast when premium is already active. A restore tap sets
 * restoring and queries purchases. Each PayHelper answer comes back through the listener on the UI
 * thread to showResult, which refreshes the rows and picks a toast from the billing code.
 */
package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.billing.BillingClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium screen (no ads): shows whether premium is active, buys it through PayHelper and
 * restores a purchase made before. Premium comes only from a purchase the store reports.
 */
public class SettingPay extends SettingActivity {

    private static final int ROW_BUY = 0;
    private static final int ROW_RESTORE = 1;

    /**
     * Made in onCreate, destroyed and set to null in onDestroy; taps are ignored while it is null.
     */
    private PayHelper payHelper;
    // The user asked for the restore, so its answer is shown
    private boolean restoring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payHelper = new PayHelper(this, new PayHelper.PayListener() {
            @Override
            public void onPayResult(final boolean purchase, final int code) {
                // Handled on the UI thread, whatever thread PayHelper calls from, because
                // showResult updates rows and shows toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(purchase, code);
                    }
                });
            }
        });
        initList(R.string.menu_premium, getRows());
    }

    private List<SettingListAdapter.SettingItem> getRows() {
        List<SettingListAdapter.SettingItem> rows = new ArrayList<>();
        rows.add(new SettingListAdapter.SettingItem(ROW_BUY, R.string.pay_buy,
                getString(MainApp.isPremium() ? R.string.pay_state_on : R.string.pay_state_off), 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_RESTORE, R.string.pay_restore,
                getString(R.string.pay_restore_info), 0));
        return rows;
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        if (payHelper == null) {
            return;
        }
        if (pos == ROW_BUY) {
            if (MainApp.isPremium()) {
                MainUtil.showToast(this, R.string.pay_state_on);
            } else {
                payHelper.startPurchase();
            }
        } else if (pos == ROW_RESTORE) {
            // Set before the query so that its answer shows a toast.
            restoring = true;
            payHelper.queryPurchases();
        }
    }

    private void showResult(boolean purchase, int code) {
        if (isFinishing()) {
            return;
        }
        // Every answer refreshes the premium summary, even one that shows no toast.
        setRows(getRows());
        // A non-purchase answer the user did not ask for shows nothing.
        if (!purchase && !restoring) {
            return;
        }
        restoring = false;
        int text;
        // A cancel by the user shows nothing.
        if (code == BillingClient.USER_CANCELED) {
            return;
        } else if (code == BillingClient.UNAVAILABLE) {
            text = R.string.pay_unavailable;
        } else if (code != BillingClient.OK) {
            text = R.string.pay_failed;
        } else if (MainApp.isPremium()) {
            text = R.string.pay_state_on;
        } else if (MainApp.payState == 2) {
            text = R.string.pay_pending;
        } else {
            // An OK answer without premium reads as a failed purchase, or, for a restore, as no
            // purchase found.
            text = purchase ? R.string.pay_failed : R.string.pay_none;
        }
        MainUtil.showToast(this, text);
    }

    @Override
    protected void onDestroy() {
        // Destroys the helper and sets it to null, so a late tap does nothing.
        if (payHelper != null) {
            payHelper.destroy();
            payHelper = null;
        }
        super.onDestroy();
    }
}
