/*
 * Builds the main menu screen: it inflates the layout, wires each button to a page, an activity or
 * the camera-permission-then-QR-scan flow, and decides from stored preferences and the date
 * whether the update, New Year and web buttons show. Banner ads go into whichever container
 * adContainer points at. openWebPage swaps that field and the banner fields over to a full-screen
 * web dialog's slot and restores them on dismiss, so loadAds, removeAds and the lifecycle
 * callbacks act on the banner that is on screen. Billing starts last in onCreateView; once
 * connected it acknowledges subscriptions, then loads product details and purchase history, which
 * is stored, uploaded and checked against a Handler whose messages switch ads on or off.
 */
package app.comments.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.defaults.subscription.PurchaseExpiry;
import com.GalvoTia.defaults.subscription.SubscriptionFragment;
import com.GalvoTia.defaults.subscription.phpcallers.PurchaseUploader;
import com.GalvoTia.defaults.subscription.phpcallers.SubscriptionChecker;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.MP_PiyangoSonuclari;
import com.GalvoTia.mpsonuclari.ui.activity.QRReader;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import actionmenu.ActionMenu;
import common.ApkDownloadTask;
import common.AppConstants;
import common.BaseFragment;
import config.AppConfig;
import config.Prefs;
import model.LinkItem;
import rating.FeedbackDialog;
import toast.Toaster;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainMenuFragment extends BaseFragment implements PurchasesUpdatedListener {

    FancyButton resultsButton, menuButton1, menuButton2,menuButton3, menuButton4;
    FancyButton otherOpsButton;
    FancyButton webButton;
    FancyButton updateButton;
    FancyButton subscribeButton;
    FancyButton yilbasiButton;
    FancyButton ticketCheckButton;
    Context context;
    private FirebaseAnalytics analytics;
    /**
     * savedVersion comes from the VERSION preference and is "0" when unset; currentVersion is the
     * installed versionName, or "0" if lookup fails. Together they decide whether the update
     * button shows and form the update dialog title.
     */
    String savedVersion ;
    String currentVersion;
    /**
     * These preferences come from the activity's getPreferences and are separate from the Prefs
     * store used for every other setting here. They are static, so the most recent onCreateView
     * assigns them for all instances.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    String packageName;
    private BillingClient billingClient;
    /**
     * Set in onCreateView; null when the package lookup throws NameNotFoundException.
     */
    ApplicationInfo appInfo = null;
    /**
     * The package the store page opens for an update, read from the UPDATEPACKAGENAME preference
     * with AppConfig.config.updatePackageName as the default.
     */
    String updatePackageName;
    AdView adView;
    BannerView smaatoBannerView;
    /**
     * Not fixed to the page layout: openWebPage points it at the dialog's slot while the dialog is
     * open, so every ad method works on the visible container.
     */
    LinearLayout adContainer;
    private LinearLayout      linksContainer;
    /**
     * Request code for the subscription screen; onActivityResult reacts only to this value, so the
     * results screen started with 0 is ignored there.
     */
    private int subscribeRequestCode = 1;
    /**
     * Appended to on each successful product-details response, while AppConfig.store.products is
     * cleared and refilled.
     */
    private final List<ProductDetails> productDetails = new LinkedList<>();
    /**
     * Replaced by the list passed to saveSubscriptionHistory.
     */
    private List<PurchaseHistoryRecord> purchaseHistory = new LinkedList<>();
    /**
     * Handed to SubscriptionChecker together with messageHandler each time the history is checked.
     */
    HashMap<String, PurchaseExpiry> subscriptionMap = new HashMap<>();
    /**
     * Receives the ad on/off decision from the SubscriptionChecker it is handed in
     * saveSubscriptionHistory. The what code 1 stores ENABLEADS true and enables ads; 2 stores
     * false and disables them; any other code does nothing beyond the default dispatch.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage( Message msg ) {
            super.dispatchMessage( msg );
            switch( msg.what ){
                case 1 :
                    try
                    {
                        // Exceptions from storing the flag or enabling ads are swallowed here,
                        // while case 2 runs without a guard.
                        Prefs.putBoolean("ENABLEADS", true);
                        AppConfig.adManager.enableAds();
                    }
                    catch (Exception ex){
                    }
                    break;
                case 2 :
                    Prefs.putBoolean("ENABLEADS", false);
                    AppConfig.adManager.disableAds();
                    break;

            }
        }
    };
    /**
     * Forwards the event name to AppConstants.logEvent along with the host activity, which is null
     * when detached, and the stored context.
     */
    private void trackEvent(String event){
        AppConstants.logEvent(event,getActivity(),context);
    }
    // Compares dotted versions part by part, numbers as numbers, so 1.10 is newer than 1.9.
    private static int compareVersions(String a, String b) {
        // String.split takes a regular expression, so the dot is escaped; an unescaped "." would
        // match every character and leave no parts.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A side that runs out of parts counts as "0", so "2" and "2.0" compare equal, while
            // "2" against "2.0.1" gives a negative result at the third part.
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // BigInteger keeps digit runs too long for int or long from overflowing. If either
            // part is not all digits, the parts compare as strings: "2a" is before "2b", but "10a"
            // is also before "9a".
            int c = p.matches("\\d+") && q.matches("\\d+") ? new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q)) : p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }
    /**
     * The title shows the installed and stored versions, e.g. "(1.4->1.5)" for installed 1.4 and
     * stored 1.5.
     */
    private void showUpdateDialog(String currentVersion, String savedVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.update_available) + " (" + currentVersion + "->" + savedVersion + ")");
        builder.setMessage(getString(R.string.do_you_want_update));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With forceUpdate the APK is downloaded directly; its path is built at click time
                // from AppConfig.scheme, AppConfig.domain and config.updatePackageName. Otherwise
                // the store page opens for updatePackageName, which comes from a preference and
                // can name a different package.
                if (AppConfig.config.forceUpdate) {
                    new ApkDownloadTask(context).execute(AppConfig.scheme+"://" + AppConfig.domain + ".com/update/" + AppConfig.config.updatePackageName + ".apk");
                    return;
                }
                openPlayStore("market://details?id=" + updatePackageName);
            }
        });
        builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Adaptive banner width is needed in dp. Example: 1080 px wide at density 3.0 gives 360 dp.
     * With no host activity it falls back to SMART_BANNER.
     */
    private AdSize getBannerSize() {
        if (getActivity() != null) {
            Display    display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics    outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float    density  = outMetrics.density;
            float    adWidthPixels = outMetrics.widthPixels;
            int    adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,adWidth);
        }
        return AdSize.SMART_BANNER;
    }
    /**
     * The client reports purchase updates to this fragment. The acknowledge listener is assigned
     * before the connection starts, because loadSubscriptions can call acknowledgePurchase as soon
     * as setup finishes.
     */
    private void setupBilling() {
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        purchaseAckListener = billingResult -> {
            showPurchaseResult(billingResult);
        };
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // Only a successful setup loads subscriptions and publishes the client. Any other
                // result, or a later disconnect, leaves AppConfig.store.billingClient null, so
                // other code reading it must handle null.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    loadSubscriptions();
                    AppConfig.store.billingClient = billingClient;
                }
                else
                {
                    AppConfig.store.billingClient = null;
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                AppConfig.store.billingClient = null;
            }

        });
    }
    /**
     * Reports an acknowledgement result. OK shows the success toast and turns ads off through the
     * ad manager; any other code shows the failure toast and leaves ads as they are.
     */
    private void showPurchaseResult(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Toaster.success(context,getString(R.string.subscribesuccessful)).show();
            AppConfig.adManager.disableAds();
        }
        else {
            Toaster.error(context, getString(R.string.subscribenotsuccessful)).show();
        }
    }
    /**
     * Catches Throwable so that a market: URL with no app to handle it does not crash. The warning
     * toast is shown only while the activity is attached and not finishing.
     */
    private void openPlayStore(String marketUrl) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData( Uri.parse( marketUrl) );
            startActivity(it);
        } catch (Throwable e) {
            if ((getActivity() != null) && (!getActivity().isFinishing()))
            {
                Toaster.warning(context,"Google Play Uygulaması Açılamadı", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Starts two independent async queries: current subscription purchases, to acknowledge any not
     * yet acknowledged, and details of the four plan IDs. The details query then chains into the
     * purchase-history query.
     */
    private void loadSubscriptions() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        final QueryProductDetailsParams.Product plan1Month   = QueryProductDetailsParams.Product.newBuilder().setProductType("subs").setProductId("subs_1_month").build();
        final QueryProductDetailsParams.Product plan2Month   = QueryProductDetailsParams.Product.newBuilder().setProductType("subs").setProductId("subs_2_month").build();
        final QueryProductDetailsParams.Product plan6Month   = QueryProductDetailsParams.Product.newBuilder().setProductType("subs").setProductId("subs_6_month").build();
        final QueryProductDetailsParams.Product plan12Month  = QueryProductDetailsParams.Product.newBuilder().setProductType("subs").setProductId("subs_12_month").build();
        productList.add(plan1Month);
        productList.add(plan2Month);
        productList.add(plan6Month);
        productList.add(plan12Month);
        QueryPurchasesParams sparams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
        billingClient.queryPurchasesAsync(sparams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The response code is not checked before iterating, and an exception on one
                // purchase is recorded to Crashlytics without stopping the others.
                for (Purchase purchase : list) {
                    try {
                        // Skips purchases that are already acknowledged or have an empty token;
                        // acknowledgePurchase also requires the PURCHASED state.
                        if( (!purchase.isAcknowledged()) && purchase.getPurchaseToken().length() > 0 )
                            acknowledgePurchase(purchase);
                    }
                    catch(Exception ignore){
                        FirebaseCrashlytics.getInstance().recordException(ignore);
                    }
                }
            }
        });
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK ) {
                    // The shared store list is cleared and refilled, so it holds only the latest
                    // response.
                    AppConfig.store.products.clear();
                    AppConfig.store.products.addAll(productDetailsList);
                    productDetails.addAll(productDetailsList);
                    // History is queried only after details succeed, so AppConfig.store.loaded
                    // never becomes true while products are unloaded.
                    QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build();
                    billingClient.queryPurchaseHistoryAsync(params, new PurchaseHistoryResponseListener()
                    {
                        @Override public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList)
                        {
                            int responseCode = billingResult.getResponseCode();
                            // A null list with OK is treated like a failure: the store stays as it
                            // was and nothing is checked or uploaded.
                            if (responseCode == BillingClient.BillingResponseCode.OK  && purchaseHistoryRecordList != null)
                            {
                                AppConfig.store.purchases.clear();
                                AppConfig.store.purchases.addAll(purchaseHistoryRecordList);
                                AppConfig.store.loaded = true;
                                // The local check runs before the upload starts; both receive the
                                // same list.
                                saveSubscriptionHistory(purchaseHistoryRecordList);
                                PurchaseUploader purchaseUploader = new PurchaseUploader(purchaseHistoryRecordList);
                                purchaseUploader.startUpload();
                            }
                        }
                    });
                }
            }
        });
    }
    private AcknowledgePurchaseResponseListener purchaseAckListener;
    ActivityResultLauncher<String> cameraPermissionLauncher;
    ActivityResultLauncher<Intent> qrScanLauncher;
    Intent qrIntent;
    /**
     * The result arrives in the callback registered in onCreateView, which launches the QR scanner
     * only when permission is granted.
     */
    private void requestCameraPermission() {
        cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA);
    }

    private void showFeedbackDialog() {
        // Once feedbackshowed is true, either from a rating change or a submitted comment, this
        // dialog is never built again.
        if(!Prefs.getBoolean("feedbackshowed", false)) {
            String packageName = context.getPackageName();
            new FeedbackDialog.Builder(context)
                    .icon(getResources().getDrawable(R.drawable.mp_yeni_256_256))
                    .session( 15 )
                    .threshold( 3 )
                    .title(getString(R.string.how_is_experince))
                    .titleTextColor(R.color.black)
                    .positiveButtonText(getString(R.string.not_now))
                    .negativeButtonText(getString(R.string.never))
                    .positiveButtonTextColor(R.color.colorFAB)
                    .positiveButtonBackgroundColor(R.color.positiveButtonBack)
                    .negativeButtonBackgroundColor(R.color.negativeButtonBack)
                    .negativeButtonTextColor(R.color.colorAccent)
                    .formTitle(getString(R.string.submit_feedback))
                    .formHint(getString(R.string.we_can_improve))
                    .formSubmitText(getString(R.string.submit))
                    .formCancelText(getString(R.string.comment_cancel_news))
                    .ratingBarColor(R.color.yellow)
                    .playstoreUrl("market://details?id=" + packageName)
                    .ratingChangedListener(new FeedbackDialog.Builder.RatingChangedListener() {
                        @Override
                        public void onRatingChanged(float rating, boolean thanksShown) {
                            // Any rating change marks the dialog as done, whether or not the
                            // thanks message was shown.
                            Prefs.putBoolean("feedbackshowed", true);
                        }
                    })
                    .feedbackSubmitListener(new FeedbackDialog.Builder.FeedbackSubmitListener() {
                        @Override
                        public void onFeedbackSubmitted(String comments) {
                            try {
                                Prefs.putBoolean("feedbackshowed", true);
                                CommentSender cs = new CommentSender(comments);
                                // The comment is sent on its own thread because Android forbids
                                // network calls on the main thread. The toast confirms only that
                                // sending started, not that it succeeded.
                                new Thread(cs).start();
                                if ((getActivity() != null) && (!getActivity().isFinishing()))
                                {
                                    Toaster.info(context,getString(R.string.message_has_sent_news), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void openWebPage(String title, String url,String[] scripts) {
        // Uses a full-screen no-action-bar theme; the window is further resized to match the
        // parent at the end of this method.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.alertwebview, null);
        dialogBuilder.setView(dialogView);
        final LollipopFixedWebView webView = (LollipopFixedWebView) dialogView.findViewById(R.id.webView);
        ProgressBar progressBar = dialogView.findViewById(R.id.pB1);
        // While the dialog is open the ad fields hold its slot and banner, so that loadAds below fills
        // the dialog's slot; closing the dialog destroys its banner and gives the page's slot and banner back.
        final LinearLayout pageAdContainer = adContainer;
        final AdView pageAdView = adView;
        final BannerView pageBanner = smaatoBannerView;
        // Nulling the banner fields keeps the dismiss handler from destroying the page's banners,
        // and because the dialog's container starts empty, loadAds passes its child-count check
        // and builds a fresh banner there.
        adView = null;
        smaatoBannerView = null;
        adContainer = ((LinearLayout) dialogView.findViewById(R.id.adView));
        webView.setWebViewClient( new WebViewClient() {
            public void onPageFinished(WebView webView, String uAddress) {
                // The scripts run after every page finish, including later navigations inside the
                // dialog, each through a javascript: URL. A null array injects nothing.
                if (scripts != null) {
                    for (String script:scripts) {
                        webView.loadUrl( "javascript:" + script );
                    }
                }
            }
        } );
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears when a new load starts below 100 and is hidden and reset to 0
                // at exactly 100, ready for the next page.
                if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    progressBar.bringToFront();
                }

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                    progressBar.setProgress(0);
                }
            }
        });

        // Cookie acceptance is set on the global CookieManager, so it affects every WebView in the
        // app. Third-party cookies need API 21 or later, so they are enabled per view only there.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // The keyboardHack field from the layout is hidden and not used further.
        final EditText hack = (EditText)dialogView.findViewById(R.id.keyboardHack);
        hack.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSavePassword( true );
        webView.getSettings().setSaveFormData( true );
        webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );
        webView.setLayerType( View.LAYER_TYPE_HARDWARE, null );
        webView.getSettings().setDomStorageEnabled( true );
        webView.getSettings().setMediaPlaybackRequiresUserGesture( true );
        // The pictures preference, true by default, decides whether images load automatically.
        if( Prefs.getBoolean("pictures", true )) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        else
        {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        // With the mobile preference on, which is the default, the view sends
        // AppConstants.userAgent; otherwise the WebView default agent is kept.
        if( Prefs.getBoolean("mobile",true))
        {
            webView.getSettings().setUserAgentString(AppConstants.userAgent);
        }
        long mpCount = Prefs.getLong("USAGE_COUNT",0L);;
        webView.loadUrl( url );

        // Runs after the field swap above, so any banner goes into the dialog's slot.
        loadAds();

        final AlertDialog dlgAlert = dialogBuilder.show();
        // Destroys whatever banner loadAds made for the dialog, then restores the page's container
        // and banners from the locals captured on entry.
        dlgAlert.setOnDismissListener(closed -> {
            if (adView != null) adView.destroy();
            if (smaatoBannerView != null) smaatoBannerView.destroy();
            adContainer = pageAdContainer; adView = pageAdView; smaatoBannerView = pageBanner;
        });
        // Returns true for every key, so none reaches the dialog's default handling. Back acts
        // only on ACTION_UP, so one press opens the close menu once, and the dialog closes only
        // through that menu.
        dlgAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back opens the close menu instead of closing the dialog
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    showCloseMenu(dlgAlert, webView);
                }
                return true; // Consume event
            }
        });
        // Dim is set to 0 and blur-behind added first; the attributes are then copied back and the
        // size set to match the parent, so the dialog fills the screen.
        WindowManager.LayoutParams lp = dlgAlert.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dlgAlert.getWindow().setAttributes(lp);
        dlgAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        lp.copyFrom(dlgAlert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgAlert.getWindow().setAttributes(lp);
    }
    /**
     * Destroys whichever banners the fields point at; if a web dialog is still open, those are the
     * dialog's.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if( smaatoBannerView != null)
        {
            smaatoBannerView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Only the AdMob banner is paused and resumed; the other banner view has no handling in
     * onPause or onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    /**
     * Clearing the container matters: loadAds returns early while the container has children, so a
     * later loadAds can rebuild the banner only after this.
     */
    @Override
    public void removeAds() {
        subscribeButton.setVisibility(View.GONE);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if( smaatoBannerView != null)
        {
            smaatoBannerView.destroy();
            smaatoBannerView = null;
        }
        adContainer.removeAllViews();
    }
    /**
     * refreshLinks rebuilds only after this, since showWebLinks returns early while the container
     * has children.
     */
    @Override
    public void clearLinks() {
        linksContainer.removeAllViews();
    }
    @Override
    public void refreshLinks() {
        this.showWebLinks();
    }
    @Override
    public void loadAds()
    {
        // FORCEADSREMOVAL overrides everything, and ENABLEADS defaults to true, so ads load unless
        // one of them says otherwise.
        if((Prefs.getBoolean("FORCEADSREMOVAL", false)) || !Prefs.getBoolean("ENABLEADS", true))
        {
            return;
        }
        // Prevents a second banner from stacking in a container that already holds one.
        if( adContainer.getChildCount() > 0)
        {
            return;
        }
        // The subscribe button is shown whenever ads are allowed, even if no banner is built
        // below.
        subscribeButton.setVisibility(View.VISIBLE);
        if(Prefs.getBoolean("ADMOB", true))
        {
            if( adContainer.getChildCount() > 0)
            {
                return;
            }
            // ADMOB_TYPE picks the banner SDK, with admob as the default. Any value other than the
            // two cases builds no banner but leaves the subscribe button visible.
            switch(Prefs.getString("ADMOB_TYPE", "admob")){
                case "smaato": {
                    smaatoBannerView = new BannerView( context );
                    smaatoBannerView.loadAd( getString( R.string.smaato_ads ), BannerAdSize.XX_LARGE_320x50 );
                    smaatoBannerView.setEventListener( new com.smaato.sdk.banner.widget.BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(BannerView bannerView) {
                            //Banner ad is loaded successfully
                            //and can be displayed on the screen.
                        }

                        @Override
                        public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
                            //Ad Failed to load.
                        }

                        @Override
                        public void onAdImpression(BannerView bannerView) {
                            //BannerAd is shown to user.
                        }

                        @Override
                        public void onAdClicked(BannerView bannerView) {
                            //User clicked on BannerAd
                        }

                        @Override
                        public void onAdTTLExpired(BannerView bannerView) {
                            //The ad on screen has expired and new ad loaded.
                        }
                    } );
                    adContainer.addView( smaatoBannerView );
                    break;
                }
                case "admob":
                    adView = new AdView(context);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The size is set before the view is added and the request loaded, since an
                    // AdView needs its size before loadAd.
                    AdSize adSize = getBannerSize();
                    adView.setAdSize(adSize);
                    adContainer.addView(adView);
                    adView.loadAd(adRequest);
                    // The listener is attached after loadAd. Its callback reads the field, not a
                    // local, so it acts on whatever adView points at when loading finishes.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
            }
        }
        else
        {
            // With ADMOB off, existing banners are hidden and destroyed, but the fields and the
            // container's children stay, so the child-count guard still blocks a new banner.
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if( smaatoBannerView != null)
            {
                smaatoBannerView.setVisibility(View.GONE);
                smaatoBannerView.destroy();
            }
        }
    }
    public void showWebLinks(){
        if( !Prefs.getBoolean("WEBLINKS", true))
        {
            return;
        }
        // Links are built once per container; refreshLinks works only after clearLinks has emptied
        // it.
        if ((linksContainer.getChildCount() > 0)) {
            return;
        }
        long usageCount = Prefs.getLong("USAGE_COUNT",0L);
        // Links show only when usageLimit is positive and USAGE_COUNT exceeds it. With a limit of
        // 10, a count of 11 shows them and a count of 10 does not; a limit of 0 never shows them.
        if (usageCount > AppConfig.config.usageLimit && AppConfig.config.usageLimit > 0)
        {
            if (AppConfig.links != null && AppConfig.links.length > 0)
            {
                int index = 0;
                linksContainer.removeAllViews();
                for(LinkItem link:AppConfig.links) {
                    TextView tvLink = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10,10,10,10);
                    tvLink.setText(link.title);
                    tvLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // The tag stores the link's position as text. The click handler parses it back
                    // and reads AppConfig.links at click time, so it opens whatever entry holds
                    // that index then.
                    tvLink.setTag("" + index);
                    tvLink.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvLink.setLayoutParams(params);
                    index++;
                    tvLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { String ind = v.getTag().toString();
                            Toaster.info(context,getString(R.string.opening_page)+" "+AppConfig.links[Integer.parseInt(ind)].title, Toast.LENGTH_LONG).show();
                            openWebPage(AppConfig.links[Integer.parseInt(ind)].title,AppConfig.links[Integer.parseInt(ind)].url,AppConfig.links[Integer.parseInt(ind)].scripts );
                        }
                    });
                    // Custom styling needs both colours; if either is null the link keeps the
                    // default TextView look plus the underline.
                    if (link.textColor != null && link.backgroundColor != null) {
                        styleLinkView(tvLink, link.backgroundColor, link.textColor);
                    }
                    linksContainer.addView(tvLink);
                }
            }
        }
    }
    public void styleLinkView(TextView item, String backgroundColor, String textColor ){
        float radius = context.getResources().getDimension(R.dimen.corner_radius);
        ShapeAppearanceModel shapeModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeModel);
        // Colours are stored without the leading hash: "FF0000" becomes "#FF0000", red.
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse.
        shapeDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor("#"+backgroundColor)));
        item.setTextColor(Color.parseColor("#"+textColor));
        ViewCompat.setBackground(item, shapeDrawable);
    }
    // Start Purchase
    void acknowledgePurchase(Purchase purchase) {
        // Pending purchases are skipped; only completed, unacknowledged ones are acknowledged. The
        // result goes to purchaseAckListener, which shows the success or failure toast.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && (!purchase.isAcknowledged())) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, purchaseAckListener);
        }
    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // This app does not handle any incoming purchases ATM
    }
    // End Purchase
    @Override
    public void onActivityResult( int requestCode, int resultCode,Intent data ) {
        // After the subscription screen returns, ads are switched to match ENABLEADS, whatever its
        // result code; true by default means ads enabled.
        super.onActivityResult( requestCode, resultCode, data );
        if(requestCode == subscribeRequestCode ){
            if( !Prefs.getBoolean("ENABLEADS", true)) {
                AppConfig.adManager.disableAds();
            }
            else
            {
                AppConfig.adManager.enableAds();
            }
        }
    }

 // Inner Class
public class CommentSender implements Runnable {
    /**
     * A non-static inner class, so it reads the fragment's context while it runs on its own
     * thread.
     */
    CommentSender( String text){
        this.text = text;
    }
    String text;
    @Override
    public void run() {
        try {
            // The endpoint comes from the FEEDBACK preference, with a built-in default when unset.
            String url = Prefs.getString("FEEDBACK", "http://www.sampleapps.example/comment/commentx.php");
            String message = text;
            URL address = new URL(url);
            String versionName = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
            }
            catch( PackageManager.NameNotFoundException nnf ){ }
            // The message is prefixed with package and version, e.g. package a.b at version 2.1
            // with comment "hi" gives "a.b (2.1)|hi". A failed version lookup leaves the
            // parentheses empty.
            String appVersion = context.getPackageName()+" ("+versionName+")";
            message = appVersion+"|"+message;
            byte[] messageBytes = new byte[0];
            try {
                // If UTF-8 encoding fails, the empty array stays, and an empty data value is sent.
                messageBytes = message.getBytes("UTF-8");
            }catch(UnsupportedEncodingException ube){
            }

            // Base64.DEFAULT breaks lines every 76 characters. Those line breaks and any '+', '/'
            // or '=' are then URL-encoded so the value fits in a form field.
            String postData = Base64.encodeToString(messageBytes, Base64.DEFAULT);
            // Send the post data
            URLConnection conn = address.openConnection();
            // setDoOutput makes the connection send a body; for an HTTP URL this turns the request
            // into a POST of data=<encoded>.
            conn.setDoOutput(true);
            try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
                wr.write("data=" + URLEncoder.encode(postData,"UTF-8"));

                wr.flush();
            }
            // Get the response
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = rd.readLine()) != null) {
                }
            }
        } catch (Exception e) {
        }
    }
}
    public void saveSubscriptionHistory( List<PurchaseHistoryRecord> purchaseHistoryRecordList )
    {
        // The field now refers to the same list the store and the uploader were given.
        purchaseHistory = purchaseHistoryRecordList;
        // messageHandler receives the outcome as what codes 1 or 2, and subscriptionMap is passed
        // in as well.
        SubscriptionChecker subsCheck = new SubscriptionChecker(purchaseHistoryRecordList,messageHandler, subscriptionMap,null);
        subsCheck.checkSubscriptions();
    }
    public void showCloseMenu(final AlertDialog dlgAlert, final WebView webView) {
        new ActionMenu.ActionMenuBuilder(dlgAlert.getContext(), new ActionMenu.ActionMenuListener() {
            @Override
            public void onMenuItemSelected(MenuItem item) {
                // Only action_close does anything. The WebView is destroyed before the dismiss,
                // and the dismiss handler in openWebPage then restores the page's ad fields.
                if (item.getItemId() == R.id.action_close) {
                    webView.destroy();
                    dlgAlert.dismiss();
                }
            }
            @Override
            public void onCreateMenu(MenuInflater inflater, Menu menu) {
                inflater.inflate(R.menu.option_bottom_alert_no_translate, menu);
            }
        }).show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the container's context, so container must not be null. Prefs.init runs before any
        // Prefs read below.
        context = container.getContext();
        Prefs.init(context);
        // Activity-result launchers must be registered before the fragment is started, which holds
        // when this runs in onCreateView. Permission is requested again on every ticket-check
        // click.
        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            qrScanLauncher.launch( qrIntent);
                        } else {
                            Toaster.warning(context,getString(R.string.camera_erisim_izni), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Built before any permission result can arrive, so the granted branch always has an
        // intent to launch. The scan result callback is empty.
        qrIntent   = new Intent(context, QRReader.class);
        qrScanLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                    }
                });
        packageName = context.getPackageName();
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        // The packagename preference is written only once, when it is still empty.
        if( Prefs.getString("packagename","").length() == 0)
        {
            Prefs.putString("packagename", packageName );
        }
        View view = inflater.inflate(R.layout.mp_mainenterence, container, false);
        resultsButton    = view.findViewById(R.id.mp_button5);
        menuButton1      = view.findViewById(R.id.mp_button1);
        menuButton2      = view.findViewById(R.id.mp_button2);
        menuButton3      = view.findViewById(R.id.mp_button3);
        menuButton4      = view.findViewById(R.id.mp_button4);
        otherOpsButton   = view.findViewById(R.id.mp_button6);
        webButton        = view.findViewById(R.id.button7);
        updateButton     = view.findViewById(R.id.update);
        subscribeButton  = view.findViewById(R.id.subscribeButton);
        yilbasiButton    = view.findViewById(R.id.mp_buttonYilbasi);
        ticketCheckButton = view.findViewById(R.id.mp_button9);
        // Each of these buttons shows two string resources on two lines, joined with a newline.
        yilbasiButton.setText(String.format("%s\n%s", context.getString(R.string.mp_button_yilbas_cekilisi), context.getString(R.string.mp_button_yilbas_cekilisi_sonuclari)));
        otherOpsButton.setText(String.format("%s\n%s",context.getString(R.string.diger_islemler),context.getString(R.string.diger_islemler_ayar)));
        webButton.setText(String.format("%s\n%s",context.getString( R.string.mp),context.getString(R.string.mp_web_sayfasi)));
        ticketCheckButton.setText(String.format("%s\n%s",getString(R.string.bilet_kontrolu_yapin),getString(R.string.bilet_uzerindeki_kodu_okutun)));
        analytics = FirebaseAnalytics.getInstance(getActivity());
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String scn = context.getApplicationInfo().packageName.substring(context.getApplicationInfo().packageName.lastIndexOf('.') + 1);
        resultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultsIntent = new Intent(context, MP_PiyangoSonuclari.class);
                startActivityForResult(resultsIntent, 0);
            }
        });
        // Menu buttons switch the host's pages by fixed index: 1 to 4 here, 5 for other
        // operations, 7 for the web button and 8 for the New Year button. The cast assumes the
        // host is MainActivity.
        menuButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(1);
            }
        });
        menuButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(2);
            }
        });
        menuButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(3);
            }
        });
        menuButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(4);
            }
        });
        otherOpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(5);
            }
        });
        ticketCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
            }
        });
        // The New Year draw button is only shown from December 31 to January 2
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 11 is December and 0 is January.
        if ((mMonth == 11 && mDay == 31) || (mMonth == 0 && mDay == 1) || (mMonth == 0 && mDay == 2)) {
            yilbasiButton.setVisibility(View.VISIBLE);
        } else {
            yilbasiButton.setVisibility(View.GONE);
        }
        yilbasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(8);
            }
        });
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(7);
            }
        });
        // Read after the preferences are ready; both the update button and the update dialog use
        // it.
        updatePackageName = Prefs.getString("UPDATEPACKAGENAME", AppConfig.config.updatePackageName);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.config.forceUpdate ) {
                    new ApkDownloadTask(context).execute(AppConfig.scheme+"://" + AppConfig.domain + ".com/update/" + AppConfig.config.updatePackageName + ".apk");
                    return;
                }
                openPlayStore("market://details?id=" + updatePackageName);
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sIntent = new Intent( context , SubscriptionFragment.class);
                startActivityForResult(sIntent, subscribeRequestCode);
            }
        });
        // Uses AppConfig.context rather than the fragment context to read the installed version; a
        // failed lookup gives "0".
        try {
            PackageManager pm = AppConfig.context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(AppConfig.context.getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersion = "0";
        }
        savedVersion = Prefs.getString("VERSION", "0");
        // Example: installed 1.4 and stored 1.5 skip the first three branches and show the button.
        // Installed 1.5 with stored 1.4 or 1.5, or nothing stored ("0"), hides it.
        if (compareVersions(currentVersion, savedVersion) > 0)
        {
            updateButton.setVisibility(View.GONE);
        }
        else if (savedVersion.compareTo("0") == 0) {
            updateButton.setVisibility(View.GONE);
        } else if (compareVersions(savedVersion, currentVersion) == 0) {
            updateButton.setVisibility(View.GONE);
        } else if (compareVersions(savedVersion, currentVersion) > 0) {
            updateButton.setVisibility(View.VISIBLE);
        }
        // The four events are logged once, guarded by MP_FIRSTRUN_S, which is then cleared so
        // later first runs skip them.
        if (AppConfig.firstRun) {
            if (Prefs.getBoolean("MP_FIRSTRUN_S", true)) {
                trackEvent("MP_SAYISALLOTO_S");
                trackEvent("MP_SANSTOPU_S");
                trackEvent("MP_SUPERLOTO_S");
                trackEvent("MP_ONNUMARA_S");
                Prefs.putBoolean("MP_FIRSTRUN_S", false);
            }
        }
        // The web button appears from the twelfth counted use, e.g. a count of 12 shows it and 11
        // leaves the layout's default.
        if (Prefs.getLong("USAGE_COUNT", 0L) > 11) {
            webButton.setVisibility(View.VISIBLE);
        }
        if (AppConfig.firstRun) {
            showFeedbackDialog();
        }
        // Domain and scheme are set here, after the update button's listener but before any click,
        // so its download path uses these values.
        AppConfig.domain = Prefs.getString("DOMAIN","sampleapps");
        AppConfig.scheme = Prefs.getString("HTTP","https");
        // adContainer must point at the page slot before loadAds, and linksContainer must be set
        // before showWebLinks, since both dereference them.
        adContainer = ((LinearLayout) view.findViewById(R.id.adView));
        loadAds();
        linksContainer = ((LinearLayout) view.findViewById(R.id.linksadd));
        showWebLinks();

        // The dialog waits 5000 ms and is skipped if the fragment has been detached or the
        // activity is finishing by then.
        if (AppConfig.firstRun && updateButton.getVisibility() == View.VISIBLE ) {
            if (AppConfig.config.showUpdateDialog){
                new Handler( Looper.getMainLooper()).postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && !requireActivity().isFinishing()) {
                            showUpdateDialog( currentVersion, savedVersion );
                        }
                    }
                },5000 );
            }
        }
        // Billing starts only after the views exist, since the acknowledgement callbacks show
        // toasts using context.
        setupBilling();
        // Cleared last, so every firstRun check above sees the earlier value; later calls in the
        // same process find it false.
        AppConfig.firstRun = false;
        return view;
    }

}
