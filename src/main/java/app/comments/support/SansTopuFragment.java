/*
 * Shows one numbers-game draw per date inside a pager page and checks the user's saved coupons
 * against it. A spinner lists draw dates fetched from DrawApi. Picking a date fills five sorted
 * drawn numbers, a bonus number and a prize table, and the coupons of type MP_SANSTOPU are listed
 * below with their hits marked. The date list and each draw's details are kept as JSON text in
 * CouponStorage.results, so the page can be rebuilt from cache when offline, and a Timer posts to
 * uiHandler to retry the date fetch until a list loads. Control runs fetchDrawDates,
 * handleDrawList, selectDraw, then showDraw or handleDetailsResponse, then refreshCoupons,
 * bindCouponView and highlightMatches. refreshCoupons reads the drawn numbers back from the views,
 * so it has to run after they are written.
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

import app.ui.adapter.DateSpinnerAdapter;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.defaults.phpcallers.CouponCaller;
import com.GalvoTia.defaults.phpcallers.CouponDeleteCaller;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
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

import config.AppConfig;
import config.Prefs;

import model.LinkItem;

import common.AppConstants;
import common.BaseFragment;
import common.DateItem;
import common.DrawApi;
import actionmenu.ActionMenu;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.Toaster;

/**
 * The fields below are shared by every callback. context, inflater and the view references are set
 * in onCreateView, so none of the loaders, dialogs or ad methods may run before the view has been
 * created. A setUserVisibleHint call that arrives before that only records the flag.
 */
public class SansTopuFragment extends BaseFragment {

    /**
     * Returns a new list holding the same elements, which lets bindCouponView drop the bonus from
     * its copy while the caller keeps the full six-entry list for highlighting and for the next
     * coupon. A null list throws NullPointerException on l.size().
     */
    public static ArrayList<Integer> copyIntegerList(ArrayList<Integer> l) {
        // Sized to the source up front so adding the elements never has to grow the backing array.
        ArrayList<Integer> copy = new ArrayList<>(l.size());
        for (Integer x : l) {
            copy.add(x);
        }
        return copy;
    }

    Button shareButton;

    /**
     * Progress dialog of the detail request in flight. selectDraw dismisses any earlier one before
     * it stores a new one here, and each reply handler dismisses whatever dialog this field holds
     * when the reply arrives.
     */
    ProgressDialog loadingDialog;
    /**
     * Date key of the draw last asked for. handleDetailsResponse stores its reply under the value
     * this field holds when the reply arrives, not when the request was sent.
     */
    public String selectedDrawKey;
    /**
     * Item name of the spinner row last picked, set by DrawSpinnerListener and then passed to
     * selectDraw.
     */
    public String selectedDrawDate = "";
    public String selectedDrawLabel = "";
    /**
     * Header over the coupon table. refreshCoupons writes the winners/total count into it, or the
     * plain title when there are no coupons of this game.
     */
    TextView couponsTitle;
    Button oldCouponsButton;
    /**
     * Banner fields. openWebPage swaps these three fields for its dialog's slot while the dialog
     * is open and puts them back when it is dismissed.
     */
    AdView adView;

    BannerView smaatoBanner;
    /**
     * Ad slot in the page layout. removeAds and loadAds use it without a null check, so they need
     * onCreateView to have bound it first.
     */
    LinearLayout adContainer;
    /**
     * Releases both banners, cancels the retry timer and drops any queued handler messages before
     * the fragment is destroyed, so no pending retry runs fetchDrawDates against a dead view.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (smaatoBanner != null)
            smaatoBanner.destroy();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (uiHandler != null) {
            try {
                // Remove all callbacks and messages from the handler
                uiHandler.removeCallbacksAndMessages(null);

                // Attempt to quit the looper
                uiHandler.getLooper().quit();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
    /**
     * Picks the banner size for AdMob. With an activity it asks for an anchored adaptive banner as
     * wide as the screen. Without one it falls back to SMART_BANNER.
     */
    private AdSize currentAdSize() {
        // Determine the screen width in dp to use for the ad width.
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();

            display.getMetrics(outMetrics);

            // The adaptive size call takes the width in dp, so pixels are divided by density. For
            // example 1080 px at density 3.0 gives 360 dp.
            @SuppressWarnings("NewApi") int width = (int) (outMetrics.widthPixels / outMetrics.density);

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
        }
        else
            return AdSize.SMART_BANNER;

    }



    /**
     * Writes a coupon's five main numbers and its bonus into the six number views of one coupon
     * row. coupon.numbers must hold at least five entries, or get throws
     * IndexOutOfBoundsException. highlightMatches later reads these texts back.
     */
    private void showCouponNumbers(View couponView, Coupon coupon) {
        TextView b1 = (TextView) couponView.findViewById(R.id.mp_number1);
        TextView b2 = (TextView) couponView.findViewById(R.id.mp_number2);
        TextView b3 = (TextView) couponView.findViewById(R.id.mp_number3);
        TextView b4 = (TextView) couponView.findViewById(R.id.mp_number4);
        TextView b5 = (TextView) couponView.findViewById(R.id.mp_number5);
        TextView b6 = (TextView) couponView.findViewById(R.id.mp_number6);
        b1.setText(coupon.numbers.get(0).toString());
        b2.setText(coupon.numbers.get(1).toString());
        b3.setText(coupon.numbers.get(2).toString());
        b4.setText(coupon.numbers.get(3).toString());
        b5.setText(coupon.numbers.get(4).toString());
        b6.setText(coupon.bonus.toString());
    }

    /** The context. */
    Context context;
    /**
     * Kept from onCreateView. The shown code only stores it.
     */
    ViewGroup container;
    /**
     * Kept from onCreateView so refreshCoupons can inflate one row per coupon.
     */
    LayoutInflater inflater;
    /**
     * Backing list of the date spinner. The adapter is handed this same object, so the loaders
     * clear and refill it in place and then call notifyDataSetChanged.
     */
    ArrayList<DateItem> drawDates = new ArrayList<>();
    /**
     * Created in onCreateView over drawDates. handleDrawList, restoreCachedDates and
     * loadCachedDraw reassign its items to drawDates before notifying it.
     */
    DateSpinnerAdapter drawAdapter;

    /**
     * A selection in this spinner runs DrawSpinnerListener. handleDrawList also reads its position
     * to decide whether it has to load the first draw itself.
     */
    private Spinner drawSpinner;

    /**
     * Prize table views, one row per match class. Each class is written as main-number hits plus
     * whether the bonus matched, for example 3+1 or 4+0. Every row has a label, a prize amount and
     * a winner count.
     */
    TextView prize0Plus1;
    TextView prize1Plus1;
    TextView prize2Plus1;
    TextView prize3Plus0;
    TextView prize3Plus1;
    TextView prize4Plus0;
    TextView prize4Plus1;
    TextView prize5Plus0;
    TextView prize5Plus1;
    TextView label0Plus1;
    TextView winners0Plus1;
    TextView label1Plus1;
    TextView winners1Plus1;
    TextView label2Plus1;
    TextView winners2Plus1;
    TextView label3Plus0;
    TextView winners3Plus0;
    TextView label3Plus1;
    TextView winners3Plus1;
    TextView label4Plus0;
    TextView winners4Plus0;
    TextView label4Plus1;
    TextView winners4Plus1;
    TextView label5Plus0;
    TextView winners5Plus0;
    TextView label5Plus1;
    TextView winners5Plus1;






    /**
     * Binds the winning number text views from the inflated layout.
     *
     * @param view The root inflated layout containing all winning number views.
     */
    private void bindWinningNumberViews(View view) {
        // Looks the views up in the page's root layout. Coupon rows reuse the same ids for their
        // own number views, which showCouponNumbers reads from the row view instead.
        winningNumber1 = view.findViewById(R.id.mp_number1);
        winningNumber2 = view.findViewById(R.id.mp_number2);
        winningNumber3 = view.findViewById(R.id.mp_number3);
        winningNumber4 = view.findViewById(R.id.mp_number4);
        winningNumber5 = view.findViewById(R.id.mp_number5);
        // The sixth view holds the bonus number. refreshCoupons appends it last, so it ends up at
        // index 5 of the drawn list.
        jollyNumber = view.findViewById(R.id.mp_number6);
    }


















    /**
     * Binds all prize and winner TextViews for the prize table layout.
     *
     * This includes prize amounts and winner counts for matches like 0+1, 1+1, 2+1, etc.
     *
     * @param view The root inflated layout containing all prize and winner views.
     */
    private void bindPrizeViews(View view) {
        // Each row binds three views that share an id stem: the bare id is the match label, _sonuc
        // is the prize and _kisi is the winner count. showDraw and handleDetailsResponse choose
        // the row by the numbersMatched code of each table entry.
        label0Plus1 = view.findViewById(R.id.sifirartibir);
        prize0Plus1 = view.findViewById(R.id.sifirartibir_sonuc);
        winners0Plus1 = view.findViewById(R.id.sifirartibir_kisi);

        label1Plus1 = view.findViewById(R.id.birartibir);
        prize1Plus1 = view.findViewById(R.id.birartibir_sonuc);
        winners1Plus1 = view.findViewById(R.id.birartibir_kisi);

        label2Plus1 = view.findViewById(R.id.ikiartibir);
        prize2Plus1 = view.findViewById(R.id.ikiartibir_sonuc);
        winners2Plus1 = view.findViewById(R.id.ikiartibir_kisi);

        label3Plus0 = view.findViewById(R.id.ucartisifir);
        prize3Plus0 = view.findViewById(R.id.ucartisifir_sonuc);
        winners3Plus0 = view.findViewById(R.id.ucartisifir_kisi);

        label3Plus1 = view.findViewById(R.id.ucartibir);
        prize3Plus1 = view.findViewById(R.id.ucartibir_sonuc);
        winners3Plus1 = view.findViewById(R.id.ucartibir_kisi);

        label4Plus0 = view.findViewById(R.id.dortartisifir);
        prize4Plus0 = view.findViewById(R.id.dortartisifir_sonuc);
        winners4Plus0 = view.findViewById(R.id.dortartisifir_kisi);

        label4Plus1 = view.findViewById(R.id.dortartibir);
        prize4Plus1 = view.findViewById(R.id.dortartibir_sonuc);
        winners4Plus1 = view.findViewById(R.id.dortartibir_kisi);

        label5Plus0 = view.findViewById(R.id.besartisifir);
        prize5Plus0 = view.findViewById(R.id.besartisifir_sonuc);
        winners5Plus0 = view.findViewById(R.id.besartisifir_kisi);

        label5Plus1 = view.findViewById(R.id.besartibir);
        prize5Plus1 = view.findViewById(R.id.besartibir_sonuc);
        winners5Plus1 = view.findViewById(R.id.besartibir_kisi);

        // Winner district
        winnerDistrict = view.findViewById(R.id.kazananIlce);
    }




    // mp_sans_topu.xml layoutundan alınmış elementleri temsil eden değişkenler.

    TextView winningNumber1;
    TextView winningNumber2;
    TextView winningNumber3;
    TextView winningNumber4;
    TextView winningNumber5;
    TextView jollyNumber;
    TextView winnerDistrict;
    /**
     * Shows the fixed prefix followed by the draw date. Its text watcher colours it against
     * todayText, and the share button strips the prefix back off.
     */
    TextView drawDate;
    /**
     * Today as day/month/year with zero padding. It uses the same form the draw date is converted
     * to, so a plain substring test finds today's draw.
     */
    String todayText = "";

    /**
     * Emptied and filled again from CouponStorage.coupons on every refreshCoupons call.
     */
    TableLayout couponTable;
    // Eklenen kuponları saklayan tablo.

    private LinearLayout linksContainer;





    /**
     * Obtained in onCreateView. The shown code logs no events through it.
     */
    private FirebaseAnalytics analytics;
    /**
     * Runs the timer's retries on the looper of the thread that built the fragment, since the
     * timer task runs on the Timer's own thread and must not touch views. Every message, whatever
     * its code, triggers one date fetch.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                if (context.getApplicationContext() != null && isAdded()) {
                    Toaster.info(context.getApplicationContext(), getString(R.string.sans_topu_sonuclari_icin_baglaniyor), Toast.LENGTH_SHORT).show();
                }
                // fetchDrawDates throws JSONException only when there is no network, which sends
                // control to the catch below.
                fetchDrawDates();
            } catch (JSONException e) {
                if (context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Null whenever no retry timer is live, and startRefreshTimer depends on that to avoid running
     * two. handleDrawList and onResume set it to null after cancelling so that a later start can
     * create a new timer.
     */
    Timer refreshTimer = null;

    /**
     * True once a date list has loaded, either from the network in handleDrawList or from cache in
     * restoreCachedDates. While it is false, showing the page or building its view starts a fetch.
     */
    private boolean dataLoaded = false;

    /**
     * Whether the page is shown. setUserVisibleHint, onPause and onCreateView write it, and the
     * timer task reads it on the timer thread.
     */
    private boolean isVisible = false;

    /**
     * Schedules a retry of fetchDrawDates 10 seconds after it starts and then every 60 seconds.
     * The early return keeps a second timer from starting while one is active. handleDrawList
     * cancels the timer and sets it to null once the list loads, which allows a later restart, as
     * onResume does when the page is shown again.
     */
    private void startRefreshTimer() {
        // Check if refreshTimer is already running
        if (refreshTimer != null) {
            // Without this check, a second call would leave the first timer running unreferenced,
            // with no way to cancel it.
            return; // Timer is already running, do nothing
        }

        // A fresh Timer is needed each time, because a cancelled Timer cannot schedule again.
        refreshTimer = new Timer();
        // Delay 10000 ms, then period 60000 ms, so retries fall at 10 s, 70 s, 130 s and so on
        // after the start.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels itself, as the main thread may be clearing the field.
                if(!isVisible)
                    cancel();
                // cancel() stops only later runs, so the run that cancels still posts this one
                // message.
                uiHandler.sendEmptyMessage(0);
            }
        }, 10000, 60000);
    }

    /**
     * Intentionally empty. Visibility is tracked through setUserVisibleHint, onPause and onResume
     * instead.
     */
    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

    /**
     * Called by the pager when the page is shown or hidden. Before onCreateView there is no
     * context, so only the flag is kept. After that, showing a page whose dates never loaded
     * fetches online, or offline falls back to the cached draw, starts retrying and warns.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Recorded first so the timer task and onResume see the new state even when no load
        // follows.
        this.isVisible = isVisible;
        if(context == null)
        {
            if(isVisible)
                this.isVisible = true;
            else
                this.isVisible = false;
        }
        else if (isVisible && !dataLoaded) {
            // Checked here as well as inside fetchDrawDates so that offline the cached draw is
            // shown at once.
            if(CouponStorage.isNetworkAvailable(context)) {
                try {
                    fetchDrawDates();
                } catch(JSONException e)
                {
                    // Reached only if connectivity is lost between the check above and the one
                    // inside fetchDrawDates.
                    loadCachedDraw();
                    startRefreshTimer();
                }
            }
            else {
                // Unlike restoreCachedDates, this leaves dataLoaded false, so the next showing
                // still tries the network.
                loadCachedDraw();
                startRefreshTimer();
                if(context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }




    /**
     * Marks the page hidden, so the timer task cancels itself on its next run and onResume knows
     * to show the page again, and pauses the AdMob banner.
     */
    @Override
    public void onPause() {
        isVisible = false;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Resumes the banner. If the page was marked hidden, it drops any stale timer and then behaves
     * as if the pager had just shown the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // A timer that stopped itself while the page was hidden is let go, so the showing below
        // starts polling again.
        if (!isVisible) {
            if (refreshTimer != null) refreshTimer.cancel();
            refreshTimer = null;
            // Goes through setUserVisibleHint so resuming uses the same fetch-or-cache logic. It
            // does nothing more once dataLoaded is true.
            setUserVisibleHint(true);
        }
    }
    /**
     * Destroys whichever banners exist, clears both fields and empties the slot. A later loadAds
     * then finds the slot empty and may add a banner again.
     */
    @Override
    public void removeAds() {
        if (adView != null ) {
            adView.destroy();
            adView = null;
        }
        if(smaatoBanner != null)
        {
            smaatoBanner.destroy();
            smaatoBanner = null;
        }

        // adContainer must already be bound, otherwise this throws NullPointerException.
        adContainer.removeAllViews();
    }


    /**
     * Adds at most one banner to adContainer, depending on Prefs flags.
     */
    @Override
    public void loadAds() {
        // Ads are skipped when they are forced off or disabled. A slot that already has a child
        // also returns early, which keeps repeated calls from stacking banners.
        if (Prefs.getBoolean("FORCEADSREMOVAL", false))
            return;
        if (!Prefs.getBoolean("ENABLEADS", true))
            return;
        if(adContainer.getChildCount() > 0)
            return;
        if(Prefs.getBoolean("ADMOB", true)) {
            if(adContainer.getChildCount() > 0) return;
            // ADMOB_TYPE chooses the banner SDK. A value other than admob or smaato adds nothing.
            switch (Prefs.getString("ADMOB_TYPE", "admob")) {
                case "admob":
                    adView = new AdView(context);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The size has to be set before loadAd starts the request.
                    AdSize adSize = currentAdSize();
                    adView.setAdSize(adSize);

                    adContainer.addView(adView);
                    adView.loadAd(adRequest);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case "smaato":
                    smaatoBanner = new BannerView(context);
                    // Smaato is loaded at a fixed 320x50 size. Its event callbacks below are all
                    // left empty, so nothing reacts to load failures.
                    smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                    smaatoBanner.setEventListener(new BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(final BannerView bannerView) {

                        }

                        @Override
                        public void onAdFailedToLoad(final BannerView bannerView, final BannerError bannerError) {
                        }

                        @Override
                        public void onAdImpression(final BannerView bannerView) {
                        }

                        @Override
                        public void onAdClicked(final BannerView bannerView) {
                        }

                        @Override
                        public void onAdTTLExpired(final BannerView bannerView) {
                        }
                    });
                    adContainer.addView(smaatoBanner);
                    break;
            }
        } else {
            // With ADMOB off, any banner already shown is hidden and destroyed. Its view stays in
            // the slot, so later loadAds calls return at the child-count check.
            if(adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if(smaatoBanner != null) {
                smaatoBanner.setVisibility(View.GONE);
                smaatoBanner.destroy();
            }

        }
    }


    /**
     * Every field must be non-empty and non-zero, the first five at most 34 and the sixth at most
     * 14, and the first five must be distinct. The sixth may equal any of them. Within 1–34 and
     * 1–14 the product is at most 34^5 × 14 = 636,095,936, which fits in an int, so the zero test
     * is exact.
     */
    public boolean areNumbersValid(EditText b1, EditText b2, EditText b3, EditText b4, EditText b5, EditText b6) {

        // Reads all six texts first. The checks that follow bail out at the first empty field.
        String b1s = b1.getText().toString();
        String b2s = b2.getText().toString();
        String b3s = b3.getText().toString();
        String b4s = b4.getText().toString();
        String b5s = b5.getText().toString();
        String b6s = b6.getText().toString();
        // Each field is tested for emptiness before it is parsed, so a blank field returns false
        // instead of reaching parseInt. A non-numeric text would still make parseInt throw.
        if (b1s.length() == 0) return false;
        int b1i = Integer.parseInt(b1s);
        if (b2s.length() == 0) return false;
        int b2i = Integer.parseInt(b2s);
        if (b3s.length() == 0) return false;
        int b3i = Integer.parseInt(b3s);
        if (b4s.length() == 0) return false;
        int b4i = Integer.parseInt(b4s);
        if (b5s.length() == 0) return false;
        int b5i = Integer.parseInt(b5s);
        if (b6s.length() == 0) return false;
        // Upper bounds: 34 for the five main numbers, 14 for the bonus.
        if (b1i > 34 || b2i > 34 || b3i > 34 || b4i > 34 || b5i > 34 || Integer.parseInt(b6s) > 14) return false;
        // The lower bound is enforced through the product. Any zero field makes it 0. For example
        // 3,7,0,12,20 with bonus 5 gives 0 and is rejected.
        if ((b1i * b2i * b3i * b4i * b5i * Integer.parseInt(b6s)) == 0) return false;
        // Ten pairwise comparisons cover the five main numbers. For example 5,12,12,20,33 fails on
        // b2i != b3i, while a bonus of 12 with 5,12,18,20,33 passes.
        return (b1i != b2i && b1i != b3i && b1i != b4i && b1i != b5i && b2i != b3i && b2i != b4i && b2i != b5i && b3i != b4i && b3i != b5i && b4i != b5i);
    }

    /**
     * Fills linksContainer once with one underlined, centred TextView per configured link. A click
     * opens the link in openWebPage. Later calls return at once, because the container then has
     * children.
     */
    public void showLinkButtons() {
        if (linksContainer.getChildCount() > 0)
            return;
        // Links appear only after the app has been used more than usageLimit times. For example,
        // with usageLimit 5, a usage of 6 shows them and 5 does not. A usageLimit of 0 or less
        // turns them off.
        long usage = Prefs.getLong("USAGE_COUNT", 0L);
        long usageLimit = AppConfig.config.usageLimit;
        if (usage > usageLimit && usageLimit > 0 && AppConfig.links != null && AppConfig.links.length > 0) {
            linksContainer.removeAllViews();
            int id = 0;
            for (LinkItem item : AppConfig.links) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 10, 10, 10);
                textView.setText(item.title);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The tag holds the link's index in AppConfig.links. The click handler parses it
                // back to find the title, url and scripts.
                textView.setTag("" + id);
                id++;
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setLayoutParams(lp);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = v.getTag().toString();
                        // The link is looked up again by index at click time, so it reads
                        // AppConfig.links as it stands then.
                        Toaster.info(context, getString(R.string.opening_page) + " " + AppConfig.links[Integer.parseInt(tag)].title, Toast.LENGTH_LONG).show();
                        openWebPage(AppConfig.links[Integer.parseInt(tag)].title, AppConfig.links[Integer.parseInt(tag)].url, AppConfig.links[Integer.parseInt(tag)].scripts);
                        

                    }
                });
                // Custom colours are applied only when both are given. Otherwise the TextView
                // keeps its default look.
                if (item.textColor != null && item.backgroundColor != null)
                    styleLinkView(textView, item.backgroundColor, item.textColor);
                linksContainer.addView(textView);
            }

        }
    }

    /**
     * Returns whether the field's value lies in [min, max] and turns its background red or normal
     * to match. The parameter order is max before min. An empty or non-numeric field makes
     * parseInt throw, so callers test the length first.
     */
    public boolean isInRange(EditText editText, int max, int min) {
        // parse the input value to an integer
        int value = Integer.parseInt(editText.getText().toString());

        // check if the value is within the range
        if (value >= min && value <= max) {
            // if the value is within the range, restore the normal background
            editText.setBackgroundResource(R.drawable.edittextselecttor);
            return true;
        } else {
            // if the value is outside the range, set a red background to indicate the error
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
    }

    // Checks that editText's value is within range and differs from the four other entries
    public boolean isUniqueEntry(EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, int max, int min)
    {
        // parse the input value to an integer
        int value = Integer.parseInt(editText.getText().toString());

        // check if the value is within the range
        if (value >= min && value <= max) {
            // The fields are compared as text. An empty field never equals a non-empty one, so
            // fields not yet filled don't turn this one red.
            if (editText.getText().toString().compareTo(editText2.getText().toString()) == 0)
            // if the values are equal, change background as such
            {
                editText.setBackgroundResource(R.drawable.edittextselecttor_red);
                return false;
            }
            if (editText.getText().toString().compareTo(editText3.getText().toString()) == 0)
            // if the values are equal, change background as such
            {
                editText.setBackgroundResource(R.drawable.edittextselecttor_red);
                return false;
            }
            if (editText.getText().toString().compareTo(editText4.getText().toString()) == 0)
            // if the values are equal, change background as such
            {
                editText.setBackgroundResource(R.drawable.edittextselecttor_red);
                return false;
            }
            if (editText.getText().toString().compareTo(editText5.getText().toString()) == 0)
            // if the values are equal, change background as such
            {
                editText.setBackgroundResource(R.drawable.edittextselecttor_red);
                return false;
            }

            // if the values are not equal, set the normal background to indicate the unique value
            editText.setBackgroundResource(R.drawable.edittextselecttor);
            return true;

        } else {
            // if the value is outside the range, set a red background to indicate the error
            editText.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
    }



    /**
     * Blanks every result view on the page, the date line included. selectDraw calls it first, so
     * a draw that fails to load never leaves the previous draw showing. The next refreshCoupons
     * then finds no numbers to parse and marks no coupon.
     */
    public void clearPrizeTexts() {
        CouponStorage.clearText(winningNumber1);
        CouponStorage.clearText(winningNumber2);
        CouponStorage.clearText(winningNumber3);
        CouponStorage.clearText(winningNumber4);
        CouponStorage.clearText(winningNumber5);
        CouponStorage.clearText(jollyNumber);

        CouponStorage.clearText(label0Plus1);
        CouponStorage.clearText(prize0Plus1);
        CouponStorage.clearText(winners0Plus1);

        CouponStorage.clearText(label1Plus1);
        CouponStorage.clearText(prize1Plus1);
        CouponStorage.clearText(winners1Plus1);

        CouponStorage.clearText(label2Plus1);
        CouponStorage.clearText(prize2Plus1);
        CouponStorage.clearText(winners2Plus1);

        CouponStorage.clearText(label3Plus0);
        CouponStorage.clearText(prize3Plus0);
        CouponStorage.clearText(winners3Plus0);

        CouponStorage.clearText(label3Plus1);
        CouponStorage.clearText(prize3Plus1);
        CouponStorage.clearText(winners3Plus1);

        CouponStorage.clearText(label4Plus0);
        CouponStorage.clearText(prize4Plus0);
        CouponStorage.clearText(winners4Plus0);

        CouponStorage.clearText(label4Plus1);
        CouponStorage.clearText(prize4Plus1);
        CouponStorage.clearText(winners4Plus1);

        CouponStorage.clearText(label5Plus0);
        CouponStorage.clearText(prize5Plus0);
        CouponStorage.clearText(winners5Plus0);

        CouponStorage.clearText(label5Plus1);
        CouponStorage.clearText(prize5Plus1);
        CouponStorage.clearText(winners5Plus1);

        CouponStorage.clearText(winnerDistrict);

        CouponStorage.clearText(drawDate);
    }




    /**
     * Gives a link label a rounded background, using the corner_radius dimension, filled with
     * backgroundColor, and sets the text to textColor.
     */
    public void styleLinkView(TextView label, String backgroundColor, String textColor) {
        float radius = context.getResources().getDimension(R.dimen.corner_radius);
        ShapeAppearanceModel shapeModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build();
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeModel);
        // Both colours come as hex digits without the leading '#', which is added here. For
        // example FF0000 becomes #FF0000. A malformed value makes Color.parseColor throw
        // IllegalArgumentException.
        drawable.setFillColor(ColorStateList.valueOf(Color.parseColor("#"+backgroundColor)));
        label.setTextColor(Color.parseColor("#"+textColor));
        ViewCompat.setBackground(label, drawable);

    }

    /**
     * Shows the draw for dateKey. It reads the cached details when sansTopuResults has them.
     * Otherwise it requests them while a non-cancelable progress dialog is up, and
     * handleDetailsResponse fills the page and caches the reply. Offline with nothing cached it
     * only warns, leaving the page blank.
     */
    public void selectDraw(String dateKey) {

        clearPrizeTexts();

        // Set before any request is sent, because the reply is cached under this field.
        selectedDrawKey = dateKey;

        // A cached draw is shown without any network access.
        if (!(CouponStorage.results.sansTopuResults.get(dateKey) == null)) {
            showDraw(dateKey);
            refreshCoupons();
            return;
        }

        if(!CouponStorage.isNetworkAvailable(context)) {
            if(context.getApplicationContext() != null && isAdded()) {
                Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The request asks for this one date's details. The date list comes from datesUrl in
        // fetchDrawDates instead.
        String url = DrawApi.resultsUrl(DrawApi.sansTopu, dateKey);


        // The replies dismiss only the dialog in this field, so the dialog of a load still out is
        // closed before another is put in its place.
        if (loadingDialog != null) loadingDialog.dismiss();
        // Passing false shows the dialog as a spinner with no percentage.
        loadingDialog = ProgressDialog.show(context, "", getString(R.string.guncel_sonuclar_yukleniyor), false);

        DrawApi.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleDetailsResponse(response);
            }

            // All three failure overloads do the same thing: close the dialog, warn if the
            // fragment is still attached, and blank the page.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                // isAdded guards getString, which needs the fragment attached to an activity.
                if(context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
                clearPrizeTexts();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                if(context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
                clearPrizeTexts();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                if(context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
                clearPrizeTexts();

            }

            // Parses one draw's details from the dateDetails, winningNumber, numberJolly and
            // tableResult fields, the same fields showDraw reads from the cache. Views are written
            // as parsing goes, so a failure partway leaves some written until the catch blanks
            // them all.
            public void handleDetailsResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                try {
                    //Tüm Sonuç JSON alanları
                    String dateDetails = response.getString("dateDetails"); // Çekiliş tarihi.
                    // The date arrives month first and is shown day first, matching todayText. If
                    // the text doesn't parse, it is shown unchanged.
                    try {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
                        Date date = inputFormat.parse(dateDetails);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                        dateDetails = outputFormat.format(date);
                    }
                    catch(Exception e)
                    {
                        // Keep the original text if the date cannot be parsed
                    }
                    drawDate.setText(String.format("Çekiliş Tarihi: %s", dateDetails));

                    // Değişkenler
                    JSONArray winningNumbers = response.getJSONArray("winningNumber"); // Çekilen numaralar.
                    // The bonus may come wrapped in square brackets, which are stripped before
                    // parsing. For example [7] becomes 7.
                    int jollyNumber = Integer.parseInt(response.getString("numberJolly").replace("[", "").replace("]", "")); // Çekilen joker numara

                    // Çekilen numarları küçükten büyüğe sıralamak için bir ArrayList.
                    ArrayList<Integer> sortedList = new ArrayList<>();

                    // Parsing each entry through toString works whether the server sends numbers
                    // or numeric strings.
                    for (int i = 0; i < winningNumbers.length(); i++)
                        sortedList.add(Integer.parseInt(winningNumbers.get(i).toString()));

                    // Döküman içindeki sayıları sıralar. (küçüklerden büyüklere doğru)
                    Collections.sort(sortedList);

                    // Çekilen numaraları bir yere yazdırır.
                    winningNumber1.setText(sortedList.get(0).toString());
                    winningNumber2.setText(sortedList.get(1).toString());
                    winningNumber3.setText(sortedList.get(2).toString());
                    winningNumber4.setText(sortedList.get(3).toString());
                    winningNumber5.setText(sortedList.get(4).toString());

                    // Çekilen joker rakamı yazdırır.
                    SansTopuFragment.this.jollyNumber.setText("" + jollyNumber);


                    // Döküman içindeki kazanan kişi & ödül bilgileri
                    JSONArray tableResult = response.getJSONArray("tableResult");
                    JSONObject tableElements;

                    for (int i = 0; i < tableResult.length(); i++) {
                        tableElements = (JSONObject) tableResult.get(i);

                        // Amounts are divided by 1000 and shown with '.' grouping, ',' decimals
                        // and always two decimals. For example 12345678 becomes 12345.678, which
                        // is shown as 12.345,68 TL after half-even rounding.
                        double prize = (Double.parseDouble(tableElements.getString("prizeWinner").trim()) / 1000);
                        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                        symbols.setDecimalSeparator(',');
                        symbols.setGroupingSeparator('.');

                        // The pattern keeps at least one integer digit, so 0.5 shows as 0,50.
                        DecimalFormat formatter = new DecimalFormat("###,##0.00", symbols);

                        String prizeWinner = formatter.format(prize) + " TL";

                        String totalWinners = tableElements.getString("totalWinners").trim();
                        String winnersText = totalWinners + " Kişi";
                        // prizeFound is formatted for every row but used only on the 5+1 row when
                        // nobody won it.
                        double devred = Double.parseDouble(tableElements.getString("prizeFound").trim()) / 1000;
                        String prizeFound = formatter.format(devred) + " TL";

                        // Codes map to rows. NpM means N main hits plus the bonus, and a bare
                        // digit means N hits without the bonus. An unknown code is skipped and its
                        // row stays blank.
                        if (tableElements.getString("numbersMatched").compareTo("0p1") == 0) {
                            label0Plus1.setText("0+1");
                            prize0Plus1.setText(prizeWinner);
                            winners0Plus1.setText(winnersText);
                        } else if (tableElements.getString("numbersMatched").compareTo("1p1") == 0) {
                            label1Plus1.setText("1+1");
                            prize1Plus1.setText(prizeWinner);
                            winners1Plus1.setText(winnersText);
                        } else if (tableElements.getString("numbersMatched").compareTo("2p1") == 0) {
                            label2Plus1.setText("2+1");
                            prize2Plus1.setText(prizeWinner);
                            winners2Plus1.setText(winnersText);
                        } else if (tableElements.getString("numbersMatched").compareTo("3") == 0) {
                            label3Plus0.setText("3+0");
                            prize3Plus0.setText(prizeWinner);
                            winners3Plus0.setText(winnersText);
                        } else if (tableElements.getString("numbersMatched").compareTo("3p1") == 0) {
                            label3Plus1.setText("3+1");
                            prize3Plus1.setText(prizeWinner);
                            winners3Plus1.setText(winnersText);
                        } else if (tableElements.getString("numbersMatched").compareTo("4") == 0) {
                            label4Plus0.setText("4+0");
                            prize4Plus0.setText(prizeWinner);
                            winners4Plus0.setText(winnersText);

                        } else if (tableElements.getString("numbersMatched").compareTo("4p1") == 0) {
                            label4Plus1.setText("4+1");
                            prize4Plus1.setText(prizeWinner);
                            winners4Plus1.setText(winnersText);
                        } else if (tableElements.getString("numbersMatched").compareTo("5") == 0) {
                            label5Plus0.setText("5+0");
                            prize5Plus0.setText(prizeWinner);
                            winners5Plus0.setText(winnersText);
                        } else if (tableElements.getString("numbersMatched").compareTo("5p1") == 0) {
                            label5Plus1.setText("5+1");
                            // With zero 5+1 winners, the row shows the prizeFound amount and the
                            // fixed text Devretti in place of a per-winner prize.
                            if (totalWinners.compareTo("0") == 0) {
                                prize5Plus1.setText(prizeFound);
                                winners5Plus1.setText("Devretti");
                            } else {
                                prize5Plus1.setText(prizeWinner);
                                winners5Plus1.setText(winnersText);
                            }


                        }

                    }
                    // Cached and saved only after every field parsed, so showDraw can redraw this
                    // date offline later. refreshCoupons runs last because it reads back the
                    // numbers just written.
                    CouponStorage.results.sansTopuResults.put(selectedDrawKey, response.toString());
                    CouponStorage.saveResults(context.getApplicationContext());
                    refreshCoupons();
                } catch (Exception e) {
                    // A reply that doesn't parse ends as a failure does: a warning and no partial draw.
                    if(context.getApplicationContext() != null && isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                    clearPrizeTexts();
                }
            }

        });
    }


    // Sunucudan çekiliş tarihlerini getirir. Sonuç aramak için bir başlangıç noktası gerektirir.
    public void fetchDrawDates() throws JSONException {
        // Offline it warns and throws JSONException, which callers treat as the signal to fall
        // back to the cache and start retrying. Online it returns at once, and the list arrives
        // later in handleDrawList.
        if(!CouponStorage.isNetworkAvailable(context)) {
            if(context.getApplicationContext() != null && isAdded()) {
                Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            }
            throw new JSONException("HATA");
        }

        // The request carries no parameters. The reply is expected as a JSON array of date rows.
        String url = DrawApi.datesUrl(DrawApi.sansTopu);

        // Sunucuya kayıtlı çekilişleri getirmek için oluşturulan parametresiz istek.
        DrawApi.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                handleDrawList(response);
            }

            // These failures only warn. dataLoaded stays false, and a running timer keeps
            // retrying.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if(context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                if(context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if(context.getApplicationContext() != null && isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }

            // Rebuilds the date list from the reply. Each row gives a key in tarih and display
            // text in tarihView. Any exception ends the method quietly before the timer is stopped
            // or dataLoaded is set, so retries continue.
            public void handleDrawList(JSONArray response) {
                try {
                    // Cleared in place because the adapter shares this list.
                    drawDates.clear();


                    for (int i = 0; i < response.length(); i++) {
                        // Döküman içindeki çekilişleri okumak için döngü oluşturuldu.
                        JSONObject row = (JSONObject) response.get(i);
                        String tarih = row.getString("tarih");
                        String tarihText = row.getString("tarihView");

                        drawDates.add(new DateItem(tarih, tarihText));
                        // Bulunan çekilişi listeye eklemek için kullanılan satır.

                    }

                    // The reassignment points the adapter back at drawDates, since onCreateView
                    // may have built a new adapter.
                    drawAdapter.items = drawDates;
                    drawAdapter.notifyDataSetChanged();
                    // A successful list ends the periodic retry. Setting dataLoaded stops setUserVisibleHint from
                    // fetching again each time the fragment becomes visible.
                    if(refreshTimer != null)
                    {
                        refreshTimer.cancel();
                        refreshTimer.purge();
                    }
                    dataLoaded = true;
                    refreshTimer = null;
                    // Kept as raw JSON so restoreCachedDates and loadCachedDraw can rebuild the
                    // list offline.
                    CouponStorage.results.drawsJson = response.toString();
                    if(response.length() > 0)
                    {
                        // The first row is taken as the newest draw. Its key is read as four year
                        // digits, two month digits and two day digits, from the substrings [0,4),
                        // [4,6) and [6,8).
                        JSONObject row = (JSONObject) response.get(0);
                        String tarih = row.getString("tarih");
                        Calendar cal = Calendar.getInstance();
                        String year = tarih.substring(0, 4);
                        String month = tarih.substring(4, 6);
                        String day = tarih.substring(6, 8);
                        // Calendar months count from zero, hence the minus one. For example month
                        // digits 01 give month 0.
                        cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                        CouponStorage.results.selectedDate = cal;
                    }
                    // Persists both the list and selectedDate. A key shorter than eight characters
                    // throws before this point, so nothing is saved.
                    CouponStorage.saveResults(context.getApplicationContext());
                    // A spinner already on item 0 reports no new selection, so its draw is loaded here.
                    if (drawSpinner.getSelectedItemPosition() == 0) selectDraw(drawDates.get(0).name);
                } catch (Exception e) {
                }
            }
        });

    }




    /**
     * Bir kuponu kullanıcı arayüzüne yazdıran methoddur. Bunun yanında
     * ekranda yazdırılmış sonuca göre bool döndürür.
     *
     * @param couponView bir kuponun kullanıcı arayüzüne yazdırıldığı view.
     * @param coupon kullanıcının oluşturduğu bir kupon değişkeni.
     * @param winningNumbers çekilen sonuçlar(Joker rakam dahil.)
     * @return kuponun kazanıp kazanmadığı.
     */

    public boolean bindCouponView(View couponView, Coupon coupon, ArrayList<Integer> winningNumbers) {

        // Works on a copy because the bonus is removed from it below, while the caller reuses
        // winningNumbers for highlighting and for the other coupons.
        ArrayList<Integer> drawnNumbers = copyIntegerList(winningNumbers);
        showCouponNumbers(couponView, coupon);

        final TextView resultText = (TextView) couponView.findViewById(R.id.sonuc);

        Integer bonus = null;
        int matches = 0;
        // Only a full draw of five numbers plus bonus is matched. Otherwise matches stays 0, bonus
        // stays null and the coupon is judged as having no hits.
        if (drawnNumbers.size() == 6) {
            // Index 5 is the bonus because refreshCoupons appends it after the five main numbers.
            bonus = drawnNumbers.get(5);
            drawnNumbers.remove(5); // Joker rakam çekilen rakamlardan silinir.
            matches = coupon.countMatches(drawnNumbers);
        }

        // Coupon.evaluateCount gives the win from the main-number hit count and the result of the
        // bonus test.
        boolean won = coupon.evaluateCount(matches, coupon.matchesBonus(bonus));

        // The row's result text comes from the coupon itself.
        resultText.setText(coupon.getLabel()); // Sonucu TextView içine yazdırır.

        {

            // Sonucu arayüze 'Sonuç ekranı' olarak yansıtmak için yazıldı.
            if (winningNumbers.size() == 6)
                highlightMatches(winningNumbers, couponView);

            // Winners get a bold black label on the rounded background, and losers get bold red
            // text on the gray one.
            if (won) {
                resultText.setBackgroundResource(R.drawable.rounded_corner);
                resultText.setTextColor(Color.BLACK);
                resultText.setTypeface(null, Typeface.BOLD);
            } else {
                resultText.setBackgroundResource(R.drawable.rounded_corner_gray);
                resultText.setTextColor(Color.RED);
                resultText.setTypeface(null, Typeface.BOLD);
            }
        }

        // The row's button carries the coupon's drawId as its tag. The click handler reads the tag
        // to find the coupon to delete.
        Button button = (Button) couponView.findViewById(R.id.mp_button1);
        button.setTag(coupon.drawId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set from drawId, so it unboxes straight to an int.
                int drawId = (int) v.getTag();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                // Dialog ayarları oluşturulan yer. Başlık, alt bilgi, olumlu/olumsuz yanıt butonları.
                alertDialogBuilder.setTitle(R.string.kuponlari_silme);

                // Locale.ENGLISH keeps the id's digits ASCII whatever the device locale.
                alertDialogBuilder
                        .setMessage(String.format(Locale.ENGLISH, "%d Numaralı Kuponu Silmek İstiyormusunuz?", drawId))
                        .setCancelable(false)
                        .setPositiveButton(R.string.result_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A stored coupon with this drawId is reported to the
                                        // server, moved to deletedCoupons and removed from the
                                        // main list, with both lists saved. refreshCoupons then
                                        // rebuilds the table without this row.
                                        for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                            if (CouponStorage.coupons.get(i).drawId == drawId) {
                                                // Kullanıcı kimliği
                                                String uid = Prefs.getString("UID", "");
                                                // Silinen kuponu sunucuya bildirir.
                                                CouponDeleteCaller caller = new CouponDeleteCaller(uid, "SANS", String.valueOf(CouponStorage.coupons.get(i).drawId));
                                                caller.send();
                                                // Silinen kuponu silinenler listesine ekler ve kaydeder.
                                                CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                                CouponStorage.saveDeletedCoupons(context);
                                                // Silinen kuponu ana listeden çıkartır.
                                                CouponStorage.coupons.remove(i);
                                                CouponStorage.saveCoupons(context);

                                                refreshCoupons(); // Ekranı yeniler ve silinenleri yazdırmaz.
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();


            }
        });
        return won;
    }




    /**
     * Rebuilds the date list from the cached JSON and shows the first row's draw from cache. A
     * null or malformed cache, a row without tarih or tarihView, or an empty list ends it with
     * dataLoaded false.
     */
    public void restoreCachedDates() {
        drawDates.clear();
        try {
            JSONArray response = new JSONArray(CouponStorage.results.drawsJson);


            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject row = (JSONObject) response.get(i);
                    String tarih = row.getString("tarih");
                    String tarihText = row.getString("tarihView");
                    drawDates.add(new DateItem(tarih, tarihText));
                } catch(JSONException ex) {
                    dataLoaded = false;
                    return;
                }

            }
            drawAdapter.items = drawDates;
            drawAdapter.notifyDataSetChanged();
            // Index 0 is the newest date. An empty array throws here, and that is caught below.
            JSONObject lastRow = (JSONObject) response.get(0);
            String lastTarih = lastRow.getString("tarih");
            // If this date's details were never cached, showDraw returns without writing the
            // views.
            showDraw(lastTarih);
        } catch (Exception ex) {
            dataLoaded = false;
            return;
        }
        // Only this path marks data as loaded. loadCachedDraw never sets it to true, so after that
        // fallback setUserVisibleHint will still try the network again.
        dataLoaded = true;
    }

    /**
     * Rebuilds the coupon table for this game and marks each row against the numbers currently
     * shown.
     */
    public void refreshCoupons() {
        couponTable.removeAllViews();
        // The drawn numbers are read back from the six views. If any is blank the parse stops
        // there, the list holds fewer than six entries, and bindCouponView then treats it as no
        // draw.
        ArrayList<Integer> winningNumbers = new ArrayList<>();
        try {
            winningNumbers.add(Integer.parseInt((String) winningNumber1.getText()));
            winningNumbers.add(Integer.parseInt((String) winningNumber2.getText()));
            winningNumbers.add(Integer.parseInt((String) winningNumber3.getText()));
            winningNumbers.add(Integer.parseInt((String) winningNumber4.getText()));
            winningNumbers.add(Integer.parseInt((String) winningNumber5.getText()));
            // The bonus goes in last, at index 5, where bindCouponView and highlightMatches look
            // for it.
            winningNumbers.add(Integer.parseInt((String) jollyNumber.getText()));
        }
        catch(Exception ex) {

        }
        // winners counts coupons that bindCouponView reports as winning, and totals counts every
        // coupon of this game type.
        int winners = 0, totals = 0;
        for (int i = 0; i < CouponStorage.coupons.size(); i++) {

                if (CouponStorage.coupons.get(i).type == Coupon.GameType.MP_SANSTOPU) {
                    totals++;
                    // Inflated without a parent so the row takes its layout params when it is
                    // added to couponTable.
                    View couponView = inflater.inflate(R.layout.mp_sanstopu_kupon, null, false);
                    boolean won = bindCouponView(couponView, CouponStorage.coupons.get(i), winningNumbers);
                    couponTable.addView(couponView);
                    if (won)
                        winners++;
                }

            }
        // For example, 2 winning coupons out of 5 give the title Kayıtlı Kuponlar
        // (2/5)(Kazanan/Toplam).
        if(winners > 0) { // Eşleşme yapmış kupon sayısı sıfırdan büyükse aşağıdaki işlemi uygular.
            couponsTitle.setText(
                    String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", winners, totals)); // Bulunan sonuç yazdırılır.

        }
        else if(totals > 0){
            couponsTitle.setText(
                    String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", winners, totals)); // Bulunan sonuç yazdırılır.
        } else {
            // Kupon yoksa standart başlık gösterilir.
            couponsTitle.setText(R.string.kayitli_kuponlar);
        }


    }

    /**
     * Rebuilds the spinner's date list from the cached JSON and shows the first row's draw from
     * cache. This is the offline fallback used alongside startRefreshTimer. Any parse failure, an
     * empty list included, returns with dataLoaded false.
     */
    public void loadCachedDraw() {
        drawDates.clear();
        try {
            JSONArray response = new JSONArray(CouponStorage.results.drawsJson);
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject row = (JSONObject) response.get(i);
                    String tarih = row.getString("tarih");
                    String tarihText = row.getString("tarihView");
                    drawDates.add(new DateItem(tarih, tarihText));
                } catch(JSONException ex) {
                    dataLoaded = false;
                    return;
                }

            }
            drawAdapter.items = drawDates;
            drawAdapter.notifyDataSetChanged();
            JSONObject lastRow = (JSONObject) response.get(0);
            String lastTarih = lastRow.getString("tarih");
            showDraw(lastTarih);

        } catch (Exception ex) {
            dataLoaded = false;
            return;
        }
    }


    /**
     * Redraws a cached draw. It uses the same parsing, formatting and row mapping as
     * handleDetailsResponse, but reads the JSON text stored under dateKey and leaves the cache
     * unchanged.
     */
    public void showDraw(String dateKey) {
        JSONObject response = null;
        try {
            // Text that won't parse as an object returns here, before any view is written.
            response = new JSONObject(CouponStorage.results.sansTopuResults.get(dateKey));
        } catch (JSONException e) {
            return;
        }

        try {
            //Tüm Sonuç JSON alanları
            String dateDetails = response.getString("dateDetails"); // Çekiliş tarihi.
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date date = inputFormat.parse(dateDetails);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                dateDetails = outputFormat.format(date);
            }
            catch(Exception e)
            {
                // Keep the original text if the date cannot be parsed
            }
            drawDate.setText(String.format("Çekiliş Tarihi: %s", dateDetails));

            // Değişkenler
            JSONArray winningNumbers = response.getJSONArray("winningNumber"); // Çekilen numaralar.
            int jollyNumber = Integer.parseInt(response.getString("numberJolly").replace("[", "").replace("]", "")); // Çekilen joker numara

            // Çekilen numarları küçükten büyüğe sıralamak için bir ArrayList.
            ArrayList<Integer> sortedList = new ArrayList<>();

            for (int i = 0; i < winningNumbers.length(); i++)
                sortedList.add(Integer.parseInt(winningNumbers.get(i).toString()));

            // Döküman içindeki sayıları sıralar. (küçüklerden büyüklere doğru)
            Collections.sort(sortedList);

            // Çekilen numaraları bir yere yazdırır.
            winningNumber1.setText(sortedList.get(0).toString());
            winningNumber2.setText(sortedList.get(1).toString());
            winningNumber3.setText(sortedList.get(2).toString());
            winningNumber4.setText(sortedList.get(3).toString());
            winningNumber5.setText(sortedList.get(4).toString());

            // Çekilen joker rakamı yazdırır.
            this.jollyNumber.setText("" + jollyNumber);


            // Döküman içindeki kazanan kişi & ödül bilgileri
            JSONArray tableResult = response.getJSONArray("tableResult");
            JSONObject tableElements;

            for (int i = 0; i < tableResult.length(); i++) {
                tableElements = (JSONObject) tableResult.get(i);

                double prize = (Double.parseDouble(tableElements.getString("prizeWinner").trim()) / 1000);
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                symbols.setDecimalSeparator(',');
                symbols.setGroupingSeparator('.');

                DecimalFormat formatter = new DecimalFormat("###,##0.00", symbols);

                String prizeWinner = formatter.format(prize) + " TL";

                String totalWinners = tableElements.getString("totalWinners").trim();
                String winnersText = totalWinners + " Kişi";
                double devred = Double.parseDouble(tableElements.getString("prizeFound").trim()) / 1000;
                String prizeFound = formatter.format(devred) + " TL";

                // numbersMatched codes map to rows here just as they do in handleDetailsResponse.
                if (tableElements.getString("numbersMatched").compareTo("0p1") == 0) {
                    label0Plus1.setText("0+1");
                    prize0Plus1.setText(prizeWinner);
                    winners0Plus1.setText(winnersText);
                } else if (tableElements.getString("numbersMatched").compareTo("1p1") == 0) {
                    label1Plus1.setText("1+1");
                    prize1Plus1.setText(prizeWinner);
                    winners1Plus1.setText(winnersText);
                } else if (tableElements.getString("numbersMatched").compareTo("2p1") == 0) {
                    label2Plus1.setText("2+1");
                    prize2Plus1.setText(prizeWinner);
                    winners2Plus1.setText(winnersText);
                } else if (tableElements.getString("numbersMatched").compareTo("3") == 0) {
                    label3Plus0.setText("3+0");
                    prize3Plus0.setText(prizeWinner);
                    winners3Plus0.setText(winnersText);
                } else if (tableElements.getString("numbersMatched").compareTo("3p1") == 0) {
                    label3Plus1.setText("3+1");
                    prize3Plus1.setText(prizeWinner);
                    winners3Plus1.setText(winnersText);
                } else if (tableElements.getString("numbersMatched").compareTo("4") == 0) {
                    label4Plus0.setText("4+0");
                    prize4Plus0.setText(prizeWinner);
                    winners4Plus0.setText(winnersText);

                } else if (tableElements.getString("numbersMatched").compareTo("4p1") == 0) {
                    label4Plus1.setText("4+1");
                    prize4Plus1.setText(prizeWinner);
                    winners4Plus1.setText(winnersText);
                } else if (tableElements.getString("numbersMatched").compareTo("5") == 0) {
                    label5Plus0.setText("5+0");
                    prize5Plus0.setText(prizeWinner);
                    winners5Plus0.setText(winnersText);
                } else if (tableElements.getString("numbersMatched").compareTo("5p1") == 0) {
                    label5Plus1.setText("5+1");
                    if (totalWinners.compareTo("0") == 0) {
                        prize5Plus1.setText(prizeFound);
                        winners5Plus1.setText("Devretti");
                    } else {
                        prize5Plus1.setText(prizeWinner);
                        winners5Plus1.setText(winnersText);
                    }


                }

            }
            // Runs only once every view is written, since it reads them back. A JSONException
            // partway leaves the views written so far and skips this call.
            refreshCoupons();
        } catch (JSONException ignored) {
        }
    }



    /**
     * Bir kuponun çekilişle eşleşen sayılarını koyu yazı ve yeşil arka plan ile işaretler.
     *
     * @param winningNumbers Çekilen kazanan numaraları içeren bir değişken.
     * @param couponView     İşaretlenecek kuponun kendisi.
     */
    public void highlightMatches(ArrayList<Integer> winningNumbers, View couponView) {
        // Map to store references to TextViews for easier access
        Map<Integer, TextView> numberTextViewMap = new HashMap<>();

        // Map numbers to their corresponding TextView
        TextView number1 = couponView.findViewById(R.id.mp_number1);
        // The coupon's numbers are read back from the row, which showCouponNumbers has already
        // filled. The map keys them to their views so each drawn number is found with one lookup.
        numberTextViewMap.put(Integer.parseInt(number1.getText().toString()), number1);

        TextView number2 = couponView.findViewById(R.id.mp_number2);
        numberTextViewMap.put(Integer.parseInt(number2.getText().toString()), number2);

        TextView number3 = couponView.findViewById(R.id.mp_number3);
        numberTextViewMap.put(Integer.parseInt(number3.getText().toString()), number3);

        TextView number4 = couponView.findViewById(R.id.mp_number4);
        numberTextViewMap.put(Integer.parseInt(number4.getText().toString()), number4);

        TextView number5 = couponView.findViewById(R.id.mp_number5);
        numberTextViewMap.put(Integer.parseInt(number5.getText().toString()), number5);

        // The bonus view is kept out of the map because it is compared only with the drawn bonus.
        TextView numberJolly = couponView.findViewById(R.id.mp_number6);

        // Reset all text views to default style
        for (TextView tv : numberTextViewMap.values()) {
            // Every circle is first reset to italic blue, so nothing stays highlighted from an
            // earlier state.
            tv.setTypeface(null, Typeface.ITALIC);
            tv.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle)); // Default background
        }
        numberJolly.setTypeface(null, Typeface.ITALIC);
        numberJolly.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle)); // Default background

        // Highlight matching numbers (excluding Jolly)
        for (int i = 0; i < winningNumbers.size() - 1; i++) {
            // Every entry except the last is a main number, so six entries check indices 0 to 4.
            // For example, a drawn 17 that is on the coupon turns that circle bold and green.
            int matchNumber = winningNumbers.get(i);
            TextView textView = numberTextViewMap.get(matchNumber);
            if (textView != null) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
            }
        }

        // Check if Jolly number matches
        int bonusNumber = winningNumbers.get(winningNumbers.size() - 1); // Last element is Jolly
        // The last entry is the bonus. bindCouponView calls this only with six entries, so that is
        // index 5.
        if (bonusNumber == Integer.parseInt(numberJolly.getText().toString())) {
            numberJolly.setTypeface(Typeface.DEFAULT_BOLD);
            numberJolly.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
        }
    }


    /**
     * Opens url in a full-screen dialog WebView and, after each page finishes, runs the given
     * scripts. The hardware back key doesn't close the dialog. It opens a menu whose close item
     * does.
     */
    private void openWebPage(String title, String url, final String[] scripts) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alertwebview, null);
        dialogBuilder.setView(view);
        final LollipopFixedWebView webView = (LollipopFixedWebView) view.findViewById(R.id.webView);
        final ProgressBar pageLoadProgress = view.findViewById(R.id.pB1);
        // While the dialog is open the ad fields hold its slot and banner, so that loadAds below fills
        // the dialog's slot; closing the dialog destroys its banner and gives the page's slot and banner back.
        final LinearLayout pageAdContainer = adContainer;
        final AdView pageAdView = adView;
        final BannerView pageBanner = smaatoBanner;
        adView = null;
        smaatoBanner = null;
        adContainer = view.findViewById(R.id.adView);
        // onPageFinished fires for every page loaded, later navigations included, so the scripts
        // run again on each one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // scripts may be null. Each one is run through a javascript: URL on the finished
                // page.
                if (scripts != null)
                    for (String script : scripts) {
                        view.loadUrl("javascript:" + script);
                    }
            }
        });
        // Alerts, confirms and prompts are cancelled without showing anything, so a page's confirm
        // sees false and its prompt sees null.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(final WebView view, final String url, final String title, final JsResult result) {
                result.cancel();
                return true;
            }


            @Override
            public boolean onJsConfirm(final WebView view, final String url, final String title, final JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is shown when a load starts. At 100 it is hidden and reset to 0, so the
                // next load starts from empty.
                if (newProgress < 100 && pageLoadProgress.getVisibility() == ProgressBar.GONE) {
                    pageLoadProgress.setVisibility(ProgressBar.VISIBLE);
                    pageLoadProgress.bringToFront();
                }
                pageLoadProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    pageLoadProgress.setVisibility(ProgressBar.GONE);
                    pageLoadProgress.setProgress(0);
                }

            }
        });






        // Cookies are accepted, third-party ones too where the platform supports it, so pages that
        // rely on them can work inside the dialog.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // The keyboardHack field from the layout is kept hidden.
        EditText keyboardHack = view.findViewById(R.id.keyboardHack);
        keyboardHack.setVisibility(View.GONE);


        // JavaScript is needed for the injected scripts. Pages may still not open windows on their
        // own.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true);
        // Every load goes to the network rather than the WebView cache.
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        // The pictures pref, default true, controls whether images load automatically.
        if (Prefs.getBoolean("pictures", true)) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);

        }
        // With the mobile pref on, default true, pages get the app's own user agent string.
        if(Prefs.getBoolean("mobile", true))
            webView.getSettings().setUserAgentString(AppConstants.userAgent);





        Prefs.getLong("USAGE_COUNT", 0L);
        webView.loadUrl(url);
        loadAds();

        // show() returns the dialog, which is needed here to attach the listeners and size its
        // window.
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.show();
        dialog.setOnDismissListener(closed -> {
            if (adView != null) adView.destroy();
            if (smaatoBanner != null) smaatoBanner.destroy();
            adContainer = pageAdContainer; adView = pageAdView; smaatoBanner = pageBanner;
        });
        // handling key event for hardware back button
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Acts on key-up only, so one press opens the menu once. Returning true for every
                // key also consumes the down event, so back never dismisses the dialog by itself.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    showCloseMenu(dialog, webView);
                }
                return true;
            }
        });
        // After show, dimming is turned off and the blur flag added. Then the attributes are read
        // back and set again with full width and height.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a bottom action menu over the web dialog. Only the close item acts: it destroys the
     * WebView, then dismisses the dialog, whose dismiss listener hands the page its ad slot and
     * banners back.
     */
    public void showCloseMenu(final androidx.appcompat.app.AlertDialog dialog, final WebView webView) {
        ActionMenu.ActionMenuBuilder builder = new ActionMenu.ActionMenuBuilder(dialog.getContext(), new ActionMenu.ActionMenuListener() {
            @Override
            public void onCreateMenu(MenuInflater inflater, Menu menu) {
                inflater.inflate(R.menu.option_bottom_alert_no_translate, menu);
            }

            @Override
            public void onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.action_close) {
                    webView.destroy();
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Builds the page. It binds views, sets up the date spinner over drawDates and, unless dates
     * already loaded, starts the first load online or restores from cache offline. It then wires
     * the add, delete-all, share and old-coupons buttons, draws the coupon list, requests ads and
     * shows configured links.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container must be non-null. The context taken from it is used by every later callback
        // and loader.
        context = container.getContext();
        this.container = container;
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.mp_sans_topu, container, false);
        drawSpinner = view.findViewById(R.id.tarihSecim);
        couponsTitle = view.findViewById(R.id.mp_kuponlar);
        couponTable = view.findViewById(R.id.kuponlartablosu);
        // A view built again before the dates have loaded starts empty, as the first one does, so the
        // old newest date isn't loaded beside the one the date list loads.
        if (!dataLoaded) drawDates.clear();
        // A new adapter is built for each new view but over the same drawDates list, so dates
        // already loaded show at once.
        drawAdapter = new DateSpinnerAdapter(container.getContext(), R.layout.mp_custom_spinner_row_tarih, drawDates);
        drawSpinner.setAdapter(drawAdapter);
        // The listener loads the draw for each date the user picks.
        drawSpinner.setOnItemSelectedListener(new DrawSpinnerListener());
        analytics = FirebaseAnalytics.getInstance(context);
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // The ad slot is bound before loadAds runs at the end of this method.
        adContainer = view.findViewById(R.id.adView);
        bindWinningNumberViews(view);
        bindPrizeViews(view);
        drawDate = view.findViewById(R.id.cekilisTarihi);
        // Bugünün çekilişi gösteriliyorsa tarih kırmızı arka planla vurgulanır.
        drawDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The draw date is highlighted in red when it contains today's date and shown
                // white on black otherwise.
                if (drawDate.getText().toString().contains(todayText)) {
                    drawDate.setBackgroundColor(Color.RED);
                    drawDate.setTextColor(Color.BLACK);
                } else {
                    drawDate.setBackgroundColor(Color.BLACK);
                    drawDate.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Blanks the result views, which also runs the date watcher, before anything is loaded
        // into them.
        clearPrizeTexts();
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.DAY_OF_WEEK);
        // For example, day 5 of month 3 gives 05/03/ followed by the four-digit year, the same
        // day-first form the draw date is converted to.
        todayText = String.format(Locale.ENGLISH, "%02d/%02d/%04d", calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
        // The pager marks only its current page's menu visible, so a page built while shown counts
        // as shown and the load below is that showing's load; onResume doesn't load again.
        isVisible = isMenuVisible();
        // Once dataLoaded is true, rebuilding the view loads nothing. The spinner, which keeps the
        // dates, can still load a draw through its listener.
        if (!dataLoaded) {
            // Online, the list arrives asynchronously. Offline, the cache is used right away.
            if (CouponStorage.isNetworkAvailable(context)) {
                try {
                    fetchDrawDates();
                } catch (JSONException e) {
                    loadCachedDraw();
                    startRefreshTimer();
                }
            } else {
                // Offline: the cached list and newest draw are restored. If that newest draw has
                // no cached details, or the cache is missing or unreadable, the fallback warns and
                // starts retrying.
                restoreCachedDates();
                if (CouponStorage.results.drawsJson != null && CouponStorage.results.sansTopuResults != null) {
                    try {
                        String latestKey = ((JSONObject) new JSONArray(CouponStorage.results.drawsJson).get(0)).getString("tarih");
                        // A cached list whose newest draw has no details falls back to
                        // loadCachedDraw, then retries and warns.
                        if (CouponStorage.results.sansTopuResults.get(latestKey) == null) {
                            loadCachedDraw();
                            startRefreshTimer();
                            if (context.getApplicationContext() != null && isAdded()) {
                                Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        loadCachedDraw();
                        startRefreshTimer();
                        if (context.getApplicationContext() != null && isAdded()) {
                            Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    loadCachedDraw();
                    startRefreshTimer();
                    if (context.getApplicationContext() != null && isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        Button addButton = view.findViewById(R.id.mp_button1);
        Button deleteAllButton = view.findViewById(R.id.mp_buttonsil1);
        // Asks for confirmation, then removes every coupon of this game.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(R.string.kuponlari_silme);
                alertDialogBuilder
                        .setMessage(R.string.kuponlari_silmek_istiyormusunuz)
                        .setCancelable(false)
                        .setPositiveButton("Evet",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The ids are collected as a,b,c with a trailing comma and
                                        // sent in one delete call after both lists are saved.
                                        StringBuilder deletedIds = new StringBuilder();
                                        for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                            if (CouponStorage.coupons.get(i).type == Coupon.GameType.MP_SANSTOPU) {
                                                deletedIds.append(CouponStorage.coupons.get(i).drawId);
                                                deletedIds.append(",");
                                                CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                                // After a removal the next coupon moves to index i,
                                                // so i-- keeps the loop from skipping it.
                                                CouponStorage.coupons.remove(i);
                                                i--;
                                            }
                                        }
                                        CouponStorage.saveCoupons(context);
                                        CouponStorage.saveDeletedCoupons(context);
                                        refreshCoupons();
                                        String uid = Prefs.getString("UID", "");
                                        // The server is told only after the local lists are saved
                                        // and the table rebuilt.
                                        new CouponDeleteCaller(uid, "SANS", deletedIds.toString()).send();
                                    }
                                })
                        .setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.create().show();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the add-coupon dialog: five main fields, a bonus field and two save
                // buttons.
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.mp_sanstopu_kupon_ekle);
                dialog.setTitle(R.string.sans_topu_kupon_ekle);
                final Button saveButton = dialog.findViewById(R.id.mp_kaydet);
                final Button saveAndClearButton = dialog.findViewById(R.id.mp_kaydet_sil);
                // Both save buttons start disabled and are enabled only while areNumbersValid
                // accepts all six fields.
                saveButton.setEnabled(false);
                saveAndClearButton.setEnabled(false);
                final EditText number1 = dialog.findViewById(R.id.mp_editText1);
                final EditText number2 = dialog.findViewById(R.id.mp_editText2);
                final EditText number3 = dialog.findViewById(R.id.mp_editText3);
                final EditText number4 = dialog.findViewById(R.id.mp_editText4);
                final EditText number5 = dialog.findViewById(R.id.mp_editText5);
                final EditText number6 = dialog.findViewById(R.id.mp_editText6);
                // Her alan geçerli iki haneli bir sayı aldığında odak bir sonraki alana geçer.
                number1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each field's watcher re-checks the whole form, since editing one field
                        // can make another field's duplicate valid or invalid.
                        saveButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        saveAndClearButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        // Focus moves on only at two digits, and only when the entry lies in 1–34
                        // and differs from the others. Testing s.length() > 0 first keeps
                        // isUniqueEntry from parsing an empty field.
                        if (s.length() > 0 && isUniqueEntry(number1, number2, number3, number4, number5, 34, 1) && s.length() == 2) {
                            number2.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
                number2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        saveButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        saveAndClearButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        if (s.length() > 0 && isUniqueEntry(number2, number1, number3, number4, number5, 34, 1) && s.length() == 2) {
                            number3.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
                number3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        saveButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        saveAndClearButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        if (s.length() > 0 && isUniqueEntry(number3, number1, number2, number4, number5, 34, 1) && s.length() == 2) {
                            number4.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
                number4.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        saveButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        saveAndClearButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        // The four other fields may be passed in any order, since each is only
                        // compared for equality.
                        if (s.length() > 0 && isUniqueEntry(number4, number1, number3, number2, number5, 34, 1) && s.length() == 2) {
                            number5.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
                number5.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        saveButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        saveAndClearButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        if (s.length() > 0 && isUniqueEntry(number5, number1, number3, number4, number2, 34, 1) && s.length() == 2) {
                            number6.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
                number6.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        saveButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        saveAndClearButton.setEnabled(areNumbersValid(number1, number2, number3, number4, number5, number6));
                        // The bonus field allows 1–14, may repeat a main number, and on two digits
                        // sends focus back to the first field.
                        if (s.length() > 0 && isInRange(number6, 14, 1) && s.length() == 2) {
                            number1.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
                // Saves and closes the dialog.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ArrayList<Integer> numbers = new ArrayList<>();
                            numbers.add(Integer.parseInt(number1.getText().toString()));
                            numbers.add(Integer.parseInt(number2.getText().toString()));
                            numbers.add(Integer.parseInt(number3.getText().toString()));
                            numbers.add(Integer.parseInt(number4.getText().toString()));
                            numbers.add(Integer.parseInt(number5.getText().toString()));
                            // The new coupon gets its id from CouponStorage.nextCouponId, and that
                            // id is later used as drawId by the delete paths.
                            Coupon coupon = new Coupon(CouponStorage.nextCouponId(), numbers,
                                    Integer.parseInt(number6.getText().toString()), Coupon.GameType.MP_SANSTOPU);
                            CouponStorage.coupons.add(coupon);
                            CouponStorage.saveCoupons(context);
                            String uid = Prefs.getString("UID", "");
                            // The server is told after the local save. A parse failure instead
                            // shows a warning and saves nothing.
                            new CouponCaller(uid, "SANS", coupon.format(), "1", String.valueOf(coupon.drawId)).send();
                        } catch (Exception e) {
                            if (context.getApplicationContext() != null && isAdded()) {
                                Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The table is rebuilt and the dialog closed whether or not the save
                        // succeeded.
                        refreshCoupons();
                        dialog.dismiss();
                    }
                });
                // Saves like the button above but keeps the dialog open for the next coupon.
                saveAndClearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ArrayList<Integer> numbers = new ArrayList<>();
                            numbers.add(Integer.parseInt(number1.getText().toString()));
                            numbers.add(Integer.parseInt(number2.getText().toString()));
                            numbers.add(Integer.parseInt(number3.getText().toString()));
                            numbers.add(Integer.parseInt(number4.getText().toString()));
                            numbers.add(Integer.parseInt(number5.getText().toString()));
                            Coupon coupon = new Coupon(CouponStorage.nextCouponId(), numbers,
                                    Integer.parseInt(number6.getText().toString()), Coupon.GameType.MP_SANSTOPU);
                            CouponStorage.coupons.add(coupon);
                            CouponStorage.saveCoupons(context);
                            String uid = Prefs.getString("UID", "");
                            new CouponCaller(uid, "SANS", coupon.format(), "1", String.valueOf(coupon.drawId)).send();
                        } catch (Exception e) {
                            if (context.getApplicationContext() != null && isAdded()) {
                                Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Clearing fires each watcher, which disables both save buttons again. The
                        // table is rebuilt when the iptal button closes the dialog.
                        number1.setText("");
                        number2.setText("");
                        number3.setText("");
                        number4.setText("");
                        number5.setText("");
                        number6.setText("");
                    }
                });
                ((Button) dialog.findViewById(R.id.iptal)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshCoupons();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Draws the stored coupons right away. Their marks appear once a draw fills the number
        // views.
        refreshCoupons();
        shareButton = view.findViewById(R.id.buttonpaylas);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text carries the shown draw's date, from its date line, together with
                // whatever numbers and prizes are currently shown.
                CouponStorage.shareText("#ŞansTopu",
                        "#ŞansTopu (" + drawDate.getText().toString().replace("Çekiliş Tarihi: ", "") + ") - Rakamlar: [" + winningNumber1.getText() + ","
                                + winningNumber2.getText() + "," + winningNumber3.getText() + "," + winningNumber4.getText() + ","
                                + winningNumber5.getText() + "+" + jollyNumber.getText()
                                + "]\n[ https://play.google.com/store/apps/details?id=com.example.lottery ]\nÖdüller:\n0+1 - "
                                + prize0Plus1.getText() + "\n1+1 - " + prize1Plus1.getText() + "\n2+1 - "
                                + prize2Plus1.getText() + "\n3+0 - " + prize3Plus0.getText() + "\n3+1 - "
                                + prize3Plus1.getText() + "\n4+0 - " + prize4Plus0.getText() + "\n4+1 - "
                                + prize4Plus1.getText() + "\n5+0 - " + prize5Plus0.getText() + "\n5+1 - "
                                + prize5Plus1.getText(), context);
            }
        });
        oldCouponsButton = view.findViewById(R.id.buttoneskikuponlar);
        // Passes the six numbers now shown to EskiKuponKontrol as extras top1 to top6, with TYPE
        // set to SANS. Any exception shows a hint to pick a result first.
        oldCouponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, EskiKuponKontrol.class);
                    intent.putExtra("TYPE", "SANS");
                    intent.putExtra("top1", (String) winningNumber1.getText());
                    intent.putExtra("top2", (String) winningNumber2.getText());
                    intent.putExtra("top3", (String) winningNumber3.getText());
                    intent.putExtra("top4", (String) winningNumber4.getText());
                    intent.putExtra("top5", (String) winningNumber5.getText());
                    intent.putExtra("top6", (String) jollyNumber.getText());
                    startActivity(intent);
                } catch (Exception e) {
                    Toaster.error(context, "Eski kuponlara erişebilmek için bir sonuç seçmeniz gerekiyor").show();
                }
            }
        });
        // Runs after adContainer is bound. It adds nothing if the slot already has a banner.
        loadAds();
        // linksContainer is bound only when links are enabled, so showLinkButtons must not be
        // called otherwise.
        if (AppConfig.config.linksEnabled) {
            linksContainer = view.findViewById(R.id.linksadd);
            showLinkButtons();
        }
        return view;
    }



    /**
     * Loads the draw of the date picked in the date spinner.
     */
    public class DrawSpinnerListener implements AdapterView.OnItemSelectedListener {

        /**
         * Tab içindeki çekiliş tarihini seçmek için yazılmıştır.
         * @param a Spinner.
         * @param v Seçilen satırın view'ı.
         * @param position tarih sırası.
         * @param id Hesaplamada kullanılmamaktadır.
         */
        @Override
        public void onItemSelected(AdapterView<?> a, View v, int position,
                                   long id) {
            // -1 is AdapterView.INVALID_POSITION. For a real pick, the key and label are recorded,
            // the row is marked in the adapter and its draw is loaded, and any failure is
            // swallowed.
            if (position > -1) {
                try {
                    selectedDrawDate = drawAdapter
                            .getItemName(position);
                    selectedDrawLabel = drawAdapter.getItem(position).label;
                    drawAdapter.setSelectedPosition(position);
                    selectDraw(selectedDrawDate);

                } catch (Exception e) {
                }
            } else {
                // Clearing the label marks that no draw is picked.
                selectedDrawLabel = "";
            }

        }

        /**
         * Called when the selection disappears, for example when the list is emptied. Only the
         * label is cleared, and the shown draw stays.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            selectedDrawLabel = "";
        }



    }

}
