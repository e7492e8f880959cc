/*
 * Pairs one product's billing details with a purchase record. The adapter always passes null for
 * the record and looks purchases up by product id instead.
 */
package com.GalvoTia.defaults.subscription;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchaseHistoryRecord;

public class SubscriptionItem {
    ProductDetails productDetails;
    PurchaseHistoryRecord purchaseRecord;

    public SubscriptionItem(ProductDetails productDetails, PurchaseHistoryRecord purchaseRecord) {
        this.productDetails = productDetails;
        this.purchaseRecord = purchaseRecord;
    }
}
