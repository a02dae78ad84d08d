/*
 * Drives PayHelper with the billing client's test purchases and checks MainApp.isPremium after
 * each query. A pending purchase gives no premium, a purchased one does, and an empty store takes
 * it away again. The After hook clears the test purchases so the next test starts with none.
 */
package com.mycompany.app.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.mycompany.app.main.MainApp;
import com.mycompany.billing.BillingClient;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Premium comes only from a bought purchase that the store reports, and goes with a refund. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    @After
    public void clearStore() {
        BillingClient.setTestPurchases(null);
    }

    @Test
    public void premiumFollowsTheStoresBoughtPurchase() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PayHelper pay = new PayHelper(activity);
        // Starting a purchase with nothing in the store must not grant premium by itself.
        pay.startPurchase();
        assertFalse(MainApp.isPremium());

        BillingClient.setTestPurchases(Collections.singletonList(
                new BillingClient.Purchase("premium", "t1", BillingClient.PENDING, false)));
        pay.queryPurchases();
        assertFalse(MainApp.isPremium());

        BillingClient.setTestPurchases(Collections.singletonList(
                new BillingClient.Purchase("premium", "t1", BillingClient.PURCHASED, false)));
        pay.queryPurchases();
        assertTrue(MainApp.isPremium());

        // Clearing the store and querying again plays the part of a refund.
        BillingClient.setTestPurchases(null);
        pay.queryPurchases();
        assertFalse(MainApp.isPremium());
    }
}
