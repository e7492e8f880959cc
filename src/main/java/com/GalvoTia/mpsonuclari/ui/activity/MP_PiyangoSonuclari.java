/*
 * Shows draw results for a date chosen from a spinner, fetched as JSON through DrawApi and
 * rendered as HTML in a TextView, with a search box that filters the shown numbers. On start it
 * loads the list of dates online; offline it reads the cached date list and the cached results of
 * that list's first entry. Picking a date calls loadResults, which renders the response and caches
 * it in CouponStorage under that date. If the date request cannot start, a Timer posts to a
 * main-thread Handler that retries loadDates until a date list parses, and the timer is then
 * cancelled. The categories list, drawDate and resultsHtml are shared between the two renderers
 * and the search watcher, and preference flags decide which of two ad SDKs adds a banner.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import app.ui.adapter.DateSpinnerAdapter;

import cz.msebera.android.httpclient.Header;

import common.DateItem;
import common.DrawApi;
import draw.DrawGroup;

import config.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.Toaster;

public class MP_PiyangoSonuclari extends Activity {

    /**
     * Draw groups of the result currently shown; each render rebuilds them and the search watcher
     * reads them to filter numbers.
     */
    ArrayList<DrawGroup> categories = new ArrayList<DrawGroup>();
    private FirebaseAnalytics analytics;
    EditText input;
    ProgressDialog progressDialog;
    private boolean loaded = false;
    public String selectedDate = "";
    public String selectedDateView = "";
    /**
     * Draw date text used in the heading of both the full and the filtered output.
     */
    public String drawDate = "";
    /**
     * Full rendered HTML of the last result; the search box restores it when its text becomes
     * empty.
     */
    public String resultsHtml = "";
    /**
     * Created while the activity is constructed, so its messages are handled on the main thread,
     * which lets the timer thread trigger UI work and network calls through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // The retry work runs after the default dispatch; loadDates throws when the network is
            // still unavailable, so only a toast is shown and the timer keeps firing.
            super.dispatchMessage(msg);
            try {

                Toaster.normal(getApplicationContext(), getString(R.string.mp_sonuclari_icin_baglaniyor), Toast.LENGTH_SHORT).show();
                loadDates();
            } catch (JSONException e) {
                Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Non-null only while retries are scheduled; parseDates cancels and clears it after a
     * successful load.
     */
    Timer retryTimer = null;

    private void scheduleRetry() {
        // This guard prevents a second timer when a retry is already pending.
        if (retryTimer != null) {
            return;
        }
        retryTimer = new Timer();
        // The first retry fires after 5 seconds, then every 10 seconds until cancelled, e.g. at 5
        // s, 15 s, 25 s while loads keep failing.
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);

            }
        }, 5000, 10000);
    }

    private void setupActionBar() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    //ÇEKİLİŞ SONUÇLARI
    public void loadResults(String date) {
        // parseResults reads this field when the response arrives and caches the response under
        // it.
        cacheKey = date; // önbellek anahtarını güncelle

        // Offline, the date is rendered from the cache instead, and neither a request nor a
        // progress dialog is started.
        if (!CouponStorage.isNetworkAvailable(getApplicationContext())) {
            Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            showCachedResults(date);
            return;
        }
        String url = DrawApi.resultsUrl(DrawApi.milliPiyango, date);

        // The dialog cannot be cancelled by the user; each failure handler and parseResults
        // dismiss it.
        progressDialog = ProgressDialog.show(this, "", "Sonuçlar Yükleniyor", false);

        DrawApi.get(url, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog, R.string.internet_guncel_sonuclar_alinamadi);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog, R.string.internet_guncel_sonuclar_alinamadi);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog, R.string.internet_guncel_sonuclar_alinamadi);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                parseResults(response);
            }

            // Turns the response into DrawGroups: the first and second categories carry one number
            // each, and each entry of "categories" carries its own winning series. Digit counts
            // come from the length of the first winning number, e.g. "123456" gives 6.
            public void parseResults(JSONObject response) {
                String htmlData = "";
                // The dialog is dismissed before parsing, so it closes even when the JSON turns
                // out to be malformed.
                CouponStorage.dismissDialog(progressDialog);
                try {
                    drawDate = response.getString("dateDetails");
                    JSONArray resultsArray = response.getJSONArray("categories");
                    InputFilter[] filterArray = new InputFilter[1];
                    // The old length limit is cleared first, so a failed parse leaves the search
                    // box unrestricted rather than limited by the previous date's digits.
                    input.setFilters(new InputFilter[0]);
                    categories.clear();
                    // First category
                    String bigPrizeName = response.getString("firstCategoryName");
                    JSONArray bigPrizeNumbers = response.getJSONArray("firstCategoryWinning");
                    int haneSayisi = bigPrizeNumbers.getString(0).length();
                    DrawGroup dg = new DrawGroup(bigPrizeName, haneSayisi, haneSayisi, "");
                    dg.addNumber(bigPrizeNumbers.getString(0));
                    categories.add(dg);
                    // Second category
                    String smallPrizeName = response.getString("secondCategoryName");
                    JSONArray smallPrizeNumbers = response.getJSONArray("secondCategoryWinning");
                    int haneSayisi2 = smallPrizeNumbers.getString(0).length();
                    DrawGroup dg2 = new DrawGroup(smallPrizeName, haneSayisi2, haneSayisi2, "");
                    dg2.addNumber(smallPrizeNumbers.getString(0));
                    categories.add(dg2);

                    // Input filter
                    filterArray[0] = new InputFilter.LengthFilter(haneSayisi2);
                    input.setFilters(filterArray);
                    // Rest
                    for (int i = 0; i < resultsArray.length(); i++) {
                        String itemName = ((JSONObject) resultsArray.get(i)).getString("category");
                        int groupDigits = ((JSONObject) resultsArray.get(i)).getInt("numberExtract");
                        JSONArray drawNumbers = ((JSONObject) resultsArray.get(i)).getJSONArray("winningSeries");
                        // Every remaining category gets the second category's digit count as its
                        // third argument, next to its own numberExtract.
                        DrawGroup cg = new DrawGroup(itemName, groupDigits, haneSayisi2, "");
                        for (int ii = 0; ii < drawNumbers.length(); ii++) {
                            cg.addNumber(drawNumbers.getString(ii));
                        }
                        categories.add(cg);
                    }
                    // Go throughout all the list items and apply html format
                    for (int i = 0; i < categories.size(); i++) {
                        htmlData += categories.get(i).toHtml();
                    }
                    // This local shadows the field of the same name, so it is copied to the field
                    // below for the search box to restore.
                    String resultsHtml = "<font color=\"red\">Çekiliş Tarihi</font> - " + drawDate + "<br><br>" + htmlData;
                    Spanned text = Html.fromHtml(resultsHtml);
                    resultsView.setText(text);
                    MP_PiyangoSonuclari.this.resultsHtml = resultsHtml;
                    // Caching comes after a full render, so only responses that parsed without
                    // error are stored and then persisted.
                    CouponStorage.results.resultsCache.put(cacheKey, response.toString());
                    CouponStorage.saveResults(getApplicationContext());


                } catch (Exception e) {
                    // This covers JSON errors and also a missing first winning number, since
                    // getString(0) on an empty array throws.
                    Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Fetches the list of draw dates. Offline it throws a JSONException as a signal, which
     * onCreate turns into scheduled retries and the handler turns into a toast.
     */
    public void loadDates() throws JSONException {

        if (!CouponStorage.isNetworkAvailable(getApplicationContext())) {
            Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            throw new JSONException("HATA");
        }
        DrawApi.get(DrawApi.datesUrl(DrawApi.milliPiyango), null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures only show a toast; a running retry timer stays active, so the next tick
                // tries again.
                try {
                    Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                try {
                    Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                parseDates(response);
            }

            // Rebuilds the shared dates list in response order and stores the raw array as
            // cachedDates, so loadDatesFromCache can read it offline.
            public void parseDates(JSONArray response) {
                try {
                    dates.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = (JSONObject) response.get(i);
                        String tarih = obj.getString("tarih");
                        String tarihView = obj.getString("tarihView");
                        dates.add(new DateItem(tarih, tarihView));
                    }
                    CouponStorage.results.cachedDates = response.toString();
                    // inform adapter that encapsulated data has changed
                    adapter.items = dates; // update items to new date list
                    adapter.notifyDataSetChanged();
                    // everything is loaded nicely
                    if (retryTimer == null) return;
                    // A load started by onCreate without retries has no timer. Otherwise the timer
                    // is stopped and nulled so that scheduleRetry can start a new one later.
                    retryTimer.cancel();
                    retryTimer.purge();
                    retryTimer = null;
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Offline start: rebuilds dates from the cached JSON array and renders the cached results of
     * its first entry. Any parse failure stops early with loaded set to false. A failure inside
     * the loop leaves the entries read so far in the list, but the adapter is not notified.
     */
    public void loadDatesFromCache() {
        dates.clear();
        JSONArray resultArray;
        try {
            resultArray = new JSONArray(CouponStorage.results.cachedDates);
        } catch (Exception e) {
            loaded = false;
            return;
        }

        for (int i = 0; i < resultArray.length(); i++) {
            try {
                JSONObject obj = (JSONObject) resultArray.get(i);
                String tarih = obj.getString("tarih");
                String tarihView = obj.getString("tarihView");
                dates.add(new DateItem(tarih, tarihView));
            } catch (JSONException e) {
                loaded = false;
                return;
            }
        }
        // inform adapter that encapsulated data has changed
        adapter.items = dates; // update items to new date list
        adapter.notifyDataSetChanged();
        // An empty cached array makes get(0) throw, so the method ends here without rendering.
        try {
            JSONObject obj = (JSONObject) resultArray.get(0); // get default data for last date
            showCachedResults(obj.getString("tarih"));
        } catch (Exception e) {
            loaded = false;
            return;
        }
    }

    /**
     * Renders cached results for one date, read with the keys of the online response that
     * parseResults cached; any JSONException leaves the current view unchanged.
     */
    public void showCachedResults(String date) {
        JSONObject selectedResults;
        try {
            selectedResults = new JSONObject(CouponStorage.results.resultsCache.get(date));
            drawDate = selectedResults.getString("dateDetails");
            // Keeps only the text before the first space, e.g. "A B" gives "A"; the online path
            // shows the whole dateDetails.
            drawDate = drawDate.substring(0, drawDate.indexOf(" "));
            int haneSayisi = selectedResults.getJSONArray("secondCategoryWinning").getString(0).length();
            JSONArray sonuclarArray = selectedResults.getJSONArray("categories");
            InputFilter[] filterArray = new InputFilter[1];
            // As online, the search length limit is the second category's digit count.
            filterArray[0] = new InputFilter.LengthFilter(haneSayisi);
            input.setFilters(filterArray);
            categories.clear();
            String bigPrizeName = selectedResults.getString("firstCategoryName");
            JSONArray bigPrizeNumbers = selectedResults.getJSONArray("firstCategoryWinning");
            DrawGroup dg = new DrawGroup(bigPrizeName, bigPrizeNumbers.getString(0).length(), bigPrizeNumbers.getString(0).length(), "");
            dg.addNumber(bigPrizeNumbers.getString(0));
            categories.add(dg);
            DrawGroup dg2 = new DrawGroup(selectedResults.getString("secondCategoryName"), haneSayisi, haneSayisi, "");
            dg2.addNumber(selectedResults.getJSONArray("secondCategoryWinning").getString(0));
            categories.add(dg2);
            for (int i = 0; i < sonuclarArray.length(); i++) {
                String itemName = ((JSONObject) sonuclarArray.get(i)).getString("category");
                int groupDigits = ((JSONObject) sonuclarArray.get(i)).getInt("numberExtract");
                JSONArray drawNumbers = ((JSONObject) sonuclarArray.get(i)).getJSONArray("winningSeries");
                DrawGroup cg = new DrawGroup(itemName, groupDigits, haneSayisi, "");
                // Unlike the online path, each series is sorted here as strings before it is
                // added, so numbers of equal length come out in numeric order, e.g. "0912" before
                // "1234".
                ArrayList<String> tempSort = new ArrayList<>();
                for (int ii = 0; ii < drawNumbers.length(); ii++) {
                    tempSort.add(drawNumbers.getString(ii));
                }
                Collections.sort(tempSort);// sıralama yapıldı
                for (int ii = 0; ii < tempSort.size(); ii++) {
                    cg.addNumber(tempSort.get(ii));
                }
                categories.add(cg);
            }
            // Go throughout all the list items and apply html format
            String htmlData = "";
            for (int i = 0; i < categories.size(); i++) {
                htmlData += categories.get(i).toHtml();
            }
            String resultsHtml = "<font color=\"red\">Çekiliş Tarihi</font> - " + drawDate + "<br><br>" + htmlData;
            Spanned text = Html.fromHtml(resultsHtml);
            resultsView.setText(text);
            MP_PiyangoSonuclari.this.resultsHtml = resultsHtml;
        } catch (JSONException e) {
            System.out.println("Error");
        }
    }

     /**
      * Converts the screen width from pixels to dp for an anchored adaptive banner, e.g. 1080 px
      * at density 2.75 gives 392 dp.
      */
     private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    // EKRANDA REKLAM GOSTER
    public void loadAds() {
        // Any one of these checks stops the load: forced removal, ads disabled, or a banner
        // already in the container, which keeps repeated calls from stacking banners.
        if (Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            return;
        }
        if (Prefs.getBoolean("ENABLEADS", true) == false) {
            return;
        }
        if (adContainer.getChildCount() > 0) {
            return;
        }
        // ADMOB decides whether a banner is shown at all, and ADMOB_TYPE picks the SDK; a value
        // other than the two cases adds nothing.
        if (Prefs.getBoolean("ADMOB", true)) {

            if (adContainer.getChildCount() > 0) {
                return;
            }
            String admob_type = Prefs.getString("ADMOB_TYPE", "admob");
            switch (admob_type) {
                case "smaato":
                    // This uses the context field, which onCreate assigns before it calls loadAds;
                    // the listener callbacks do nothing.
                    smaatoBannerView = new BannerView(MP_PiyangoSonuclari.this.context);
                    smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                    smaatoBannerView.setEventListener(new BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(@NonNull BannerView bannerView) {
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                        }

                        @Override
                        public void onAdImpression(@NonNull BannerView bannerView) {
                        }

                        @Override
                        public void onAdClicked(@NonNull BannerView bannerView) {
                        }

                        @Override
                        public void onAdTTLExpired(@NonNull BannerView bannerView) {
                        }
                    });
                    adContainer.addView(smaatoBannerView);
                    break;
                case "admob":
                    // The view is added before loading, and onAdLoaded makes it visible once an ad
                    // arrives.
                    adView = new AdView(this.context);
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
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
            }
        } else {
            // With ADMOB off, banners created by an earlier call are hidden and destroyed.
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if (smaatoBannerView != null) {
                smaatoBannerView.setVisibility(View.GONE);
                smaatoBannerView.destroy();
            }
        }

    }

    Button closeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_piyango_sonuclari);
        setupActionBar();
        // context must be set and Prefs initialised before loadAds, at the end of this method,
        // reads the flags and builds banners.
        context = this;
        Prefs.init(getApplicationContext());
        dates = new ArrayList<>();
        // The adapter wraps the same list object as dates, which the loaders clear and refill.
        adapter = new DateSpinnerAdapter(getApplicationContext(), R.layout.mp_custom_spinner_row_tarih, dates);
        dateSpinner = (Spinner) findViewById(R.id.tarihSecim);
        resultsView = (TextView) findViewById(R.id.mp_piyangoSonucListesi);
        dateSpinner.setAdapter(adapter);
        // Selecting a date triggers loadResults through ItemSelectedListener.
        dateSpinner.setOnItemSelectedListener(new ItemSelectedListener());
        siteLinkView = (TextView) findViewById(R.id.mp_sitelink);
        adContainer = (LinearLayout) findViewById(R.id.adView);
        analytics = FirebaseAnalytics.getInstance(this);
        String appVersionName = "";
        try {
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        appVersionName = "Versiyon : " + appVersionName;
        siteLinkView.setText(appVersionName);
        Linkify.addLinks(siteLinkView, Linkify.ALL);
        input = (EditText) findViewById(R.id.inputSearch);
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Empty text restores the stored full HTML. Otherwise the filterHtml output of
                // each group for the typed text is joined under the same heading, and nothing
                // changes while no result is loaded.
                if (cs.length() == 0) {
                    Spanned text = Html.fromHtml(MP_PiyangoSonuclari.this.resultsHtml);
                    resultsView.setText(text);
                    return;
                }
                if (categories.size() > 0) {
                    String htmlData = "";
                    for (int i = 0; i < categories.size(); i++) {
                        htmlData += categories.get(i).filterHtml(cs.toString());
                    }
                    Spanned text = Html.fromHtml("<font color=\"red\">Çekiliş Tarihi</font> - " + drawDate + "<br><br>" + htmlData);
                    resultsView.setText(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable cs) {
            }
        });
        // Online, dates load from the network, and the JSONException path runs only if
        // connectivity drops between the two checks. Offline, cached dates and results are shown.
        if (CouponStorage.isNetworkAvailable(getApplicationContext()))
            try {
                loadDates();
            } catch (JSONException e) {
                scheduleRetry();
            }
        else {
            Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            loadDatesFromCache();
        }

        closeButton = (Button) findViewById(R.id.buttonkapat);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MP_PiyangoSonuclari.this.finish();
            }
        });

        loadAds();


    }
    DateSpinnerAdapter adapter;
    private Spinner dateSpinner;
    TextView resultsView;

    TextView siteLinkView;
    AdView adView;
    BannerView smaatoBannerView;
    LinearLayout adContainer;
    Context context;

    ArrayList<DateItem> dates;

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (smaatoBannerView != null)
            smaatoBannerView.destroy();
        // The retry timer's thread would go on posting retries after the activity is destroyed.
        if (retryTimer != null)
            retryTimer.cancel();
        // Drops retry messages the timer has already queued, so loadDates does not run on a
        // finished activity.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's Up item is handled, by closing the screen.
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed with the activity lifecycle.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    /**
     * Maps a spinner selection to its date key and label, marks it selected in the adapter and
     * loads its results; any exception is swallowed.
     */
    public class ItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (pos > -1) {
                try {
                    selectedDate = adapter.getItemName(pos);
                    selectedDateView = adapter.getItem(pos).label;
                    adapter.setSelectedPosition(pos);
                    loadResults(selectedDate);
                } catch (Exception e) {
                }
            } else {
                selectedDateView = "";
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
            selectedDateView = "";
        }

    }

    /**
     * Date whose results are being loaded; loadResults sets it, and it is read when the response
     * is cached.
     */
    public String cacheKey;
}
