/*
 * Runs the app's start-up on the main thread in a fixed order: settings store, stored server
 * addresses, saved coupons and results, usage counter and device id, kept configuration, then the
 * pager. It also acts as the AdManager that the pages reach through AppConfig, and keeps itself in
 * a static field for other code to reach.
 */
package com.GalvoTia.mpsonuclari;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.GalvoTia.defaults.phpcallers.ConfigCaller;
import com.GalvoTia.defaults.phpcallers.IdWriter;
import com.GalvoTia.mpsonuclari.ui.activity.MP_UyariEkrani;

import java.util.UUID;

import app.ui.MainPagerAdapter;
import common.DrawApi;
import config.AppConfig;
import config.Prefs;

/**
 * The start: restores the stored coupons and results, counts the start, registers the device, applies
 * the kept configuration and asks the server for the current one, and shows the 11 pages in a pager.
 * It also turns ads and web links on and off across the pages.
 */
public class MainActivity extends AppCompatActivity implements AppConfig.AdManager {
    public static MainActivity instance;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /** The configuration fetched at start: applied, and the main menu, if already built, shows its links. */
    private final Handler configHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // apply returns false for a reply without a configuration, and then nothing is
            // refreshed. The view check skips the refresh while page 0 has no view yet. The
            // message is handled on the main looper, so it cannot arrive before onCreate has
            // returned and set pagerAdapter.
            if (ConfigCaller.apply(msg.getData().getString("data")) && pagerAdapter.getItem(0).getView() != null) {
                onWebLinksEnabled();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Must come first: every Prefs call below reads the store that init sets.
        Prefs.init(this);
        AppConfig.context = getApplicationContext();
        AppConfig.adManager = this;
        // The stored server addresses replace the built-in ones before any request is made, so
        // ConfigCaller and the DrawApi URLs use them.
        AppConfig.scheme = Prefs.getString("HTTP", AppConfig.scheme);
        AppConfig.domain = Prefs.getString("DOMAIN", AppConfig.domain);
        DrawApi.baseUrl = Prefs.getString("DRAWAPI", DrawApi.baseUrl);
        CouponStorage.coupons = CouponStorage.loadCoupons(this);
        CouponStorage.deletedCoupons = CouponStorage.loadDeletedCoupons(this);
        CouponStorage.restoreResults(this);
        // Counted before the check, so the count is 1 only on the very first start, which opens
        // MP_UyariEkrani once over the main screen.
        Prefs.putLong("USAGE_COUNT", Prefs.getLong("USAGE_COUNT", 0L) + 1);
        if (Prefs.getLong("USAGE_COUNT", 0L) == 1) {
            startActivity(new Intent(this, MP_UyariEkrani.class));
        }
        // A random UUID is made once and kept. Later starts reuse it for IdWriter and for comment
        // deletions.
        if (Prefs.getString("UID", "").length() == 0) {
            Prefs.putString("UID", UUID.randomUUID().toString());
        }
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "0" so that IdWriter always gets a version string.
            version = "0";
        }
        new IdWriter(Prefs.getString("UID", ""), "", "", version, getPackageName()).send();
        // The kept configuration is applied synchronously before the pages are built, so they
        // start with the last known links. When nothing is kept yet, apply finds no configuration
        // and changes nothing.
        ConfigCaller.apply(Prefs.getString("CONFIG", ""));
        // The fetch runs on its own thread, and its reply comes back through configHandler.
        new ConfigCaller(getPackageName(), configHandler).start();

        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    public void goToPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void enableAds() {
        pagerAdapter.enableAdsOnFragments();
    }

    @Override
    public void disableAds() {
        // Each page is told directly, so a page without a view only records the flag (see
        // BaseFragment.disableAds).
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ((common.BaseFragment) pagerAdapter.getItem(i)).disableAds();
        }
    }

    @Override
    public void onWebLinksEnabled() {
        pagerAdapter.reloadFirstFragment();
    }

    @Override
    public void onWebLinksDisabled() {
        pagerAdapter.updateFirstFragment();
    }
}
