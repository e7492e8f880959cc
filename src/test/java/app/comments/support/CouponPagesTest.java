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

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import server.CouponBackend;
import server.ReplacementServer;
import state.AppState;

/** Coupons on the Sayısal, Şans Topu and Süper Loto pages as the app hosts them. */
@RunWith(RobolectricTestRunner.class)
public class CouponPagesTest {
    private static final String[] GAME = {null, "SAYISAL", "SANS", "SUPER"};
    private static final String[] NEWEST = {null, "16", "6", "5"};
    private static final int[] EDITS = {R.id.mp_editText1, R.id.mp_editText2, R.id.mp_editText3, R.id.mp_editText4,
            R.id.mp_editText5, R.id.mp_editText6};
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        CouponStorage.results = new AppState();
        CouponStorage.coupons = new ArrayList<>();
        CouponStorage.deletedCoupons = new ArrayList<>();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Goes to a page and waits for its newest draw. */
    private static View page(MainActivity main, int page) {
        main.goToPage(page);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.pager);
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView();
        waitUntil(() -> NEWEST[page].equals(text(view, R.id.mp_number1)));
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Dialog openAddDialog(View page) {
        page.findViewById(R.id.mp_button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastShown(R.id.mp_kaydet);
    }

    /** The last dialog shown with the given view (a neighbouring page may show its loading dialog meanwhile). */
    private static Dialog lastShown(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
    }

    private static void type(Dialog dialog, Integer... numbers) {
        for (int i = 0; i < EDITS.length; i++) {
            ((EditText) dialog.findViewById(EDITS[i])).setText(i < numbers.length ? String.valueOf(numbers[i]) : "");
        }
    }

    private static int background(Dialog dialog, int field) {
        return shadowOf(dialog.findViewById(EDITS[field]).getBackground()).getCreatedFromResId();
    }

    private static void confirm() {
        ((AlertDialog) lastShown(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> sent(String path) {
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
        String uid = Prefs.getString("UID", "");
        Integer[][] typed = {null, {1, 2, 3, 4, 5, 6}, {1, 2, 3, 4, 5, 9}, {1, 2, 3, 4, 5, 6}};
        String[] format = {null, "1,2,3,4,5,6", "1,2,3,4,5+9", "1,2,3,4,5,6"};
        for (int p = 1; p <= 3; p++) {
            View page = page(main, p);
            Dialog dialog = openAddDialog(page);
            type(dialog, typed[p]);
            dialog.findViewById(R.id.mp_kaydet_sil).performClick();
            assertEquals("", ((EditText) dialog.findViewById(R.id.mp_editText1)).getText().toString());
            type(dialog, typed[p]);
            dialog.findViewById(R.id.mp_kaydet).performClick();
            assertFalse(dialog.isShowing());
            int id = CouponStorage.coupons.get(CouponStorage.coupons.size() - 1).drawId;
            String game = GAME[p];
            waitUntil(() -> CouponBackend.of(server).coupons(uid, game).size() == 2);
            assertEquals(format[p], CouponBackend.of(server).coupons(uid, game).get(String.valueOf(id)));
        }
        assertEquals(6, java.nio.file.Files.readAllLines(new java.io.File(main.getFilesDir(), "MPKUPONLARYENI.ska").toPath()).size());
    }

    /**
     * The fields as the code checks them: out of range or a repeated number turns the field red;
     * a repeat, an empty or a zero entry keeps both save buttons disabled.
     */
    @Test
    public void couponFieldsAreChecked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] max = {0, 90, 34, 60};
        for (int p = 1; p <= 3; p++) {
            Dialog dialog = openAddDialog(page(main, p));
            View save = dialog.findViewById(R.id.mp_kaydet);
            type(dialog, 1, 2, 3, 4, 5, 6);
            assertTrue(save.isEnabled());
            assertEquals(R.drawable.edittextselecttor, background(dialog, 0));
            type(dialog, max[p] + 1, 2, 3, 4, 5, 6);
            assertEquals(R.drawable.edittextselecttor_red, background(dialog, 0));
            type(dialog, 1, 2, 3, 4, 5, max[p]);
            assertEquals(R.drawable.edittextselecttor, background(dialog, 0));
            type(dialog, 1, 1, 3, 4, 5, 6);
            assertEquals(R.drawable.edittextselecttor_red, background(dialog, 1));
            assertFalse(save.isEnabled());
            assertFalse(dialog.findViewById(R.id.mp_kaydet_sil).isEnabled());
            type(dialog, 1, 2, 3, 4, 5);
            assertFalse(save.isEnabled());
            type(dialog, 1, 2, 0, 4, 5, 6);
            assertFalse(save.isEnabled());
            dialog.findViewById(R.id.iptal).performClick();
        }
    }
}
