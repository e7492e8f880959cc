package app.comments.support;

import static com.GalvoTia.mpsonuclari.AppTestSupport.idleFor;
import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;


import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import state.AppState;

/** The four number-game result pages as MainActivity hosts them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ResultPagesTest {
    private static final String[] GAMES = {"sayisal", "sanstopu", "superloto", "onnumara"};
    private ReplacementServer server;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        CouponStorage.results = new AppState();
        network = connectivity().getActiveNetworkInfo();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    /** Restarts the server on draw files copied from the test data with changes. */
    private void serveDraws(java.util.function.BiConsumer<String, JsonArray> change) throws Exception {
        File dir = Files.createTempDirectory("draws").toFile();
        for (String game : GAMES) {
            JsonArray draws = new JsonParser().parse(new String(Files.readAllBytes(new File("src/test/resources/draws", game + ".json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
            change.accept(game, draws);
            Files.write(new File(dir, game + ".json").toPath(), draws.toString().getBytes(StandardCharsets.UTF_8));
        }
        server.stop();
        server = AppTestSupport.startServer(dir);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String dates(View page) {
        Spinner spinner = page.findViewById(R.id.tarihSecim);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            b.append(((common.DateItem) spinner.getAdapter().getItem(i)).label).append(' ');
        }
        return b.toString().trim();
    }

    /** The drawn numbers as shown: six (Sayısal: + Jolly * SüperStar; Şans Topu: + plus), or On Numara's line. */
    private static String numbers(View page, int p) {
        if (p == 4) {
            return text(page, R.id.mp_onnumara_sayilar);
        }
        StringBuilder b = new StringBuilder();
        int[] ids = {R.id.mp_number1, R.id.mp_number2, R.id.mp_number3, R.id.mp_number4, R.id.mp_number5, R.id.mp_number6};
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : (p == 2 && id == R.id.mp_number6) ? "+" : " ").append(text(page, id));
        }
        if (p == 1) {
            b.append('+').append(text(page, R.id.mp_numberJolly)).append('*').append(text(page, R.id.mp_numberStar));
        }
        return b.toString();
    }

    /** Serves draws without results and lets an app cache the date lists of Sayısal, Şans Topu and Süper Loto. */
    private MainActivity cacheDatesWithoutResults() throws Exception {
        serveDraws((game, draws) -> {
            for (JsonElement d : draws) {
                d.getAsJsonObject().addProperty("prizes", "none"); // only the date lists are served
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 1; p <= 3; p++) {
            AppTestSupport.showPage(main, p); // each shown before its dates arrive
        }
        waitUntil(() -> CouponStorage.results.dateListJson != null && CouponStorage.results.drawsJson != null
                && CouponStorage.results.tarihler != null);
        return main;
    }

    private static final String[] NEWEST_DATES = {"17/12/2025 13/12/2025 10/12/2025", "14/12/2025 11/12/2025",
            "14/12/2025 11/12/2025 09/12/2025", "15/12/2025 08/12/2025"};
    private static final String[] NEWEST = {"16 19 40 54 70 74+72*88", "6 16 20 32 34+6", "5 6 30 38 52 54",
            "2 11 12 17 18 20 23 30 32 36 38 46 49 54 56 66 70 71 74 76 79 80"};

    private static void waitForDraw(View page, int p, String shown) {
        waitUntil(() -> numbers(page, p).equals(shown));
    }

    /**
     * Each page, once shown, loads its draw dates newest first and shows the newest draw, once: no
     * progress dialog stays open, also for Süper Loto built as the shown page when the menu opens it.
     */
    @Test
    public void eachPageLoadsItsDatesAndShowsTheNewestDraw() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1500); // the menu shows a while before its button opens Süper Loto
        for (int p : new int[]{3, 1, 2, 4}) {
            View page = AppTestSupport.showPage(main, p);
            waitForDraw(page, p, NEWEST[p - 1]);
            assertEquals(NEWEST_DATES[p - 1], dates(page));
        }
        idleFor(500);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Picking an older date shows that draw: its numbers, date and prize table with winners and amounts. */
    @Test
    public void pickingADateShowsThatDrawWithItsPrizeTable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] older = {"7 10 20 42 51 84+69*13", "4 14 21 28 32+8", "21 22 37 51 53 57",
                "3 8 15 16 17 22 26 28 37 40 45 46 48 50 58 59 60 61 64 74 76 80"};
        int[] position = {2, 1, 1, 1};
        for (int p = 1; p <= 4; p++) {
            View page = AppTestSupport.showPage(main, p);
            waitForDraw(page, p, NEWEST[p - 1]);
            ((Spinner) page.findViewById(R.id.tarihSecim)).setSelection(position[p - 1]);
            waitForDraw(page, p, older[p - 1]);
        }
        View sayisal = AppTestSupport.showPage(main, 1);
        assertEquals("Çekiliş Tarihi: 10/12/2025", text(sayisal, R.id.cekilisTarihi));
        assertEquals("2.659.574,47 TL 94 Kişi", text(sayisal, R.id.dortartibir_sonuc) + " " + text(sayisal, R.id.dortartibir_kisi));
        assertEquals("250.000.000,00 TL Devretti", text(sayisal, R.id.besartibir_sonuc) + " " + text(sayisal, R.id.besartibir_kisi));
        assertEquals("500.000,00 TL 10 Kişi", text(sayisal, R.id.star51_sonuc) + " " + text(sayisal, R.id.star51_kisi));
        View sans = AppTestSupport.showPage(main, 2);
        assertEquals("Çekiliş Tarihi: 11/12/2025", text(sans, R.id.cekilisTarihi));
        assertEquals("17.167,38 TL 233 Kişi", text(sans, R.id.dortartibir_sonuc) + " " + text(sans, R.id.dortartibir_kisi));
        assertEquals("0,00 TL 3195 Kişi", text(sans, R.id.sifirartibir_sonuc) + " " + text(sans, R.id.sifirartibir_kisi));
        assertEquals("40.000.000,00 TL Devretti", text(sans, R.id.besartibir_sonuc) + " " + text(sans, R.id.besartibir_kisi));
        View superLoto = AppTestSupport.showPage(main, 3);
        assertEquals("Çekiliş Tarihi: 11/12/2025", text(superLoto, R.id.cekilisTarihi));
        assertEquals("505.617,98 TL 178 Kişi", text(superLoto, R.id.ucartibir_sonuc) + " " + text(superLoto, R.id.ucartibir_kisi));
        assertEquals("90.000.000,00 TL Devretti", text(superLoto, R.id.dortartibir_sonuc) + " " + text(superLoto, R.id.dortartibir_kisi));
        View onNumara = AppTestSupport.showPage(main, 4);
        assertEquals("08/12/2025", text(onNumara, R.id.cekilisTarihi));
        assertTrue(text(onNumara, R.id.mp_onnumara_ikramiyeler), text(onNumara, R.id.mp_onnumara_ikramiyeler).contains("9 Bilen: 128 kişi, 23.437,50 TL"));
    }

    /**
     * Offline with nothing cached, each page says it couldn't get the results; the retry timer loads
     * the dates and the newest draw once the server answers. A later offline start shows the cached
     * dates and the cached newest draw.
     */
    @Test
    public void offlineStartShowsTheCacheAndTheRetryLoadsFreshData() {
        online(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 1; p <= 4; p++) {
            assertEquals("", dates(AppTestSupport.showPage(main, p)));
        }
        assertTrue(ShadowToast.showedToast(main.getString(R.string.guncel_sonuclar_alinamadi)));
        online(true);
        idleFor(10500);
        for (int p = 1; p <= 4; p++) {
            View page = AppTestSupport.showPage(main, p);
            waitForDraw(page, p, NEWEST[p - 1]);
            assertEquals(NEWEST_DATES[p - 1], dates(page));
        }

        online(false);
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 1; p <= 4; p++) {
            View page = AppTestSupport.showPage(again, p);
            assertEquals(NEWEST_DATES[p - 1], dates(page));
            assertEquals(NEWEST[p - 1], numbers(page, p));
        }
    }

    /**
     * Offline, a shown page keeps asking after its first try, also failed, and fills in on a later try once
     * the server answers (one app for each of Sayısal, Şans Topu and Süper Loto); a page beside it that
     * isn't shown stops asking and loads when it is shown.
     */
    @Test
    public void shownPagesKeepAskingUntilTheServerAnswers() {
        online(false);
        MainActivity[] apps = new MainActivity[4];
        for (int p = 1; p <= 3; p++) {
            apps[p] = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestSupport.showPage(apps[p], p);
        }
        idleFor(12000);
        online(true);
        idleFor(60000);
        for (int p = 1; p <= 3; p++) {
            waitForDraw(AppTestSupport.page(apps[p], p), p, NEWEST[p - 1]);
        }
        assertEquals("", dates(AppTestSupport.page(apps[1], 2)));
        waitForDraw(AppTestSupport.showPage(apps[1], 2), 2, NEWEST[1]);
    }

    /**
     * After an offline start on cached dates whose newest draws have no result, a page whose view the
     * pager let go and built again once the network is back shows the newest draw, and no loading
     * dialog stays open on it or on the main menu; nor on a page shown before its dates arrive (the
     * first app's pages).
     */
    @Test
    public void aPageBuiltAgainShowsTheNewestDrawAndLeavesNoDialogOpen() throws Exception {
        cacheDatesWithoutResults();
        serveDraws((game, draws) -> {
            JsonObject copy = draws.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("date", "20251223");
            for (JsonElement d : draws) {
                d.getAsJsonObject().addProperty("prizes", "none");
            }
            draws.add(copy);
        });
        online(false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.showPage(again, 3); // the Sayısal page's view is let go
        idleFor(10500); // the hidden pages' first retry passes offline
        online(true);
        ShadowToast.reset();
        AppTestSupport.showPage(again, 0);
        idleFor(1500);
        for (int p = 1; p <= 3; p++) {
            View page = AppTestSupport.showPage(again, p);
            waitUntil(() -> text(page, R.id.cekilisTarihi).contains("23/12/2025"));
        }
        idleFor(1500);
        // the old newest draws, which have no result, aren't asked for
        assertFalse(ShadowToast.showedToast(again.getString(R.string.guncel_sonuclar_alinamadi)));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** The share button sends the shown draw's numbers and prizes through a chooser. */
    @Test
    public void shareSendsTheShownResultsThroughAChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] shown = {"[16,19,40,54,70,74+72*88*]", "[6,16,20,32,34+6]", "[5,6,30,38,52,54]", "2 11 12 17"};
        int[] button = {R.id.buttonpaylas, R.id.buttonpaylas, R.id.buttonpaylas, R.id.mp_paylas};
        for (int p = 1; p <= 4; p++) {
            View page = AppTestSupport.showPage(main, p);
            waitForDraw(page, p, NEWEST[p - 1]);
            page.findViewById(button[p - 1]).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String sent = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(sent, sent.contains(shown[p - 1]));
        }
    }

    /** Shared after picking an older draw, the text is labelled with that draw's date. */
    @Test
    public void aSharedOlderDrawCarriesItsOwnDate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] older = {"7 10 20 42 51 84+69*13", "4 14 21 28 32+8", "21 22 37 51 53 57"};
        String[] label = {"#SayısalLoto (10/12/2025)", "#ŞansTopu (11/12/2025)", "#SüperLoto (11/12/2025)"};
        for (int p = 1; p <= 3; p++) {
            View page = AppTestSupport.showPage(main, p);
            waitForDraw(page, p, NEWEST[p - 1]);
            ((Spinner) page.findViewById(R.id.tarihSecim)).setSelection(p == 1 ? 2 : 1);
            waitForDraw(page, p, older[p - 1]);
            page.findViewById(R.id.buttonpaylas).performClick();
            Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String sent = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(sent, sent.startsWith(label[p - 1]));
        }
    }

    /** A draw held today gets the red date label with black text; an older one black with white text. */
    @Test
    public void todaysDrawLabelIsHighlighted() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        serveDraws((game, draws) -> {
            JsonObject copy = new JsonParser().parse(draws.get(0).toString()).getAsJsonObject();
            copy.addProperty("date", today);
            draws.add(copy);
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String label = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        for (int p = 1; p <= 4; p++) {
            View page = AppTestSupport.showPage(main, p);
            TextView date = page.findViewById(R.id.cekilisTarihi);
            waitUntil(() -> date.getText().toString().contains(label));
            assertEquals(Color.RED, ((ColorDrawable) date.getBackground()).getColor());
            assertEquals(Color.BLACK, date.getCurrentTextColor());
            ((Spinner) page.findViewById(R.id.tarihSecim)).setSelection(1);
            waitUntil(() -> date.getText().length() > 0 && !date.getText().toString().contains(label));
            assertEquals(Color.BLACK, ((ColorDrawable) date.getBackground()).getColor());
            assertEquals(Color.WHITE, date.getCurrentTextColor());
        }
    }

    /**
     * An empty date list leaves the spinner empty; a server error says the results couldn't be had;
     * a result with fewer than six numbers is not cached.
     */
    @Test
    public void emptyListServerErrorAndShortResultAreHandled() throws Exception {
        serveDraws((game, draws) -> {
            if (game.equals("sayisal")) {
                while (draws.size() > 0) {
                    draws.remove(0);
                }
            } else if (game.equals("sanstopu")) {
                draws.add("not a draw");
            } else if (game.equals("superloto")) {
                draws.get(2).getAsJsonObject().getAsJsonArray("numbers").remove(0);
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View sayisal = AppTestSupport.showPage(main, 1);
        waitUntil(() -> "[]".equals(CouponStorage.results.dateListJson));
        assertEquals("", dates(sayisal));
        // page 2 is built beside page 1; page 3 not yet
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.guncel_sonuclar_alinamadi)));
        View sans = AppTestSupport.showPage(main, 2);
        assertEquals("", dates(sans));
        View superLoto = AppTestSupport.showPage(main, 3);
        waitUntil(() -> dates(superLoto).equals(NEWEST_DATES[2]));
        idleFor(500);
        assertNull(CouponStorage.results.response.get("20251214"));
        ((Spinner) superLoto.findViewById(R.id.tarihSecim)).setSelection(1);
        waitForDraw(superLoto, 3, "21 22 37 51 53 57");
        assertFalse(CouponStorage.results.response.get("20251211").isEmpty());
    }

    /** A Sayısal and a Şans Topu draw on one date: each page shows its own draw, also from the cache of a later start. */
    @Test
    public void gamesDrawnOnOneDateKeepTheirOwnResults() throws Exception {
        serveDraws((game, draws) -> {
            if (game.equals("sanstopu")) {
                draws.get(1).getAsJsonObject().addProperty("date", "20251217");
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 1; p <= 2; p++) {
            waitForDraw(AppTestSupport.showPage(main, p), p, NEWEST[p - 1]);
        }
        online(false);
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 1; p <= 2; p++) {
            assertEquals(NEWEST[p - 1], numbers(AppTestSupport.showPage(again, p), p));
        }
    }

    /**
     * An offline start shows the cached dates; the retry's list with a newer first date, while the
     * spinner stays on item 0, shows that draw. A later offline start shows it from the cache with
     * the saved coupons under it.
     */
    @Test
    public void aNewerFirstDateIsLoadedAndLaterShownFromTheCacheWithTheCoupons() throws Exception {
        MainActivity main = cacheDatesWithoutResults();
        CouponStorage.coupons = new ArrayList<>(Arrays.asList(
                new Coupon(1, new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6)), null, Coupon.GameType.MP_SAYISAL),
                new Coupon(2, new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)), 1, Coupon.GameType.MP_SANSTOPU),
                new Coupon(3, new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6)), null, Coupon.GameType.MP_SUPERLOTO)));
        CouponStorage.saveCoupons(main);
        serveDraws((game, draws) -> {
            JsonObject copy = draws.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("date", "20251220");
            draws.add(copy);
        });
        online(false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.showPage(again, 2); // pages 1 to 3 are built
        online(true);
        idleFor(10500);
        for (int p = 1; p <= 3; p++) {
            View page = AppTestSupport.page(again, p);
            waitUntil(() -> text(page, R.id.cekilisTarihi).contains("20/12/2025"));
        }

        online(false);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int p = 1; p <= 3; p++) {
            View page = AppTestSupport.showPage(offline, p);
            assertTrue(text(page, R.id.cekilisTarihi).contains("20/12/2025"));
            assertEquals(1, ((TableLayout) page.findViewById(R.id.kuponlartablosu)).getChildCount());
        }
    }
}
