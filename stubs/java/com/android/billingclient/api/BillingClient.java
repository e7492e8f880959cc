// Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves (a
// billing service that can't be had).
// The store holds no products or purchases, so by default every query answers OK with an empty
// list and a purchase flow ends with USER_CANCELED. Only a test may change that, through the
// static test-only setters at the end (nothing in src/main calls them). Answers arrive on the
// main thread, as from the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static Purchase flowPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike Play Billing, whose client reaches the Play Store
     * service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Setup always finishes with OK here, whereas Play Billing reports the real outcome of binding
     * to the store service, such as BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    private int connectionCode() {
        return connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product wanted : params.productList) {
                for (ProductDetails details : products) {
                    if (details.getProductId().equals(wanted.productId) && details.getProductType().equals(wanted.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        final int code = connectionCode();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result(code), found);
            }
        });
    }

    /**
     * Every held purchase is returned whatever product type params names, unlike Play Billing,
     * which answers only for the type asked.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> found;
        synchronized (BillingClient.class) {
            found = new ArrayList<>(purchases);
        }
        final int code = connectionCode();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(code), found);
            }
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> found;
        synchronized (BillingClient.class) {
            found = new ArrayList<>(history);
        }
        final int code = connectionCode();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(result(code), code == BillingResponseCode.OK ? found : null);
            }
        });
    }

    /**
     * Acknowledging only marks the matching local purchase here, where Play Billing records it
     * with Google Play.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final int answer = connected ? code : BillingResponseCode.SERVICE_DISCONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(answer));
            }
        });
    }

    /** The flow ends with the purchase a test has set for it, else with USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the activity and params are ignored, unlike Play
        // Billing, which opens its own purchase screen for the product named in params.
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final Purchase bought;
        synchronized (BillingClient.class) {
            bought = flowPurchase;
            flowPurchase = null;
            if (bought != null) {
                purchases.add(bought);
                // a completed purchase is in the history from then on, as in Play
                try {
                    history.add(new PurchaseHistoryRecord(bought.getOriginalJson(), bought.getSignature()));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (bought != null) {
                    List<Purchase> list = new ArrayList<>();
                    list.add(bought);
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), list);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    // ---- test-only: what the stand-in store holds (nothing in src/main calls these) ----

    public static synchronized void setTestProducts(List<ProductDetails> list) {
        products.clear();
        products.addAll(list);
    }

    public static synchronized void setTestPurchases(List<Purchase> list) {
        purchases.clear();
        purchases.addAll(list);
    }

    public static synchronized void setTestPurchaseHistory(List<PurchaseHistoryRecord> list) {
        history.clear();
        history.addAll(list);
    }

    /** The purchase the next purchase flow completes with (null: the user cancels). */
    public static synchronized void setTestFlowPurchase(Purchase purchase) {
        flowPurchase = purchase;
    }
}
