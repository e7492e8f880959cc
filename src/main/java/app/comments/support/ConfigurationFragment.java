/*
 * Builds a menu screen whose buttons open the lottery result, prediction, most-drawn, settings and
 * subscription screens, or switch the host MainActivity to another page. It also shows the app
 * version and one banner ad. onCreateView inflates the layout, binds the views, wires each button
 * and finally calls loadAds, which places at most one AdMob or Smaato banner in adContainer
 * depending on preferences. When the subscription or settings screen returns, onActivityResult
 * reads the preferences those screens may have changed and passes the new state to
 * AppConfig.adManager. removeAds and the pause, resume and destroy overrides release or forward
 * lifecycle events to whichever banner exists.
 */
package app.comments.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.BaseFragment;
import config.AppConfig;
import config.Prefs;

import com.GalvoTia.defaults.B.BActivity;
import com.GalvoTia.defaults.list.ItemStorage;
import com.GalvoTia.defaults.subscription.SubscriptionFragment;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.MP_BankoPiyangoSonuclari;
import com.GalvoTia.mpsonuclari.ui.activity.MP_EnCokCikan;
import com.GalvoTia.mpsonuclari.ui.activity.MP_PiyangoSonuclari;
import com.GalvoTia.mpsonuclari.ui.activity.MP_SettingsActivity;
import com.GalvoTia.mpsonuclari.ui.activity.MP_SuperPiyangoSonuclari;
import com.GalvoTia.mpsonuclari.ui.activity.MP_Tahmin;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import mehdi.sakout.fancybuttons.FancyButton;

public class ConfigurationFragment extends BaseFragment {

    /**
     * Taken from the container in onCreateView and used for intents, ad views, analytics and
     * package lookup, so it is null until the view has been created.
     */
    Context context;

    TextView siteLinkView;

    AdView adView;
    BannerView bannerView;
    /**
     * Holds the banner; loadAds treats any child here as "an ad is already present" and stops, so
     * the container must be emptied before another banner can be added.
     */
    LinearLayout adContainer;
    private FirebaseAnalytics analytics;

    FancyButton settingsButton;
    FancyButton mostDrawnButton;
    FancyButton piyangoButton;
    FancyButton tahminButton;
    FancyButton mainTab6Button;
    FancyButton mainTab10Button;
    FancyButton mainTab9Button;
    FancyButton subscriptionButton;

    //request codes
    private int subscriptionRequestCode = 1;
    /**
     * These two codes are matched in onActivityResult; every other screen is started with code 0,
     * which matches neither, so their results are ignored.
     */
    private int settingsRequestCode = 2;

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void removeAds() {
        // Both references are nulled after destroy so that onPause, onResume and onDestroy skip
        // the destroyed views. Emptying adContainer lets the next loadAds call pass its
        // child-count check. This method requires onCreateView to have run, since adContainer is
        // dereferenced without a null check.
        if(adView!=null){
            adView.destroy();
            adView = null;
        }
        if(bannerView!=null){
            bannerView.destroy();
            bannerView = null;
        }
        adContainer.removeAllViews();
    }

    @Override
    public void loadAds() {

        // The gates run in a fixed order: forced removal overrides everything, then the ENABLEADS
        // switch, then the existing-banner check. Any failing gate returns without touching the
        // container.
        boolean force_ads_removal = Prefs.getBoolean("FORCEADSREMOVAL", false);
        if(force_ads_removal == true){return;}

        boolean ads_enabled = Prefs.getBoolean("ENABLEADS", true);
        if(ads_enabled == false){
            return;
        }

        //if already loaded,
        if(adContainer.getChildCount() > 0){
            return;
        }

        //admob disabled? if so, hide the current ad if any and destroy it, then return.
        boolean admob_click_enabled = Prefs.getBoolean("ADMOB", true);
        // When ADMOB is false, any existing banner is hidden and destroyed and no new one is
        // created.
        if(admob_click_enabled==true){
            //we allow to load the current ad if any,,

        }else{ //admob disabled,,
            //check if already loaded, if any, hide them
            if(adView!=null){adView.setVisibility(View.GONE);adView.destroy();}
            if(bannerView!=null){bannerView.setVisibility(View.GONE);bannerView.destroy();}
            return;
        }

        //if already loaded,
        if(adContainer.getChildCount() > 0){
            return;
        }

        //which provider we should show?
        String current_provider = Prefs.getString("ADMOB_TYPE", "admob");

        switch (current_provider) {
            case "admob":
                    //create new admob banner
                    adView = new AdView(context);
                    // The size is set before loadAd, and the view is added to the container before
                    // loading so it already occupies its slot. The listener only forces the view
                    // visible once an ad arrives.
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                    //ad request
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Get adaptive ad size and request an ad.
                    AdSize ad = getAdSize();
                    adView.setAdSize(ad);

                    adContainer.addView(adView);
                    adView.loadAd(adRequest);

                adView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });

                //end admob
                break;

            case "smaato": {
                //smaato code start,

                    bannerView = new BannerView(context);
                    // The Smaato banner uses a fixed 320x50 size. All listener callbacks are
                    // empty, so the banner is added to the container regardless of whether loading
                    // succeeds.
                    bannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);

                    //Smaato Banner Listener
                    bannerView.setEventListener(new BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(BannerView bannerView) {

                        }

                        @Override
                        public void onAdFailedToLoad(BannerView bannerView, BannerError smaatoError) {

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
                adContainer.addView(bannerView);
                //smaato code end,
                break;
            }

            default:

                break;
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for an adaptive banner.
     * If the fragment is not attached to an activity, it falls back to SMART_BANNER.
     */
    private AdSize getAdSize() {
        if (getActivity() != null) {
            // Determine the screen width to use for the ad width.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // The cast truncates: for example, 1080 px at density 2.625 gives 411.43, which
            // becomes 411 dp.
            int adWidth = (int) (widthPixels / density);

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }
        return AdSize.SMART_BANNER;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; only the preferences the launched screen may have
        // written are read. For subscription, ENABLEADS decides whether ads are enabled or
        // disabled; for settings, WEBLINKS decides which web-link callback is sent.
        if(requestCode == subscriptionRequestCode){//subscription activity result

            boolean ads_enabled = Prefs.getBoolean("ENABLEADS", true);
            if(ads_enabled == false){
                AppConfig.adManager.disableAds();
            }else{
                AppConfig.adManager.enableAds();
            }
        }else if(requestCode == settingsRequestCode){//settings activity results
            boolean web_links_enabled = Prefs.getBoolean("WEBLINKS", true);
            if(web_links_enabled == true){
                AppConfig.adManager.onWebLinksEnabled();
            }else{
                AppConfig.adManager.onWebLinksDisabled();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // Inflate the layout for this fragment
        context = container.getContext();
        // container must be non-null here because the context is taken from it. attachToRoot is
        // false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.mp_configuration, container, false);

        piyangoButton = (FancyButton) view.findViewById(R.id.mp_button1);
        tahminButton = (FancyButton) view.findViewById(R.id.mp_button2);
        settingsButton = (FancyButton) view.findViewById(R.id.mp_button3);
        mostDrawnButton = (FancyButton) view.findViewById(R.id.mp_button4);
        mainTab6Button = (FancyButton) view.findViewById(R.id.mp_button5);
        mainTab10Button = (FancyButton) view.findViewById(R.id.mp_button6);

        adContainer = (LinearLayout) view.findViewById(R.id.adView);

        mainTab9Button = (FancyButton) view.findViewById(R.id.mp_button8);
        subscriptionButton = (FancyButton) view.findViewById(R.id.mp_button9);

        // mp_button10 gets its text, icon, click handler and visibility only when the "B"
        // preference is true; otherwise it keeps whatever state the layout gives it.
        final boolean b = Prefs.getBoolean("B", false);
        if(b == true){//load the b button
            FancyButton b_btn =  view.findViewById(R.id.mp_button10);
            String buttonName = ItemStorage.decodeBase64("");
            b_btn.setText(buttonName);
            b_btn.setIconResource(R.drawable.xb_bt);
            b_btn.setVisibility(View.VISIBLE);
            b_btn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //start the B Activity
                    Intent intent = new Intent(context, BActivity.class);
                    startActivityForResult(intent, 0);
                }
            });
        }

        // Obtain the FirebaseAnalytics instance.

        analytics = FirebaseAnalytics.getInstance(context);

        siteLinkView = (TextView) view.findViewById(R.id.mp_sitelink);
        // getVersionName returns an empty string on failure, leaving just the label. Linkify.ALL
        // turns any URL, email or phone number in the text into a tappable link.
        String currentVersion = "Versiyon : " + getVersionName();
        siteLinkView.setText(currentVersion);
        Linkify.addLinks(siteLinkView, Linkify.ALL);

        piyangoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //piyango button pressed.
                Intent intent = new Intent(context, MP_PiyangoSonuclari.class);
                // Request code 0 means the result of this screen is never acted on.
                startActivityForResult(intent, 0);
            }
        });

        view.findViewById(R.id.mp_buttonBanko).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MP_BankoPiyangoSonuclari.class);
                startActivityForResult(intent, 0);
            }
        });

        view.findViewById(R.id.mp_buttonSuperPiyango).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MP_SuperPiyangoSonuclari.class);
                startActivityForResult(intent, 0);
            }
        });

        //on tahmin button click
        tahminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MP_Tahmin.class);
                startActivityForResult(intent, 0);
            }
        });

        mostDrawnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MP_EnCokCikan.class);
                startActivityForResult(intent, 0);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //open the settings page...
                Intent intent = new Intent(context, MP_SettingsActivity.class);
                // Started with settingsRequestCode so that, on return, the WEBLINKS preference is
                // re-applied through the ad manager.
                startActivityForResult(intent, settingsRequestCode);
            }
        });

        mainTab6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)getActivity()).goToPage(6);
            }
        });

        mainTab10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(10);
            }
        });



        mainTab9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToPage(9);
            }
        });



        subscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SubscriptionFragment.class);
                // Started with subscriptionRequestCode so that ad enablement is re-evaluated when
                // this screen returns.
                startActivityForResult(intent, subscriptionRequestCode);
            }
        });


        // Called last because it needs both context and adContainer to be set.
        loadAds();

        return view;
    }

    /**
     * Any exception from the package lookup is swallowed, and the initial empty string is returned
     * instead.
     */
    private String getVersionName(){

        String versionName = "";
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;

        }catch(Exception e){}
        return versionName;
    }

    @Override
    public void onDestroy() {
        // Destroys the banners without clearing their references; the fragment is ending, so they
        // are not reused.
        if (adView != null) {
            adView.destroy();
        }
        if (bannerView!=null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed; the Smaato banner receives no lifecycle
        // calls here.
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
}
