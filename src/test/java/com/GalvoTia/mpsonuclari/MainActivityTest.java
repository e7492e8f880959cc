/*
 * Robolectric tests of MainActivity against the replacement server. One walks all eleven pages of
 * the main pager; the other covers the disclaimer screen on first start. Each test starts the
 * server, which also writes its address into the default preferences, builds the activity, and
 * stops the server at the end. The page test pairs each index with the fragment class expected
 * there and with a view id that page's layout holds.
 */
package com.GalvoTia.mpsonuclari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.comments.support.ConfigurationFragment;
import app.comments.support.MainMenuFragment;
import app.comments.support.NewYearFragment;
import app.comments.support.OthersFragment;
import app.comments.support.SansTopuFragment;
import app.comments.support.SayisalResultFragment;
import app.comments.support.SuperLotoFragment;
import app.comments.support.SupportFragment;
import app.comments.support.TenNumberFragment;
import app.comments.support.WarningFragment;
import com.GalvoTia.mpsonuclari.ui.activity.MP_UyariEkrani;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnMainMenuAndOpensEveryPage() throws Exception {
        ReplacementServer server = AppTestSupport.startServer();
        // WarningFragment appears at two positions, index 7 and index 10, both checked through the
        // uyari view.
        Class<?>[] pages = {MainMenuFragment.class, SayisalResultFragment.class, SansTopuFragment.class,
                SuperLotoFragment.class, TenNumberFragment.class, ConfigurationFragment.class, OthersFragment.class,
                WarningFragment.class, NewYearFragment.class, SupportFragment.class, WarningFragment.class};
        int[] ownViews = {R.id.mp_buttonYilbasi, R.id.mp_numberJolly, R.id.mp_number5, R.id.mp_number6,
                R.id.mp_onnumara_sayilar, R.id.mp_button9, R.id.other_apps_list, R.id.uyari, R.id.mp_yilbasi_sonuclar,
                R.id.commentlayout, R.id.uyari};
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = c.get();
            // Idling the main looper lets work posted during setup run before the pager is read.
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = activity.findViewById(R.id.pager);
            // The adapter must hold exactly as many pages as the pages and ownViews arrays have
            // entries, eleven.
            assertEquals(11, pager.getAdapter().getCount());
            assertEquals(0, pager.getCurrentItem());
            for (int i = 0; i < pages.length; i++) {
                // For each index the test switches page and idles so the fragment transaction
                // runs. It then checks the pager position, the fragment class, that the fragment
                // is resumed, and that its view holds the expected id.
                activity.goToPage(i);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(i, pager.getCurrentItem());
                Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
                assertTrue("page " + i, pages[i].isInstance(page));
                assertTrue("page " + i, page.isResumed());
                View own = page.requireView().findViewById(ownViews[i]);
                assertNotNull("page " + i, own);
            }
        }
        AppTestSupport.stopServer(server);
    }

    /** The first start shows the disclaimer, which back leaves open and its button closes; later starts don't. */
    @Test
    public void firstStartShowsTheDisclaimer() throws Exception {
        ReplacementServer server = AppTestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The disclaimer intent is read from the shadow instead of being launched, so the test
        // builds MP_UyariEkrani itself from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MP_UyariEkrani.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MP_UyariEkrani.class, intent).setup().get();
        // Back must leave the screen open. Only its button closes it, after showing the
        // bol_sanslar toast.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.mp_button1).performClick();
        assertEquals(screen.getString(R.string.bol_sanslar), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // A second MainActivity in the same test starts no other activity, so closing the
        // disclaimer is remembered across starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        AppTestSupport.stopServer(server);
    }
}
