/*
 * Embeds a web browser screen that shows a static instruction page first, then loads results pages
 * when the user taps a button. Each page URL is the "MPSITE" preference, read at click time, plus
 * a fixed path. Back and forward buttons move through the WebView history, and a chrome client
 * drives a progress bar from the load progress. A single AdMob or Smaato banner is placed under
 * the same preference gates as the other menu fragment, and the WebView is paused and resumed with
 * the fragment.
 */
package app.comments.support;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import common.BaseFragment;
import config.Prefs;

import com.GalvoTia.mpsonuclari.MP_NoZoomControllWebView;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public class WebSiteFragment extends BaseFragment {

    private FirebaseAnalytics analytics;
    Context context;

    MP_NoZoomControllWebView webView;
    /**
     * Applied to every request through the WebView settings, so sites receive a desktop browser
     * identity and serve their desktop layout.
     */
    String userAgent ="Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0";
    Button backButton;
    Button forwardButton;
    Button openPageButton;
    Button onNumaraButton;
    Button sansTopuButton;
    Button sayisalLotoButton;
    Button superLotoButton;
    Button milliPiyangoButton;

    AdView adView;
    BannerView bannerView;

    LinearLayout adContainer;
    ProgressBar progressBar;

    /**
     * Guarded by canGoBack, so at the start of the history the tap does nothing; goForward mirrors
     * this with a step of +1.
     */
    private void goBack(){
        if(webView.canGoBack()){
            webView.goBackOrForward(-1);
        }
    }
    private void goForward(){
        if(webView.canGoForward()){
            webView.goBackOrForward(1);
        }
    }

    /**
     * Stopping first keeps an earlier, still-pending load from finishing after the newly requested
     * page has started.
     */
    private void loadPage(String url){
        webView.stopLoading();
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        context = container.getContext();
        View view = inflater.inflate(R.layout.mp_mpsite, container, false);

        webView = (MP_NoZoomControllWebView) view.findViewById(R.id.webView);

        adContainer = (LinearLayout) view.findViewById(R.id.adView);

        progressBar = (ProgressBar) view.findViewById(R.id.MP_pB1);
        // Hidden at first; the chrome client shows it only while a load is below 100 percent.
        progressBar.setVisibility(View.GONE);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(context);

        //set the custom web client chrome
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // For example, at progress 30 a hidden bar is shown, brought above the WebView and
                // set to 30. At 100 it is hidden and reset to 0, so the next page starts from an
                // empty bar.
                if(newProgress < 100 && progressBar.getVisibility() == View.GONE){
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                }
                progressBar.setProgress(newProgress);
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }
            }
        });

        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser. The callbacks themselves do nothing.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        backButton = (Button)view.findViewById(R.id.mp_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        forwardButton =(Button)view.findViewById(R.id.mp_forward);
        forwardButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goForward();
            }
        });

        // JavaScript and DOM storage are enabled, and the cache is bypassed so pages always come
        // from the network. Popups cannot be opened by script. Overview mode with a wide viewport
        // fits the desktop-width page to the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // CookieManager is process-wide, so accepting cookies applies to every WebView in the app.
        // Third-party cookies are opted into per WebView on API 21 and above.
        CookieManager cookieManager =android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

           openPageButton = (Button)view.findViewById(R.id.mp_openPage);
           openPageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The preference is read on each click, so a base site changed in settings takes
                // effect without recreating the fragment.
                loadPage(Prefs.getString("MPSITE", "https://www.millipiyangoonline.com") + "/");
            }
        });

           onNumaraButton = (Button)view.findViewById(R.id.mp_openOn);
           onNumaraButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadPage(Prefs.getString("MPSITE", "https://www.millipiyangoonline.com") + "/on-numara/sonuclar");

            }
        });



            sansTopuButton =(Button)view.findViewById(R.id.mp_openSanstopu);
            sansTopuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadPage(Prefs.getString("MPSITE", "https://www.millipiyangoonline.com") + "/sans-topu/sonuclar");
            }
        });



           sayisalLotoButton = (Button)view.findViewById(R.id.mp_openSayisal);
           sayisalLotoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadPage(Prefs.getString("MPSITE", "https://www.millipiyangoonline.com") + "/sayisal-loto/sonuclar");

            }
        });



         superLotoButton = (Button)view.findViewById(R.id.mp_openSuper);
         superLotoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadPage(Prefs.getString("MPSITE", "https://www.millipiyangoonline.com") + "/super-loto/sonuclar");
            }
        });




        milliPiyangoButton = (Button)view.findViewById(R.id.mp_openPiyango);
        milliPiyangoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadPage(Prefs.getString("MPSITE", "https://www.millipiyangoonline.com") + "/milli-piyango/sonuclar");

            }
        });




        //initial page
        //BOLD,font
        String bold_text = "Lütfen Aşağıdaki Butonlardan Seçiminize Tıklayınız. Açılan Sayfada Büyütme Küçültme Yapabilirsiniz.";
        //bold text
        bold_text = "<strong>" + "<font size=\"12\">" + bold_text+"</font>" +"</strong>";
        // Placeholder page shown before any button is pressed. The charset travels in the MIME
        // type because the encoding argument is null.
        webView.loadData(  "<html><head> </head>" + "<body>" + bold_text + "</body>" + "</html>",  "text/html;charset=UTF-8", null);

        // Called after adContainer and context are bound, because loadAds dereferences both.
        loadAds();

        return view;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void removeAds() {
        // Nulling the references stops onDestroy from destroying the banners twice. Emptying the
        // container re-arms loadAds's child-count check.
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
        // The gates are checked in order: forced removal, then the ENABLEADS switch, then the
        // existing-banner check; any one can end the call.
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
        // With ADMOB false, existing banners are hidden and destroyed and nothing new is created.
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
                // The size is set before loadAd, and the view is added before loading; the
                // listener only makes it visible once an ad arrives.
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
                // Fixed 320x50 size; the empty callbacks mean load failures go unhandled and the
                // view stays in the container.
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
     * Example: a 720 px wide screen at density 2.0 gives a 360 dp adaptive banner; when detached,
     * SMART_BANNER is returned instead.
     */
    private AdSize getAdSize() {
        if (getActivity() != null) {
            // Determine the screen width to use for the ad width.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }
        return AdSize.SMART_BANNER;
    }

    @Override
    public void onDestroy() {
        // Only the ad views are destroyed here; the WebView is left to the view hierarchy.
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

        // Pauses the WebView's processing while the fragment is not visible; onResume reverses it
        // after the fragment resumes.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();

    }
}
