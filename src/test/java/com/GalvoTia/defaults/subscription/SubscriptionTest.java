package com.GalvoTia.defaults.subscription;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.GalvoTia.defaults.subscription.phpcallers.PurchaseUploader;
import com.GalvoTia.defaults.subscription.phpcallers.SubscriptionChecker;
import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smaato.sdk.banner.widget.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import config.AppConfig;
import server.PurchaseBackend;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private static final long DAY = 24L * 3600 * 1000;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        AppConfig.store = new SubscriptionStore();
        BillingClient.setTestProducts(Collections.emptyList());
        BillingClient.setTestPurchases(Collections.emptyList());
        BillingClient.setTestPurchaseHistory(Collections.emptyList());
        BillingClient.setTestFlowPurchase(null);
        server = AppTestSupport.startServer();
        prefs().edit().putString("UID", "device-1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static PurchaseHistoryRecord record(String token, String sku, long time) throws Exception {
        return new PurchaseHistoryRecord("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseTime\":" + time + "}", "sig-" + token);
    }

    private static MainActivity start() {
        // not closed: a destroyed page quits the main looper, which only a device refuses
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View page(MainActivity main, int i) {
        main.goToPage(i);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).requireView();
    }

    /** The banner classes in the ad containers of the pages that have them (main menu, results, others). */
    private static String banners(MainActivity main) {
        StringBuilder b = new StringBuilder();
        for (int i : new int[]{0, 1, 2, 3, 5, 9}) {
            // the support page, signed out, shows its banner at the bottom
            ViewGroup ads = page(main, i).findViewById(i == 9 ? R.id.adView2 : R.id.adView);
            ads = ads.isShown() ? ads : null;
            if (ads == null) {
                b.append("hidden ");
                continue;
            }
            b.append(ads.getChildCount() == 0 ? "-" : ads.getChildAt(0).getClass().getSimpleName()).append(' ');
        }
        return b.toString().trim();
    }

    /** Banners follow ADMOB_TYPE; adManager takes them off and puts them back on every page; none when forced off. */
    @Test
    public void bannersFollowSettingsAcrossPages() {
        MainActivity main = start();
        assertEquals("AdView AdView AdView AdView AdView AdView", banners(main));
        prefs().edit().putBoolean("ENABLEADS", false).commit();
        AppConfig.adManager.disableAds();
        assertEquals("- - - - - -", banners(main));
        prefs().edit().putBoolean("ENABLEADS", true).putString("ADMOB_TYPE", "smaato").commit();
        AppConfig.adManager.enableAds();
        assertEquals("BannerView BannerView BannerView BannerView BannerView AdView", banners(main));
        prefs().edit().putBoolean("FORCEADSREMOVAL", true).commit();
        AppConfig.adManager.disableAds();
        AppConfig.adManager.enableAds();
        assertEquals("- - - - - -", banners(main));
    }
}
