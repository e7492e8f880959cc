/*
 * Robolectric tests that drive the MP_Tahmin, MP_EnCokCikan, EskiKuponKontrol, QRReader and
 * MP_UyariEkrani screens. Some are opened through buttons on MainActivity's pager and some are
 * built directly. Each test runs against a ReplacementServer started in setUp and stopped in
 * tearDown, and the static CouponStorage.coupons list is reset first. A pager button is clicked
 * through click, and the intent it started is used to build the target activity, so the screen
 * gets the extras the app would pass. Private helpers read state back from views: the checked
 * numbers, the drawn number fields, table text and result text. Background work is awaited with
 * waitUntil, and messages are checked through ShadowToast.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.google.zxing.client.android.Intents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.Prefs;
import model.NumberItem;
import server.ReplacementServer;

/** Prediction, most drawn numbers, ticket check and the information screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The game buttons, in the order that the per-game arrays of
     * minimumSelectionAndRangesOfEachGame follow; index 1 is the game with a plus ball.
     */
    private static final int[] GAMES = {R.id.mp_sayisal, R.id.mp_sanstopu, R.id.mp_superloto, R.id.mp_onnumara};
    /**
     * Fake server, fresh for each test; tests read what it received through server.coupons and may
     * wrap its routes.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The static coupon list is shared with the activities under test, so it is emptied here
        // to keep coupons from an earlier test out of this one.
        CouponStorage.coupons = new ArrayList<>();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so no server outlives its test.
        AppTestSupport.stopServer(server);
    }

    /** Clicks a button on a page of the main pager and returns the intent it started. */
    private static Intent click(MainActivity main, int page, int button) {
        // Only the view of the page that showPage returns is searched, so the button must sit on
        // that page.
        AppTestSupport.showPage(main, page).findViewById(button).performClick();
        // Runs whatever the click posted to the main looper before the started intent is read;
        // getNextStartedActivity gives null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Collects the checked numbers in adapter order, so comparing with a list also checks their
     * order; each item's text must parse as an integer.
     */
    private static List<Integer> checked(Activity tahmin) {
        ListView list = tahmin.findViewById(R.id.list_view_with_checkbox);
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NumberItem item = (NumberItem) list.getAdapter().getItem(i);
            if (item.isChecked()) {
                checked.add(Integer.parseInt(item.getNumber()));
            }
        }
        return checked;
    }

    private static void clickNumber(Activity tahmin, int position) {
        ListView list = tahmin.findViewById(R.id.list_view_with_checkbox);
        // Builds the row view for the position and passes the position as the row id too, so the
        // list's item click listener runs as it would for a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The numbers shown for the game after a draw, as text. */
    private static List<String> shown(Activity tahmin, String prefix, int count) {
        // Field ids are found by resource name, e.g. prefix sans_number with count 6 reads
        // sans_number1 through sans_number6.
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            int id = tahmin.getResources().getIdentifier(prefix + i, "id", tahmin.getPackageName());
            numbers.add(((TextView) tahmin.findViewById(id)).getText().toString());
        }
        return numbers;
    }

    @Test
    public void predictionFromOtherOperationsPage() {
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The intent the button started is reused to build MP_Tahmin, so the screen sees the
            // same extras as when launched from the page.
            Intent intent = click(main.get(), 5, R.id.mp_button2);
            Activity tahmin = Robolectric.buildActivity(MP_Tahmin.class, intent).setup().get();
            // The first game opens with all 90 of its numbers checked.
            assertEquals(90, checked(tahmin).size());
            tahmin.findViewById(R.id.mp_sanstopu).performClick();
            assertEquals(View.VISIBLE, tahmin.findViewById(R.id.linearSans).getVisibility());
            // Switching game shows that game's own panel and its own list of 34 numbers, all
            // checked.
            assertEquals(34, checked(tahmin).size());
            // Clearing still keeps the game's minimum of five, the lowest numbers 1 to 5, and a
            // message says so.
            tahmin.findViewById(R.id.button_secimleri_kaldir).performClick();
            assertEquals(List.of(1, 2, 3, 4, 5), checked(tahmin));
            assertEquals("Minimum Seçilmesi Gereken 5 Rakam Seçildi", ShadowToast.getTextOfLatestToast());
            // Unchecking 1 would leave four, below the minimum, so the click is refused and the
            // selection stays.
            clickNumber(tahmin, 0);
            assertEquals(List.of(1, 2, 3, 4, 5), checked(tahmin));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("En az 5 sayı seçilmeli"));
            // Checking 10 first makes six, so unchecking 1 afterwards is allowed and leaves five,
            // still sorted.
            clickNumber(tahmin, 9);
            clickNumber(tahmin, 0);
            assertEquals(List.of(2, 3, 4, 5, 10), checked(tahmin));

            // a new start keeps each game's selection
            Activity again = Robolectric.buildActivity(MP_Tahmin.class, intent).setup().get();
            // The new screen opens on the first game fully checked again, while the trimmed
            // selection of the other game comes back below, so selections are kept per game beyond
            // the activity.
            assertEquals(90, checked(again).size());
            again.findViewById(R.id.mp_sanstopu).performClick();
            assertEquals(List.of(2, 3, 4, 5, 10), checked(again));

            // the drawn coupon comes from the selection and is stored and sent when asked
            again.findViewById(R.id.toggleButton).performClick();
            // With five numbers selected and five main numbers to draw, the main numbers are
            // exactly the selection; only the plus ball is random.
            again.findViewById(R.id.mp_button1).performClick();
            List<String> drawn = shown(again, "sans_number", 6);
            assertEquals(List.of("2", "3", "4", "5", "10"), drawn.subList(0, 5));
            int bonus = Integer.parseInt(drawn.get(5));
            assertTrue(bonus >= 1 && bonus <= 14 && !drawn.subList(0, 5).contains(drawn.get(5)));
            // Emptying the in-memory list and starting MainActivity again shows the coupon was
            // stored, not just held in the static list.
            CouponStorage.coupons = new ArrayList<>();
            Robolectric.buildActivity(MainActivity.class).setup(); // the next start reads the stored coupons
            Coupon saved = CouponStorage.coupons.get(0);
            // format lists the main numbers with commas and puts the plus ball after a plus sign,
            // e.g. 2,3,4,5,10+7 for a plus ball of 7.
            assertEquals("2,3,4,5,10+" + bonus, saved.format());
            assertEquals(Coupon.GameType.MP_SANSTOPU, saved.type);
            // The server files coupons under the UID in Prefs and a game key, then by draw id;
            // sending runs in the background, hence the polling.
            String uid = Prefs.getString("UID", "");
            waitUntil(() -> saved.format().equals(server.coupons.coupons(uid, "SANS").get(String.valueOf(saved.drawId))));

            // Selecting all restores the full 34.
            again.findViewById(R.id.button_hepsini_sec).performClick();
            assertEquals(34, checked(again).size());

            // avoiding the previous coupon: the list is hidden and the next coupon shares no number
            again.findViewById(R.id.toggleButton).performClick();
            // The second toggle click switches it back, so the draws below are not stored (the
            // count stays 1 at the end); the previous-coupon box hides the number list.
            again.findViewById(R.id.birOncekiKuponButton).performClick();
            assertEquals(View.GONE, again.findViewById(R.id.list_view_with_checkbox).getVisibility());
            again.findViewById(R.id.mp_sayisal).performClick();
            again.findViewById(R.id.mp_button1).performClick();
            // Two draws in a row: each of the six numbers of the second must be absent from the
            // first.
            List<String> first = shown(again, "sayisal_number", 6);
            again.findViewById(R.id.mp_button1).performClick();
            List<String> second = shown(again, "sayisal_number", 6);
            for (String n : second) {
                assertFalse(first + " " + second, first.contains(n));
            }
            assertEquals(1, CouponStorage.coupons.size());
        }
    }

    /**
     * Each game keeps its minimum selection; drawn numbers are distinct, sorted and cover exactly
     * the game's range (1-90, 1-34 with a plus ball of 1-14, 1-60, 1-80).
     */
    @Test
    public void minimumSelectionAndRangesOfEachGame() {
        // Built without an intent, unlike the screens opened from the pager.
        Activity tahmin = Robolectric.buildActivity(MP_Tahmin.class).setup().get();
        // Minimum selection per game, in GAMES order; Şans Topu's 5 counts only main numbers.
        int[] minimum = {6, 5, 6, 10};
        int[] range = {90, 34, 60, 80};
        String[] prefix = {"sayisal_number", "sans_number", "super_number", "on_number"};
        for (int g = 0; g < GAMES.length; g++) {
            tahmin.findViewById(GAMES[g]).performClick();
            tahmin.findViewById(R.id.button_secimleri_kaldir).performClick();
            // Position minimum-1 holds the highest number kept after clearing, so unchecking it
            // would go below the minimum; the count must stay.
            clickNumber(tahmin, minimum[g] - 1);
            assertEquals(minimum[g], checked(tahmin).size());
        }
        // Set once, the previous-coupon box stays for every game below.
        tahmin.findViewById(R.id.birOncekiKuponButton).performClick();
        for (int g = 0; g < GAMES.length; g++) {
            tahmin.findViewById(GAMES[g]).performClick();
            TreeSet<Integer> seen = new TreeSet<>();
            // 300 draws per game; over them every number of the game's range has to appear at
            // least once.
            for (int i = 0; i < 300; i++) {
                tahmin.findViewById(R.id.mp_button1).performClick();
                // Şans Topu shows six fields, five main numbers and the plus ball; the other games
                // show as many fields as their minimum.
                List<String> drawn = shown(tahmin, prefix[g], g == 1 ? 6 : minimum[g]);
                int last = 0;
                for (int k = 0; k < minimum[g]; k++) {
                    int n = Integer.parseInt(drawn.get(k));
                    // Strictly rising values show the main numbers are both sorted and distinct.
                    assertTrue(drawn.toString(), n > last);
                    last = n;
                    seen.add(n);
                }
                if (g == 1) {
                    int plus = Integer.parseInt(drawn.get(5));
                    assertTrue(drawn.toString(), plus >= 1 && plus <= 14);
                }
            }
            // Lowest 1, highest equal to the range end and a size equal to the range mean every
            // number from 1 to the range end was drawn and none outside it.
            assertEquals(1, (int) seen.first());
            assertEquals(range[g], (int) seen.last());
            assertEquals(range[g], seen.size());
        }
    }

    /**
     * Şans Topu with the previous-coupon box: the main numbers left are 1-6 and the plus numbers
     * 4-14 were drawn, so the plus numbers not drawn lie among the main numbers whenever the one
     * main number left out is 4, 5 or 6; the plus history then starts again and each draw ends.
     */
    @Test
    public void sansTopuPlusNumberDrawEndsWhenOnlyMainNumbersAreLeft() throws Exception {
        // Typed as MP_Tahmin so the test can reach its sets of previously drawn numbers.
        MP_Tahmin tahmin = Robolectric.buildActivity(MP_Tahmin.class).setup().get();
        tahmin.findViewById(R.id.mp_sanstopu).performClick();
        tahmin.findViewById(R.id.birOncekiKuponButton).performClick();
        // After ten seconds the watchdog flags the test as stuck and clears the plus history from
        // its own thread, so a draw that never ends can return and the test fails instead of
        // hanging.
        AtomicBoolean stuck = new AtomicBoolean();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                return;
            }
            stuck.set(true);
            tahmin.previousSansBonusNumbers.clear(); // lets a draw that never ends return, so that the test fails
        });
        watchdog.start();
        // Up to 50 rounds; the loop stops early once the watchdog has fired.
        for (int i = 0; i < 50 && !stuck.get(); i++) {
            tahmin.previousSansNumbers.clear();
            tahmin.previousSansBonusNumbers.clear();
            // A main history of 7 to 34 leaves only 1 to 6, so five of those six are drawn and one
            // is left out.
            for (int n = 7; n <= 34; n++) {
                tahmin.previousSansNumbers.add(n);
            }
            // For example, main numbers 1,2,3,5,6 use up 1 to 3, the only plus numbers outside the
            // plus history 4 to 14, so the draw can only end by starting the plus history over.
            for (int n = 4; n <= 14; n++) {
                tahmin.previousSansBonusNumbers.add(n);
            }
            tahmin.findViewById(R.id.mp_button1).performClick();
            List<String> drawn = shown(tahmin, "sans_number", 6);
            int plus = Integer.parseInt(drawn.get(5));
            assertTrue(drawn.toString(), plus >= 1 && plus <= 14 && !drawn.subList(0, 5).contains(drawn.get(5)));
        }
        // Interrupting ends the watchdog's sleep and join waits for it, so stuck is final when
        // read.
        watchdog.interrupt();
        watchdog.join();
        assertFalse(stuck.get());
    }

    /**
     * Turns the table into text: the cells of a row are joined by single spaces and each row ends
     * in a newline, so an empty cell leaves two spaces, as in the Şans Topu header.
     */
    private static String table(Activity screen) {
        TableLayout table = screen.findViewById(R.id.mp_tableLayout);
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                b.append(((TextView) row.getChildAt(c)).getText()).append(c + 1 < row.getChildCount() ? " " : "\n");
            }
        }
        return b.toString();
    }

    @Test
    public void mostDrawnNumbersDownloadedOnceADay() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Wraps the /stats route so each request is counted while the original reply is still
        // returned.
        ReplacementServer.Route stats = server.routes.get("/stats");
        server.routes.put("/stats", q -> {
            requests.incrementAndGet();
            return stats.reply(q);
        });
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // mp_button4 on page 5 opens MP_EnCokCikan with the intent reused below.
            Intent intent = click(main.get(), 5, R.id.mp_button4);
            Activity screen = Robolectric.buildActivity(MP_EnCokCikan.class, intent).setup().get();
            // The table fills only after a background download, so the test polls until rows
            // appear.
            waitUntil(() -> table(screen).contains("hafta"));
            String sayisal = table(screen);
            assertTrue(sayisal, sayisal.startsWith("Sayı Çıkma Sayısı\n16 2 hafta\n7 1 hafta\n"));
            // split drops the trailing empty string, so 18 means the header and 17 rows.
            assertEquals(18, sayisal.split("\n").length);
            screen.findViewById(R.id.mp_sanstopu).performClick();
            assertTrue(table(screen), table(screen).startsWith("Sayı Çıkma Sayısı  Çıkma Sayısı\n32 2 hafta 6 1 hafta\n4 1 hafta 8 1 hafta\n6 1 hafta  \n"));
            screen.findViewById(R.id.mp_superloto).performClick();
            assertTrue(table(screen), table(screen).contains("\n22 2 hafta\n"));
            screen.findViewById(R.id.mp_onnumara).performClick();
            assertTrue(table(screen), table(screen).startsWith("Sayı Çıkma Sayısı\n17 2 hafta\n46 2 hafta\n"));
            // All four games were shown after a single /stats request, so one download serves
            // every game.
            assertEquals(1, requests.get());

            // the same day the stored files are shown; a file of an earlier day is fetched again
            Activity sameDay = Robolectric.buildActivity(MP_EnCokCikan.class, intent).setup().get();
            // A second screen on the same day shows the same table from the stored files; the
            // request count stays as checked below.
            assertEquals(sayisal, table(sameDay));
            File stored = new File(screen.getFilesDir(), "mp_encok_sanstopu1.json");
            // Dating the file one day back makes it count as a file of an earlier day.
            assertTrue(stored.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L));
            sameDay.findViewById(R.id.mp_sanstopu).performClick();
            // Done once a second request was made and the file was rewritten within the last hour.
            waitUntil(() -> requests.get() == 2 && stored.lastModified() > System.currentTimeMillis() - 3600 * 1000L);
            AppTestSupport.idleFor(300);
            assertTrue(table(sameDay), table(sameDay).startsWith("Sayı Çıkma Sayısı  Çıkma Sayısı\n32 2 hafta 6 1 hafta\n"));
            assertEquals(2, requests.get());

            // a stored file of an earlier day that was cut short is fetched again and no progress dialog stays open
            File cut = new File(screen.getFilesDir(), "mp_encok_sayisal1.json");
            byte[] bytes = java.nio.file.Files.readAllBytes(cut.toPath());
            // Keeps only the first half of the stored file, so it is cut short.
            java.nio.file.Files.write(cut.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
            assertTrue(cut.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L));
            Activity again = Robolectric.buildActivity(MP_EnCokCikan.class, intent).setup().get();
            // Waits until the request count reaches four and the table equals the first one again.
            waitUntil(() -> requests.get() == 4 && table(again).equals(sayisal));
            AppTestSupport.idleFor(300);
            // Every dialog shown so far in the test must be closed by now.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
        }
    }

    @Test
    public void mostDrawnNumbersOfflineWithoutStoredFilesWarn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity screen = Robolectric.buildActivity(MP_EnCokCikan.class).setup().get();
        // showedToast finds any message shown, getTextOfLatestToast only the last, so the
        // file-not-found message must come after the connection one.
        assertTrue(ShadowToast.showedToast(string(R.string.internetbaglantinizikontroledin)));
        assertEquals(string(R.string.encokcikansayisaldosyabulunamadi), ShadowToast.getTextOfLatestToast());
        // Only the header row is left.
        assertEquals("Sayı Çıkma Sayısı\n", table(screen));
    }

    /** The old coupon check of a Şans Topu draw whose fourth number is missing lists the coupon as not winning. */
    @Test
    public void oldCouponCheckOfADrawWithANumberMissing() {
        CouponStorage.deletedCoupons = new ArrayList<>(List.of(
                new Coupon(1, new ArrayList<>(List.of(3, 8, 15, 22, 30)), 7, Coupon.GameType.MP_SANSTOPU)));
        // The extras skip top4, so the draw's fourth number is missing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EskiKuponKontrol.class).putExtra("TYPE", "SANS")
                .putExtra("top1", "3").putExtra("top2", "8").putExtra("top3", "15").putExtra("top5", "30").putExtra("top6", "7");
        Activity old = Robolectric.buildActivity(EskiKuponKontrol.class, intent).setup().get();
        TableLayout table = old.findViewById(R.id.kuponlartablosu);
        // Nothing is listed until the show-all button is pressed.
        assertEquals(0, table.getChildCount());
        old.findViewById(R.id.tumkuponlarigoster).performClick();
        assertEquals("Kazanamadı", ((TextView) table.getChildAt(0).findViewById(R.id.sonuc)).getText().toString());
        // The heading counts winning coupons over all coupons, here 0 of 1.
        assertEquals("Kayıtlı Kuponlar (0/1)(Kazanan/Toplam)", ((TextView) old.findViewById(R.id.mp_kuponlar)).getText().toString());
    }

    private static String result(Activity qr) {
        return ((TextView) qr.findViewById(R.id.sonuc)).getText().toString();
    }

    @Test
    public void ticketCheckFromMainMenuTypedAndScanned() {
        // Grants camera permission before the scan below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Page 0's mp_button9 has to start QRReader.
            Intent intent = click(main.get(), 0, R.id.mp_button9);
            assertEquals(QRReader.class.getName(), intent.getComponent().getClassName());
            Activity qr = Robolectric.buildActivity(QRReader.class, intent).setup().get();
            EditText number = qr.findViewById(R.id.textContent);
            // A number shorter than 27 characters is refused with a message before any query.
            number.setText("SL20251217");
            qr.findViewById(R.id.queryBtn).performClick();
            assertEquals("Lütfen 27 Haneden Oluşan Bilet No Giriniz.", ShadowToast.getTextOfLatestToast());
            // Lowercase input of the right length is accepted, and the result shows it in
            // capitals.
            number.setText("sl2025121700000000000000003");
            qr.findViewById(R.id.queryBtn).performClick();
            // The answer comes from the fake server in the background, hence the polling.
            waitUntil(() -> result(qr).contains("SL2025121700000000000000003"));
            assertTrue(result(qr), result(qr).contains("Çekiliş Tarih/Saati =17.12.2025"));
            assertTrue(result(qr), result(qr).contains(string(R.string.kazandiniz)));
            assertTrue(result(qr), result(qr).contains("=3\n") && result(qr).contains("=213.68 TL"));

            qr.findViewById(R.id.scanBtn).performClick();
            // The scan opens CaptureActivityPortrait for a result, and receiveResult hands back
            // what a scanner would return.
            ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
            assertEquals(CaptureActivityPortrait.class.getName(), scan.intent.getComponent().getClassName());
            // The ticket number is taken from the PrSN query parameter of the scanned text and
            // written into the input field before the query.
            shadowOf(qr).receiveResult(scan.intent, Activity.RESULT_OK,
                    new Intent().putExtra(Intents.Scan.RESULT, "https://example.invalid/?a=1&PrSN=ST2025121400000000000000041"));
            waitUntil(() -> result(qr).contains("ST2025121400000000000000041"));
            assertEquals("ST2025121400000000000000041", number.getText().toString());
            assertTrue(result(qr), result(qr).contains("=4+1\n") && result(qr).contains("=17391.3 TL"));
            assertEquals(View.VISIBLE, qr.findViewById(R.id.uyari).getVisibility());
        }
    }

    /** A lost ticket, an unknown one, a cancelled scan and a code without a ticket number. */
    @Test
    public void ticketCheckOutcomesAndQrParsing() {
        Activity qr = Robolectric.buildActivity(QRReader.class).setup().get();
        ((EditText) qr.findViewById(R.id.textContent)).setText("SL2025121700000000000000000");
        // This ticket number queries as not winning, shown in the result.
        qr.findViewById(R.id.queryBtn).performClick();
        waitUntil(() -> result(qr).contains(string(R.string.kazanamadiniz)));
        ((EditText) qr.findViewById(R.id.textContent)).setText("SL2025121700000000000000999");
        // This one can't be queried and gives only a message.
        qr.findViewById(R.id.queryBtn).performClick();
        waitUntil(() -> string(R.string.sonuc_sorgulanamadi).equals(ShadowToast.getTextOfLatestToast()));

        qr.findViewById(R.id.scanBtn).performClick();
        Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
        // A cancelled scan with no data gives the scan-failed message.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.qr_kod_tarama_yapilamadi), ShadowToast.getTextOfLatestToast());
        // Scanned text with an SN parameter but no PrSN yields no ticket number.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "a=1&SN=ST2025121400000000000000041"));
        assertEquals(string(R.string.bilet_no_alinamadi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void informationScreenAndPage() {
        { // not closed: a destroyed page quits the main looper, which only a device refuses
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Page 10 of the pager and the MP_UyariEkrani screen are checked with the same texts
            // and the same button.
            View page = AppTestSupport.showPage(main.get(), 10);
            Activity screen = Robolectric.buildActivity(MP_UyariEkrani.class).setup().get();
            for (View v : new View[]{page, screen.getWindow().getDecorView()}) {
                assertTrue(((TextView) v.findViewById(R.id.uyari)).getText().toString().contains("Bol şanslar dileriz."));
                assertEquals("Versiyon : 1.0", ((TextView) v.findViewById(R.id.mp_sitelink)).getText().toString());
                v.findViewById(R.id.mp_button1).performClick();
                assertEquals(string(R.string.bol_sanslar), ShadowToast.getTextOfLatestToast());
            }
            // The page's button leaves the pager on page 0, while the screen's button finishes the
            // activity.
            assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
            assertTrue(screen.isFinishing());
        }
    }
}
