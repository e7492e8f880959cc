/*
 * An Activity that lists subscription products, runs the purchase flow and manages a banner ad.
 * onCreate builds the views and adapter, then connects the billing client on a separate thread.
 * Once connected, it acknowledges unacknowledged purchases, queries four subscription products and
 * then purchase history, and stores each in AppConfig.store. Billing callbacks report back only
 * through handler message codes, which run on the UI thread and update the spinner, toasts, ads
 * and adapter. The activity also acts as the adapter's purchase listener, the billing purchases
 * listener and the AdController, so the adapter can start purchases and toggle ads through it.
 */
package com.GalvoTia.defaults.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.defaults.subscription.phpcallers.PurchaseUploader;
import com.GalvoTia.mpsonuclari.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.common.collect.ImmutableList;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import config.AppConfig;
import config.Prefs;
import toast.Toaster;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends Activity implements SubscriptionAdapter.PurchaseListener, PurchasesUpdatedListener, AdController {
    /**
     * Called by billing after a purchase flow. The purchases are iterated only on OK, and each
     * unacknowledged one is acknowledged. History is then requested again through the client kept
     * in AppConfig.store.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                if (!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase);
                }
            }
            QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder()
                    .setProductType("subs")
                    .build();
            AppConfig.store.billingClient.queryPurchaseHistoryAsync(params, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        // The store's history is replaced, not merged, and loaded is set before
                        // the upload begins.
                        AppConfig.store.purchases.clear();
                        AppConfig.store.purchases.addAll(list);
                        AppConfig.store.loaded=true;
                        // Given code 3, which matches the handler case that only reloads the
                        // adapter and leaves the spinner alone.
                        PurchaseUploader upl =  new PurchaseUploader(list, handler, 3);

                        upl.startUpload();
                    }
                }
            });
        }

    }

    private AdView adView;
    private BannerView bannerView;
    /**
     * Converts the screen width from pixels to density-independent units and asks for an anchored
     * adaptive banner of that width in the current orientation. For example, 1080 px at density
     * 2.625 gives 411.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    ListView listView;
    Context context;

    private LinearLayout adContainer;
    private BillingClient billingClient;
    /**
     * Receives acknowledgement results and forwards them to handlePurchaseResult. It is set in
     * onCreate before billing starts connecting.
     */
    private AcknowledgePurchaseResponseListener purchasesListener;
    private SubscriptionAdapter adapter;
    private SpinKitView loadingSpinner;
    private Button closeButton;
    private TextView notAvailableText;
    /**
     * This field and purchaseListener both point at this activity once onCreate runs, and both are
     * passed to the adapter.
     */
    private AdController adController;
    private SubscriptionAdapter.PurchaseListener purchaseListener;
    /**
     * Created when the activity is constructed, so its messages run on the UI thread. Billing
     * callbacks on other threads reach the views through these codes.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0: // products loaded
                    loadingSpinner.setVisibility(View.GONE);
                    adapter.setProducts(AppConfig.store.products);
                    break;
                case 1: // purchase history ready
                    loadingSpinner.setVisibility(View.GONE);
                    adapter.setPurchaseHistory(AppConfig.store.purchases);
                    break;
                case 2: // product query failed
                    loadingSpinner.setVisibility(View.GONE);
                    break;
                case 3: // purchase history ready after a purchase update
                    adapter.setPurchaseHistory(AppConfig.store.purchases);
                    break;
                case 6: // billing setup failed
                    loadingSpinner.setVisibility(View.GONE);
                    notAvailableText.setVisibility(View.VISIBLE);
                    break;
                case 8: // acknowledge succeeded
                    // A successful acknowledgement removes ads at once, without waiting for the
                    // history refresh that the purchase update triggers.
                    Toaster.success(context, getString(R.string.subscribesuccessful)).show();
                    clearAds();
                    break;
                case 9: // acknowledge failed
                    Toaster.error(context, getString(R.string.subscribenotsuccessful)).show();
                    break;
                case 11: // billing service disconnected
                    loadingSpinner.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public  void initViews(){
        // Must run before any handler message touches loadingSpinner, notAvailableText or adapter,
        // so onCreate calls it before starting billing.
        setContentView(R.layout.fragment_subscription_list);
        WebView wv = new LollipopFixedWebView(this);
        wv.resumeTimers();
        listView = (ListView) findViewById(R.id.list);
        adContainer = (LinearLayout) findViewById(R.id.adView);

        loadingSpinner = (SpinKitView) findViewById(R.id.spin_kit);
        // Starts invisible, and onCreate makes it visible right after this method returns.
        loadingSpinner.setVisibility(View.INVISIBLE);

        closeButton = (Button) findViewById(R.id.closebutton);
        notAvailableText = (TextView) findViewById(R.id.not_available);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shows the stored UID, and tapping the title beside it reloads the value from Prefs.
        EditText uuid = (EditText) findViewById(R.id.uuid);
        uuid.setText(Prefs.getString("UID", ""));
        TextView uuidTitle = (TextView) findViewById(R.id.textView3);
        uuidTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uuid.setText(Prefs.getString("UID", ""));
            }
        });

        // When subscriptions are switched off the list is hidden, but the adapter stays attached
        // and billing still loads products into it.
        Boolean subscrEnabled = Prefs.getBoolean("SUBSCRIPTION", true);


        // context, purchaseListener and adController must already be set, which onCreate does just
        // before calling this method.
        adapter = new SubscriptionAdapter(context, purchaseListener, adController);
        listView.setAdapter(adapter);

        if(!subscrEnabled)
            listView.setVisibility(View.GONE);

        loadAds();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = SubscriptionFragment.this;
        purchaseListener = this;
        adController = this;
        initViews();
        loadingSpinner.setVisibility(View.VISIBLE);
        purchasesListener = result -> handlePurchaseResult(result);
        // Billing setup runs off the UI thread, and everything it learns comes back through
        // handler.
        Thread purchasesThread = new Thread(){

            @Override
            public void run() {
                connectBilling();
            }
        };
        purchasesThread.start();
    }

    private void handlePurchaseResult(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handler.sendEmptyMessage(8);
        } else {
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * Only purchases in the PURCHASED state are acknowledged. The call uses this activity's
     * billingClient field, so it needs connectBilling to have built the client first.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchasesListener);
        }
    }

    /**
     * enablePendingPurchases lets the client accept purchases still awaiting payment. The client
     * is published to AppConfig.store only when setup succeeds and is cleared on failure or
     * disconnect, so startPurchase does nothing while it is null.
     */
    private void connectBilling() {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(SubscriptionFragment.this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadProducts();
                    AppConfig.store.billingClient = billingClient;
                } else {
                    AppConfig.store.billingClient = null;
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppConfig.store.billingClient = null;
                handler.sendEmptyMessage(11);
            }
        });
    }

    private void loadProducts() {
        //check for products bought
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("subs").build();
        // Acknowledges subscriptions that are still unacknowledged, skipping a purchase with an
        // empty token. Any exception is recorded with Crashlytics, so one failing purchase does
        // not stop the loop.
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    try{
                        if(!purchase.isAcknowledged() && purchase.getPurchaseToken().length()>0)
                            acknowledgePurchase(purchase);
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            }
        });

        // Only these four product ids are queried, and the adapter shows whatever products the
        // response returns.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        QueryProductDetailsParams.Product prod_1mo = QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).setProductId("subs_1_month").build();
        QueryProductDetailsParams.Product prod_3mo = QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).setProductId("subs_3_month").build();
        QueryProductDetailsParams.Product prod_6mo = QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).setProductId("subs_6_month").build();
        QueryProductDetailsParams.Product prod_12mo = QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).setProductId("subs_12_month").build();

        productList.add(prod_1mo);
        productList.add(prod_3mo);
        productList.add(prod_6mo);
        productList.add(prod_12mo);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // On OK the store's products are replaced and shown through code 0 before
                        // history is queried. Rows therefore appear unlabelled first and get their
                        // status once history arrives.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            AppConfig.store.products.clear();
                            AppConfig.store.products.addAll(productDetailsList);
                            handler.sendEmptyMessage(0);
                            QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder()
                                    .setProductType("subs")
                                    .build();
                            billingClient.queryPurchaseHistoryAsync(params, new PurchaseHistoryResponseListener() {
                                @Override
                                public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
                                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                        AppConfig.store.purchases.clear();
                                        AppConfig.store.purchases.addAll(list);
                                        AppConfig.store.loaded = true;
                                        // Given code 1, which matches the handler case that hides
                                        // the spinner and passes the stored history to the
                                        // adapter.
                                        PurchaseUploader upl =  new PurchaseUploader(list, handler, 1);


                                        upl.startUpload() ;
                                    }
                                }
                            });
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
        );

    }
    /**
     * Shows a banner only when ads are not force-removed, ENABLEADS is on and ADMOB is on. A child
     * already in the container means a banner is there, so no second one is added. ADMOB_TYPE
     * picks the network, and any value other than admob or smaato adds nothing.
     */
    public void loadAds() {

        if(Prefs.getBoolean("FORCEADSREMOVAL", false)==true){
            return;
        }

        if(Prefs.getBoolean("ENABLEADS", true)==false){

            return;
        }

        Boolean showAds = Prefs.getBoolean("ADMOB", true);
        if(showAds) {
            if(adContainer.getChildCount()>0)return;
                switch (Prefs.getString("ADMOB_TYPE", "admob")){
                    case "admob":
                        adView = new AdView(context);
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        AdSize adSize = computeAdSize();

                        adView.setAdSize(adSize);
                        adContainer.addView(adView);
                        adView.loadAd(adRequest);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                if (adView != null) {
                                    adView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        break;
                    case "smaato":
                        bannerView = new BannerView(context);
                        // Load Ad with desired dimensions and add listener
                        bannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                        bannerView.setEventListener(new BannerView.EventListener() {
                            @Override
                            public void onAdLoaded(@NonNull final BannerView bannerView) {

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull final BannerView bannerView, @NonNull final BannerError smaatoSdkException) {

                            }

                            @Override
                            public void onAdImpression(@NonNull final BannerView bannerView) {

                            }

                            @Override
                            public void onAdClicked(@NonNull final BannerView bannerView) {

                            }

                            @Override
                            public void onAdTTLExpired(@NonNull final BannerView bannerView) {

                            }
                        });
                        adContainer.addView(bannerView);
                        break;
                }
        } else {
            if (adView!=null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if(bannerView!=null){
                bannerView.setVisibility(View.GONE);
                bannerView.destroy();
            }
        }
    }

    @Override
    public void clearAds() {
        if(adView !=null) {
            adView.destroy();
            adView = null;
        }
        if(bannerView!=null) {
            bannerView.destroy();
            bannerView = null;
        }
        if(adContainer.getChildCount()>0){
            adContainer.removeAllViews();
        }
    }

    @Override
    public void reloadAds() {
        loadAds();
    }

    @Override
    public void startPurchase(ProductDetails productDetails) {
        // Set the parameters for the purchase flow
        if(AppConfig.store.billingClient!=null) {
            String offerToken = productDetails.getSubscriptionOfferDetails()
                    .get(0)
                    .getOfferToken();

            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            AppConfig.store.billingClient.launchBillingFlow(this, billingFlowParams);
        }
    }
}
