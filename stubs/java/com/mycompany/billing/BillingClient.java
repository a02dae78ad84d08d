// Stand-in for the app store's billing client (Google Play Billing), which no registry serves.
// It reaches no store: it reports no purchases and answers every purchase flow as unavailable.
// Only a test's own call (setTestPurchases) makes it report purchases. See README, "Stand-ins (stubs/)".
package com.mycompany.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The billing client: asks the store for the purchases the user owns, starts a purchase flow and
 * acknowledges a purchase. Answers come through a PurchaseListener with a response code.
 */
public final class BillingClient {

    /** Response codes. */
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int UNAVAILABLE = 3;

    /** Purchase states. */
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    /** One purchase as the store reports it. */
    public static final class Purchase {
        public final String productId;
        public final String token;
        public final int state;
        public boolean acknowledged;

        public Purchase(String productId, String token, int state, boolean acknowledged) {
            this.productId = productId;
            this.token = token;
            this.state = state;
            this.acknowledged = acknowledged;
        }
    }

    /** The answer to a query or a purchase flow: a response code and the purchases (never null). */
    public interface PurchaseListener {
        void onPurchases(int code, List<Purchase> purchases);
    }

    // What the stand-in reports; empty unless a test set it
    private static List<Purchase> testPurchases = Collections.emptyList();

    /** For tests only: the purchases the stand-in reports from now on; null for none. */
    public static void setTestPurchases(List<Purchase> purchases) {
        testPurchases = purchases == null ? Collections.<Purchase>emptyList() : purchases;
    }

    /** The purchases the user owns: OK with none, unless a test set some. */
    public void queryPurchases(PurchaseListener listener) {
        listener.onPurchases(OK, new ArrayList<>(testPurchases));
    }

    /**
     * Starts the store's purchase screen for productId. There is no store, so the answer is
     * UNAVAILABLE with no purchase, unless a test set purchases (then OK with them).
     */
    public void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        List<Purchase> list = testPurchases;
        listener.onPurchases(list.isEmpty() ? UNAVAILABLE : OK, new ArrayList<>(list));
    }

    /** Confirms a purchase to the store, so that it is not refunded. */
    public void acknowledge(String token) {
        for (Purchase purchase : testPurchases) {
            if (purchase.token.equals(token)) {
                purchase.acknowledged = true;
            }
        }
    }

    /** Closes the connection to the store; the stand-in holds none. */
    public void endConnection() {
    }
}
