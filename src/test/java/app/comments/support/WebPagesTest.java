package app.comments.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import config.AppConfig;
import server.ReplacementServer;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        AppConfig.firstRun = false;
        CouponStorage.results = new AppState();
        server = AppTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("USAGE_COUNT", 5).putString("MPSITE", server.drawApiUrl() + "/site").commit();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Used more than 5 times, page 7 is the official site: each button loads its page in the web view. */
    @Test
    public void webSitePageLoadsTheOfficialPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 6th start
        View site = AppTestSupport.showPage(main, 7);
        WebView web = site.findViewById(R.id.webView);
        int[] buttons = {R.id.mp_openPage, R.id.mp_openOn, R.id.mp_openSanstopu, R.id.mp_openSayisal, R.id.mp_openSuper,
                R.id.mp_openPiyango};
        String[] pages = {"/", "/on-numara/sonuclar", "/sans-topu/sonuclar", "/sayisal-loto/sonuclar",
                "/super-loto/sonuclar", "/milli-piyango/sonuclar"};
        for (int i = 0; i < buttons.length; i++) {
            site.findViewById(buttons[i]).performClick();
            assertEquals(server.drawApiUrl() + "/site" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    /**
     * Past the usage limit the configured links show on the main menu and the result pages; a tap
     * opens the page in the web dialog, which runs the link's scripts after each load, and the back
     * key offers the close menu.
     */
    @Test
    public void linksOpenTheirPageInTheWebDialog() {
        String url = "https://www.sampleapps.example/takvim"; // the first link of the served config.json
        Robolectric.buildActivity(MainActivity.class).setup(); // 6th start: fetches the configuration
        AppTestSupport.waitForConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 0; p <= 3; p++) {
            LinearLayout links = AppTestSupport.showPage(main, p).findViewById(R.id.linksadd);
            assertEquals("page " + p, 2, links.getChildCount());
            Dialog before = ShadowDialog.getLatestDialog();
            links.getChildAt(0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotSame(before, dialog);
            WebView web = dialog.findViewById(R.id.webView);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            assertEquals("javascript:document.title='Takvim';", shadowOf(web).getLastLoadedUrl());

            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Dialog menu = ShadowDialog.getLatestDialog();
            ListView items = ((androidx.appcompat.app.AlertDialog) menu).getListView();
            assertEquals("Kapat", items.getAdapter().getItem(0).toString());
            items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * A link the configuration gives colours (the second, white on 1565c0) shows its text in the text
     * colour on a background drawn in the background colour, on the main menu and the result pages.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the background is drawn for real
    public void aColouredLinkIsDrawnOnItsBackgroundColour() {
        Robolectric.buildActivity(MainActivity.class).setup(); // 6th start: fetches the configuration
        AppTestSupport.waitForConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 0; p <= 3; p++) {
            LinearLayout links = AppTestSupport.showPage(main, p).findViewById(R.id.linksadd);
            TextView link = (TextView) links.getChildAt(1);
            Bitmap drawn = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
            Drawable background = link.getBackground();
            background.setBounds(0, 0, 100, 40);
            background.draw(new Canvas(drawn));
            assertEquals("page " + p, Color.WHITE, link.getCurrentTextColor());
            assertEquals("page " + p, Integer.toHexString(Color.parseColor("#1565c0")), Integer.toHexString(drawn.getPixel(50, 20)));
        }
    }

    /**
     * A link's web dialog shows its own banner, which closing the dialog destroys; the page keeps its
     * banner, which turning ads off then takes off the page (main menu and Süper Loto).
     */
    @Test
    public void aLinksDialogLeavesThePageItsOwnBanner() {
        Robolectric.buildActivity(MainActivity.class).setup(); // 6th start: fetches the configuration
        AppTestSupport.waitForConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p : new int[] {0, 3}) {
            View page = AppTestSupport.showPage(main, p);
            ViewGroup pageAds = page.findViewById(R.id.adView);
            assertTrue("page " + p, pageAds.getChildAt(0) instanceof AdView);
            ((LinearLayout) page.findViewById(R.id.linksadd)).getChildAt(0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            AdView dialogBanner = (AdView) ((ViewGroup) dialog.findViewById(R.id.adView)).getChildAt(0);
            assertEquals(1, dialogBanner.getChildCount()); // the stand-in's label, until destroyed
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // Kapat
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("page " + p, 0, dialogBanner.getChildCount());

            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("ENABLEADS", false).commit();
            AppConfig.adManager.disableAds();
            assertEquals("page " + p, 0, pageAds.getChildCount());
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("ENABLEADS", true).commit();
            AppConfig.adManager.enableAds();
        }
    }
}
