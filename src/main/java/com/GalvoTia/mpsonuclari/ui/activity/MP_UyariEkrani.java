/*
 * Shows a disclaimer screen and can show one banner ad under it. onCreate fills the text view with
 * INFO_HTML and the label with the installed version name, then wires closeButton and calls
 * loadAds. loadAds reads its flags from Prefs, so Prefs.init in onCreate must run first. Depending
 * on ADMOB_TYPE it adds either an AdMob adaptive banner sized to the screen width or a fixed-size
 * Smaato banner to adContainer. onDestroy releases whichever banner was created.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import config.Prefs;

import toast.Toaster;

/**
 * Disclaimer screen. Back is ignored, so the screen closes only through closeButton or the action-bar
 * home item.
 */
public class MP_UyariEkrani extends Activity {
    /** The information text, also shown by WarningFragment. */
    public static final String INFO_HTML = "<p style=\"text-align:justify\">Şans oyunları sonuçları Piyango web sitesinden alınmaktadır. Herhangi bir yanlış hatalı sonuca mahal vermemek için lütfen sonuçları başka kaynaklardan da teyit ediniz.</p>" +
                "<p>Kontrol yaparken lütfen tarih bilgilerine dikkat ediniz. Teknik hatalar, insan kaynaklı hatalar olabilme, güncelliğini yitirmiş sonuçların görüntülenmesi olasılığı her zaman bulunmaktadır.</p>"+
                "<p style=\"text-align:justify\"> Bu uygulama bu tip hatalardan/sorunlardan kaynaklanabilecek yanlış sonuç bildirimlerine/gösterimlerine karşı hiçbir şekilde sorumlu tutulamaz.</p>" +
                "<p style=\"text-align:justify\"><b>Otomatik kontrol ile ilgili ayarlarınızı ana menü -> diğer işlemler -> ayarlar bölümünden güncelleyebilirsiniz. Bol şanslar dileriz.</b></p>";
    TextView warningText;
    Button closeButton;
    BannerView smaatoBannerView;
    /**
     * The {@link AdView} is the container for the ads shown in this view. To load an ad, call
     * {@link AdView#loadAd(AdRequest)} on {@link #adView}.
     */
    AdView adView;
    Context context;
    /**
     * Determines the size of the ad.
     * @return an {@link com.google.android.gms.ads.AdSize} for the ad.
     */
    private AdSize createAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts physical pixels to density-independent units and truncates, e.g. 1080 px at
        // density 2.75 gives 392.7, cast to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Holds the banner; any child in it means a banner is already present, which loadAds checks so
     * repeated calls never stack banners.
     */
    LinearLayout adContainer;
    TextView siteLinkText;
    /**
     * getActionBar returns null when the theme has no action bar; when it exists, enabling up
     * makes the home item arrive in onOptionsItemSelected as android.R.id.home.
     */
    private void setupActionBar() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_uyari_bilgilendirme);
        setupActionBar();
        warningText = findViewById(R.id.uyari);
        context  = this;
        // Must come before loadAds, which reads its ad flags through Prefs.
        Prefs.init(getApplicationContext());
        // If the package lookup throws, the label reads "Versiyon : " with nothing after it.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0 ).versionName;
        } catch ( Exception e ) {
            // version name stays empty
        }
        adContainer = findViewById(R.id.adView);
        siteLinkText = findViewById(R.id.mp_sitelink);
        String versionLabel = "Versiyon : " +  versionName;

        closeButton = findViewById(R.id.mp_button1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a short toast first, then closes the screen.
                Toaster.normal(getApplicationContext(),getString(R.string.bol_sanslar),Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        siteLinkText.setText(versionLabel);
        // Scans the label text for web, email, phone and map patterns and turns any matches into
        // clickable links.
        Linkify.addLinks(siteLinkText, Linkify.ALL);

        warningText.setText(Html.fromHtml(INFO_HTML));

        /** load ads if needed*/
        loadAds();
    }
    /**
     * Checks run in order: FORCEADSREMOVAL true or ENABLEADS false stops with no banner; an
     * existing child stops as well. With ADMOB true a banner is created from ADMOB_TYPE; with
     * ADMOB false any banner held in the fields is hidden and destroyed.
     */
    public void loadAds()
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
            if(Prefs.getBoolean("ADMOB",true) == true ) {

                if (adContainer.getChildCount() > 0) {
                    return;
                }
                // Any ADMOB_TYPE other than "admob" or "smaato" matches no case, so no banner is
                // added.
                switch (Prefs.getString("ADMOB_TYPE","admob")) {
                    case "admob":
                        adView = new AdView(this.context);
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The size is recomputed from the current screen width on each call, so
                        // the banner matches the orientation at load time.
                        AdSize adSize = createAdSize();
                        adView.setAdSize(adSize);
                        adContainer.addView(adView);
                        adView.loadAd(adRequest);
                        // The banner is made visible only once an ad has loaded.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adView.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    case "smaato":
                        smaatoBannerView = new BannerView(this.context);
                        // The Smaato banner uses a fixed 320x50 size instead of the width-based
                        // adaptive size.
                        smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                        // Every callback is empty, so a failed or expired Smaato ad stays in the
                        // container with no handling.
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
            }
            else {
                // Reached only when ADMOB is false; destroying frees the ad view's resources.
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
    @Override
    public void onDestroy() {
        // Releases the banners before the activity itself is torn down by super.onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        if(smaatoBannerView != null)
        {
            smaatoBannerView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home-up item closes the screen like closeButton, without the toast.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // back button is ignored on this screen
    }

}
