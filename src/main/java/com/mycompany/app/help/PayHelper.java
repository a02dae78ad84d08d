package com.mycompany.app.help;

import android.app.Activity;
import android.text.TextUtils;

import com.mycompany.app.main.MainApp;
import com.mycompany.billing.BillingClient;

import java.util.List;

/**
 * The purchase of premium (no ads) through the store's billing client. It asks for the owned
 * purchases when made and on queryPurchases, starts the purchase flow on startPurchase, and sets
 * MainApp's premium state only from a purchase of PRODUCT_ID that the client reports as bought
 * (acknowledging it once). MainApp.payState tells the browser screen what is left to do:
 * 1 a new purchase to report, 2 a purchase still pending, 0 nothing.
 */
public class PayHelper {

    /** Told about each answer of the store; purchase is true for a purchase flow. */
    public interface PayListener {
        void onPayResult(boolean purchase, int code);
    }

    private static final String PRODUCT_ID = "premium";

    private Activity activity;
    private PayListener listener;
    private BillingClient client;

    public PayHelper(Activity activity) {
        this(activity, null);
    }

    public PayHelper(Activity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.client = new BillingClient();
        queryPurchases();
    }

    /** Asks the store for the owned purchases and sets the premium state from them. */
    public void queryPurchases() {
        BillingClient c = client;
        if (c == null) {
            return;
        }
        c.queryPurchases(new BillingClient.PurchaseListener() {
            @Override
            public void onPurchases(int code, List<BillingClient.Purchase> purchases) {
                if (code == BillingClient.OK) {
                    applyPurchases(purchases, false);
                }
                report(false, code);
            }
        });
    }

    /** Starts the store's purchase flow for premium; the answer goes to the listener. */
    public void startPurchase() {
        BillingClient c = client;
        if (c == null || activity == null) {
            return;
        }
        c.launchPurchase(activity, PRODUCT_ID, new BillingClient.PurchaseListener() {
            @Override
            public void onPurchases(int code, List<BillingClient.Purchase> purchases) {
                if (code == BillingClient.OK) {
                    applyPurchases(purchases, true);
                }
                report(true, code);
            }
        });
    }

    /** Ends the connection to the store and drops the activity and listener. */
    public void destroy() {
        if (client != null) {
            client.endConnection();
            client = null;
        }
        activity = null;
        listener = null;
    }

    /**
     * A bought purchase of PRODUCT_ID makes the user premium. A query that finds none takes
     * premium away (a refund); a flow lists only what it bought, so it never does.
     */
    private void applyPurchases(List<BillingClient.Purchase> purchases, boolean fromFlow) {
        boolean paid = false;
        boolean pending = false;
        for (BillingClient.Purchase purchase : purchases) {
            if (!PRODUCT_ID.equals(purchase.productId) || TextUtils.isEmpty(purchase.token)) {
                continue;
            }
            if (purchase.state == BillingClient.PURCHASED) {
                paid = true;
                if (!purchase.acknowledged && client != null) {
                    client.acknowledge(purchase.token);
                }
            } else if (purchase.state == BillingClient.PENDING) {
                pending = true;
            }
        }
        if (paid) {
            if (!MainApp.isPremium()) {
                MainApp.setPremium(true);
                MainApp.payState = 1;
            }
        } else if (pending) {
            MainApp.payState = 2;
        } else if (!fromFlow) {
            MainApp.setPremium(false);
            MainApp.payState = 0;
        }
    }

    private void report(boolean purchase, int code) {
        if (listener != null) {
            listener.onPayResult(purchase, code);
        }
    }
}
