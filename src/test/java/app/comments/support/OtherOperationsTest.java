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
import model.LinkItem;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class OtherOperationsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        AppConfig.firstRun = false;
        AppConfig.links = null;
        AppConfig.config.forceUpdate = false;
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(FirebaseStorage.DIR_PROPERTY);
    }

    private static MainActivity start() { // not closed: a destroyed page quits the main looper
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity(); // the first start's disclaimer, if shown
        return main;
    }

    private static void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private static void marketInstalled(boolean installed) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        if (installed) {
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
        int[] screens = {R.id.mp_button1, R.id.mp_button2, R.id.mp_button3, R.id.mp_button4, R.id.mp_button9};
        Class<?>[] opened = {MP_PiyangoSonuclari.class, MP_Tahmin.class, MP_SettingsActivity.class, MP_EnCokCikan.class,
                SubscriptionFragment.class};
        for (int i = 0; i < screens.length; i++) {
            config.findViewById(screens[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        int[] pageButtons = {R.id.mp_button5, R.id.mp_button6, R.id.mp_button8};
        Class<?>[] pages = {OthersFragment.class, WarningFragment.class, SupportFragment.class};
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pageButtons.length; i++) {
            AppTestSupport.showPage(main, 5).findViewById(pageButtons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("USAGE_COUNT", 10).commit();
        LinkItem link = new LinkItem();
        link.title = "Sayfa";
        link.url = "http://127.0.0.1:1/sayfa";
        AppConfig.links = new LinkItem[] {link};
        MainActivity main = start();
        LinearLayout links = AppTestSupport.showPage(main, 0).findViewById(R.id.linksadd);
        assertEquals(1, links.getChildCount());
        for (boolean on : new boolean[] {false, true}) {
            AppTestSupport.showPage(main, 5).findViewById(R.id.mp_button3).performClick();
            Intent settings = shadowOf(main).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(MP_SettingsActivity.class, settings).setup().get();
            CheckBox box = screen.findViewById(R.id.setting_weblinks);
            assertEquals(!on, box.isChecked());
            box.performClick();
            if (!on) {
                screen.findViewById(R.id.setting_pictures).performClick();
                screen.findViewById(R.id.setting_mobile).performClick();
            }
            shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on ? 1 : 0, links.getChildCount());
        }
        links.getChildAt(0).performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertFalse(web.getSettings().getLoadsImagesAutomatically());
        assertNotEquals(AppConstants.userAgent, web.getSettings().getUserAgentString());
    }

    /**
     * Page 6 lists the other apps with their pictures fetched from storage and cached; the row menu
     * shows the description and opens the market, or warns when there is no market.
     */
    @Test
    public void otherAppsListShowsAppsAndOpensTheirMarketPage() throws Exception {
        File icons = folder.newFolder("bucket", "icons");
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(icons, "one.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(FirebaseStorage.DIR_PROPERTY, icons.getParent());
        prefs("OTHERAPPS", "[{\"name\":\"Uygulama Bir\",\"packageName\":\"app.one\",\"description\":\"Birinci\","
                + "\"imagePath\":\"icons/one.png\"}]");
        marketInstalled(false);
        MainActivity main = start();
        ListView list = AppTestSupport.showPage(main, 6).findViewById(R.id.other_apps_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Uygulama Bir", ((TextView) row.findViewById(R.id.name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        File cached = new File(main.getFilesDir(), "one.png");
        assertTrue(cached.exists());
        assertNotNull(((ImageView) row.findViewById(R.id.pic)).getDrawable());

        row.findViewById(R.id.option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.download));
        assertEquals(main.getString(R.string.googleplayacilamadi), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        marketInstalled(true);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.desc));
        Dialog description = ShadowDialog.getLatestDialog();
        assertEquals("Birinci", ((TextView) description.findViewById(R.id.txtContent)).getText().toString());
        description.findViewById(R.id.btnPositive).performClick();
        assertEquals("market://details?id=app.one", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * A stored VERSION newer than the app's shows the update button; it opens the market, or with a
     * forced update downloads the APK from the server and hands it to the installer.
     */
    @Test
    public void updateButtonOpensMarketOrInstallsDownloadedApk() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, (byte) 0xff, 0, (byte) 0x80, 7};
        server.updates.put("com.GalvoTia.mpsonuclari", apk);
        MainActivity main = start();
        assertEquals(View.GONE, AppTestSupport.showPage(main, 0).findViewById(R.id.update).getVisibility());

        prefs("VERSION", "9.0");
        main = start();
        View update = AppTestSupport.showPage(main, 0).findViewById(R.id.update);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        assertEquals("market://details?id=com.GalvoTia.mpsonuclari", shadowOf(main).getNextStartedActivity().getDataString());

        AppConfig.config.forceUpdate = true;
        update.performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.GalvoTia.mpsonuclari.fileprovider", installer.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getCacheDir(), "update.apk").toPath()));
    }
}
