/*
 * Robolectric tests for ad banners and the subscription flow, run against billing test data, a
 * local ReplacementServer and the default shared preferences. setUp installs a fresh
 * SubscriptionStore and empties every billing test list. It then starts the server and stores the
 * device UID, and tearDown stops the server. The tests drive MainActivity and the subscription
 * screen it opens, and read back the ENABLEADS, FORCEADSREMOVAL and B preferences, the request
 * bodies the server recorded by path, and which banner class each page's ad container holds.
 */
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
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; purchase times below are placed
     * whole days from now.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // A new store per test keeps purchases recorded by one test from making another look
        // subscribed.
        AppConfig.store = new SubscriptionStore();
        BillingClient.setTestProducts(Collections.emptyList());
        BillingClient.setTestPurchases(Collections.emptyList());
        BillingClient.setTestPurchaseHistory(Collections.emptyList());
        BillingClient.setTestFlowPurchase(null);
        server = AppTestSupport.startServer();
        // Uploads and device registration send this UID, so assertions look for "device-1" in
        // request bodies.
        prefs().edit().putString("UID", "device-1").commit();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A history record is built from its JSON form plus a signature derived from the token;
     * purchaseTime is epoch milliseconds.
     */
    private static PurchaseHistoryRecord record(String token, String sku, long time) throws Exception {
        return new PurchaseHistoryRecord("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseTime\":" + time + "}", "sig-" + token);
    }

    private static MainActivity start() {
        // not closed: a destroyed page quits the main looper, which only a device refuses
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the startup work posted to the main looper run before the caller inspects
        // pages.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The banner classes in the ad containers of the pages that have them (main menu, results, others). */
    private static String banners(MainActivity main) {
        StringBuilder b = new StringBuilder();
        // Pages 0, 1, 2, 3, 5 and 9, in this order, give the six space-separated tokens the
        // assertions compare.
        for (int i : new int[]{0, 1, 2, 3, 5, 9}) {
            // the support page, signed out, shows its banner at the bottom
            ViewGroup ads = AppTestSupport.showPage(main, i).findViewById(i == 9 ? R.id.adView2 : R.id.adView);
            // A container that is not shown reports "hidden" instead of its contents.
            ads = ads.isShown() ? ads : null;
            if (ads == null) {
                b.append("hidden ");
                continue;
            }
            // An empty container gives "-"; otherwise the simple class name of its first child, so
            // six AdMob banners read "AdView AdView AdView AdView AdView AdView".
            b.append(ads.getChildCount() == 0 ? "-" : ads.getChildAt(0).getClass().getSimpleName()).append(' ');
        }
        return b.toString().trim();
    }

    /** Banners follow ADMOB_TYPE; adManager takes them off and puts them back on every page; none when forced off. */
    @Test
    public void bannersFollowSettingsAcrossPages() {
        MainActivity main = start();
        assertEquals("AdView AdView AdView AdView AdView AdView", banners(main));
        // With ENABLEADS false, disableAds empties every page's container but keeps it shown,
        // giving six "-" tokens.
        prefs().edit().putBoolean("ENABLEADS", false).commit();
        AppConfig.adManager.disableAds();
        assertEquals("- - - - - -", banners(main));
        // With the smaato type, the first five pages get BannerView, while the support page's
        // bottom container stays AdView.
        prefs().edit().putBoolean("ENABLEADS", true).putString("ADMOB_TYPE", "smaato").commit();
        AppConfig.adManager.enableAds();
        assertEquals("BannerView BannerView BannerView BannerView BannerView AdView", banners(main));
        // FORCEADSREMOVAL wins over ENABLEADS true: enabling again after disabling leaves every
        // container empty.
        prefs().edit().putBoolean("FORCEADSREMOVAL", true).commit();
        AppConfig.adManager.disableAds();
        AppConfig.adManager.enableAds();
        assertEquals("- - - - - -", banners(main));
    }

    /**
     * Each product has one offer with one pricing phase; the period is an ISO 8601 duration such
     * as P1M, and the currency is fixed to TRY.
     */
    private static ProductDetails product(String sku, String title, String period, String price) throws Exception {
        return new ProductDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"title\":\"" + title
                + "\",\"description\":\"d\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer-" + sku
                + "\",\"pricingPhases\":[{\"billingPeriod\":\"" + period + "\",\"formattedPrice\":\"" + price
                + "\",\"priceCurrencyCode\":\"TRY\"}]}]}");
    }

    /**
     * The button starts SubscriptionFragment as an activity, which is built from the same intent
     * so it receives the caller's extras.
     */
    private static SubscriptionFragment openSubscription(MainActivity main, int page, int button) {
        AppTestSupport.showPage(main, page).findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionFragment.class.getName(), intent.getComponent().getClassName());
        SubscriptionFragment screen = Robolectric.buildActivity(SubscriptionFragment.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static View row(SubscriptionFragment screen, int i) {
        ListView list = screen.findViewById(R.id.list);
        // The row is inflated fresh from the adapter on each call, so it reflects the adapter's
        // current data even if the list never laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void subscribe(SubscriptionFragment screen) {
        row(screen, 0).findViewById(R.id.option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The subscribe item's listener is called directly through the popup shadow, which has the
        // same effect as choosing it from the shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.subscribe));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen from the main menu lists the products; unpaid, subscribe completes nothing and the
     * banner stays; a purchase reported by the billing service is acknowledged, uploaded and checked by
     * the server, which turns ads off; a second subscribe is refused.
     */
    @Test
    public void subscriptionScreenBuysAndTurnsAdsOff() throws Exception {
        BillingClient.setTestProducts(Arrays.asList(product("subs_1_month", "Bir ay", "P1M", "9,99"),
                product("subs_12_month", "Bir yil", "P1Y", "79,99")));
        SubscriptionFragment screen = openSubscription(start(), 0, R.id.subscribeButton);
        // Products arrive asynchronously, so the test waits for both rows, in the order they were
        // given: row 0 is one month and row 1 is one year.
        waitUntil(() -> ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount() == 2);
        assertEquals("Bir ay", text(row(screen, 0), R.id.name));
        assertTrue(text(row(screen, 0), R.id.period).startsWith("P1M - "));
        // The price row joins the formatted price and the currency code with a space.
        assertEquals("79,99 TRY", text(row(screen, 1), R.id.price));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.active).getVisibility());
        ViewGroup ads = screen.findViewById(R.id.adView);
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // With no flow purchase set, subscribing completes nothing: ENABLEADS keeps its default
        // true and nothing reaches purchase_writer.php.
        subscribe(screen);
        AppTestSupport.idleFor(500);
        assertTrue(prefs().getBoolean("ENABLEADS", true));
        assertFalse(server.received.containsKey("/purchase/purchase_writer.php"));

        long now = System.currentTimeMillis();
        // The next purchase flow now returns this purchase, timed now, so it is well inside its
        // one-month term.
        BillingClient.setTestFlowPurchase(new Purchase("{\"productId\":\"subs_1_month\",\"purchaseToken\":\"tok-1\",\"purchaseTime\":"
                + now + "}", "sig"));
        subscribe(screen);
        // Ads turn off only after acknowledgement, upload and the server check all finish, so the
        // test waits instead of idling once.
        waitUntil(() -> !prefs().getBoolean("ENABLEADS", true));
        assertEquals(0, ads.getChildCount());
        assertTrue(text(row(screen, 0), R.id.active).startsWith(screen.getString(R.string.uyelik_active) + " - "));
        // With an active subscription, a further subscribe is refused with a toast.
        subscribe(screen);
        assertEquals(screen.getString(R.string.aktif_abone_var), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The history found at the start is uploaded with its expiry; the subscription screen from the
     * other-operations page checks it with the server and, on return, ads go off on every page.
     */
    @Test
    public void historyIsUploadedAndActiveSubscriptionTurnsAdsOffEverywhere() throws Exception {
        // Ten days into a three-month term, so the server should count it as active.
        long bought = System.currentTimeMillis() - 10 * DAY;
        BillingClient.setTestProducts(Collections.singletonList(product("subs_3_month", "Uc ay", "P3M", "24,99")));
        BillingClient.setTestPurchaseHistory(Collections.singletonList(record("tok-2", "subs_3_month", bought)));
        MainActivity main = start();
        // Starting the app alone uploads the history found in billing.
        waitUntil(() -> server.received.containsKey("/purchase/purchase_writer.php"));
        // The first request body to the writer holds the device uuid and an items array, one item
        // per record.
        JsonObject upload = new JsonParser().parse(server.received.get("/purchase/purchase_writer.php").get(0)).getAsJsonObject();
        assertEquals("device-1", upload.get("uuid").getAsString());
        JsonObject item = upload.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("subs_3_month", item.get("sku").getAsString());
        assertEquals("tok-2", item.get("token").getAsString());
        assertEquals(bought, item.get("purchasetime").getAsLong());
        // The expected expiry adds three months, matching subs_3_month, to the purchase time in
        // the local time zone, formatted as day.month.year with a 24-hour time.
        java.util.Calendar expiry = java.util.Calendar.getInstance();
        expiry.setTimeInMillis(bought);
        expiry.add(java.util.Calendar.MONTH, 3);
        assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expiry.getTime()), item.get("expiretime").getAsString());

        SubscriptionFragment screen = openSubscription(main, 5, R.id.mp_button9);
        // The screen's own server check marks the row active and sets ENABLEADS false.
        waitUntil(() -> ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount() == 1
                && row(screen, 0).findViewById(R.id.active).getVisibility() == View.VISIBLE);
        assertFalse(prefs().getBoolean("ENABLEADS", true));
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Even a cancelled result from the subscription screen makes MainActivity remove banners
        // from every page.
        shadowOf(main).receiveResult(sent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("- - - - - -", banners(main));
    }

    private static int check(List<PurchaseHistoryRecord> records) {
        // A what of 0 means "no reply yet", so this relies on the checker replying with a non-zero
        // code.
        int[] code = {0};
        Handler status = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                code[0] = msg.what;
            }
        };
        // An empty map and null are passed for the checker's remaining arguments.
        new SubscriptionChecker(records, status, new HashMap<>(), null).checkSubscriptions();
        waitUntil(() -> code[0] != 0);
        return code[0];
    }

    /** Active only while a stored, unrevoked purchase's expiry (purchase time plus its months) is not past. */
    @Test
    public void subscriptionIsActiveOnlyUntilItsExpiry() throws Exception {
        long now = System.currentTimeMillis();
        // One-month records: 20 days old is about 10 days before expiry; 40 days old is about 10
        // days past it.
        PurchaseHistoryRecord active = record("a", "subs_1_month", now - 20 * DAY);
        PurchaseHistoryRecord expired = record("e", "subs_1_month", now - 40 * DAY);
        PurchaseHistoryRecord revoked = record("r", "subs_12_month", now - DAY);
        // Both 12-month records are one day old; only "r" is uploaded (and later revoked), and "u"
        // never reaches the server.
        PurchaseHistoryRecord unknown = record("u", "subs_12_month", now - DAY);
        start();
        int[] done = {0};
        Handler uploaded = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                done[0] = msg.what;
            }
        };
        // The uploader reports completion with the what value 7 given here, which the test waits
        // for.
        new PurchaseUploader(Arrays.asList(active, expired, revoked), uploaded, 7).startUpload();
        waitUntil(() -> done[0] == 7);
        server.purchases.revoke("r");
        // Code 1 means not active; expired, revoked and unknown records each give 1, and adding
        // the active record gives 2.
        assertEquals(1, check(Collections.singletonList(expired)));
        assertEquals(1, check(Collections.singletonList(revoked)));
        assertEquals(1, check(Collections.singletonList(unknown)));
        assertEquals(2, check(Arrays.asList(expired, active)));
    }

    /** The server's reply for this device sets FORCEADSREMOVAL and B at the start: no banners then. */
    @Test
    public void deviceRegistrationSetsAdRemovalAndB() {
        // Both flags start true so the first start can be seen clearing them, since the server
        // does not know the device yet.
        prefs().edit().putBoolean("FORCEADSREMOVAL", true).putBoolean("B", true).commit();
        start();
        waitUntil(() -> !prefs().getBoolean("FORCEADSREMOVAL", true) && !prefs().getBoolean("B", true));
        // The server now registers device-1 with both flags on, which the second start copies into
        // the preferences.
        server.purchases.setDevice("device-1", true, true);
        MainActivity main = start();
        waitUntil(() -> prefs().getBoolean("FORCEADSREMOVAL", false) && prefs().getBoolean("B", false));
        // The second registration request begins with the device UID between the separators shown.
        assertTrue(server.received.get("/deprem/idwriterbver.php").get(1).startsWith("|device-1||"));
        main.goToPage(5);
        shadowOf(Looper.getMainLooper()).idle();
        // With FORCEADSREMOVAL set from the server, page 5's ad container stays empty.
        assertEquals(0, ((ViewGroup) AppTestSupport.showPage(main, 5).findViewById(R.id.adView)).getChildCount());
    }
}
