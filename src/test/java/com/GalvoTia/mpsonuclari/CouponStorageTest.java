/*
 * Checks that CouponStorage's static coupon lists and its results cache survive a save and a
 * reload through their files in the Robolectric application. The first test resets both coupon
 * lists, saves one active and one deleted coupon, and reads each list back from its own file. The
 * second test saves an AppState, swaps in a fresh one and restores it, then round-trips a plain
 * string through a named file. Both tests work on shared static fields, so each one sets the
 * fields it uses before calling storage.
 */
package com.GalvoTia.mpsonuclari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.Prefs;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class CouponStorageTest {

    @Test
    public void couponsAndDeletedCouponsSurviveInTheirFiles() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.init(context);
        // Both static lists are replaced first, so coupons another test left in these shared
        // fields are not saved or counted here.
        CouponStorage.coupons = new ArrayList<>();
        CouponStorage.deletedCoupons = new ArrayList<>();
        // A fresh application has no coupon file yet, so loading yields zero coupons.
        assertEquals(0, CouponStorage.loadCoupons(context).size());
        // Two calls in a row must give consecutive ids, e.g. 5 then 6. The deleted coupon takes id
        // + 1 on that basis.
        int id = CouponStorage.nextCouponId();
        assertEquals(id + 1, CouponStorage.nextCouponId());
        // The active coupon is a Sans Topu with five numbers and bonus 9. The deleted one is a
        // Super Loto with six numbers and a null bonus, so the files must keep both a set bonus
        // and a missing one.
        CouponStorage.coupons.add(new Coupon(id, new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)), 9, Coupon.GameType.MP_SANSTOPU));
        CouponStorage.deletedCoupons.add(new Coupon(id + 1, new ArrayList<>(Arrays.asList(7, 8, 9, 10, 11, 12)), null, Coupon.GameType.MP_SUPERLOTO));
        CouponStorage.saveCoupons(context);
        CouponStorage.saveDeletedCoupons(context);

        // Each list reads from its own file. The active file holds only the one coupon, and the
        // deleted file keeps its type and its numbers in order.
        ArrayList<Coupon> coupons = CouponStorage.loadCoupons(context);
        ArrayList<Coupon> deleted = CouponStorage.loadDeletedCoupons(context);
        assertEquals(1, coupons.size());
        assertEquals(id, coupons.get(0).drawId);
        assertEquals(Integer.valueOf(9), coupons.get(0).bonus);
        assertEquals(Coupon.GameType.MP_SUPERLOTO, deleted.get(0).type);
        assertEquals(Arrays.asList(7, 8, 9, 10, 11, 12), deleted.get(0).numbers);
    }

    @Test
    public void resultsCacheRoundTripsThroughItsFile() {
        Context context = RuntimeEnvironment.getApplication();
        CouponStorage.results = new AppState();
        CouponStorage.results.dateListJson = "[{\"tarih\":\"20251213\",\"tarihView\":\"13/12/2025\"}]";
        CouponStorage.results.resultsByDate.put("20251213", "{\"dateDetails\":\"12/13/2025\"}");
        // The cache is saved and then replaced by an empty AppState, so the asserts can pass only
        // if restoreResults reads the values back from the file.
        CouponStorage.saveResults(context);
        CouponStorage.results = new AppState();
        CouponStorage.restoreResults(context);
        assertEquals("[{\"tarih\":\"20251213\",\"tarihView\":\"13/12/2025\"}]", CouponStorage.results.dateListJson);
        assertEquals("{\"dateDetails\":\"12/13/2025\"}", CouponStorage.results.resultsByDate.get("20251213"));
        // response was never set before saving, and it comes back empty after restoring.
        assertTrue(CouponStorage.results.response.isEmpty());

        // writeStringToFile and readStoredString pair up through the same file name.
        CouponStorage.writeStringToFile(context, "saved text", "TEST.ska");
        assertEquals("saved text", CouponStorage.readStoredString(context, "TEST.ska"));
    }
}
