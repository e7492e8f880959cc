/*
 * Shared state reached through AppConfig.store. The activity's billing callbacks replace products
 * and purchases, set loaded once history arrives, and set billingClient or null it when setup
 * fails or the service disconnects.
 */
package com.GalvoTia.defaults.subscription;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;

public class SubscriptionStore {
    public ArrayList<ProductDetails> products = new ArrayList();
    public ArrayList<PurchaseHistoryRecord> purchases = new ArrayList();
    public Boolean loaded = false;
    public BillingClient billingClient;
}
