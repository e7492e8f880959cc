/*
 * Shows the results of a lottery draw for a date chosen from a spinner, with a search box that
 * narrows the shown numbers and a banner ad at the bottom. onCreate loads the date list over the
 * network, or from CouponStorage's cache when offline. Each spinner selection calls loadResults,
 * which fetches one draw, builds a DrawGroup per prize tier, renders them as HTML and caches the
 * raw JSON. drawGroups, drawName and resultHtml are shared between that rendering and the search
 * box's TextWatcher, so the search always works on the last draw shown. If the first date request
 * finds no network, a timer keeps calling loadDates until a date list arrives.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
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

import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import config.AppConfig;
import config.Prefs;

import common.DateItem;
import common.DrawApi;
import draw.DrawGroup;

import app.ui.adapter.DateSpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;

import toast.Toaster;

/**
 * The date list, the rendered result and the search box all hold state for one draw at a time, and
 * each new draw replaces it.
 */
public class MP_BankoPiyangoSonuclari extends Activity {
    // Idler
    Context context;

    TextView resultView;

    /**
     * Backs dateAdapter; parseDates and loadDatesFromCache clear and refill this same list, so the
     * adapter sees the new items after notifyDataSetChanged.
     */
    ArrayList<DateItem> dates;

    DateSpinnerAdapter dateAdapter;
    private Spinner dateSpinner;

    private boolean datesLoaded = false;

    public String selectedDate = "";
    public String selectedDateView = "";
    public String drawName = "";
    /**
     * Full HTML of the last rendered draw; the search TextWatcher puts it back when the search box
     * is emptied.
     */
    public String resultHtml = "";

    /**
     * One group per prize tier of the draw on screen, rebuilt by parseDraw and
     * showResultsFromCache and read by the search TextWatcher.
     */
    ArrayList<DrawGroup> drawGroups = new ArrayList<DrawGroup>();

    EditText searchInput;

    private FirebaseAnalytics analytics;

    ProgressDialog progressDialog;

    TextView versionView;
    /**
     * Date key of the latest loadResults call; parseDraw stores the response in the cache under
     * this key.
     */
    public String lastRequestKey;

    /**
     * Created with no Looper argument during activity construction, so it is bound to the main
     * thread. Messages sent from the Timer thread are therefore handled on the main thread, where
     * the toast and loadDates may touch views. Every message is handled the same way, whatever its
     * content.
     */
    private Handler retryHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                Toaster.info(getApplicationContext(),getString(R.string.mp_sonuclari_icin_baglaniyor), Toast.LENGTH_SHORT).show();
                // Throws only when the network is still unavailable, which is reported by the
                // catch; the timer keeps running and tries again on its next tick.
                loadDates();
            } catch (JSONException e) {
                Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Null means no retry is scheduled. startRetryTimer sets it, and parseDates cancels it and
     * sets it back to null once a date list arrives.
     */
    Timer retryTimer = null;

    AdView adView;
    BannerView smaatoBanner;
    LinearLayout adContainer;
    Button closeButton;

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Converts the width in pixels to density-independent pixels, which the adaptive size
        // expects. For example, 1080 px at density 2.625 gives 411.43, cast down to 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void startRetryTimer() {
        // Guard so that repeated failures never start a second timer next to the running one.
        if (retryTimer != null) return;
        retryTimer = new Timer();
        // First tick after 5 seconds, then one every 10 seconds, until the timer is cancelled in
        // parseDates or onDestroy.
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                retryHandler.sendEmptyMessage(0);
            }
        }, 5000, 10000);
    }

    private void setupActionBar() {
        // Show the Up button in the action bar.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_piyango_sonuclari);
        setupActionBar();
        context = this;

        // Must run before loadAds, which reads its ad switches from Prefs.
        Prefs.init(getApplicationContext());

        // Dates
        dates = new ArrayList<DateItem>();
        dateAdapter = new DateSpinnerAdapter(getApplicationContext(), R.layout.mp_custom_spinner_row_tarih, dates);
        dateSpinner = (Spinner)findViewById(R.id.tarihSecim);
        resultView = (TextView)findViewById(R.id.mp_piyangoSonucListesi);

        // Fill/Connect Spinner
	    dateSpinner.setAdapter(dateAdapter);
        // Every selection, including one that happens after the adapter is filled, goes through
        // loadResults to fetch that date's draw.
        dateSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());

        // Firebase
        versionView = (TextView) findViewById(R.id.mp_sitelink);
        adContainer = (LinearLayout)findViewById(R.id.adView);
        analytics = FirebaseAnalytics.getInstance(this);
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {

        }

        // Left as just the prefix if the package lookup fails, since versionName stays empty.
        final String versionText = "Versiyon : " + versionName;

        versionView.setText(versionText);
        Linkify.addLinks(versionView, Linkify.ALL);

        searchInput = ((EditText)findViewById(R.id.inputSearch));
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
      	        // An empty box puts back the full rendering saved in resultHtml, without
      	        // filtering.
      	        if(s.length() == 0) {
                    Spanned result = Html.fromHtml(resultHtml);
                    resultView.setText(result);
                    return;
                }
        	    String groupsHtml = "";
        	    // With no draw loaded yet there are no groups, so typing leaves the view
        	    // unchanged. Otherwise each group's filterHtml output for the typed text is joined
        	    // under the same header that parseDraw writes.
        	    if(drawGroups.size() > 0) {
        		    for(int i = 0 ; i < drawGroups.size(); i++) {
        			   groupsHtml += drawGroups.get(i).filterHtml(s.toString());
        		    }

                    Spanned result = Html.fromHtml("<font color=\"red\">Çekiliş Tarihi</font> - " + drawName + "<br><br>" + groupsHtml);
                    resultView.setText(result);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Online, a failure to reach loadDates's request is only possible through its offline
        // check, so the catch starts the retry timer. Offline, the cached date list and the first
        // date's cached results are shown instead.
        if(CouponStorage.isNetworkAvailable(getApplicationContext())) {

            try {
                this.loadDates();
            } catch (JSONException e) {
                startRetryTimer();
            }
        } else {
            Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            loadDatesFromCache();
        }

        closeButton = (Button)findViewById(R.id.buttonkapat);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last, after adContainer has been looked up.
        loadAds();
    }

    public void loadResults(final String valueOfDate) {
        // Recorded before the network check, so the key always matches the most recent selection.
        lastRequestKey = valueOfDate;
        if(!CouponStorage.isNetworkAvailable(getApplicationContext())) {
            Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            showResultsFromCache(valueOfDate);
            return;
        }
        final String url = DrawApi.resultsUrl(DrawApi.bankoPiyango, valueOfDate);
        // Dismissed at the start of parseDraw on success and in each of the three onFailure
        // variants.
        progressDialog = ProgressDialog.show(this, "", "Sonuçlar Yükleniyor", false);
        // The three onFailure overloads cover a failure with a plain text body, a JSON array body
        // and a JSON object body; all of them show the same error toast.
        DrawApi.get(url, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog, R.string.internet_guncel_sonuclar_alinamadi);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable e, JSONArray errorResponse) {
                CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog, R.string.internet_guncel_sonuclar_alinamadi);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog, R.string.internet_guncel_sonuclar_alinamadi);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                parseDraw(response);
            }
            public void parseDraw(JSONObject response) {
                CouponStorage.dismissDialog(progressDialog);
                try {
                    // cekilisAdi, haneSayisi and sonuclar are required: if any is missing, the
                    // outer catch shows the error toast and leaves the previous result on screen.
                    drawName = response.getString("cekilisAdi");
                    int haneSayisi = response.getInt("haneSayisi");
                    JSONArray ikramiyeler = response.getJSONArray("sonuclar");
                    String buyukIkrUyari = "";
                    buyukIkrUyari+="\r\nBüyük İkramiye Kazanan İl/İlçe<br>";
                    // The list of winning provinces and districts is optional; if it is missing or
                    // malformed, the inner catch keeps only the heading line.
                    try {
                        JSONArray illerJsonArray = response.getJSONArray("buyukIkrKazananIlIlceler");
                        if(illerJsonArray!=null) {
                            for(int z=0;z<illerJsonArray.length();z++){
                                buyukIkrUyari+=((JSONObject)illerJsonArray.get(z)).getString("ilView")+" / "+((JSONObject)illerJsonArray.get(z)).getString("ilceView")+"<br>";
                            }
                        }
                    } catch (Exception e) {
                    }
                    String groupsHtml = "";
                    InputFilter[] FilterArray = new InputFilter[1];
                    // Limits the search box to as many characters as the draw's number has digits;
                    // with haneSayisi 7, an eighth typed character is dropped.
                    FilterArray[0] = new InputFilter.LengthFilter(haneSayisi);
                    searchInput.setFilters(FilterArray);
                    // Cleared before rebuilding so the search box filters only this draw's groups.
                    drawGroups.clear();
                    for(int i = 0; i < ikramiyeler.length(); i++) {
                        String ikramiyeAmount = ((JSONObject)ikramiyeler.get(i)).getString("ikramiye");
                        ikramiyeAmount = CouponStorage.formatRounded(ikramiyeAmount);
                        String currentWarning = "";
                        // Only the first prize tier carries the province and district note.
                        if(i==0) {
                            currentWarning = buyukIkrUyari;
                        }
                        int groupDigits = ((JSONObject)ikramiyeler.get(i)).getInt("haneSayisi");
                        JSONArray allNumbers = ((JSONObject)ikramiyeler.get(i)).getJSONArray("numaralar");
                        DrawGroup currentGroup = new DrawGroup(ikramiyeAmount, groupDigits, haneSayisi, currentWarning);

                        ArrayList<String> splitArray = new ArrayList<String>();
                        for(int j = 0; j < allNumbers.length(); j++) {
                            splitArray.add(allNumbers.getString(j));
                        }

                        // Sorts as strings, so numbers of equal length come out in numeric order;
                        // for example "0451" comes before "1203".
                        Collections.sort(splitArray);

                        for(int j = 0; j < splitArray.size(); j++) {
                            currentGroup.addNumber(splitArray.get(j));
                        }
                        drawGroups.add(currentGroup);
                    }

                    for(int i = 0; i < drawGroups.size(); i++) {
                        groupsHtml += drawGroups.get(i).toHtml();
                    }

                    String html = "<font color=\"red\">Çekiliş Tarihi</font>" + " - " + drawName + "<br><br>";
                    html += groupsHtml;

                    Spanned result = Html.fromHtml(html);
                    resultView.setText(result);
                    // Saved only after a successful render, so the search box resets to this draw.
                    resultHtml = html;
                    // The raw response is cached and persisted, so the offline path in
                    // showResultsFromCache can rebuild the same groups later.
                    CouponStorage.results.resultCache.put(lastRequestKey, response.toString());
                    CouponStorage.saveResults(getApplicationContext());
                } catch (Exception e) {
                    Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns a spinner pick into a results request; any exception from the adapter or loadResults
     * is swallowed, so a bad pick leaves the screen as it was.
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
            if(position>-1) {
                try {
                    // getItemName gives the key sent to the API and used in the cache; label is
                    // the text shown to the user.
                    selectedDate = dateAdapter.getItemName(position);
                    selectedDateView = dateAdapter.getItem(position).label;
                    dateAdapter.setSelectedPosition(position);
                    loadResults(selectedDate);
                } catch (Exception e) {}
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
     * The JSONException thrown when offline is a signal rather than a parse error: onCreate
     * answers it by starting the retry timer, and retryHandler by showing an error toast.
     */
    public void loadDates() throws JSONException {
        if(!CouponStorage.isNetworkAvailable(getApplicationContext())) {
            Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            throw new JSONException("HATA");
        }
        // Asks for dates from offset 0, at most AppConfig's dateLimit of them.
        final String url = DrawApi.datesUrl(DrawApi.bankoPiyango) + "&start=0&limit=" + AppConfig.config.dateLimit;

        DrawApi.get(url, null, new JsonHttpResponseHandler() {
            // The failure handlers only show a toast; if the retry timer is running it stays
            // running, so the next tick requests the dates again.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                try {
                    Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable e, JSONArray errorResponse) {
                try {
                    Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                try {
                    Toaster.error(getApplicationContext(),getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                parseDates(response);
            }

            // Each element must hold tarih and tarihView; one bad element ends the loop in the
            // catch with the list only partly filled and the adapter not notified.
            public void parseDates(JSONArray response) {
                try {
                    dates.clear();
                    for(int i = 0; i < response.length(); i++) {

                        JSONObject dateObj = (JSONObject)response.get(i);
                        String tarih = dateObj.getString("tarih");
                        String tarihView = dateObj.getString("tarihView");
                        dates.add(new DateItem(tarih, tarihView));
                    }
                    // Kept in CouponStorage.results so loadDatesFromCache can rebuild the list
                    // when offline.
                    CouponStorage.results.datesJson = response.toString();
                    dateAdapter.items = dates;
                    dateAdapter.notifyDataSetChanged();
                    // Runs after the adapter is updated. When no retry was scheduled, retryTimer
                    // is null and there is nothing to stop.
                    if (retryTimer == null) return;
                    retryTimer.cancel();
                    retryTimer.purge();
                    retryTimer = null;
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Rebuilds the date spinner from the date JSON that parseDates stored last. Any exception,
     * including an empty cached array when reading element 0, leaves whatever was parsed so far
     * without showing results.
     */
    public void loadDatesFromCache() {
        dates.clear();
        try {
            JSONArray response = new JSONArray(CouponStorage.results.datesJson);
            for(int i = 0; i < response.length(); i++) {
                try {
                    JSONObject dateObj = (JSONObject)response.get(i);
                    String tarih = dateObj.getString("tarih");
                    String tarihView = dateObj.getString("tarihView");
                    dates.add(new DateItem(tarih, tarihView));
                }catch (JSONException e) {
                    datesLoaded = false;
                    return;
                }
            }
            dateAdapter.items = dates;
            dateAdapter.notifyDataSetChanged();
            // Offline, loadResults shows the cached results of a date picked later; the first
            // date's cached results are shown here directly.
            String firstKey = ((JSONObject)response.get(0)).getString("tarih");
            showResultsFromCache(firstKey);
        } catch (Exception e) {
            datesLoaded = false;
        }
    }

    /**
     * Offline counterpart of parseDraw: it builds the same groups, length filter and HTML from the
     * cached response for valueOfDate, but writes nothing back to the cache. Only JSONException is
     * caught here; it prints a message and leaves the view as it was.
     */
    public void showResultsFromCache(String valueOfDate) {
        try {
            JSONObject response = new JSONObject(CouponStorage.results.resultCache.get(valueOfDate));
            drawName = response.getString("cekilisAdi");
            // Keeps only the text before the first space. A name with no space makes indexOf
            // return -1, and substring throws an exception that is not a JSONException. It is
            // caught by loadDatesFromCache or the spinner listener instead of here.
            drawName = drawName.substring(0, drawName.indexOf(" "));
            int haneSayisi = response.getInt("haneSayisi");
            JSONArray ikramiyeler = response.getJSONArray("sonuclar");
            String buyukIkrUyari = "";
            buyukIkrUyari+="\r\nBüyük İkramiye Kazanan İl/İlçe<br>";
            try {
                JSONArray illerJsonArray = response.getJSONArray("buyukIkrKazananIlIlceler");
                if(illerJsonArray!=null) {
                    for(int z=0;z<illerJsonArray.length();z++){
                        buyukIkrUyari+=((JSONObject)illerJsonArray.get(z)).getString("ilView")+" / "+((JSONObject)illerJsonArray.get(z)).getString("ilceView")+"<br>";
                    }
                }
            } catch (Exception e) {
            }
            String groupsHtml = "";
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(haneSayisi);
            // Same digit limit on the search box as in parseDraw, taken from the cached response.
            searchInput.setFilters(FilterArray);
            drawGroups.clear();
            for(int i = 0; i < ikramiyeler.length(); i++) {
                String ikramiyeAmount = ((JSONObject)ikramiyeler.get(i)).getString("ikramiye");
                ikramiyeAmount = CouponStorage.formatRounded(ikramiyeAmount);
                String currentWarning = "";
                if(i==0) {
                    currentWarning = buyukIkrUyari;
                }
                int groupDigits = ((JSONObject)ikramiyeler.get(i)).getInt("haneSayisi");
                JSONArray allNumbers = ((JSONObject)ikramiyeler.get(i)).getJSONArray("numaralar");
                DrawGroup currentGroup = new DrawGroup(ikramiyeAmount, groupDigits, haneSayisi, currentWarning);

                ArrayList<String> splitArray = new ArrayList<String>();
                for(int j = 0; j < allNumbers.length(); j++) {
                    splitArray.add(allNumbers.getString(j));
                }

                // Same string sort as in parseDraw, so cached and live results list numbers in the
                // same order.
                Collections.sort(splitArray);

                for(int j = 0; j < splitArray.size(); j++) {
                    currentGroup.addNumber(splitArray.get(j));
                }
                drawGroups.add(currentGroup);
            }

            for(int i = 0; i < drawGroups.size(); i++) {
                groupsHtml += drawGroups.get(i).toHtml();
            }

            String html = "<font color=\"red\">Çekiliş Tarihi</font>" + " - " + drawName + "<br><br>";
            html += groupsHtml;

            Spanned result = Html.fromHtml(html);
            resultView.setText(result);
            // Saved so that clearing the search box restores this cached rendering.
            resultHtml = html;
        } catch (JSONException e) {
            System.out.println("Error");
        }
    }

    /**
     * Checked in order: a forced removal or a disabled ads flag shows nothing. If a banner is
     * already in the container, no second one is added. If the ADMOB flag is false, any existing
     * banners are hidden and destroyed. Otherwise ADMOB_TYPE chooses the provider, and any value
     * other than admob or smaato adds nothing.
     */
    public void loadAds() {
        if(Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            return;
        }
        if(!Prefs.getBoolean("ENABLEADS", true)) {
            return;
        }
        if(adContainer.getChildCount()>0) {
            return;
        }
        final boolean admobEnabled = Prefs.getBoolean("ADMOB", true);
        if(!admobEnabled) {
            if(adView!=null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if(smaatoBanner!=null) {
                smaatoBanner.setVisibility(View.GONE);
                smaatoBanner.destroy();
            }
            return;
        }
        // Repeats the earlier container check; by this point it is already known to be empty.
        if(adContainer.getChildCount()>0) {
            return;
        }
        String adProvider = Prefs.getString("ADMOB_TYPE","admob");
        switch (adProvider) {
            case "admob":
                adView = new AdView(context);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                final AdRequest adRequest = new AdRequest.Builder().build();
                // Adaptive width computed from the current screen width in getAdSize.
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adContainer.addView(adView);
                // Start loading the ad in the background.
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Made visible once an ad has arrived.
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case "smaato":
                smaatoBanner = new BannerView(context);
                // Uses a fixed 320x50 size, unlike the adaptive AdMob banner.
                smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                // Every callback is empty, so load failures and clicks have no effect in this
                // activity.
                smaatoBanner.setEventListener(new BannerView.EventListener() {
                    @Override
                    public void onAdLoaded(BannerView bannerView) {

                    }

                    @Override
                    public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {

                    }

                    @Override
                    public void onAdImpression(BannerView bannerView) {

                    }

                    @Override
                    public void onAdClicked(BannerView bannerView) {

                    }

                    @Override
                    public void onAdTTLExpired(BannerView bannerView) {

                    }
                });
                adContainer.addView(smaatoBanner);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both banners are released before the activity is torn down.
        if(adView!=null) {
            adView.destroy();
        }
        if(smaatoBanner!=null) {
            smaatoBanner.destroy();
        }
        // The retry timer's thread would go on posting retries after the activity is destroyed.
        if(retryTimer!=null) {
            retryTimer.cancel();
        }
        if(retryHandler!=null) {
            try {
                // Drops retry messages the timer already queued before it was cancelled, so
                // loadDates is not called on a destroyed activity.
                retryHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The Up button enabled in setupActionBar closes this screen, as the close button
            // does.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        // Only the AdMob view is paused and resumed here; the Smaato banner gets no lifecycle
        // calls apart from destroy.
        if(adView!=null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        if(adView!=null) {
            adView.resume();
        }
        super.onResume();
    }
}
