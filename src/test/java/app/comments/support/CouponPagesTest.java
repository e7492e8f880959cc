/*
 * Drives MainActivity under Robolectric against a replacement server to check the coupon feature
 * of pages 1 to 3: adding coupons through the dialog, the checks on its six fields, listing and
 * marking stored coupons, deleting them, and listing deleted ones in EskiKuponKontrol. Arrays
 * indexed by page keep a null or zero at index 0, so page numbers index them directly. Each test
 * first replaces the static CouponStorage fields, so it sees only the coupons it creates itself or
 * writes through stored. Asynchronous results are awaited with waitUntil, and dialog work runs
 * when the main looper is idled after a click.
 */
package app.comments.support;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;


import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.EskiKuponKontrol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import config.Prefs;
import server.ReplacementServer;
import state.AppState;

/** Coupons on the Sayısal, Şans Topu and Süper Loto pages as the app hosts them. */
@RunWith(RobolectricTestRunner.class)
public class CouponPagesTest {
    /**
     * Game names the server files coupons under, read back through server.coupons.coupons(uid,
     * game).
     */
    private static final String[] GAME = {null, "SAYISAL", "SANS", "SUPER"};
    /**
     * Text each page's mp_number1 shows once its newest draw has loaded; page waits for it before
     * anything is typed or listed.
     */
    private static final String[] NEWEST = {null, "16", "6", "5"};
    /**
     * The six entry fields of the add dialog in order; field indexes in type and background refer
     * to this array.
     */
    private static final int[] EDITS = {R.id.mp_editText1, R.id.mp_editText2, R.id.mp_editText3, R.id.mp_editText4,
            R.id.mp_editText5, R.id.mp_editText6};
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // CouponStorage's fields are static and outlive any activity, so they are replaced before
        // every test; otherwise coupons from an earlier test would show up in the lists and
        // counts.
        CouponStorage.results = new AppState();
        CouponStorage.coupons = new ArrayList<>();
        CouponStorage.deletedCoupons = new ArrayList<>();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Goes to a page and waits for its newest draw. */
    private static View page(MainActivity main, int page) {
        View view = AppTestSupport.showPage(main, page);
        // Without this wait, the page may not yet show its draw when the assertions on its coupons
        // run.
        waitUntil(() -> NEWEST[page].equals(text(view, R.id.mp_number1)));
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Dialog openAddDialog(View page) {
        page.findViewById(R.id.mp_button1).performClick();
        // The click only posts the dialog work; idling runs it, so the dialog is showing before it
        // is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // Matched by mp_kaydet, so a dialog that another page shows at the same time is not taken
        // instead.
        return lastShown(R.id.mp_kaydet);
    }

    /** The last dialog shown with the given view (a neighbouring page may show its loading dialog meanwhile). */
    private static Dialog lastShown(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest dialog with no lower bound: if no showing dialog holds the
        // view, get is called with -1, and the resulting IndexOutOfBoundsException fails the test.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
    }

    private static void type(Dialog dialog, Integer... numbers) {
        // Fields past the given numbers are set empty, so type(dialog, 1, 2, 3, 4, 5) leaves the
        // sixth blank and also clears whatever an earlier call typed there.
        for (int i = 0; i < EDITS.length; i++) {
            ((EditText) dialog.findViewById(EDITS[i])).setText(i < numbers.length ? String.valueOf(numbers[i]) : "");
        }
    }

    private static int background(Dialog dialog, int field) {
        // The resource id the field's background was created from, which tells edittextselecttor
        // from edittextselecttor_red.
        return shadowOf(dialog.findViewById(EDITS[field]).getBackground()).getCreatedFromResId();
    }

    private static void confirm() {
        ((AlertDialog) lastShown(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> sent(String path) {
        // Returns what the server recorded for that path once any request to it has arrived.
        waitUntil(() -> server.received.containsKey(path));
        return server.received.get(path);
    }

    /**
     * On each page the dialog's save stores the coupon in its file and sends it; "save and new"
     * stores and sends one more and clears the fields.
     */
    @Test
    public void addingCouponsStoresAndSendsThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server keys stored coupons by this UID together with the game name.
        String uid = Prefs.getString("UID", "");
        Integer[][] typed = {null, {1, 2, 3, 4, 5, 6}, {1, 2, 3, 4, 5, 9}, {1, 2, 3, 4, 5, 6}};
        // Expected server text per page: Şans Topu writes its sixth number after a plus, so 1 to 5
        // and 9 become 1,2,3,4,5+9, while the other games join all six with commas.
        String[] format = {null, "1,2,3,4,5,6", "1,2,3,4,5+9", "1,2,3,4,5,6"};
        for (int p = 1; p <= 3; p++) {
            View page = page(main, p);
            Dialog dialog = openAddDialog(page);
            type(dialog, typed[p]);
            // mp_kaydet_sil stores and sends the coupon but keeps the dialog open with cleared
            // fields, as the empty first field shows; mp_kaydet then stores a second coupon and
            // closes the dialog.
            dialog.findViewById(R.id.mp_kaydet_sil).performClick();
            assertEquals("", ((EditText) dialog.findViewById(R.id.mp_editText1)).getText().toString());
            type(dialog, typed[p]);
            dialog.findViewById(R.id.mp_kaydet).performClick();
            assertFalse(dialog.isShowing());
            // The last stored coupon's drawId is the key under which the server holds its text.
            int id = CouponStorage.coupons.get(CouponStorage.coupons.size() - 1).drawId;
            String game = GAME[p];
            // Two per game: the coupon saved with mp_kaydet_sil and the one saved with mp_kaydet.
            waitUntil(() -> server.coupons.coupons(uid, game).size() == 2);
            assertEquals(format[p], server.coupons.coupons(uid, game).get(String.valueOf(id)));
        }
        // Three pages with two coupons each give the six lines of the coupon file.
        assertEquals(6, java.nio.file.Files.readAllLines(new java.io.File(main.getFilesDir(), "MPKUPONLARYENI.ska").toPath()).size());
    }

    /**
     * The fields as the code checks them: out of range or a repeated number turns the field red;
     * a repeat, an empty or a zero entry keeps both save buttons disabled.
     */
    @Test
    public void couponFieldsAreChecked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Highest number allowed on pages 1 to 3; max[p] + 1 is the first value out of range.
        int[] max = {0, 90, 34, 60};
        for (int p = 1; p <= 3; p++) {
            Dialog dialog = openAddDialog(page(main, p));
            View save = dialog.findViewById(R.id.mp_kaydet);
            type(dialog, 1, 2, 3, 4, 5, 6);
            assertTrue(save.isEnabled());
            assertEquals(R.drawable.edittextselecttor, background(dialog, 0));
            type(dialog, max[p] + 1, 2, 3, 4, 5, 6);
            assertEquals(R.drawable.edittextselecttor_red, background(dialog, 0));
            // With the top value moved to the last field and 1 in front, the first field returns
            // to edittextselecttor, so the colour follows the current text rather than staying
            // red.
            type(dialog, 1, 2, 3, 4, 5, max[p]);
            assertEquals(R.drawable.edittextselecttor, background(dialog, 0));
            // A repeat marks the later of the two fields: 1, 1 turns field 1 red, not field 0.
            type(dialog, 1, 1, 3, 4, 5, 6);
            assertEquals(R.drawable.edittextselecttor_red, background(dialog, 1));
            assertFalse(save.isEnabled());
            assertFalse(dialog.findViewById(R.id.mp_kaydet_sil).isEnabled());
            // Only five numbers: the blank sixth field alone keeps save disabled.
            type(dialog, 1, 2, 3, 4, 5);
            assertFalse(save.isEnabled());
            type(dialog, 1, 2, 0, 4, 5, 6);
            assertFalse(save.isEnabled());
            // Closing with iptal leaves no dialog of this page showing before the next page opens
            // its own.
            dialog.findViewById(R.id.iptal).performClick();
        }
    }

    /**
     * A number above the game's range (Sayısal 90, Süper Loto 60) keeps
     * both save buttons disabled; the highest numbers of the range enable them.
     */
    @Test
    public void aNumberAboveTheGamesRangeKeepsTheSaveButtonsDisabled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One row of numbers per case, so a page can list several; index 2 stays null because the
        // loop visits only pages 1 and 3.
        Integer[][][] above = {null, {{1, 2, 3, 4, 5, 91}}, null, {{61, 2, 3, 4, 5, 6}}};
        // The top value of each range in one field: 90 for Sayısal and 60 for Süper Loto.
        Integer[][] highest = {null, {1, 2, 3, 4, 5, 90}, null, {60, 2, 3, 4, 5, 6}};
        for (int p : new int[] {1, 3}) {
            Dialog dialog = openAddDialog(page(main, p));
            for (Integer[] numbers : above[p]) {
                type(dialog, numbers);
                assertFalse(dialog.findViewById(R.id.mp_kaydet).isEnabled());
                assertFalse(dialog.findViewById(R.id.mp_kaydet_sil).isEnabled());
            }
            type(dialog, highest[p]);
            assertTrue(dialog.findViewById(R.id.mp_kaydet).isEnabled());
            dialog.findViewById(R.id.iptal).performClick();
        }
    }

    private static Coupon coupon(int id, Coupon.GameType type, Integer bonus, Integer... numbers) {
        // Arrays.asList gives a fixed-size list, so the numbers are copied into an ArrayList for
        // the Coupon.
        return new Coupon(id, new ArrayList<>(Arrays.asList(numbers)), bonus, type);
    }

    /** Stores coupons in the app's files, as an earlier run left them. */
    private static void stored(List<Coupon> coupons, List<Coupon> deleted) {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        CouponStorage.coupons = new ArrayList<>(coupons);
        CouponStorage.deletedCoupons = new ArrayList<>(deleted);
        // Written with CouponStorage's own save methods, so the files have the format the app
        // reads at start.
        CouponStorage.saveCoupons(context);
        CouponStorage.saveDeletedCoupons(context);
        // Emptied again, so only loading from the files at the activity's start can bring the
        // coupons back.
        CouponStorage.coupons = new ArrayList<>();
        CouponStorage.deletedCoupons = new ArrayList<>();
    }

    /**
     * Two coupons per game: the listing tests expect the first of each to win against the newest
     * draw (labels 5+1, 2+1 and 3) and the second to show Kazanamadı.
     */
    private static final List<Coupon> SAVED = Arrays.asList(
            coupon(1, Coupon.GameType.MP_SAYISAL, null, 16, 19, 40, 54, 70, 72),
            coupon(2, Coupon.GameType.MP_SAYISAL, null, 1, 2, 3, 4, 5, 6),
            coupon(3, Coupon.GameType.MP_SANSTOPU, 6, 6, 16, 1, 2, 3),
            coupon(4, Coupon.GameType.MP_SANSTOPU, 7, 1, 2, 3, 4, 5),
            coupon(5, Coupon.GameType.MP_SUPERLOTO, null, 5, 6, 30, 1, 2, 3),
            coupon(6, Coupon.GameType.MP_SUPERLOTO, null, 1, 2, 3, 4, 7, 8));

    private static String rows(View page) {
        TableLayout table = page.findViewById(R.id.kuponlartablosu);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each row's sonuc text joined by single spaces, so a winning row followed by a losing
            // one gives, for example, 5+1 Kazanamadı.
            b.append(i == 0 ? "" : " ").append(text(table.getChildAt(i), R.id.sonuc));
        }
        return b.toString();
    }

    private static int cell(View page, int row, int number) {
        View cell = ((TableLayout) page.findViewById(R.id.kuponlartablosu)).getChildAt(row).findViewById(number);
        // Resource id of the cell's background, which tells the circle drawables apart.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    /**
     * The coupons stored by an earlier run are loaded at the start and listed under each page's
     * result, won or lost with their tier, the drawn numbers marked, under the "won/total" header.
     */
    @Test
    public void storedCouponsAreListedAndMarkedAgainstTheShownDraw() {
        // No coupons are held in memory; they reach the page only through the files written here.
        stored(SAVED, new ArrayList<>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] labels = {null, "5+1 Kazanamadı", "2+1 Kazanamadı", "3 Kazanamadı"};
        // One winner out of two coupons on each page.
        String[] header = {null, "(1/2)", "(1/2)", "(1/2)"};
        for (int p = 1; p <= 3; p++) {
            View page = page(main, p);
            assertEquals(labels[p], rows(page));
            assertEquals("Kayıtlı Kuponlar " + header[p] + "(Kazanan/Toplam)", text(page, R.id.mp_kuponlar));
            assertEquals(R.drawable.rounded_corner, shadowOf(((TableLayout) page.findViewById(R.id.kuponlartablosu))
                    .getChildAt(0).findViewById(R.id.sonuc).getBackground()).getCreatedFromResId());
            // The first cell of the winning row uses mp_green_circle, and that of the losing row
            // uses mp_blue_circle.
            assertEquals(R.drawable.mp_green_circle, cell(page, 0, R.id.mp_number1));
            assertEquals(R.drawable.mp_blue_circle, cell(page, 1, R.id.mp_number1));
        }
        // Back to page 1 after page 3; page waits for its draw again before the cells are read.
        View sayisal = page(main, 1);
        // The winning Sayısal row's sixth number, 72, uses mp_kirmizi_circle, and the losing row's
        // result uses rounded_corner_gray.
        assertEquals(R.drawable.mp_kirmizi_circle, cell(sayisal, 0, R.id.mp_number6));
        assertEquals(R.drawable.rounded_corner_gray, shadowOf(((TableLayout) sayisal.findViewById(R.id.kuponlartablosu))
                .getChildAt(1).findViewById(R.id.sonuc).getBackground()).getCreatedFromResId());
    }

    /**
     * Deleting one coupon and then all of a game, each after confirming, moves them to the deleted
     * list and tells the server, which no longer holds them.
     */
    @Test
    public void deletingOneAndAllMovesThemToTheDeletedList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String uid = Prefs.getString("UID", "");
        for (int p = 1; p <= 3; p++) {
            View page = page(main, p);
            for (int i = 0; i < 3; i++) {
                Dialog dialog = openAddDialog(page);
                // Three distinct coupons, 1 to 5 plus 10, 11 and 12; each pass opens a fresh
                // dialog.
                type(dialog, 1, 2, 3, 4, 5, 10 + i);
                dialog.findViewById(R.id.mp_kaydet).performClick();
            }
            String game = GAME[p];
            waitUntil(() -> server.coupons.coupons(uid, game).size() == 3);
            TableLayout table = page.findViewById(R.id.kuponlartablosu);
            assertEquals(3, table.getChildCount());
            // The first row's mp_button1 deletes that one coupon, which takes effect only after
            // confirm.
            table.getChildAt(0).findViewById(R.id.mp_button1).performClick();
            confirm();
            assertEquals(2, table.getChildCount());
            waitUntil(() -> server.coupons.coupons(uid, game).size() == 2);
            // mp_buttonsil1 on the page deletes the rest of this game's coupons after its own
            // confirmation.
            page.findViewById(R.id.mp_buttonsil1).performClick();
            confirm();
            assertEquals(0, table.getChildCount());
            waitUntil(() -> server.coupons.coupons(uid, game).isEmpty());
            // The deleted list is not reset between pages: three per game gives 3, 6 and 9 after
            // pages 1, 2 and 3.
            assertEquals(3 * p, CouponStorage.deletedCoupons.size());
        }
        assertTrue(CouponStorage.coupons.isEmpty());
    }

    /**
     * "Old coupons" opened from each page with the shown draw lists the deleted coupons that won
     * against it, and all of that game's deleted coupons with "show all".
     */
    @Test
    public void oldCouponsListsTheDeletedWinnersOfTheShownDraw() {
        // All six coupons are stored only as deleted ones, so none of them is listed on the pages
        // themselves.
        stored(new ArrayList<>(), SAVED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] winners = {null, "5+1", "2+1", "3"};
        String[] all = {null, "5+1 Kazanamadı", "2+1 Kazanamadı", "3 Kazanamadı"};
        for (int p = 1; p <= 3; p++) {
            page(main, p).findViewById(R.id.buttoneskikuponlar).performClick();
            // Robolectric records the started activity instead of running it, so EskiKuponKontrol
            // is built from that intent to see what it lists.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(EskiKuponKontrol.class.getName(), intent.getComponent().getClassName());
            EskiKuponKontrol old = Robolectric.buildActivity(EskiKuponKontrol.class, intent).setup().get();
            // rows looks up kuponlartablosu, so the activity's decor view serves as the page here.
            View table = old.getWindow().getDecorView();
            assertEquals(winners[p], rows(table));
            // tumkuponlarigoster adds the losing deleted coupon after the winner.
            table.findViewById(R.id.tumkuponlarigoster).performClick();
            assertEquals(all[p], rows(table));
        }
    }

    /** A coupon added through the page is there again after a restart of the app. */
    @Test
    public void addedCouponsSurviveARestart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openAddDialog(page(main, 1));
        type(dialog, 16, 19, 40, 54, 70, 74);
        dialog.findViewById(R.id.mp_kaydet).performClick();
        // Clearing memory leaves the file as the only source, so the new MainActivity must reload
        // the coupon from it.
        CouponStorage.coupons = new ArrayList<>();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One row labelled 6 shows the reloaded coupon marked against Sayısal's newest draw.
        assertEquals("6", rows(page(again, 1)));
    }
}
