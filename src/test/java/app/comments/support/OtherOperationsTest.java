/*
 * Drives MainActivity under Robolectric against a replacement server to check features other than
 * coupons: the buttons of page 5, the settings screen and the web links it turns off and on, the
 * other apps list on page 6, the update button and its version check, and how the served
 * configuration reaches the pages. A test changes the configuration by stopping the server and
 * starting a new one with a JSON edit, then starts the app again, because several values are kept
 * at one start and shown at the next. Robolectric records started activities without running them,
 * so the tests read them back with getNextStartedActivity or build the activity from the recorded
 * intent.
 */
package app.comments.support;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.GalvoTia.defaults.subscription.SubscriptionFragment;
import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.MP_EnCokCikan;
import com.GalvoTia.mpsonuclari.ui.activity.MP_PiyangoSonuclari;
import com.GalvoTia.mpsonuclari.ui.activity.MP_SettingsActivity;
import com.GalvoTia.mpsonuclari.ui.activity.MP_Tahmin;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import common.AppConstants;
import config.AppConfig;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class OtherOperationsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Set before every test, since a static field keeps whatever an earlier test left in it.
        AppConfig.firstRun = false;
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
        // Cleared because the other apps test points storage at its temporary folder, which is
        // deleted after that test, while the property would otherwise stay set for the rest of the
        // JVM.
        System.clearProperty(FirebaseStorage.DIR_PROPERTY);
    }

    private static MainActivity start() { // not closed: a destroyed page quits the main looper
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the start posted to the main looper before the activity is used.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity(); // the first start's disclaimer, if shown
        return main;
    }

    private static void marketInstalled(boolean installed) {
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that nothing resolves, which is how a device without a market is modelled
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        if (installed) {
            // Registers a handler only for the market page of app.one; its package and class names
            // are arbitrary.
            ResolveInfo market = new ResolveInfo();
            market.activityInfo = new android.content.pm.ActivityInfo();
            market.activityInfo.packageName = "market";
            market.activityInfo.name = "Market";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.one")), market);
        }
    }

    /** Page 5: each button opens the screen it names or goes to the page it names. */
    @Test
    public void configurationButtonsOpenWhatTheyName() {
        MainActivity main = start();
        View config = AppTestSupport.showPage(main, 5);
        // Buttons that start activities, paired by index with the classes in opened.
        int[] screens = {R.id.mp_button1, R.id.mp_button2, R.id.mp_button3, R.id.mp_button4, R.id.mp_button9};
        Class<?>[] opened = {MP_PiyangoSonuclari.class, MP_Tahmin.class, MP_SettingsActivity.class, MP_EnCokCikan.class,
                SubscriptionFragment.class};
        for (int i = 0; i < screens.length; i++) {
            config.findViewById(screens[i]).performClick();
            // Each click is read back at once, so the next started activity is the one this button
            // started.
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        int[] pageButtons = {R.id.mp_button5, R.id.mp_button6, R.id.mp_button8};
        Class<?>[] pages = {OthersFragment.class, WarningFragment.class, SupportFragment.class};
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pageButtons.length; i++) {
            // Page 5 is shown again for each button, because the previous click moved the pager
            // away from it.
            AppTestSupport.showPage(main, 5).findViewById(pageButtons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            // Holds only when the fragment the adapter gives for the current item is of the named
            // class and resumed.
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shown) && shown.isResumed());
        }
    }

    /**
     * The settings screen started from page 5 stores its boxes where their readers look: turning web
     * links off and coming back removes the main menu's links, turning them on shows them again; the
     * web dialog reads the pictures and mobile boxes.
     */
    @Test
    public void settingsScreenTurnsWebLinksOffAndOn() {
        // Stored before the first start, so the app reads this usage count from the start on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("USAGE_COUNT", 10).commit();
        MainActivity main = start();
        AppTestSupport.waitForConfig();
        LinearLayout links = AppTestSupport.showPage(main, 0).findViewById(R.id.linksadd);
        // Two links once the configuration has arrived.
        assertEquals(2, links.getChildCount());
        // The first pass turns web links off (the box starts checked) and the second turns them on
        // again (it starts unchecked), each through a freshly started settings screen.
        for (boolean on : new boolean[] {false, true}) {
            AppTestSupport.showPage(main, 5).findViewById(R.id.mp_button3).performClick();
            Intent settings = shadowOf(main).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(MP_SettingsActivity.class, settings).setup().get();
            CheckBox box = screen.findViewById(R.id.setting_weblinks);
            assertEquals(!on, box.isChecked());
            box.performClick();
            if (!on) {
                // Toggled only in the first pass and left that way; the web dialog opened at the
                // end reflects these two boxes.
                screen.findViewById(R.id.setting_pictures).performClick();
                screen.findViewById(R.id.setting_mobile).performClick();
            }
            // RESULT_CANCELED is delivered, yet the links still change, so the main menu follows
            // the settings whatever the result code.
            shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on ? 2 : 0, links.getChildCount());
        }
        // With links on again, the first link opens the web dialog.
        links.getChildAt(0).performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // Images off and a user agent other than AppConstants.userAgent are what the toggled
        // pictures and mobile boxes produce.
        assertFalse(web.getSettings().getLoadsImagesAutomatically());
        assertNotEquals(AppConstants.userAgent, web.getSettings().getUserAgentString());
    }

    /**
     * Page 6 lists the other apps with their pictures fetched from storage and cached; the row menu
     * shows the description and opens the market, or warns when there is no market.
     */
    @Test
    public void otherAppsListShowsAppsAndOpensTheirMarketPage() throws Exception {
        // Lays out bucket/icons/one.png in the temporary folder; the storage root is set to bucket
        // below, so the icon lies at icons/one.png under it.
        File icons = folder.newFolder("bucket", "icons");
        // A 4x4 bitmap written as PNG, so a decodable picture exists to fetch.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(icons, "one.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(FirebaseStorage.DIR_PROPERTY, icons.getParent());
        // No market handler yet, so opening the market fails until marketInstalled(true) below.
        marketInstalled(false);
        MainActivity main = start();
        AppTestSupport.waitForConfig();
        ListView list = AppTestSupport.showPage(main, 6).findViewById(R.id.other_apps_list);
        // Built straight from the adapter; this same row view is checked after the fetch, so the
        // picture is set on it when loading ends.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Uygulama Bir", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Idling lets the fetch complete, the picture be written to the files dir and the row show
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        File cached = new File(main.getFilesDir(), "one.png");
        assertTrue(cached.exists());
        assertNotNull(((ImageView) row.findViewById(R.id.pic)).getDrawable());

        row.findViewById(R.id.option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.download));
        // With no market, the app shows the googleplayacilamadi toast and starts nothing.
        assertEquals(main.getString(R.string.googleplayacilamadi), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        marketInstalled(true);
        // desc shows the app's description in a dialog whose btnPositive opens the market page,
        // which now resolves.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.desc));
        Dialog description = ShadowDialog.getLatestDialog();
        assertEquals("Birinci", ((TextView) description.findViewById(R.id.txtContent)).getText().toString());
        description.findViewById(R.id.btnPositive).performClick();
        assertEquals("market://details?id=app.one", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * The server's version of the app, kept from an earlier start, shows the update button only when
     * it is newer than the app's; without a forced update the button opens the market.
     */
    @Test
    public void updateButtonOpensMarketForANewerVersion() throws Exception {
        // The first start fetches the default configuration; the start after waitForConfig reads
        // the kept version, which is not newer, so the button stays GONE.
        start();
        AppTestSupport.waitForConfig();
        assertEquals(View.GONE, AppTestSupport.showPage(start(), 0).findViewById(R.id.update).getVisibility());

        // The configuration is fixed when the server starts, so a new version needs a new server.
        server.stop();
        server = AppTestSupport.startServer(config -> version(config, "9.0", false));
        // This start stores the served version under VERSION; the wait below ends once it is
        // there.
        start();
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("VERSION", "").equals("9.0"));
        // Only a later start reads the kept 9.0 and shows the button.
        MainActivity main = start();
        View update = AppTestSupport.showPage(main, 0).findViewById(R.id.update);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // forceUpdate is false, so the click opens the market page of the app's own package
        // instead of downloading.
        assertEquals("market://details?id=com.GalvoTia.mpsonuclari", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Versions are compared part by part as numbers: 1.10 is newer than 1.9. */
    @Test
    public void updateButtonComparesVersionPartsAsNumbers() throws Exception {
        // Compared as text, 1.10 would sort before 1.9; part by part, 10 is greater than 9, so an
        // installed 1.10 hides the button for a served 1.9 and the reverse shows it.
        assertEquals(View.GONE, updateButtonVisibility("1.10", "1.9"));
        assertEquals(View.VISIBLE, updateButtonVisibility("1.9", "1.10"));
    }

    /** The update button's visibility at the start after the server's version has been kept. */
    private int updateButtonVisibility(String installed, String served) throws Exception {
        // Sets the installed versionName that the app compares with the served one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = installed;
        server.stop();
        server = AppTestSupport.startServer(config -> version(config, served, false));
        start();
        // The two calls serve different versions, so this wait cannot end on the value the
        // previous call stored.
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("VERSION", "").equals(served));
        return AppTestSupport.showPage(start(), 0).findViewById(R.id.update).getVisibility();
    }

    private static void version(JsonObject config, String version, boolean forceUpdate) {
        // The first entry of the config's apps array is the one these tests treat as the app's
        // own.
        JsonObject app = config.getAsJsonArray("apps").get(0).getAsJsonObject();
        app.addProperty("version", version);
        app.addProperty("forceUpdate", forceUpdate);
    }

    /**
     * From the start, the server's configuration reaches the pages: past its usage limit the main menu
     * shows its links as soon as it arrives, and at a later start the result pages too; the other-apps
     * page lists its apps, the support page shows and mails its address, and its newer version with a
     * forced update shows the update button, which downloads the APK and hands it to the installer.
     */
    @Test
    public void serverConfigurationReachesThePages() throws Exception {
        server.stop();
        server = AppTestSupport.startServer(config -> {
            // With usageLimit 1 and a stored USAGE_COUNT of 1, the links show, as the assertions
            // below expect.
            config.addProperty("usageLimit", 1);
            version(config, "9.0", true);
        });
        // Arbitrary bytes served as the update; the test checks only that the downloaded file
        // equals them.
        byte[] apk = {'P', 'K', 3, 4, (byte) 0xff, 0, (byte) 0x80, 7};
        // Served under the app's package name.
        server.updates.put("com.GalvoTia.mpsonuclari", apk);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("USAGE_COUNT", 1).commit();
        MainActivity main = start();
        AppTestSupport.waitForConfig();
        assertEquals(2, ((LinearLayout) AppTestSupport.showPage(main, 0).findViewById(R.id.linksadd)).getChildCount());

        // The links on the result pages appear only at this second start, after the first one kept
        // the configuration.
        main = start();
        for (int p = 1; p <= 3; p++) {
            LinearLayout links = AppTestSupport.showPage(main, p).findViewById(R.id.linksadd);
            // The second link on pages 1 to 3 reads Bayiler.
            assertEquals("page " + p, "Bayiler", ((TextView) links.getChildAt(1)).getText().toString());
        }
        ListView apps = AppTestSupport.showPage(main, 6).findViewById(R.id.other_apps_list);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Uygulama İki", ((TextView) apps.getAdapter().getView(1, null, apps).findViewById(R.id.name)).getText().toString());
        TextView support = AppTestSupport.showPage(main, 9).findViewById(R.id.supportText);
        assertEquals(main.getString(R.string.support) + " destek@sampleapps.example", support.getText().toString());
        support.performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, and the
        // address is read from that inner intent.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("destek@sampleapps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        View update = AppTestSupport.showPage(main, 0).findViewById(R.id.update);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // The installer intent is started only once the download ends, so the test waits for it
        // before reading it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The APK MIME type and a content URI from the app's file provider, pointing at update.apk
        // in the cache dir, whose bytes must match the served ones.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.GalvoTia.mpsonuclari.fileprovider", installer.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getCacheDir(), "update.apk").toPath()));
    }
}
