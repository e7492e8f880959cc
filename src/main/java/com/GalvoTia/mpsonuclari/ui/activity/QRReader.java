/*
 * Looks up the results of a lottery ticket from its number, either typed in or read from a QR
 * code. A scan opens CaptureActivityPortrait through IntentIntegrator. onActivityResult takes the
 * PrSN= value out of the scanned text and starts TicketQueryTask on a new thread. The task posts
 * the number with Retrofit and parses the JSON reply into TicketResult[]. It then sends
 * resultHandler, on the main looper, a message with what=1 and the array under "data", or what=2
 * on any failure. The handler renders the results as HTML in resultText or shows an error toast.
 * Banner ads load from Prefs flags as in the disclaimer screen and are destroyed in onDestroy.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import model.TicketResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import config.Prefs;

import toast.Toaster;

public class QRReader extends AppCompatActivity
{
    /**
     * Configured in onCreate; initiateScan launches the capture screen, and its result comes back
     * through onActivityResult.
     */
    IntentIntegrator qrScanner;
    Button scanButton,queryButton;
    TextView warningText;
    TextView resultText;
    /**
     * Input filters set in onCreate force capitals and cap the text at 27 characters.
     */
    EditText ticketNumberInput;
    LinearLayout adContainer;
    Context context;
    /**
     * Form-encoded POST sending the ticket number as "sn" and the charset as "_charset_". Because
     * the path begins with "/", Retrofit resolves it against the host root of the base URL and
     * drops any path in that base.
     */
    interface CheckWinService
    {
        @FormUrlEncoded
        @POST("/sisalsans/checkwin.json")
        Call<ResponseBody> checkWin(@Field("sn") String ticketNumber, @Field("_charset_") String charset);

    }
    /**
     * Bound to the main looper so that messages sent from the worker thread update views on the UI
     * thread. what=1 carries results and what=2 means the query failed; other codes are ignored.
     */
    Handler resultHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch(message.what)
            {
                case  1:
                    resultText.setVisibility(View.VISIBLE);
                    TicketResult[] ticketResults = (TicketResult[])message.getData().getSerializable("data");

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("<b>" + getString(R.string.sonuclar) + ":</b>" + "<br/>") ;
                    // A null array, e.g. from a JSON body of "null", leaves resultText visible but
                    // with its previous text.
                    if(ticketResults != null) {
                        for (TicketResult res : ticketResults) {
                            String winStatus;
                            String statusColor;
                            // "nowin" is shown in red and "win" in dark green; any other status
                            // string is shown as is, in near-black.
                            if (res.status.compareTo("nowin") == 0) {
                                winStatus = getString(R.string.kazanamadiniz);
                                statusColor = "Red";
                            }
                            else if(res.status.compareTo("win") == 0)
                            {
                                winStatus  = getString(R.string.kazandiniz);
                                statusColor = "#006400";
                            }
                            else{
                                winStatus = res.status;
                                statusColor = "#171818";
                            }

                            stringBuilder.append("Çekiliş Tarih/Saati ="+"<font color='blue'>" + res.drawDate +"</font>" + " " + "<font color='Magenta'>" + res.drawTime + "</font>" + "<br/>");
                            stringBuilder.append("Çekiliş Sonucu =" + "<font color='" + statusColor + "'>" + winStatus + '.' + "</font>" + "<br/>");
                            // prizeAmount is divided by 1000 as a float, so 25000 appears as 25.0
                            // before " TL".
                            stringBuilder.append(getString(R.string.ikramiye_kategory) + "=" + "<font color='red'>" + res.prizeCategory + "</font>" + "<br/>" +
                                    getString(R.string.kazanilan_ikramiye) + "=" + "<font color='blue'>" + (res.prizeAmount / 1000.f) + "</font>" + " TL");
                            stringBuilder.append("<br/>");
                            stringBuilder.append(getString(R.string.sorgulanan_bilet_no) + "=" + res.ticketNumber + "<br/>");
                        }
                        // Only set when an array was received, so the header alone is never shown.
                        resultText.setText(Html.fromHtml(stringBuilder.toString()));
                    }
                    break;
                case 2:
                    Toaster.error(context,getString(R.string.sonuc_sorgulanamadi), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Runs one network query off the UI thread and reports back only through resultHandler. The
     * number is upper-cased in the constructor.
     */
    private class TicketQueryTask implements Runnable {
        private String ticketNumber = "";
        public TicketQueryTask(String sn)
        {
            ticketNumber = sn.toUpperCase();
        }
        @Override
        public void run() {
            // A new Retrofit client is built on every query; the base URL comes from the CHECKWIN
            // preference, or the built-in default when that preference is unset.
            Retrofit retrofit =
                    new Retrofit.Builder().baseUrl(Prefs.getString("CHECKWIN", "https://www.millipiyangoonline.com")).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
            CheckWinService service = retrofit.create(CheckWinService.class);
            Message msg = new Message();
            Response<ResponseBody> response;
            try
            {
                // execute() is synchronous, which is why this runs on its own thread; any
                // exception, such as a network failure, is reported as what=2.
                response = service.checkWin(ticketNumber,"UTF-8").execute();
            }
            catch(Exception e)
            {
                msg.what = 2;
                resultHandler.sendMessage(msg);
                return;
            }
            Gson gson = new Gson();
            try
            {
                // Retrofit returns a null body for non-2xx replies, so the resulting exception
                // lands in the catch below and becomes what=2, as do JSON parse errors.
                ResponseBody res = response.body();
                String result = res.string();
                TicketResult[] r = gson.fromJson(result,TicketResult[].class);
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",r);
                msg.setData(bundle);
                resultHandler.sendMessage(msg);
            }
            catch (Exception e)
            {
                msg.what = 2;
                resultHandler.sendMessage(msg);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns null when the request code does not belong to the scanner, which sends control
        // to the else branch.
        IntentResult qrResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(qrResult!=null) {
            // Null contents means the scan was cancelled or read nothing.
            if(qrResult.getContents() == null) {
                Toast.makeText(getBaseContext(), getString(R.string.qr_kod_tarama_yapilamadi), Toast.LENGTH_SHORT).show();
            }
            else {
                String ticketNumber="";
                String result = qrResult.getContents();
                // Splits the scanned text on "&" and keeps the value after "PrSN=", e.g.
                // "a=1&PrSN=ABC&b=2" gives "ABC". If several pairs match, the last one wins.
                String []pairs = result.split("&");
                for(String x:pairs)
                {
                    if(x.startsWith("PrSN="))
                    {
                        ticketNumber = x.replace("PrSN=","");
                    }
                }
                // An empty number means no PrSN= pair was found.
                if(ticketNumber.length()==0)
                {
                    Toaster.error(QRReader.this,getString(R.string.bilet_no_alinamadi),Toast.LENGTH_SHORT).show();
                }
                else {
                    ticketNumberInput.setText(String.format("%s", ticketNumber));
                    warningText.setVisibility(View.VISIBLE);
                    // Unlike the query button, the scanned number is sent without a 27-character
                    // check.
                    Runnable runnable = new TicketQueryTask(ticketNumber);
                    Thread x = new Thread(runnable);
                    x.start();
                }
            }
        } else{
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_reader);
        context = this;
        Prefs.init(getApplicationContext());
        scanButton = (Button) findViewById(R.id.scanBtn);
        ticketNumberInput = (EditText) findViewById(R.id.textContent);
        // AllCaps upper-cases typed text, and LengthFilter stops input past 27 characters.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.AllCaps();
        // set the max length to 27
        filters[1] = new InputFilter.LengthFilter(27);
        ticketNumberInput.setFilters(filters);
        warningText = (TextView)findViewById(R.id.uyari);
        warningText.setText(Html.fromHtml("<b><font color='red'>" + getString(R.string.kupon_uyari) + "</font></b>"));
        resultText =(TextView)findViewById(R.id.sonuc);
        queryButton = (Button) findViewById(R.id.queryBtn);
        adContainer = (LinearLayout)findViewById(R.id.adView);

        qrScanner = new IntentIntegrator(this);
        qrScanner.setPrompt(getString(R.string.kupon_kodunu_tarayin));
        qrScanner.setOrientationLocked(false);
        // Scanning uses the portrait capture activity, but setOrientationLocked(false) still lets
        // it rotate.
        qrScanner.setCaptureActivity(CaptureActivityPortrait.class);
        qrScanner.setBarcodeImageEnabled(false);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrScanner.initiateScan();
            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length filter caps input at 27 characters, so only a number of exactly 27
                // characters reaches the query.
                if(ticketNumberInput.length() < 27) {
                    Toaster.warning(context,"Lütfen 27 Haneden Oluşan Bilet No Giriniz.",Toast.LENGTH_SHORT).show();
                    ticketNumberInput.requestFocus();
                }
                else {
                    Runnable runnable = new TicketQueryTask(ticketNumberInput.getText().toString());
                    Thread x = new Thread(runnable);
                    x.start();
                }
            }
        });
        // Called after adContainer has been looked up, since loadAds reads its child count.
        loadAds();
    }
    @Override
    protected void onDestroy() {
        // The banners hold this activity; they are released with it.
        if(adView != null) adView.destroy();
        if(smaatoBannerView != null) smaatoBannerView.destroy();
        super.onDestroy();
    }
    /**
     * Same rules as the disclaimer screen: the removal and enable flags are checked first, then an
     * existing banner, then ADMOB and ADMOB_TYPE choose the banner.
     */
    public void loadAds() {
        {
            if(Prefs.getBoolean("FORCEADSREMOVAL",false) == true)
            {
                return;
            }
            if(Prefs.getBoolean("ENABLEADS",true) == false)
            {
                return;
            }
            if(adContainer.getChildCount() > 0)
            {
                return;
            }
            if (Prefs.getBoolean("ADMOB", true)==true) {

                if (adContainer.getChildCount() > 0) {
                    return;
                }
                // Values other than "admob" and "smaato" add no banner.
                switch (Prefs.getString("ADMOB_TYPE", "admob")) {
                    case "admob":
                        adView = new AdView(this);
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        AdSize adSize = createAdSize();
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
                        smaatoBannerView = new BannerView(this);
                        // Fixed 320x50 banner; every event callback below is empty, so failures
                        // are not handled.
                        smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                        smaatoBannerView.setEventListener(new BannerView.EventListener() {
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
                        adContainer.addView(smaatoBannerView);
                        break;
                }
            } else {
                // Reached when ADMOB is false; hides and frees any banner held in the fields.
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
    }
    /**
     * Determines the size of the ad.
     * @return an {@link AdSize} for the ad.
     */
    private AdSize createAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Example: 720 px at density 2.0 gives an ad width of 360; the fraction is truncated by
        // the cast.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Set by loadAds and destroyed in onDestroy; both fields stay null when no banner of that kind
     * was created.
     */
    AdView adView;
    BannerView smaatoBannerView;
}
