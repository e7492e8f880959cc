/*
 * Exercises the On Numara coupon page of MainActivity under Robolectric against a replacement
 * server started for each test. setUp empties the static CouponStorage state so coupons never
 * carry over between tests. saved() stores a coupon locally and posts it to the server, the way
 * the prediction screen does. rows() and cell() read the coupon table back, and confirm() accepts
 * the latest dialog and runs its posted work. Server-side effects arrive off the test thread, so
 * the tests wait on the server's coupon count with waitUntil instead of asserting it at once.
 */
package app.comments.support;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;


import com.GalvoTia.defaults.phpcallers.CouponCaller;
import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.EskiKuponKontrol;
import com.GalvoTia.mpsonuclari.ui.activity.MP_Tahmin;

import java.util.ArrayList;
import java.util.Arrays;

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

/** The On Numara page's coupons as the app hosts them. */
@RunWith(RobolectricTestRunner.class)
public class TenNumberCouponsTest {
    /**
     * Replacement backend for this test, started in setUp and stopped in tearDown; the tests read
     * its stored coupons by UID and game key "ON".
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // CouponStorage holds results and both coupon lists in static fields, so each one is
        // replaced here; otherwise coupons from an earlier test would show in this one's table and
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

    /** Saves and sends a coupon as MP_Tahmin does. */
    private static void saved(MainActivity main, Integer... numbers) {
        // The numbers are copied into a new ArrayList because Arrays.asList returns a fixed-size
        // view; the third constructor argument is passed as null.
        Coupon coupon = new Coupon(CouponStorage.nextCouponId(), new ArrayList<>(Arrays.asList(numbers)), null, Coupon.GameType.MP_ONNUMARA);
        CouponStorage.coupons.add(coupon);
        CouponStorage.saveCoupons(main);
        // The "ON" key sent here is the same key the tests later use to query server.coupons, so
        // the two must stay in step.
        new CouponCaller(Prefs.getString("UID", ""), "ON", coupon.format(), "1", String.valueOf(coupon.drawId)).send();
    }

    private static String rows(View page) {
        TableLayout table = page.findViewById(R.id.kuponlartablosu);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Joins each row's result text with single spaces and no leading space; for rows "6"
            // and "Kazanamadı" it gives "6 Kazanamadı", and an empty table gives "".
            b.append(i == 0 ? "" : " ").append(((TextView) table.getChildAt(i).findViewById(R.id.sonuc)).getText());
        }
        return b.toString();
    }

    private static int cell(View page, int row, int number) {
        View cell = ((TableLayout) page.findViewById(R.id.kuponlartablosu)).getChildAt(row).findViewById(number);
        // Returns the resource id the cell's background was created from, so callers compare it
        // with R.drawable ids and not with drawable objects.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the table is redrawn
        // before the next assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The coupons from MP_Tahmin are listed under the shown draw, won or lost, the drawn numbers
     * marked; deleting one and then all after confirming moves them to the deleted list and off the
     * server; "old coupons" lists the deleted winner of the shown draw, and all of them with "show all".
     */
    @Test
    public void couponsAreListedDeletedAndShownAsOldCoupons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String uid = Prefs.getString("UID", "");
        // The two coupons give one winner and one loser for the shown draw, which is where the
        // header's 1/2 count comes from.
        saved(main, 2, 11, 12, 17, 18, 20, 1, 3, 4, 5);
        saved(main, 2, 11, 1, 3, 4, 5, 6, 7, 8, 9);
        // Both sends must reach the server before the page is shown, or the page could list fewer
        // coupons than the assertions expect.
        waitUntil(() -> server.coupons.coupons(uid, "ON").size() == 2);
        View page = AppTestSupport.showPage(main, 4);
        // The draw's numbers load asynchronously; the table is only checked once they appear in
        // the header text.
        waitUntil(() -> ((TextView) page.findViewById(R.id.mp_onnumara_sayilar)).getText().toString().startsWith("2 11 12"));
        assertEquals("6 Kazanamadı", rows(page));
        assertEquals("Kayıtlı Kuponlar (1/2)(Kazanan/Toplam)", ((TextView) page.findViewById(R.id.mp_kuponlar)).getText().toString());
        // In the first row the sixth number cell is expected green and the seventh blue.
        assertEquals(R.drawable.mp_green_circle, cell(page, 0, R.id.mp_number6));
        assertEquals(R.drawable.mp_blue_circle, cell(page, 0, R.id.mp_number7));

        ((TableLayout) page.findViewById(R.id.kuponlartablosu)).getChildAt(0).findViewById(R.id.mp_button1).performClick();
        // The delete button only asks; the coupon leaves the table after the positive button is
        // pressed.
        confirm();
        assertEquals("Kazanamadı", rows(page));
        waitUntil(() -> server.coupons.coupons(uid, "ON").size() == 1);
        // The delete-all button also needs confirmation, after which both coupons sit in
        // deletedCoupons and the table is empty.
        page.findViewById(R.id.mp_buttonsil1).performClick();
        confirm();
        assertEquals("", rows(page));
        assertEquals(2, CouponStorage.deletedCoupons.size());
        waitUntil(() -> server.coupons.coupons(uid, "ON").isEmpty());

        page.findViewById(R.id.buttoneskikuponlar).performClick();
        // The old-coupons button starts EskiKuponKontrol; its intent is taken from the shadow and
        // used to build that activity by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        EskiKuponKontrol old = Robolectric.buildActivity(EskiKuponKontrol.class, intent).setup().get();
        View table = old.getWindow().getDecorView();
        // By default only the deleted winner of the shown draw is listed; "show all" then adds the
        // losing coupon too.
        assertEquals("6", rows(table));
        table.findViewById(R.id.tumkuponlarigoster).performClick();
        assertEquals("6 Kazanamadı", rows(table));
    }

    /** A prediction saved as an On Numara coupon (page 5 -> Tahmin) is listed when page 4 is shown again. */
    @Test
    public void predictedCouponShowsWhenThePageIsShownAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = AppTestSupport.showPage(main, 4);
        // Waiting for the draw numbers ensures page 4 is built before switching pages.
        waitUntil(() -> ((TextView) page.findViewById(R.id.mp_onnumara_sayilar)).getText().length() > 0);
        AppTestSupport.showPage(main, 5).findViewById(R.id.mp_button2).performClick();
        // Page 5's second button starts MP_Tahmin; the started intent is used to build it.
        Activity tahmin = Robolectric.buildActivity(MP_Tahmin.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tahmin.findViewById(R.id.mp_onnumara).performClick();
        tahmin.findViewById(R.id.toggleButton).performClick();
        tahmin.findViewById(R.id.mp_button1).performClick();
        // The assertion reads the page view fetched before, so it relies on page 4 being shown
        // again in that same view and not rebuilt.
        AppTestSupport.showPage(main, 4);
        assertEquals(1, ((TableLayout) page.findViewById(R.id.kuponlartablosu)).getChildCount());
    }
}
