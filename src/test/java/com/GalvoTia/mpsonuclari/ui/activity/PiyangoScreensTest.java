/*
 * Robolectric tests of the three lottery result screens, MP_PiyangoSonuclari,
 * MP_BankoPiyangoSonuclari and MP_SuperPiyangoSonuclari, against the replacement server's draw
 * files. Before each test the results cache is emptied and a fresh server is started. Each screen
 * is reached through a button on a main pager page or by a direct intent, and the tests wait for
 * its result text to fill, since replies arrive on other threads. The walk helper drives the
 * shared flow of date spinner, search box and close button. Other tests cover an offline start
 * from saved results, retry timers ended by closing, DrawGroup filtering and a changed draw file.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import draw.DrawGroup;
import server.ReplacementServer;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class PiyangoScreensTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The static cache is emptied before the server starts, so no results saved by an earlier
        // test stand in for the server's.
        CouponStorage.results = new AppState();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops the server the field holds at the end, which a test may have replaced with its
        // own.
        AppTestSupport.stopServer(server);
    }

    /** A connection that drops while a screen opens: the first answers give the network, later ones none. */
    @Implements(ConnectivityManager.class)
    public static class DroppingConnection extends ShadowConnectivityManager {
        /**
         * Counts the remaining checks that still report a network. It is static, so a test sets it
         * before building the screen.
         */
        static int answers;

        @Implementation
        protected NetworkInfo getActiveNetworkInfo() {
            // Post-decrement: with answers = 1 the first call sees 1 and gets the network, and
            // every later call sees 0 or less and gets null. The counter keeps going negative.
            return answers-- > 0 ? super.getActiveNetworkInfo() : null;
        }
    }

    /** Clicks a button on a page of the main pager and returns the intent it started. */
    private static Intent click(MainActivity main, int page, int button) {
        // showPage switches to the page and idles first. The started activity is read from the
        // shadow instead of being launched, so the caller builds the screen itself.
        AppTestSupport.showPage(main, page).findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String shown(Activity screen) {
        // This text view holds the whole result text, which the tests search for numbers and
        // headings.
        return ((TextView) screen.findViewById(R.id.mp_piyangoSonucListesi)).getText().toString();
    }

    private static String dates(Activity screen) {
        Spinner spinner = screen.findViewById(R.id.tarihSecim);
        StringBuilder b = new StringBuilder();
        // Joins every DateItem label with a space, e.g. 12/12/2025 and 05/12/2025 give "12/12/2025
        // 05/12/2025". trim removes the trailing space.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            b.append(((common.DateItem) spinner.getAdapter().getItem(i)).label).append(' ');
        }
        return b.toString().trim();
    }

    /**
     * The screen's jobs: its dates load and the newest draw shows; picking the other date shows that
     * draw's groups; a ticket narrows the numbers to those it wins and empty text shows all again;
     * close ends the screen.
     */
    private static void walk(Activity screen, String dates, String first, String[] picked, String ticket, String won, String notWon) {
        // The newest draw shows first. Waiting for its number covers the asynchronous load before
        // the spinner is read.
        waitUntil(() -> shown(screen).contains(first));
        assertEquals(dates, dates(screen));
        ((Spinner) screen.findViewById(R.id.tarihSecim)).setSelection(1);
        // Selecting index 1 picks the second date and loads its draw, which is waited for through
        // its first expected string.
        waitUntil(() -> shown(screen).contains(picked[0]));
        for (String s : picked) {
            assertTrue(s + " in " + shown(screen), shown(screen).contains(s));
        }
        EditText search = screen.findViewById(R.id.inputSearch);
        search.setText(ticket);
        // The ticket keeps only the number it wins in its group. That group's other number and
        // picked[0], the top prize that does not match, must both drop out.
        assertTrue(shown(screen).contains(won));
        assertFalse(shown(screen).contains(notWon));
        assertFalse(shown(screen).contains(picked[0]));
        search.setText("");
        // Clearing the text brings back both the filtered-out number and the top prize.
        assertTrue(shown(screen).contains(notWon) && shown(screen).contains(picked[0]));
        screen.findViewById(R.id.buttonkapat).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void milliPiyangoOpensFromBothPagesAndShowsItsDraws() {
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // mp_button1 on page 5 must also lead to MP_PiyangoSonuclari. Only its intent is
            // checked, and the screen is built from the menu button's intent instead.
            Intent fromOtherOps = click(main.get(), 5, R.id.mp_button1);
            assertEquals(MP_PiyangoSonuclari.class.getName(), fromOtherOps.getComponent().getClassName());
            Intent intent = click(main.get(), 0, R.id.mp_button5);
            Activity screen = Robolectric.buildActivity(MP_PiyangoSonuclari.class, intent).setup().get();
            // On 19/12/2025, ticket 4483137 ends in 83137 and wins Son 5 Rakam. So 63114 from the
            // same pair and the top number 6612236 are filtered out.
            walk(screen, "31/12/2025 19/12/2025 09/12/2025", "2840193",
                    new String[]{"6612236", "19/12/2025 Milli Piyango", "Büyük İkramiye - 80.000.000 TL", "İkinci İkramiye - 500.000 TL",
                            "Son 5 Rakam - 40.000 TL", "63114 - 83137", "Son 4 Rakam - 8.000 TL", "6560 - 1019 - 3122"},
                    "4483137", "83137", "63114");
        }
    }

    @Test
    public void bankoPiyangoOpensFromOtherOperationsAndShowsItsDraws() {
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Intent intent = click(main.get(), 5, R.id.mp_buttonBanko);
            assertEquals(MP_BankoPiyangoSonuclari.class.getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(MP_BankoPiyangoSonuclari.class, intent).setup().get();
            // Ticket 120917 ends in 0917, so only 0917 of the four-digit pair stays and 5530 is
            // filtered out.
            walk(screen, "12/12/2025 05/12/2025", "070619",
                    new String[]{"593120", "05/12/2025 Banko Piyango", "1000000", "Bursa / Nilüfer", "100000", "804417",
                            "10000", "0917 - 5530", "039 - 284 - 761"},
                    "120917", "0917", "5530");
        }
    }

    @Test
    public void superPiyangoOpensFromOtherOperationsAndShowsItsDraws() {
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Intent intent = click(main.get(), 5, R.id.mp_buttonSuperPiyango);
            assertEquals(MP_SuperPiyangoSonuclari.class.getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(MP_SuperPiyangoSonuclari.class, intent).setup().get();
            // Ticket 1151846 ends in 51846, so only that number of the five-digit pair stays and
            // 20307 is filtered out.
            walk(screen, "09/12/2025 29/11/2025", "0882072",
                    new String[]{"4410958", "29/11/2025 Süper Piyango", "30000000", "Antalya / Muratpaşa", "6203391",
                            "20307 - 51846", "3346 - 9185", "107 - 458 - 690"},
                    "1151846", "51846", "20307");
        }
    }

    @Test
    public void newYearPageOpensTheNewYearDraw() {
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The button on page 8 opens MP_PiyangoSonuclari with 31/12/2025 as the newest date,
            // shown with its own draw name and top prize.
            Intent intent = click(main.get(), 8, R.id.mp_yilbasi_sonuclar);
            Activity screen = Robolectric.buildActivity(MP_PiyangoSonuclari.class, intent).setup().get();
            waitUntil(() -> shown(screen).contains("2840193"));
            assertTrue(dates(screen).startsWith("31/12/2025"));
            assertTrue(shown(screen).contains("31/12/2025 Milli Piyango Yılbaşı Özel Çekilişi"));
            assertTrue(shown(screen).contains("Büyük İkramiye - 400.000.000 TL"));
        }
    }

    /** Online results are saved; a later offline start restores them and shows each screen's cached dates and newest draw. */
    @Test
    public void offlineStartShowsTheSavedDatesAndResults() {
        // Parallel arrays: screen i must show first[i] from its newest draw.
        Class<?>[] screens = {MP_PiyangoSonuclari.class, MP_BankoPiyangoSonuclari.class, MP_SuperPiyangoSonuclari.class};
        String[] first = {"2840193", "070619", "0882072"};
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The first pass opens each screen online so each one fetches and saves its results.
            // The index is copied into n because the lambda needs an effectively final value.
            for (int i = 0; i < screens.length; i++) {
                Activity screen = (Activity) Robolectric.buildActivity((Class<Activity>) screens[i], new Intent(main.get(), screens[i])).setup().get();
                int n = i;
                waitUntil(() -> shown(screen).contains(first[n]));
            }
        }
        // The in-memory cache is emptied, so the second pass can only show what was kept in
        // storage.
        CouponStorage.results = new AppState();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every screen built below starts offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        String[] dates = {"31/12/2025 19/12/2025 09/12/2025", "12/12/2025 05/12/2025", "09/12/2025 29/11/2025"};
        String[] group = {"Büyük İkramiye - 400.000.000 TL", "Ankara / Çankaya", "İzmir / Konak"};
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The Milli Piyango screen is reached through the menu button; the other two are
            // reached by direct intent.
            Intent fromMenu = click(main.get(), 0, R.id.mp_button5);
            for (int i = 0; i < screens.length; i++) {
                Intent intent = i == 0 ? fromMenu : new Intent(main.get(), screens[i]);
                Activity screen = (Activity) Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
                // A single idle with no waitUntil must be enough, since offline the results cannot
                // depend on a server reply.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(dates[i], dates(screen));
                assertTrue(shown(screen), shown(screen).contains(first[i]) && shown(screen).contains(group[i]));
                // The text must start with the newest date, the first ten characters of the dates
                // string, e.g. 31/12/2025.
                assertTrue(shown(screen), shown(screen).startsWith("Çekiliş Tarihi - " + dates[i].substring(0, 10)));
            }
        }
    }

    /**
     * The connection drops between the screen's first check and its date load, so the screen retries every 10 s;
     * closing the screen ends the retries (their timer thread ends).
     */
    @Test
    @Config(shadows = DroppingConnection.class)
    public void closedBankoPiyangoScreenStopsItsRetries() throws Exception {
        // Snapshot of the threads alive before the screen exists; a new thread whose name starts
        // with Timer is then taken as the retry timer.
        Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
        // One answer means the screen's first check sees a network and its date load sees none,
        // which starts the retries.
        DroppingConnection.answers = 1;
        ActivityController<MP_BankoPiyangoSonuclari> screen = Robolectric.buildActivity(MP_BankoPiyangoSonuclari.class).setup();
        Thread retries = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(t) && t.getName().startsWith("Timer")) {
                retries = t;
            }
        }
        // The timer thread must already be running when setup returns.
        assertTrue(retries != null && retries.isAlive());
        // After close, the activity goes through pause, stop and destroy. join waits at most 2 s,
        // and the timer thread must have ended by then.
        screen.get().findViewById(R.id.buttonkapat).performClick();
        screen.pause().stop().destroy();
        retries.join(2000);
        assertFalse(retries.isAlive());
    }

    /** A typed ticket keeps the numbers it wins: its last digits, as many as the group's numbers have. */
    @Test
    public void filterKeepsTheNumbersTheTicketWins() {
        DrawGroup g = new DrawGroup("40.000 TL", 5, 7, "Ankara / Çankaya<br>");
        g.addNumber("41761");
        g.addNumber("16448");
        // An empty filter returns the group's HTML unchanged.
        assertEquals(g.toHtml(), g.filterHtml(""));
        // 9916448 ends in 16448, which keeps that number along with the group's amount and place
        // and drops 41761. 9916449 matches neither and gives "". 164 has fewer digits than the
        // numbers and also gives "". 41761 typed alone still matches itself.
        assertTrue(g.filterHtml("9916448").contains("16448"));
        assertFalse(g.filterHtml("9916448").contains("41761"));
        assertTrue(g.filterHtml("9916448").contains("40.000 TL") && g.filterHtml("9916448").contains("Ankara"));
        assertEquals("", g.filterHtml("9916449"));
        assertEquals("", g.filterHtml("164"));
        assertTrue(g.filterHtml("41761").contains("41761"));
    }

    /** A draw whose second group is not one full-width number shows all that group's numbers, and the search takes a whole ticket. */
    @Test
    public void milliPiyangoDrawWithoutASecondPrizeKeepsItsGroupsAndTheTicketWidth() throws Exception {
        File dir = AppTestSupport.copyDraws();
        // The copy's millipiyango.json now holds one draw: a single top number, a Son 4 Rakam
        // group of two four-digit numbers, and an Amorti group of one-digit numbers.
        Files.write(new File(dir, "millipiyango.json").toPath(), ("[{\"date\": \"20251231\", \"name\": \"Milli Piyango Yılbaşı Özel Çekilişi\", \"groups\": ["
                + "{\"name\": \"Büyük İkramiye\", \"amount\": 400000000, \"numbers\": [\"2840193\"]},"
                + "{\"name\": \"Son 4 Rakam\", \"amount\": 10000, \"numbers\": [\"6702\", \"1188\"]},"
                + "{\"name\": \"Amorti\", \"amount\": 400, \"numbers\": [\"3\", \"6\"]}]}]").getBytes(StandardCharsets.UTF_8));
        // The server from setUp is stopped and the field replaced, so tearDown stops the new one.
        server.stop();
        server = AppTestSupport.startServer(dir);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity screen = Robolectric.buildActivity(MP_PiyangoSonuclari.class, click(main, 0, R.id.mp_button5)).setup().get();
        waitUntil(() -> shown(screen).contains("Son 4 Rakam - 10.000 TL"));
        assertTrue(shown(screen), shown(screen).contains("6702 - 1188"));
        EditText search = screen.findViewById(R.id.inputSearch);
        // The seven-digit ticket must stay whole in the search box. Its last four digits 1188 keep
        // that number and drop 6702.
        search.setText("4451188");
        assertEquals("4451188", search.getText().toString());
        assertTrue(shown(screen), shown(screen).contains("1188") && !shown(screen).contains("6702"));
    }
}
