/*
 * Shows a draw's results and the user's saved coupons on a pager page. fetchLatestResults fills
 * the spinner from the date list. Each pick calls loadResults, which takes the draw from
 * CouponStorage's per-date cache or the server, fills the number and prize views, caches the JSON
 * and rebuilds the coupon table from the numbers on screen. When the list cannot be fetched,
 * cached data is shown and a Timer retries through refreshHandler until a fetch succeeds or the
 * page is hidden. Coupon dialogs, sharing, ad slots and link buttons that open web dialogs
 * complete the page.
 */
package app.comments.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import actionmenu.ActionMenu;

import app.ui.adapter.DateSpinnerAdapter;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.defaults.phpcallers.CouponCaller;
import com.GalvoTia.defaults.phpcallers.CouponDeleteCaller;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.EskiKuponKontrol;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import common.AppConstants;
import common.BaseFragment;
import common.DateItem;
import common.DrawApi;

import config.AppConfig;
import config.Prefs;

import cz.msebera.android.httpclient.Header;

import model.LinkItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.Toaster;

/**
 * Fragment (Lotto Page) Sekmesi
 * */
public class SayisalResultFragment extends BaseFragment {

    /**
     * Key of the item last picked in the date spinner, which DateSelectListener passes to
     * loadResults. selectedDateView below holds that item's display label, and it is the only one
     * of the two cleared when the spinner reports no selection.
     */
    public String selectedDateText = "";
    public String selectedDateView = "";
    /**
     * Cache key for the draw on screen. loadResults sets it before any lookup, and stores the
     * fetched JSON under it.
     */
    public String selectedDateKey;
    /**
     * Taken from the container in onCreateView, so it is null until the view is first built.
     * setUserVisibleHint uses that null to tell that no view exists yet. Every toast, dialog,
     * inflater lookup and CouponStorage call in this class goes through this field.
     */
    Context context;
    ViewGroup parentView;
    // Rakamlar
    TextView mainNumber1View;
    TextView mainNumber2View;
    TextView mainNumber3View;
    TextView mainNumber4View;
    TextView mainNumber5View;
    TextView mainNumber6View;
    TextView jollyNumberView;
    /**
     * Each prize tier has a label, a prize and a winners view. They are filled from the
     * tableResult row whose numbersMatched text equals the tier's key: 2, 3, 4, 5, 5+1 or 6. The
     * tier51 views take the 5+1 row and the tier6 views take the 6 row.
     */
    TextView tier2Label;
    TextView tier2Winners;
    TextView tier2Prize;
    TextView tier3Label;
    TextView tier3Prize;
    TextView tier3Winners;
    TextView tier4Label;
    TextView tier4Winners;
    TextView tier4Prize;
    TextView tier5Prize;
    TextView tier5Label;
    TextView tier5Winners;
    TextView tier51Winners;
    TextView tier51Label;
    TextView tier51Prize;
    TextView tier6Prize;
    TextView tier6Winners;
    TextView tier6Label;
    /**
     * Made visible only when a draw's tableResultSuperstar array is non-empty, and hidden together
     * with starNumberView when that array is empty. Its eight rows are filled from that array in
     * the same way as the main tiers.
     */
    LinearLayout superstarLayout;
    TextView superstar6Label;
    TextView superstar6Prize;
    TextView superstar6Winners;
    TextView superstar5Label;
    TextView superstar5Prize;
    TextView superstar5Winners;
    TextView superstar51Label;
    TextView superstar51Prize;
    TextView superstar51Winners;
    TextView superstar4Label;
    TextView superstar4Prize;
    TextView superstar4Winners;
    TextView superstar3Label;
    TextView superstar3Prize;
    TextView superstar3Winners;
    TextView superstar2Label;
    TextView superstar2Prize;
    TextView superstar2Winners;
    TextView superstar1Label;
    TextView superstar1Prize;
    TextView superstar1Winners;
    TextView superstar0Label;
    TextView superstar0Prize;
    TextView superstar0Winners;
    TextView drawDateView;
    TextView starNumberView;
    private FirebaseAnalytics analytics;
    /**
     * Becomes true after a date-list fetch succeeds in handleArray, or after loadCachedResults
     * parses the cached list. While it is false, onCreateView and setUserVisibleHint try to load
     * again, and onCreateView empties dateItems before building the adapter.
     */
    private boolean resultsLoaded = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Ticks from the Timer thread are therefore moved there before they touch views or start a
     * request. dispatchMessage is overridden, so every message, whatever its what value, gives one
     * info toast and one fetchLatestResults call.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                // A toast is shown only while the fragment's application context exists and isAdded()
                // holds, so a late tick does not toast into a torn-down page. The same guard is
                // used before every toast in this class.
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.info(context.getApplicationContext(), getString(R.string.sayisal_sonuclari_icin_baglaniyor), Toast.LENGTH_SHORT).show();}
                fetchLatestResults();
            } catch (JSONException e) {
                // fetchLatestResults throws JSONException only when no network is available, and
                // it has already shown the same error toast before throwing. Any other outcome
                // returns normally and is handled in its response callbacks.
                if(context.getApplicationContext() != null  && isAdded()){
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Non-null while a polling cycle is pending. scheduleRefresh uses it as a guard, and a
     * successful date-list fetch resets it to null, as does onResume when the page is shown again.
     */
    Timer refreshTimer = null;
    /**
     * Backing list for the spinner adapter. handleArray, loadCachedResults and showCachedResults
     * clear it and refill it in place from the date JSON. Each entry pairs the tarih key, which
     * loadResults and the cache use, with the tarihView label that the spinner shows.
     */
    ArrayList<DateItem> dateItems = new ArrayList<>();
    /**
     * adView is set only by the admob branch of loadAds, and bannerView only by the smaato branch.
     * removeAds, onDestroy and the web dialog's dismiss listener destroy whichever of the two the
     * fields hold at that moment.
     */
    AdView adView;
    /**
     * Today's date as dd/MM/yyyy, built in onCreateView. The draw-date label is highlighted when its text
     * contains this value.
     */
    String todayLabel = "";
    /**
     * Found in onCreateView. loadAds and removeAds use it without a null check, so neither may run
     * before the view has been built.
     */
    LinearLayout adContainer;
    /**
     * Emptied and refilled on each refreshCouponList call, with one inflated row for each stored
     * coupon of type MP_SAYISAL.
     */
    TableLayout couponTable;
    BannerView bannerView;
    private LinearLayout linksLayout;
    private Spinner dateSpinner;
    /**
     * Set by refreshCouponList to the won/total count, or to the plain title when no coupon of
     * this game is stored.
     */
    TextView couponsHeader;
    /**
     * Built over dateItems itself, so the fetch and cache paths update the spinner by refilling
     * that list and calling notifyDataSetChanged. Its items field is also reassigned to the same
     * list object.
     */
    DateSpinnerAdapter dateAdapter;
    /**
     * Tracks user visibility: the pager resumes the page it shows and pauses it when hidden. The
     * timer reads it to decide whether to keep polling.
     */
    private boolean visibleFlag = false;
    Button pastCouponsButton;
    /**
     * Shown by loadResults for a network load, and dismissed by that load's success or failure
     * callbacks. Each dismissal is guarded by isShowing and wrapped in a try, so a dialog whose
     * window is already gone does not throw.
     */
    ProgressDialog progressDialog;

    /**
     * The inflater that onCreateView received, kept so that refreshCouponList can inflate coupon
     * rows later, outside onCreateView.
     */
    LayoutInflater inflater;

    /**
     * Builds the banner size from the screen width in dp. For example, 1080 px at density 2.75
     * gives 392 dp, because the cast truncates 392.7. Without a host from getActivity(), the fixed size in
     * AdSize.SMART_BANNER is returned.
     */
    private AdSize selectAdSize() {
        if(getActivity() != null) {
            // Reklam genişliği için ekran genişliğini dp olarak hesaplar.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }else {
            return AdSize.SMART_BANNER;
        }
    }

    /**
     * Writes the coupon's first six numbers into the row's six number views in list order. The
     * coupon must hold at least six numbers, or get(5) throws IndexOutOfBoundsException.
     * highlightMatches later reads these same texts back as integers, so the two must stay in
     * step.
     */
    private void bindCouponNumbers(View row, Coupon coupon) {
        TextView n1 = (TextView) row.findViewById(R.id.mp_number1);
        TextView n2 = (TextView) row.findViewById(R.id.mp_number2);
        TextView n3 = (TextView) row.findViewById(R.id.mp_number3);
        TextView n4 = (TextView) row.findViewById(R.id.mp_number4);
        TextView n5 = (TextView) row.findViewById(R.id.mp_number5);
        TextView n6 = (TextView) row.findViewById(R.id.mp_number6);

        n1.setText(coupon.numbers.get(0).toString());
        n2.setText(coupon.numbers.get(1).toString());
        n3.setText(coupon.numbers.get(2).toString());
        n4.setText(coupon.numbers.get(3).toString());
        n5.setText(coupon.numbers.get(4).toString());
        n6.setText(coupon.numbers.get(5).toString());
    }

    /** Tablodaki ödül ve kazanan alanlarını bağlar. */
    private void bindResultViews(View view) {
        // Every id looked up here must exist in the inflated layout. findViewById returns null for
        // a missing id, and the later setText and clearText calls would then fail.
        tier2Label = (TextView) view.findViewById(R.id.birartibir);
        tier2Prize = (TextView) view.findViewById(R.id.birartibir_sonuc);
        tier2Winners = (TextView) view.findViewById(R.id.birartibir_kisi);
        tier3Label = (TextView) view.findViewById(R.id.ikiartibir);
        tier3Prize = (TextView) view.findViewById(R.id.ikiartibir_sonuc);
        tier3Winners = (TextView) view.findViewById(R.id.ikiartibir_kisi);
        tier4Label = (TextView) view.findViewById(R.id.ucartisifir);
        tier4Prize = (TextView) view.findViewById(R.id.ucartisifir_sonuc);
        tier4Winners = (TextView) view.findViewById(R.id.ucartisifir_kisi);
        tier5Label = (TextView) view.findViewById(R.id.ucartibir);
        tier5Prize = (TextView) view.findViewById(R.id.ucartibir_sonuc);
        tier5Winners = (TextView) view.findViewById(R.id.ucartibir_kisi);
        tier51Label = (TextView) view.findViewById(R.id.dortartibir);
        tier51Prize = (TextView) view.findViewById(R.id.dortartibir_sonuc);
        tier51Winners = (TextView) view.findViewById(R.id.dortartibir_kisi);
        tier6Label = (TextView) view.findViewById(R.id.besartibir);
        tier6Prize = (TextView) view.findViewById(R.id.besartibir_sonuc);
        tier6Winners = (TextView) view.findViewById(R.id.besartibir_kisi);

        // SüperStar
        superstarLayout = (LinearLayout) view.findViewById(R.id.superstarlayout);
        // The star views are bound whether or not a draw has a star table. Their visibility is
        // decided each time a result is shown.
        superstar6Label = (TextView) view.findViewById(R.id.star6);
        superstar6Prize = (TextView) view.findViewById(R.id.star6_sonuc);
        superstar6Winners = (TextView) view.findViewById(R.id.star6_kisi);
        superstar51Label = (TextView) view.findViewById(R.id.star51);
        superstar51Prize = (TextView) view.findViewById(R.id.star51_sonuc);
        superstar51Winners = (TextView) view.findViewById(R.id.star51_kisi);
        superstar5Label = (TextView) view.findViewById(R.id.star5);
        superstar5Prize = (TextView) view.findViewById(R.id.star5_sonuc);
        superstar5Winners = (TextView) view.findViewById(R.id.star5_kisi);
        superstar4Label = (TextView) view.findViewById(R.id.star4);
        superstar4Prize = (TextView) view.findViewById(R.id.star4_sonuc);
        superstar4Winners = (TextView) view.findViewById(R.id.star4_kisi);
        superstar3Label = (TextView) view.findViewById(R.id.star3);
        superstar3Prize = (TextView) view.findViewById(R.id.star3_sonuc);
        superstar3Winners = (TextView) view.findViewById(R.id.star3_kisi);
        superstar2Label = (TextView) view.findViewById(R.id.star2);
        superstar2Prize = (TextView) view.findViewById(R.id.star2_sonuc);
        superstar2Winners = (TextView) view.findViewById(R.id.star2_kisi);
        superstar1Label = (TextView) view.findViewById(R.id.star1);
        superstar1Prize = (TextView) view.findViewById(R.id.star1_sonuc);
        superstar1Winners = (TextView) view.findViewById(R.id.star1_kisi);
        superstar0Label = (TextView) view.findViewById(R.id.star0);
        superstar0Prize = (TextView) view.findViewById(R.id.star0_sonuc);
        superstar0Winners = (TextView) view.findViewById(R.id.star0_kisi);
    }

    /**
     * Starts at most one polling Timer. The first tick comes after 10 s and later ones every 60 s,
     * and each tick posts an empty message to refreshHandler. The guard makes repeated calls from
     * the cache fallbacks harmless until handleArray or onResume clears the field.
     */
    private void scheduleRefresh() {
        if (refreshTimer != null) return;
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick that finds the page hidden stops all later ticks (its task's own cancel, as
                // the main thread may be clearing the field), but still posts its own refresh below.
                if(visibleFlag == false){
                    cancel();
                }
                refreshHandler.sendEmptyMessage(0);
            }
        }, 10000, 60000);
    }

    /** Ana çekiliş rakam alanlarını (1..6 + Jolly + Star) bağlar. */
    private void bindMainNumberViews(View v) {
        // The same mp_number ids also appear in each coupon row. Here they are looked up in the
        // page's root view, so these fields hold the draw's numbers and not a coupon's.
        mainNumber1View = (TextView) v.findViewById(R.id.mp_number1);
        mainNumber2View = (TextView) v.findViewById(R.id.mp_number2);
        mainNumber3View = (TextView) v.findViewById(R.id.mp_number3);
        mainNumber4View = (TextView) v.findViewById(R.id.mp_number4);
        mainNumber5View = (TextView) v.findViewById(R.id.mp_number5);
        mainNumber6View = (TextView) v.findViewById(R.id.mp_number6);
        jollyNumberView = (TextView) v.findViewById(R.id.mp_numberJolly);
        starNumberView = (TextView) v.findViewById(R.id.mp_numberStar);
    }

    /** Verilen URL'yi tam ekran bir WebView dialogunda gösterir; sayfa yüklenince verilen JS kodlarını çalıştırır. */
    private void showWebDialog(final String title, String page, final String[] injection) {
        // The dialog uses the full-screen NoActionBar theme. The window is also stretched to
        // MATCH_PARENT after show(), so the WebView from the alertwebview layout fills the screen.
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                context, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = li.inflate(R.layout.alertwebview, null);
        alertDialogBuilder.setView(alertView);

        LollipopFixedWebView webView = (LollipopFixedWebView) alertView.findViewById(R.id.webView);
        final ProgressBar pageLoadProgress = alertView.findViewById(R.id.pB1);
        // While the dialog is open the ad fields hold its slot and banner, so that loadAds below fills
        // the dialog's slot; closing the dialog destroys its banner and gives the page's slot and banner back.
        final LinearLayout pageAdContainer = adContainer;
        final AdView pageAdView = adView;
        final BannerView pageBanner = bannerView;
        adView = null;
        bannerView = null;
        adContainer = (LinearLayout) alertView.findViewById(R.id.adView);

        // Runs every injected script by loading a javascript: URL each time a page finishes
        // loading. The scripts therefore run again after each navigation inside the dialog. A null
        // injection array skips this.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(injection != null) {
                    for(String js: injection) {
                        view.loadUrl( "javascript:"+js);
                    }
                }
            }
        });
        // Alerts, confirms and prompts from the page are cancelled and reported as handled, so no
        // JavaScript dialog appears. The page sees a confirm as declined and a prompt as returning
        // null.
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

            // The bar appears at the first progress value below 100 while it is hidden, and is
            // hidden and reset to 0 at 100. A later load in the same dialog therefore shows it
            // again from zero.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Show the bar while the page is loading
                if (newProgress < 100 && pageLoadProgress.getVisibility() == ProgressBar.GONE) {
                    pageLoadProgress.setVisibility(ProgressBar.VISIBLE);
                    pageLoadProgress.bringToFront();
                }
                pageLoadProgress.setProgress(newProgress);

                // Hide the bar after the page is loaded
                if (newProgress == 100) {
                    pageLoadProgress.setVisibility(ProgressBar.GONE);
                    pageLoadProgress.setProgress(0);
                }
            }
        });

        // CookieManager is process-wide, so accepting cookies here affects every WebView. From
        // Lollipop on, third-party cookies must also be enabled per WebView, which the next call
        // does for this one.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // The layout's keyboardHack field is set to GONE, so it neither shows nor takes up space
        // in the dialog.
        EditText hack = (EditText) alertView.findViewById(R.id.keyboardHack);
        hack.setVisibility(View.GONE);

        // JavaScript must be on for the injected scripts to run. Scripts may not open windows on
        // their own, and LOAD_NO_CACHE makes each load go to the network instead of the HTTP
        // cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);



        // The pictures preference, true by default, turns automatic image loading on or off. The
        // mobile preference, also true by default, replaces the user agent with
        // AppConstants.userAgent; otherwise the WebView keeps its own.
        if(Prefs.getBoolean("pictures", true))webView.getSettings().setLoadsImagesAutomatically(true);
        else webView.getSettings().setLoadsImagesAutomatically(false);

        if(Prefs.getBoolean("mobile", true))webView.getSettings().setUserAgentString(AppConstants.userAgent);


        Prefs.getLong("USAGE_COUNT", 0L);

        webView.loadUrl(page);

        // Loads a banner into the dialog's ad slot, which adContainer now refers to. The
        // early-return rules in loadAds still apply.
        loadAds();

        // show() creates and displays the dialog, so the listeners and window attributes below are
        // applied to a dialog that is already on screen.
        final androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.show();
        // Runs on every dismissal, including the close menu item. The page's ad fields are
        // therefore restored however the dialog closes.
        dialog.setOnDismissListener(closed -> {
            if (adView != null) adView.destroy();
            if (bannerView != null) bannerView.destroy();
            adContainer = pageAdContainer; adView = pageAdView; bannerView = pageBanner;
        });
        // Returning true for every key keeps the dialog from handling any key itself, so Back does
        // not close it. Releasing Back instead opens the close menu.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP){
                    showCloseMenu(dialog, webView);
                }
                return true;
            }
        });

        // Dialog penceresini karartmasız ve tam ekran yapar
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dimAmount of 0 stops the area behind the dialog from being darkened. The second
        // setAttributes after copyFrom then stretches the window to MATCH_PARENT in both
        // directions.
        lp.dimAmount=0.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /** Fragment yaşam döngüsüne eşlik etmek için kaynakları temizler. */
    @Override
    public void onDestroy() {
        // Destroys whichever banners the ad fields hold, and cancels the polling Timer so that no
        // further tick posts to refreshHandler after the fragment is gone.
        if (adView != null) adView.destroy();
        if (bannerView != null) bannerView.destroy();
        if (refreshTimer != null) refreshTimer.cancel();
        if (refreshHandler != null) {
            try {
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.getLooper().quit();
            } catch (Exception ignored) {}
        }
        super.onDestroy();
    }

    /** Sayfa görünür olunca bekleyen işlemleri başlatır. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called with the pager's visibility, and by onResume with true. Before onCreateView has
        // set context, it only records the flag. After that, becoming visible with nothing loaded
        // starts a fetch, or shows the cached results and starts polling when offline.
        super.setUserVisibleHint(isVisibleToUser);
        visibleFlag = isVisibleToUser;
        if (context == null) {
            if (isVisibleToUser) visibleFlag = true;
            else visibleFlag = false;
        } else if (isVisibleToUser && resultsLoaded == false) {
            // The network is checked here and again inside fetchLatestResults. The catch covers
            // the case where the network drops in between, and falls back to the cached results
            // and polling.
            if (CouponStorage.isNetworkAvailable(context)) {
                try {
                    fetchLatestResults();
                } catch (JSONException e) {
                    showCachedResults();
                    scheduleRefresh();
                }
            } else {
                showCachedResults();
                scheduleRefresh();
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
            }
        }
    }

    @Override
    public void onPause() {
        // Clearing visibleFlag makes the next Timer tick cancel the polling. It also lets onResume
        // tell that the page is being shown again, so that it restarts polling and the visibility
        // load.
        visibleFlag = false;
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // A timer that stopped itself while the page was hidden is let go, so the showing below
        // starts polling again.
        if (!visibleFlag) {
            if (refreshTimer != null) refreshTimer.cancel();
            refreshTimer = null;
            setUserVisibleHint(true);
        }
    }

    /** Reklam görünümlerini yok eder ve reklam alanını boşaltır. */
    @Override
    public void removeAds() {
        // Destroys and drops both kinds of banner, then empties the slot. The next loadAds call
        // then passes its filled-slot check and can add a new banner.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        adContainer.removeAllViews();
    }

    /** Ayarlara göre reklam sağlayıcısını yükler ve container içine ekler. */
    @Override
    public void loadAds() {
        // FORCEADSREMOVAL (default false) or ENABLEADS set to false (default true) returns here,
        // before the slot is examined, so any banner already in the slot stays where it is.
        if(Prefs.getBoolean("FORCEADSREMOVAL", false)){
            return;
        }

        if(!Prefs.getBoolean("ENABLEADS", true)) {
            return;
        }

        // A filled slot is never replaced, so calling this again, from onCreateView and from each web
        // dialog, does not stack banners.
        if(adContainer.getChildCount() > 0) {
            return;
        }

        // ADMOB, true by default, chooses a banner by ADMOB_TYPE: admob adds an AdView and smaato
        // adds a BannerView, and any other value adds nothing. With ADMOB false, banners that the
        // fields still hold are hidden and destroyed.
        if(Prefs.getBoolean("ADMOB", true) ){
            if(adContainer.getChildCount() > 0) {
                return;
            }

            String adType = Prefs.getString("ADMOB_TYPE", "admob");
            switch (adType) {
                case "admob":
                    // A new AdView is created on each call that reaches here, into an empty slot: a
                    // web dialog sets the page's banner aside before filling its own slot.
                    adView = new AdView(context);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The size comes from selectAdSize, the anchored adaptive size for the current
                    // screen width. It is set before the view is added and loadAd is called, and
                    // the listener set below only makes the AdView visible once an ad has loaded.
                    AdSize adSize = selectAdSize();
                    adView.setAdSize(adSize);
                    adContainer.addView(adView);
                    adView.loadAd(adRequest);

                    // Set an AdListener.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case "smaato":
                    // The BannerView loads with the smaato_ads string resource and a 320x50 size.
                    // Every event callback is empty, so load results, expiry and clicks are not
                    // acted on here.
                    bannerView = new BannerView(context);
                    bannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                    bannerView.setEventListener(new BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(BannerView bannerView) {
                        }

                        @Override
                        public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
                        }

                        @Override
                        public void onAdTTLExpired(BannerView bannerView) {

                        }

                        @Override
                        public void onAdImpression(BannerView bannerView) {

                        }

                        @Override
                        public void onAdClicked(BannerView bannerView) {

                        }
                    });
                    adContainer.addView(bannerView);
                    break;
            }
        } else {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
                bannerView.destroy();
            }
        }
    }

    /** Altı kutucuğun da dolu, sıfırdan farklı, 90'dan büyük olmayan ve birbirinden farklı olduğunu doğrular. */
    public boolean validateCouponInputs(EditText editText_1, EditText editText_2,
                                        EditText editText_3, EditText editText_4,
                                        EditText editText_5, EditText editText_6) {
        // Every field's watcher calls this to enable both save buttons. It returns false at the
        // first empty field, before parsing. Integer.parseInt throws NumberFormatException for
        // text that is not a whole number, and that exception reaches the calling watcher.
        String s1 = editText_1.getText().toString();
        String s2 = editText_2.getText().toString();
        String s3 = editText_3.getText().toString();
        String s4 = editText_4.getText().toString();
        String s5 = editText_5.getText().toString();
        String s6 = editText_6.getText().toString();

        if (s1.length() == 0) return false; int int1 = Integer.parseInt(s1);
        if (s2.length() == 0) return false; int int2 = Integer.parseInt(s2);
        if (s3.length() == 0) return false; int int3 = Integer.parseInt(s3);
        if (s4.length() == 0) return false; int int4 = Integer.parseInt(s4);
        if (s5.length() == 0) return false; int int5 = Integer.parseInt(s5);
        if (s6.length() == 0) return false; int int6 = Integer.parseInt(s6);
        // Any field holding 0 makes the product 0 and fails this check; for example, 5, 0, 12, 30,
        // 44, 60 is rejected here.
        if (((int1 * int2 * int3 * int4 * int5 * int6) == 0)) return false;
        // The fifteen pairwise comparisons reject any repeated number. For 5, 12, 12, 30, 44, 60,
        // the int2 == int3 test fails and false is returned.
        if (((int1 == int2) || (int1 == int3) || (int1 == int4) || (int1 == int5) || (int1 == int6))) return false;
        if (((int2 == int3) || (int2 == int4) || (int2 == int5) || (int2 == int6))) return false;
        if (((int3 == int4) || (int3 == int5) || (int3 == int6))) return false;
        if (((int4 == int5) || (int4 == int6))) return false;
        if (((int5 == int6))) return false;
        // The upper bound is checked last, so a set with both a repeat and a value above 90 fails
        // on the repeat first. The result is false either way.
        if (int1 > 90 || int2 > 90 || int3 > 90 || int4 > 90 || int5 > 90 || int6 > 90) return false;
        return true;
    }

    /** Uygulama ayarlarından gelen bağlantı listesini arayüzde oluşturur. */
    public void populateLinks() {
        // The child check makes this run at most once per view. Links appear only when the stored
        // USAGE_COUNT is above a positive usageLimit: with usageLimit 10 they show from a count of
        // 11, and with usageLimit 0 they never show. linksLayout must already be found.
        if (linksLayout.getChildCount() > 0) return;
        long usage = Prefs.getLong("USAGE_COUNT", 0L);
        if (usage > AppConfig.config.usageLimit && AppConfig.config.usageLimit > 0) {
            if (AppConfig.links != null && AppConfig.links.length > 0) {
                linksLayout.removeAllViews();
                for (int i = 0; i < AppConfig.links.length; i++) {
                    LinkItem item = AppConfig.links[i];
                    TextView child = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    child.setText(item.title);
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    child.setPaintFlags(child.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // The tag stores the link's array index as text. The click handler parses it
                    // back and reads AppConfig.links again, so the array must still hold that
                    // entry when the link is tapped.
                    child.setTag(i + "");
                    child.setGravity(Gravity.CENTER_HORIZONTAL);
                    child.setLayoutParams(layoutParams);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String tag = view.getTag().toString();
                            Toaster.info(context, getString(R.string.opening_page) + " " + AppConfig.links[Integer.parseInt(tag)].title, Toast.LENGTH_LONG).show();
                            showWebDialog(AppConfig.links[Integer.parseInt(tag)].title, AppConfig.links[Integer.parseInt(tag)].url, AppConfig.links[Integer.parseInt(tag)].scripts);
                        }
                    });
                    String textColor = item.textColor;
                    String backgroundColor = item.backgroundColor;
                    // Custom colours apply only when both are given. styleLinkView puts # before
                    // each one for Color.parseColor, so they must be hex digits such as FF0000;
                    // otherwise parseColor throws IllegalArgumentException.
                    if (textColor != null && backgroundColor != null) {
                        styleLinkView(child, backgroundColor, textColor);
                    }
                    linksLayout.addView(child);
                }
            }
        }
    }

    /** Girilen değer aralık dışındaysa ya da tekrar varsa EditText'e kırmızı arka plan uygular ve false döner. */
    public boolean highlightDuplicateInput(EditText editText, EditText n2, EditText n3,
                                           EditText n4, EditText n5, EditText n6, int max, int min) {
        // Callers pass the edited field first and check that its text is non-empty, so parseInt
        // gets text here. A value outside min..max marks the field red and returns false; the
        // watchers pass 1 and 90.
        int in = Integer.parseInt(editText.getText().toString());
        if (!(in >= min && in <= max)) {
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        // Tekrar kontrolü
        if (editText.getText().toString().compareTo(n2.getText().toString()) == 0) {
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (editText.getText().toString().compareTo(n3.getText().toString()) == 0) {
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (editText.getText().toString().compareTo(n4.getText().toString()) == 0) {
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (editText.getText().toString().compareTo(n5.getText().toString()) == 0) {
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (editText.getText().toString().compareTo(n6.getText().toString()) == 0) {
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        } else {
            // Reached only when none of the other five fields holds the same text as this one.
            // Duplicates are found by comparing raw texts and mark only the edited field red; the
            // other field keeps its background until it is edited.
            editText.setBackgroundResource(R.drawable.edittextselecttor);
        }
        return true;
    }

    /** Ana çekiliş rakamlarını ve tüm ödül satırlarını boşaltır. */
    public void resetResultViews() {
        // Clears every number and tier view through CouponStorage.clearText. The visibility of
        // superstarLayout and starNumberView is left as it is; the next result shown sets it.
        CouponStorage.clearText(mainNumber1View);
        CouponStorage.clearText(mainNumber2View);
        CouponStorage.clearText(mainNumber3View);
        CouponStorage.clearText(mainNumber4View);
        CouponStorage.clearText(mainNumber5View);
        CouponStorage.clearText(mainNumber6View);
        CouponStorage.clearText(jollyNumberView);

        CouponStorage.clearText(tier2Label);
        CouponStorage.clearText(tier2Winners);
        CouponStorage.clearText(tier2Prize);
        CouponStorage.clearText(tier3Label);
        CouponStorage.clearText(tier3Prize);
        CouponStorage.clearText(tier3Winners);
        CouponStorage.clearText(tier4Label);
        CouponStorage.clearText(tier4Winners);
        CouponStorage.clearText(tier4Prize);

        CouponStorage.clearText(tier5Prize);
        CouponStorage.clearText(tier5Label);
        CouponStorage.clearText(tier5Winners);
        CouponStorage.clearText(tier51Winners);
        CouponStorage.clearText(tier51Label);
        CouponStorage.clearText(tier51Prize);
        CouponStorage.clearText(tier6Prize);
        CouponStorage.clearText(tier6Winners);
        CouponStorage.clearText(tier6Label);
        CouponStorage.clearText(drawDateView);
        CouponStorage.clearText(starNumberView);

        CouponStorage.clearText(superstar0Label);
        CouponStorage.clearText(superstar0Winners);
        CouponStorage.clearText(superstar0Prize);
        CouponStorage.clearText(superstar1Winners);
        CouponStorage.clearText(superstar1Label);
        CouponStorage.clearText(superstar1Prize);
        CouponStorage.clearText(superstar2Label);
        CouponStorage.clearText(superstar2Prize);
        CouponStorage.clearText(superstar3Prize);
        CouponStorage.clearText(superstar3Label);
        CouponStorage.clearText(superstar3Winners);
        CouponStorage.clearText(superstar4Label);
        CouponStorage.clearText(superstar4Prize);
        CouponStorage.clearText(superstar4Winners);
        CouponStorage.clearText(superstar5Label);
        CouponStorage.clearText(superstar5Winners);
        CouponStorage.clearText(superstar5Prize);
        CouponStorage.clearText(superstar51Label);
        CouponStorage.clearText(superstar51Winners);
        CouponStorage.clearText(superstar51Prize);
        CouponStorage.clearText(superstar2Winners);
        CouponStorage.clearText(superstar6Label);
        CouponStorage.clearText(superstar6Prize);
        CouponStorage.clearText(superstar6Winners);
    }

    /** Bağlantı/ buton görünümünü yuvarlak köşeli arka plan ve renk ile biçimlendirir. */
    public void styleLinkView(TextView v, String background, String foreground) {
        // Builds a MaterialShapeDrawable with the corner_radius dimension on all four corners and
        // sets it as the view's background. Both colours are hex strings without the leading #.
        float radius = context.getResources().getDimension(R.dimen.corner_radius);
        ShapeAppearanceModel shapeModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, radius)
                .build();
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeModel);
        // The shape is filled with the background colour.
        drawable.setFillColor(ColorStateList.valueOf(Color.parseColor("#" + background)));
        v.setTextColor(Color.parseColor("#" + foreground));
        ViewCompat.setBackground(v, drawable);
    }

    /** Verilen tarihin sonucunu önbellekten ya da sunucudan yükler. */
    public void loadResults(String dateKey) {
        // Clearing the views first means that a failed or offline load leaves the page empty,
        // instead of showing the previous date's numbers beside the new date.
        resetResultViews();
        selectedDateKey = dateKey;

        String existing = CouponStorage.results.resultsByDate.get(selectedDateKey);
        // A cached draw is shown without any network call, and the coupon table is rebuilt against
        // its numbers.
        if (existing != null) {
            showResultForDate(selectedDateKey);
            refreshCouponList();
            return;
        }

        // Offline with no cached entry, only the toast happens. The views stay cleared and no
        // polling is scheduled.
        if (CouponStorage.isNetworkAvailable(context) == false) {
            if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
            return;
        }

        String url = DrawApi.resultsUrl(DrawApi.sayisal, dateKey);
        // The replies dismiss only the dialog in this field, so the dialog of a load still out is
        // closed before another is put in its place.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = ProgressDialog.show(context, "", getString(R.string.guncel_sonuclar_yukleniyor), false);
        DrawApi.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject response) {
                handleObject(response);
            }

            // Dismisses the progress dialog first, whatever the outcome. Any exception while
            // parsing stops the update at that point, leaving the fields set so far on screen and
            // caching nothing.
            public void handleObject(JSONObject drawInfo) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try { progressDialog.dismiss(); } catch (Exception ignored) {}
                }
                try {
                    String dateStr = drawInfo.getString("dateDetails");
                    try {
                        // The server date arrives as MM/dd/yyyy and is shown as dd/MM/yyyy, the
                        // same form todayLabel uses. If parsing fails, the raw text is shown
                        // unchanged.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
                        Date d = inputFormat.parse(dateStr);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                        dateStr = outputFormat.format(d);
                    } catch (Exception ignored) {}
                    drawDateView.setText(String.format("Çekiliş Tarihi: %s", dateStr));

                    JSONArray winningNumbers = drawInfo.getJSONArray("winningNumber");
                    ArrayList<Integer> main = new ArrayList<>();
                    // winningNumber must hold at least six entries, each parsed from its string
                    // form. Entries after the sixth are read but not shown.
                    for (int i = 0; i < winningNumbers.length(); i++) {
                        main.add(Integer.parseInt(winningNumbers.get(i).toString()));
                    }
                    mainNumber1View.setText(main.get(0).toString());
                    mainNumber2View.setText(main.get(1).toString());
                    mainNumber3View.setText(main.get(2).toString());
                    mainNumber4View.setText(main.get(3).toString());
                    mainNumber5View.setText(main.get(4).toString());
                    mainNumber6View.setText(main.get(5).toString());
                    // The jolly value is stored as text with any square brackets removed, so [7]
                    // becomes 7. refreshCouponList later parses it back as an integer.
                    jollyNumberView.setText(drawInfo.getString("numberJolly").replace("[", "").replace("]", ""));

                    JSONArray table = drawInfo.getJSONArray("tableResult");
                    for (int i = 0; i < table.length(); i++) {
                        JSONObject row = (JSONObject) table.get(i);
                        // Amounts are divided by 1000 and formatted with a comma for decimals and
                        // a dot for grouping. A prizeWinner of 1234567 becomes 1234.567 and shows
                        // as 1.234,57 TL.
                        double prize = Double.parseDouble(row.getString("prizeWinner").trim()) / 1000;
                        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.ENGLISH);
                        sym.setDecimalSeparator(',');
                        sym.setGroupingSeparator('.');
                        NumberFormat formatter = new DecimalFormat("###,##0.00", sym);
                        String prizeStr = formatter.format(prize) + " TL";
                        String winnersText = row.getString("totalWinners").trim() + " Kişi";
                        String prizeFound = formatter.format(Double.parseDouble(row.getString("prizeFound").trim()) / 1000) + " TL";
                        // Each row goes to the tier whose key equals its numbersMatched text, and
                        // a row with any other key is skipped. For the 6 tier, a totalWinners of 0
                        // shows prizeFound and Devretti instead of the prize and the winner count.
                        if (row.getString("numbersMatched").compareTo("2") == 0) {
                            tier2Label.setText("2  ");
                            tier2Prize.setText(prizeStr);
                            tier2Winners.setText(winnersText);
                        } else if (row.getString("numbersMatched").compareTo("3") == 0) {
                            tier3Label.setText("3  ");
                            tier3Prize.setText(prizeStr);
                            tier3Winners.setText(winnersText);
                        } else if (row.getString("numbersMatched").compareTo("4") == 0) {
                            tier4Label.setText("4  ");
                            tier4Prize.setText(prizeStr);
                            tier4Winners.setText(winnersText);
                        } else if (row.getString("numbersMatched").compareTo("5") == 0) {
                            tier5Label.setText("5  ");
                            tier5Prize.setText(prizeStr);
                            tier5Winners.setText(winnersText);
                        } else if (row.getString("numbersMatched").compareTo("5+1") == 0) {
                            tier51Label.setText("5+1");
                            tier51Prize.setText(prizeStr);
                            tier51Winners.setText(winnersText);
                        } else if (row.getString("numbersMatched").compareTo("6") == 0) {
                            tier6Label.setText("6  ");
                            String w = row.getString("totalWinners").trim();
                            if (w.compareTo("0") == 0) {
                                tier6Prize.setText(prizeFound);
                                tier6Winners.setText("Devretti");
                            } else {
                                tier6Prize.setText(prizeStr);
                                tier6Winners.setText(winnersText);
                            }
                        }
                    }

                    JSONArray superTable = drawInfo.getJSONArray("tableResultSuperstar");
                    // A non-empty star table shows the star number and fills its rows. Each row's
                    // numbersMatched is compared against the literal keys below and sets a label
                    // of its own, and a row matching none of them is skipped.
                    if (superTable.length() > 0) {
                        superstarLayout.setVisibility(View.VISIBLE);
                        starNumberView.setVisibility(View.VISIBLE);
                        starNumberView.setText(drawInfo.getString("superstar").replace("[", "").replace("]", ""));
                        for (int i = 0; i < superTable.length(); i++) {
                            JSONObject row = (JSONObject) superTable.get(i);
                            double prize = Double.parseDouble(row.getString("prizeWinner").trim()) / 1000;
                            DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.ENGLISH);
                            sym.setDecimalSeparator(',');
                            sym.setGroupingSeparator('.');
                            NumberFormat formatter = new DecimalFormat("###,##0.00", sym);
                            String prizeStr = formatter.format(prize) + " TL";
                            String winnersText = row.getString("totalWinners").trim() + " Kişi";
                            if (row.getString("numbersMatched").compareTo("6+SÃ¼perStar") == 0) {
                                superstar6Label.setText("6+SüperStar");
                                superstar6Prize.setText(prizeStr);
                                superstar6Winners.setText(winnersText);
                            } else if (row.getString("numbersMatched").compareTo("5+1+SÃ¼perStar") == 0) {
                                superstar51Label.setText("5+1+SüperStar");
                                superstar51Prize.setText(prizeStr);
                                superstar51Winners.setText(winnersText);
                            } else if (row.getString("numbersMatched").compareTo("5+SÃ¼perStar") == 0) {
                                superstar5Label.setText("5+SüperStar");
                                superstar5Prize.setText(prizeStr);
                                superstar5Winners.setText(winnersText);
                            } else if (row.getString("numbersMatched").compareTo("4+SÃ¼perStar") == 0) {
                                superstar4Label.setText("4+SüperStar");
                                superstar4Prize.setText(prizeStr);
                                superstar4Winners.setText(winnersText);
                            } else if (row.getString("numbersMatched").compareTo("3+SÃ¼perStar") == 0) {
                                superstar3Label.setText("3+SüperStar");
                                superstar3Prize.setText(prizeStr);
                                superstar3Winners.setText(winnersText);
                            } else if (row.getString("numbersMatched").compareTo("2+SÃ¼perStar") == 0) {
                                superstar2Label.setText("2+SüperStar");
                                superstar2Prize.setText(prizeStr);
                                superstar2Winners.setText(winnersText);
                            } else if (row.getString("numbersMatched").compareTo("1+SÃ¼perStar") == 0) {
                                superstar1Label.setText("1+SüperStar");
                                superstar1Prize.setText(prizeStr);
                                superstar1Winners.setText(winnersText);
                            } else if (row.getString("numbersMatched").compareTo("0+SÃ¼perStar") == 0) {
                                superstar0Label.setText("0+SüperStar");
                                superstar0Prize.setText(prizeStr);
                                superstar0Winners.setText(winnersText);
                            }
                        }
                    } else {
                        superstarLayout.setVisibility(View.GONE);
                        starNumberView.setVisibility(View.GONE);
                    }
                    // Caching happens only after every field has parsed, so a failed parse never
                    // stores a partial draw. saveResults then writes out the whole results object.
                    CouponStorage.results.resultsByDate.put(selectedDateKey, drawInfo.toString());
                    CouponStorage.saveResults(context.getApplicationContext());
                    refreshCouponList();
                } catch (Exception e) {
                    System.out.println("error");
                }
            }

            // All three failure overloads do the same thing: dismiss the dialog, toast if the
            // fragment is still added, and clear the views again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try { progressDialog.dismiss(); } catch (Exception ignored) {}
                }
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
                resetResultViews();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try { progressDialog.dismiss(); } catch (Exception ignored) {}
                }
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
                resetResultViews();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try { progressDialog.dismiss(); } catch (Exception ignored) {}
                }
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
                resetResultViews();
            }
        });
    }

    /** Tarih listesini sunucudan çeker, spinner'ı doldurur ve en güncel tarihi belirler. */
    public void fetchLatestResults() throws JSONException {
        // Throws JSONException only when offline, after showing a toast, and callers use the throw
        // to fall back to the cache and polling. Otherwise it returns at once and the reply
        // arrives in handleArray.
        if(CouponStorage.isNetworkAvailable(context) == false){
            if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
            throw new JSONException("HATA");
        }

        DrawApi.get(DrawApi.datesUrl(DrawApi.sayisal), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONArray response) {
                handleArray(response);
            }

            public void handleArray(JSONArray drawListJson) {
                try {
                    dateItems.clear();
                    for (int i = 0; i < drawListJson.length(); i++) {
                        JSONObject dateInfo = (JSONObject) drawListJson.get(i);
                        // Each list entry must carry tarih and tarihView. A missing field aborts
                        // the whole update, including the timer reset and caching, and leaves
                        // dateItems partly refilled without notifying the adapter.
                        String key = dateInfo.getString("tarih");
                        String view = dateInfo.getString("tarihView");
                        dateItems.add(new DateItem(key, view));
                    }

                    dateAdapter.items = dateItems;
                    dateAdapter.notifyDataSetChanged();

                    // A successful list fetch ends polling. The Timer is cancelled and purged and
                    // the field cleared, so a later scheduleRefresh can start again, and
                    // resultsLoaded stops the visibility and view paths from fetching again.
                    if(refreshTimer != null){
                        refreshTimer.cancel();
                        refreshTimer.purge();
                    }

                    resultsLoaded = true;
                    refreshTimer = null;
                    // The raw list JSON is cached so that showCachedResults and loadCachedResults
                    // can rebuild the spinner offline.
                    CouponStorage.results.dateListJson = drawListJson.toString();
                    // The first entry's tarih is read as yyyyMMdd. Characters 0–3 give the year,
                    // 4–5 the month, lowered by one because Calendar months start at 0, and 6–7
                    // the day. The time fields keep the current time, and an empty list leaves
                    // latestDate unchanged.
                    if (drawListJson.length() > 0) {
                        String dateStr = ((JSONObject) drawListJson.get(0)).getString("tarih");
                        Calendar cal = Calendar.getInstance();
                        String yearStr = dateStr.substring(0, 4);
                        String monthStr = dateStr.substring(4, 6);
                        String dayStr = dateStr.substring(6, 8);
                        cal.set(Integer.parseInt(yearStr), Integer.parseInt(monthStr) - 1, Integer.parseInt(dayStr));
                        CouponStorage.results.latestDate = cal;
                    }
                    CouponStorage.saveResults(context.getApplicationContext());
                    // A spinner already on item 0 reports no new selection, so its date is loaded here.
                    if (dateSpinner.getSelectedItemPosition() == 0) loadResults(dateItems.get(0).name);
                } catch (Exception ignored) {}
            }

            // Returning false makes the handler deliver its callbacks through a Handler on the
            // creating thread's Looper, not on the request thread, so views can be touched in
            // them.
            @Override
            public boolean getUseSynchronousMode() {
                return false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(context.getApplicationContext() != null  && isAdded()){ Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();}
            }
        });
    }

    /** Tek bir kupon satırını doldurur, vurguları uygular ve kazanan durumunu döner. */
    public boolean bindCouponRow(View row, Coupon coupon, ArrayList<Integer> main, int jolly) {
        // Returns whether the coupon wins against main, as its evaluateCount decides, and the
        // caller counts these wins for the header. main may be empty or partial when no result is
        // on screen, and jolly is -1 if it could not be read.
        bindCouponNumbers(row, coupon);
        TextView resultView = (TextView) row.findViewById(R.id.sonuc);
        int matches = coupon.countMatches(main);
        boolean hasJolly = coupon.hasNumber(jolly);
        boolean won = coupon.evaluateCount(matches, false);
        // The +1 suffix is added only for a win with exactly five matches where the coupon also
        // holds the jolly number. The match count and the win test come from the Coupon methods.
        if (won && hasJolly && matches == 5) {
            resultView.setText(String.format("%s+1", coupon.getLabel()));
        } else {
            resultView.setText(coupon.getLabel());
        }
        // Cell highlighting needs all six drawn numbers. With fewer, the row keeps whatever
        // styling its layout gives.
        if (main.size() == 6) {
            highlightMatches(main, row, jolly, matches);
        }
        if (won) {
            resultView.setBackgroundResource(R.drawable.rounded_corner);
            resultView.setTextColor(Color.BLACK);
            resultView.setTypeface(null, Typeface.BOLD);
        } else {
            resultView.setBackgroundResource(R.drawable.rounded_corner_gray);
            resultView.setTextColor(Color.RED);
            resultView.setTypeface(null, Typeface.BOLD);
        }
        // Kupon silme butonu
        Button deleteButton = (Button) row.findViewById(R.id.mp_button1);
        // The tag carries the coupon's drawId, so the dialog finds the stored coupon by id rather
        // than by row position.
        deleteButton.setTag(Integer.valueOf(coupon.drawId));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int id = (Integer) view.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.kuponlari_silme);
                builder.setMessage(String.format(Locale.ENGLISH, "%d Numaralı Kuponu Silmek İstiyormusunuz?", id))
                        .setCancelable(false).setPositiveButton(R.string.result_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Each stored coupon with that drawId is reported to the server
                                // with the device UID, moved to deletedCoupons and removed. Both
                                // lists are saved and the table is rebuilt.
                                for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                    if (CouponStorage.coupons.get(i).drawId == id) {
                                        String uuid = Prefs.getString("UID", "");
                                        new CouponDeleteCaller(uuid, "SAYISAL", String.valueOf(CouponStorage.coupons.get(i).drawId)).send();
                                        CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                        CouponStorage.saveDeletedCoupons(context);
                                        CouponStorage.coupons.remove(i);
                                        CouponStorage.saveCoupons(context);
                                        refreshCouponList();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.result_nok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        return won;
    }

    /** Önbellekte saklanan sonuç meta verilerinden tarihleri ve ilk sonucu yükler. */
    public void loadCachedResults() {
        // Unlike showCachedResults, this method sets resultsLoaded on success. A bad entry returns
        // with dateItems partly refilled and the adapter not notified. An empty list makes get(0)
        // throw, which also leaves resultsLoaded false.
        dateItems.clear();
        try {
            JSONArray drawListJson = new JSONArray(CouponStorage.results.dateListJson);
            for (int i = 0; i < drawListJson.length(); i++) {
                try {
                    JSONObject dateInfo = (JSONObject) drawListJson.get(i);
                    String key = dateInfo.getString("tarih");
                    String view = dateInfo.getString("tarihView");
                    dateItems.add(new DateItem(key, view));
                } catch (JSONException e) {
                    resultsLoaded = false;
                    return;
                }
            }
            dateAdapter.items = dateItems;
            dateAdapter.notifyDataSetChanged();

            String firstKey = ((JSONObject) drawListJson.get(0)).getString("tarih");
            showResultForDate(firstKey);
        } catch (Exception e) {
            resultsLoaded = false;
            return;
        }
        // Becomes true once the list has parsed and showResultForDate has returned, even if that
        // method caught its own JSONException. A later visibility change therefore will not fetch.
        resultsLoaded = true;
    }

    /** Kupon tablosunu yeniden oluşturur; kazanan/toplam kupon sayısını başlıkta gösterir. */
    public void refreshCouponList() {
        // Reads the draw back from the number views, so the table always reflects whatever result
        // is on screen. Parsing stops at the first view whose text is not a number, leaving main
        // with the numbers read so far, and jolly stays -1 if it was not reached.
        couponTable.removeAllViews();
        ArrayList<Integer> main = new ArrayList<>();
        int jolly = -1;
        try {
            main.add(Integer.parseInt((String) mainNumber1View.getText()));
            main.add(Integer.parseInt((String) mainNumber2View.getText()));
            main.add(Integer.parseInt((String) mainNumber3View.getText()));
            main.add(Integer.parseInt((String) mainNumber4View.getText()));
            main.add(Integer.parseInt((String) mainNumber5View.getText()));
            main.add(Integer.parseInt((String) mainNumber6View.getText()));
            jolly = Integer.parseInt((String) jollyNumberView.getText());
        } catch (Exception ignored) {}

        int totalCoupons = 0;
        int wonCoupons = 0;
        // Only MP_SAYISAL coupons are listed and counted, so the header totals ignore coupons of
        // other games.
        for (int i = 0; i < CouponStorage.coupons.size(); i++) {
            if (CouponStorage.coupons.get(i).type != Coupon.GameType.MP_SAYISAL) continue;
            totalCoupons++;
            // Rows are inflated without a parent, and addView below attaches each one to
            // couponTable.
            View row = inflater.inflate(R.layout.mp_sayisal_kupon, null, false);
            boolean won = bindCouponRow(row, CouponStorage.coupons.get(i), main, jolly);
            couponTable.addView(row);
            if (won) wonCoupons++;
        }
        // Any stored coupon of this game gives the won/total header; for example, 2 winners out of
        // 5 coupons shows (2/5). With none stored, the plain resource title is used.
        if (wonCoupons > 0) {
            couponsHeader.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", wonCoupons, totalCoupons));
        } else if (totalCoupons > 0) {
            couponsHeader.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", wonCoupons, totalCoupons));
        } else {
            couponsHeader.setText(R.string.kayitli_kuponlar);
        }
    }

    /** Önbellekteki tarih listesini yükler ve ilk tarihin sonucunu arayüze uygular. */
    public void showCachedResults() {
        // Parses the same way as loadCachedResults but never sets resultsLoaded to true, so the
        // page tries to fetch again the next time it becomes visible. Every caller also starts
        // polling.
        dateItems.clear();
        try {
            JSONArray drawListJson = new JSONArray(CouponStorage.results.dateListJson);
            for (int i = 0; i < drawListJson.length(); i++) {
                try {
                    JSONObject dateInfo = (JSONObject) drawListJson.get(i);
                    String key = dateInfo.getString("tarih");
                    String view = dateInfo.getString("tarihView");
                    dateItems.add(new DateItem(key, view));
                } catch (JSONException e) {
                    resultsLoaded = false;
                    return;
                }
            }
            dateAdapter.items = dateItems;
            dateAdapter.notifyDataSetChanged();
            String firstKey = ((JSONObject) drawListJson.get(0)).getString("tarih");
            showResultForDate(firstKey);
        } catch (Exception e) {
            resultsLoaded = false;
        }
    }

    /** Önbellekten seçilen tarihe ait sonucu arayüze uygular ve kuponları yeniler. */
    public void showResultForDate(String dateKey) {
        try {
            // Fills the views from the cached JSON for dateKey, exactly as handleObject does for a
            // fresh reply. Only JSONException is caught here, so other exceptions propagate to the
            // caller.
            JSONObject drawInfo = new JSONObject(CouponStorage.results.resultsByDate.get(dateKey));
            String drawDate = drawInfo.getString("dateDetails");
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date d = inputFormat.parse(drawDate);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                drawDate = outputFormat.format(d);
            } catch (Exception ignored) {}
            drawDateView.setText(String.format("Çekiliş Tarihi: %s", drawDate));

            JSONArray winningNumbers = drawInfo.getJSONArray("winningNumber");
            ArrayList<Integer> main = new ArrayList<>();
            for (int i = 0; i < winningNumbers.length(); i++) {
                main.add(Integer.parseInt(winningNumbers.get(i).toString()));
            }
            mainNumber1View.setText(main.get(0).toString());
            mainNumber2View.setText(main.get(1).toString());
            mainNumber3View.setText(main.get(2).toString());
            mainNumber4View.setText(main.get(3).toString());
            mainNumber5View.setText(main.get(4).toString());
            mainNumber6View.setText(main.get(5).toString());
            jollyNumberView.setText(drawInfo.getString("numberJolly").replace("[", "").replace("]", ""));

            JSONArray table = drawInfo.getJSONArray("tableResult");
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = (JSONObject) table.get(i);
                double prize = Double.parseDouble(row.getString("prizeWinner").trim()) / 1000;
                DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.ENGLISH);
                sym.setDecimalSeparator(',');
                sym.setGroupingSeparator('.');
                NumberFormat formatter = new DecimalFormat("###,##0.00", sym);
                String prizeStr = formatter.format(prize) + " TL";
                String winnersText = row.getString("totalWinners").trim() + " Kişi";
                String prizeFound = formatter.format(Double.parseDouble(row.getString("prizeFound").trim()) / 1000) + " TL";
                if (row.getString("numbersMatched").compareTo("2") == 0) {
                    tier2Label.setText("2  ");
                    tier2Prize.setText(prizeStr);
                    tier2Winners.setText(winnersText);
                } else if (row.getString("numbersMatched").compareTo("3") == 0) {
                    tier3Label.setText("3  ");
                    tier3Prize.setText(prizeStr);
                    tier3Winners.setText(winnersText);
                } else if (row.getString("numbersMatched").compareTo("4") == 0) {
                    tier4Label.setText("4  ");
                    tier4Prize.setText(prizeStr);
                    tier4Winners.setText(winnersText);
                } else if (row.getString("numbersMatched").compareTo("5") == 0) {
                    tier5Label.setText("5  ");
                    tier5Prize.setText(prizeStr);
                    tier5Winners.setText(winnersText);
                } else if (row.getString("numbersMatched").compareTo("5+1") == 0) {
                    tier51Label.setText("5+1");
                    tier51Prize.setText(prizeStr);
                    tier51Winners.setText(winnersText);
                } else if (row.getString("numbersMatched").compareTo("6") == 0) {
                    tier6Label.setText("6  ");
                    String w = row.getString("totalWinners").trim();
                    if (w.compareTo("0") == 0) {
                        tier6Prize.setText(prizeFound);
                        tier6Winners.setText("Devretti");
                    } else {
                        tier6Prize.setText(prizeStr);
                        tier6Winners.setText(winnersText);
                    }
                }
            }

            JSONArray superTable = drawInfo.getJSONArray("tableResultSuperstar");
            if (superTable.length() > 0) {
                starNumberView.setVisibility(View.VISIBLE);
                starNumberView.setText(drawInfo.getString("superstar").replace("[", "").replace("]", ""));
                superstarLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < superTable.length(); i++) {
                    JSONObject row = (JSONObject) superTable.get(i);
                    double prize = Double.parseDouble(row.getString("prizeWinner").trim()) / 1000;
                    DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.ENGLISH);
                    sym.setDecimalSeparator(',');
                    sym.setGroupingSeparator('.');
                    NumberFormat formatter = new DecimalFormat("###,##0.00", sym);
                    String prizeStr = formatter.format(prize) + " TL";
                    String winnersText = row.getString("totalWinners").trim() + " Kişi";
                    if (row.getString("numbersMatched").compareTo("6+SÃ¼perStar") == 0) {
                        superstar6Label.setText("6+SüperStar");
                        superstar6Prize.setText(prizeStr);
                        superstar6Winners.setText(winnersText);
                    } else if (row.getString("numbersMatched").compareTo("5+1+SÃ¼perStar") == 0) {
                        superstar51Label.setText("5+1+SüperStar");
                        superstar51Prize.setText(prizeStr);
                        superstar51Winners.setText(winnersText);
                    } else if (row.getString("numbersMatched").compareTo("5+SÃ¼perStar") == 0) {
                        superstar5Label.setText("5+SüperStar");
                        superstar5Prize.setText(prizeStr);
                        superstar5Winners.setText(winnersText);
                    } else if (row.getString("numbersMatched").compareTo("4+SÃ¼perStar") == 0) {
                        superstar4Label.setText("4+SüperStar");
                        superstar4Prize.setText(prizeStr);
                        superstar4Winners.setText(winnersText);
                    } else if (row.getString("numbersMatched").compareTo("3+SÃ¼perStar") == 0) {
                        superstar3Label.setText("3+SüperStar");
                        superstar3Prize.setText(prizeStr);
                        superstar3Winners.setText(winnersText);
                    } else if (row.getString("numbersMatched").compareTo("2+SÃ¼perStar") == 0) {
                        superstar2Label.setText("2+SüperStar");
                        superstar2Prize.setText(prizeStr);
                        superstar2Winners.setText(winnersText);
                    } else if (row.getString("numbersMatched").compareTo("1+SÃ¼perStar") == 0) {
                        superstar1Label.setText("1+SüperStar");
                        superstar1Prize.setText(prizeStr);
                        superstar1Winners.setText(winnersText);
                    } else if (row.getString("numbersMatched").compareTo("0+SÃ¼perStar") == 0) {
                        superstar0Label.setText("0+SüperStar");
                        superstar0Prize.setText(prizeStr);
                        superstar0Winners.setText(winnersText);
                    }
                }
            } else {
                superstarLayout.setVisibility(View.GONE);
                starNumberView.setVisibility(View.GONE);
            }
            // The entry is written back under its own dateKey and then saved.
            CouponStorage.results.resultsByDate.put(dateKey, drawInfo.toString());
            CouponStorage.saveResults(context.getApplicationContext());
            refreshCouponList();
        } catch (JSONException e) {
            System.out.println("error");
        }
    }

    /** Çekiliş numaralarıyla kupon numaralarını eşleştirip kazanan hücrelerini yeşil ile işaretler. */
    public void highlightMatches(ArrayList<Integer> main, View row, int jolly, int matches) {
        // Maps each coupon number to its view by reading back the texts that bindCouponNumbers
        // wrote, so it must run after that. Cells start italic on a blue circle, and each drawn
        // number present turns bold green. With exactly five matches, the jolly cell, if present,
        // turns red last and overrides green.
        HashMap<Integer, TextView> map = new HashMap<Integer, TextView>();
        TextView n1 = (TextView) row.findViewById(R.id.mp_number1);
        map.put(Integer.parseInt(n1.getText().toString()), n1);
        TextView n2 = (TextView) row.findViewById(R.id.mp_number2);
        map.put(Integer.parseInt(n2.getText().toString()), n2);
        TextView n3 = (TextView) row.findViewById(R.id.mp_number3);
        map.put(Integer.parseInt(n3.getText().toString()), n3);
        TextView n4 = (TextView) row.findViewById(R.id.mp_number4);
        map.put(Integer.parseInt(n4.getText().toString()), n4);
        TextView n5 = (TextView) row.findViewById(R.id.mp_number5);
        map.put(Integer.parseInt(n5.getText().toString()), n5);
        TextView n6 = (TextView) row.findViewById(R.id.mp_number6);
        map.put(Integer.parseInt(n6.getText().toString()), n6);

        // default
        for (TextView nx : map.values()) {
            nx.setTypeface(null, Typeface.ITALIC);
            nx.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle));
        }
        // green
        for (int i = 0; i < main.size(); i++) {
            TextView tx = map.get(main.get(i).intValue());
            if (tx != null) {
                tx.setTypeface(Typeface.DEFAULT_BOLD);
                tx.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
            }
        }
        // red
        if (matches == 5) {
            TextView tx = map.get(jolly);
            if (tx != null) {
                tx.setTypeface(Typeface.DEFAULT_BOLD);
                tx.setBackground(getResources().getDrawable(R.drawable.mp_kirmizi_circle));
            }
        }
    }

    /** WebView açıkken gösterilecek "close" menü öğesini yukarı çeker ve işler. */
    public void showCloseMenu(final androidx.appcompat.app.AlertDialog dialog, final WebView webView) {
        // Shows a bottom action menu over the web dialog. Choosing close destroys the WebView and
        // then dismisses the dialog, whose dismiss listener restores the page's ad fields. Other
        // menu items do nothing here.
        new ActionMenu.ActionMenuBuilder(dialog.getContext(), new ActionMenu.ActionMenuListener() {

            @Override
            public void onCreateMenu(MenuInflater inflater, Menu menu) {
                inflater.inflate(R.menu.option_bottom_alert_no_translate, menu);
            }

            @Override
            public void onMenuItemSelected(MenuItem item) {
                if(item.getItemId() == R.id.action_close){
                    webView.destroy();
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /** UI'yi kurar: tarih seçimi, rakam görünümleri, reklam, bağlantılar ve olaylar. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context comes from the container, so the view must be created inside a parent. Every
        // later toast, dialog and CouponStorage call uses it.
        context = container.getContext();
        parentView = container;
        this.inflater = inflater;

        View rootView = inflater.inflate(R.layout.mp_sayisalloto, container, false);

        dateSpinner = (Spinner) rootView.findViewById(R.id.tarihSecim);
        couponsHeader = (TextView) rootView.findViewById(R.id.mp_kuponlar);
        couponTable = (TableLayout) rootView.findViewById(R.id.kuponlartablosu);

        // Date dropdown adapter
        // A view built again before the dates have loaded starts empty, as the first one does, so the
        // old newest date isn't loaded beside the one the date list loads.
        if (resultsLoaded == false) dateItems.clear();
        dateAdapter = new DateSpinnerAdapter(container.getContext(), R.layout.mp_custom_spinner_row_tarih, dateItems);
        dateSpinner.setAdapter(dateAdapter);
        // DateSelectListener turns each selection the spinner reports into a loadResults call for
        // that date's key.
        dateSpinner.setOnItemSelectedListener(new DateSelectListener());

        analytics = FirebaseAnalytics.getInstance(context);
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        adContainer = (LinearLayout) rootView.findViewById(R.id.adView);

        // Ana rakamları bağla
        this.bindMainNumberViews(rootView);

        // Tablo satırlarını bağla
        this.bindResultViews(rootView);

        drawDateView = (TextView) rootView.findViewById(R.id.cekilisTarihi);
        // Each change to the draw-date text recolours the view: a red background with black text
        // when the text contains todayLabel, and a black background with white text otherwise.
        drawDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (drawDateView.getText().toString().contains(todayLabel)) {
                    drawDateView.setBackgroundColor(Color.RED);
                    drawDateView.setTextColor(Color.BLACK);
                } else {
                    drawDateView.setBackgroundColor(Color.BLACK);
                    drawDateView.setTextColor(Color.WHITE);
                }
            }
        });

        resetResultViews();
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Day, month plus one (Calendar months start at 0) and year, zero-padded to dd/MM/yyyy,
        // the same format written into drawDateView.
        todayLabel = String.format(Locale.ENGLISH, "%02d/%02d/%04d", calendar.get(Calendar.DAY_OF_MONTH),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.YEAR));

        // The pager marks only its current page's menu visible, so a page built while shown counts
        // as shown and the load below is that showing's load; onResume doesn't load again.
        visibleFlag = isMenuVisible();
        // Son çekiliş sonuçlarını yükle
        if (resultsLoaded == false) {
            // The first load runs only while resultsLoaded is false. A view rebuilt after a
            // successful load relies on the spinner selecting from the kept dateItems instead of
            // fetching.
            if (CouponStorage.isNetworkAvailable(context)) {
                try {
                    fetchLatestResults();
                } catch (JSONException e) {
                    showCachedResults();
                    scheduleRefresh();
                }
            }else{
                // Offline, the cached list is shown. If the cache lacks the list, the results map
                // or the first date's draw, the cached path runs again with polling started and an
                // error toast.
                loadCachedResults();
                if (CouponStorage.results.dateListJson == null || CouponStorage.results.resultsByDate == null) {
                   showCachedResults();
                    scheduleRefresh();
                    if (context.getApplicationContext() != null && isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // The first key of the cached list is the same entry handleArray takes
                        // latestDate from. Its draw must be in resultsByDate for the offline page
                        // to count as complete.
                        String firstKey = ((JSONObject) new JSONArray(CouponStorage.results.dateListJson).get(0)).getString("tarih");
                        if (CouponStorage.results.resultsByDate.get(firstKey) == null) {
                            showCachedResults();
                            scheduleRefresh();
                            if (context.getApplicationContext() != null && isAdded()) {
                                Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        showCachedResults();
                        scheduleRefresh();
                        if (context.getApplicationContext() != null && isAdded()) {
                            Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        // "add" button - opens dialog window
        Button addCouponButton = (Button) rootView.findViewById(R.id.mp_button1);
        // "delete" button - deletes all Sayisal coupons
        Button deleteCouponsButton = (Button) rootView.findViewById(R.id.mp_buttonsil1);
        // Asks for confirmation, then removes every MP_SAYISAL coupon in one pass. Both lists are
        // saved, the table is rebuilt, and all removed ids are reported to the server in one call.
        deleteCouponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.kuponlari_silme);
                builder.setMessage(R.string.kuponlari_silmek_istiyormusunuz).setCancelable(false)
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                StringBuilder deletedIds = new StringBuilder();
                                for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                    if (CouponStorage.coupons.get(i).type == Coupon.GameType.MP_SAYISAL) {
                                        // Ids are joined with a trailing comma, so drawIds 3 and 8
                                        // give "3,8," for the delete call.
                                        deletedIds.append(CouponStorage.coupons.get(i).drawId).append(",");
                                        CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                        // i-- keeps the index on the element that shifted into the
                                        // removed slot, so two adjacent MP_SAYISAL coupons are
                                        // both removed.
                                        CouponStorage.coupons.remove(i);
                                        i--;
                                    }
                                }
                                CouponStorage.saveCoupons(context);
                                CouponStorage.saveDeletedCoupons(context);
                                refreshCouponList();
                                String uuid = Prefs.getString("UID", "");
                                new CouponDeleteCaller(uuid, "SAYISAL", deletedIds.toString()).send();
                            }
                        })
                        .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        addCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window background is transparent, so only the layout's own shape shows. Both
                // save buttons start disabled, and each field's watcher enables them once
                // validateCouponInputs passes.
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.mp_sayisal_kupon_ekle);
                dialog.setTitle(R.string.sayisal_kupon_ekle);

                final Button okButton = (Button) dialog.findViewById(R.id.mp_kaydet);
                final Button saveDeleteButton = (Button) dialog.findViewById(R.id.mp_kaydet_sil);
                final Button cancelButton = (Button) dialog.findViewById(R.id.iptal);

                okButton.setEnabled(false);
                saveDeleteButton.setEnabled(false);

                // Six number fields
                final EditText n1 = (EditText) dialog.findViewById(R.id.mp_editText1);
                final EditText n2 = (EditText) dialog.findViewById(R.id.mp_editText2);
                final EditText n3 = (EditText) dialog.findViewById(R.id.mp_editText3);
                final EditText n4 = (EditText) dialog.findViewById(R.id.mp_editText4);
                final EditText n5 = (EditText) dialog.findViewById(R.id.mp_editText5);
                final EditText n6 = (EditText) dialog.findViewById(R.id.mp_editText6);

                // Intercept digits entered in the edit texts, and move the cursor
                // from field to field.
                n1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        okButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        saveDeleteButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        // Both save buttons are re-evaluated on every change. Focus moves on only
                        // when the field holds two characters that passed the range and duplicate
                        // checks, so single-digit values need a manual move or a leading zero.
                        if (s.length() > 0 && highlightDuplicateInput(n1, n2, n3, n4, n5, n6, 90, 1)) {   // Range and duplicate check
                            if (s.length() == 2) {      // Moving to next number field
                                n2.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });

                n2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        okButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        saveDeleteButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        if (s.length() > 0 && highlightDuplicateInput(n2, n1, n3, n4, n5, n6, 90, 1)) {   // Range and duplicate check
                            if (s.length() == 2) {      // Moving to next number field
                                n3.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });

                n3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        okButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        saveDeleteButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        if (s.length() > 0 && highlightDuplicateInput(n3, n1, n2, n4, n5, n6, 90, 1)) {   // Range and duplicate check
                            if (s.length() == 2) {      // Moving to next number field
                                n4.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });

                n4.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        okButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        saveDeleteButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        // The order of the other five fields does not matter to
                        // highlightDuplicateInput, because it checks each of them the same way.
                        if (s.length() > 0 && highlightDuplicateInput(n4, n1, n3, n2, n5, n6, 90, 1)) {   // Range and duplicate check
                            if (s.length() == 2) {      // Moving to next number field
                                n5.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });

                n5.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        okButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        saveDeleteButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        if (s.length() > 0 && highlightDuplicateInput(n5, n1, n3, n4, n2, n6, 90, 1)) {   // Range and duplicate check
                            if (s.length() == 2) {      // Moving to next number field
                                n6.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });

                n6.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        okButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        saveDeleteButton.setEnabled(validateCouponInputs(n1, n2, n3, n4, n5, n6));
                        // From n6, a complete value sends focus back to n1.
                        if (s.length() > 0 && highlightDuplicateInput(n6, n1, n3, n4, n5, n2, 90, 1)) {   // Range and duplicate check
                            if (s.length() == 2) {      // Moving to next number field
                                n1.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });

                // Builds the coupon from the six fields in order, with a new id from
                // CouponStorage.nextCouponId, then appends and saves it and reports it to the
                // server with the device UID. A failure anywhere shows a warning, and the table is
                // rebuilt and the dialog closed either way.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add coupon to database, update coupon list
                        try {
                            ArrayList<Integer> numbers = new ArrayList<Integer>();
                            numbers.add(Integer.parseInt(n1.getText().toString()));
                            numbers.add(Integer.parseInt(n2.getText().toString()));
                            numbers.add(Integer.parseInt(n3.getText().toString()));
                            numbers.add(Integer.parseInt(n4.getText().toString()));
                            numbers.add(Integer.parseInt(n5.getText().toString()));
                            numbers.add(Integer.parseInt(n6.getText().toString()));
                            Coupon newCoupon = new Coupon(CouponStorage.nextCouponId(), numbers, null, Coupon.GameType.MP_SAYISAL);
                            CouponStorage.coupons.add(newCoupon);
                            CouponStorage.saveCoupons(context);
                            String uuid = Prefs.getString("UID", "");
                            new CouponCaller(uuid, "SAYISAL", newCoupon.format(), "1", String.valueOf(newCoupon.drawId)).send();
                        } catch (Exception e) {
                            if(context.getApplicationContext() != null  && isAdded()){ Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();}
                        }
                        refreshCouponList();
                        dialog.dismiss();
                    }
                });

                // Saves the coupon the same way as okButton, but the dialog stays open for the
                // next coupon. The table is not rebuilt here; Cancel rebuilds it on closing.
                saveDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add coupon to database, update coupon list
                        try {
                            ArrayList<Integer> numbers = new ArrayList<Integer>();
                            numbers.add(Integer.parseInt(n1.getText().toString()));
                            numbers.add(Integer.parseInt(n2.getText().toString()));
                            numbers.add(Integer.parseInt(n3.getText().toString()));
                            numbers.add(Integer.parseInt(n4.getText().toString()));
                            numbers.add(Integer.parseInt(n5.getText().toString()));
                            numbers.add(Integer.parseInt(n6.getText().toString()));
                            Coupon newCoupon = new Coupon(CouponStorage.nextCouponId(), numbers, null, Coupon.GameType.MP_SAYISAL);
                            CouponStorage.coupons.add(newCoupon);
                            CouponStorage.saveCoupons(context);
                            String uuid = Prefs.getString("UID", "");
                            new CouponCaller(uuid, "SAYISAL", newCoupon.format(), "1", String.valueOf(newCoupon.drawId)).send();
                        } catch (Exception e) {
                            if(context.getApplicationContext() != null  && isAdded()){ Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();}
                        }
                        // Clearing each field fires its watcher, which finds an empty field and
                        // disables both save buttons again.
                        n1.setText("");
                        n2.setText("");
                        n3.setText("");
                        n4.setText("");
                        n5.setText("");
                        n6.setText("");
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel
                        refreshCouponList();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

        });
        refreshCouponList();

        // Share button
        Button shareButton = (Button) rootView.findViewById(R.id.buttonpaylas);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The star variant is chosen by whether starNumberView is visible, which a draw
                // with a star table sets and one without hides. The date is taken from
                // drawDateView with its label prefix removed.
                if (starNumberView.getVisibility() == View.VISIBLE) {
                    CouponStorage.shareText("#SayısalLoto", "#SayısalLoto (" + drawDateView.getText().toString().replace("Çekiliş Tarihi: ", "") + ") - Rakamlar: [" + mainNumber1View.getText() + "," + mainNumber2View.getText() + "," + mainNumber3View.getText()
                                    + "," + mainNumber4View.getText() + "," + mainNumber5View.getText() + "," + mainNumber6View.getText() + "+" + jollyNumberView.getText() + "*" + starNumberView.getText() + "*]" +
                                    "\n[ https://play.google.com/store/apps/details?id=com.example.mpsonuclari ]" +
                                    "\nÖdüller:\n2 - " + tier2Prize.getText()
                                    + "\n3 - " + tier3Prize.getText()
                                    + "\n4 - " + tier4Prize.getText()
                                    + "\n5 - " + tier5Prize.getText()
                                    + "\n5+1 - " + tier51Prize.getText()
                                    + "\n6 - " + tier6Prize.getText()
                                    + "\n0+S - " + superstar0Prize.getText()
                                    + "\n1+S - " + superstar1Prize.getText()
                                    + "\n2+S - " + superstar2Prize.getText()
                                    + "\n3+S - " + superstar3Prize.getText()
                                    + "\n4+S - " + superstar4Prize.getText()
                                    + "\n5+S - " + superstar5Prize.getText()
                                    + "\n5+1+S - " + superstar51Prize.getText()
                                    + "\n6+S - " + superstar6Prize.getText(),
                            context);
                } else {
                    CouponStorage.shareText("#SayısalLoto", "#SayısalLoto (" + drawDateView.getText().toString().replace("Çekiliş Tarihi: ", "") + ") - Rakamlar: [" + mainNumber1View.getText() + "," + mainNumber2View.getText() + "," + mainNumber3View.getText()
                                    + "," + mainNumber4View.getText() + "," + mainNumber5View.getText() + "," + mainNumber6View.getText() + "+" + jollyNumberView.getText() + "]" +
                                    "\n[ https://play.google.com/store/apps/details?id=com.example.mpsonuclari ]" +
                                    "\nÖdüller:\n2 - " + tier2Prize.getText()
                                    + "\n3 - " + tier3Prize.getText()
                                    + "\n4 - " + tier4Prize.getText()
                                    + "\n5 - " + tier5Prize.getText()
                                    + "\n5+1 - " + tier51Prize.getText()
                                    + "\n6 - " + tier6Prize.getText(),
                            context);
                }
            }
        });

        // Past coupons button
        pastCouponsButton = (Button) rootView.findViewById(R.id.buttoneskikuponlar);

        pastCouponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show past coupons info
                try {
                    // The draw's numbers are passed as text extras under top1 to top6 and joker,
                    // with TYPE naming the game. Any exception while building the intent or
                    // starting the activity shows an error toast instead.
                    Intent intent = new Intent(context, EskiKuponKontrol.class);
                    intent.putExtra("TYPE", "SAYISAL");
                    intent.putExtra("top1", (String)mainNumber1View.getText());
                    intent.putExtra("top2", (String)mainNumber2View.getText());
                    intent.putExtra("top3", (String)mainNumber3View.getText());
                    intent.putExtra("top4", (String)mainNumber4View.getText());
                    intent.putExtra("top5", (String)mainNumber5View.getText());
                    intent.putExtra("top6", (String)mainNumber6View.getText());
                    intent.putExtra("joker", (String)jollyNumberView.getText());
                    startActivity(intent);
                } catch (Exception e) {
                    Toaster.error(context, "Eski kuponlara erişebilmek için bir sonuç seçmeniz gerekiyor").show();
                }
            }
        });

        // Ads load after all views are bound. The slot found above is filled unless the
        // preferences or an existing banner stop loadAds.
        loadAds();

        // LINKS
        if (AppConfig.config.linksEnabled) {
            // linksLayout is looked up only when links are enabled, so populateLinks must not be
            // called otherwise.
            linksLayout = (LinearLayout) rootView.findViewById(R.id.linksadd);
            populateLinks();
        }

        return rootView;
    }

    /**
     * The base class's ad pause and resume hooks are empty here, because onPause and onResume
     * pause and resume the AdView directly.
     */
    @Override
    public void onPauseAds() {}

    @Override
    public void onResumeAds() {}

    /** Tarih spinner seçiminde seçili tarihi işler ve ilgili sonucu yükler. */
    public class DateSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Records the chosen item's key and label, marks the position in the adapter and loads
            // that date. Any exception, such as an index the adapter no longer holds, is swallowed
            // and nothing loads.
            if (pos > -1) {
                try {
                    selectedDateText = dateAdapter.getItemName(pos);
                    selectedDateView = dateAdapter.getItem(pos).label;
                    dateAdapter.setSelectedPosition(pos);
                    loadResults(selectedDateText);
                } catch (Exception ignored) {}
            } else {
                selectedDateView = "";
            }
        }

        /**
         * Only the label is cleared. selectedDateText and the results on screen stay as they are.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            selectedDateView = "";
        }
    }
}
