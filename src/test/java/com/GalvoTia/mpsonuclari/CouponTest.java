/*
 * Unit tests of Coupon's match counting, its win rule for each game type, its label text and its
 * serialize/deserialize round trip, run without Robolectric. Each test builds coupons from lists
 * made by the helper. evaluateCount takes a match count and a bonus flag, returns whether the
 * coupon wins, and leaves the label that getLabel then returns.
 */
package com.GalvoTia.mpsonuclari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CouponTest {
    /**
     * Copies the varargs into a resizable ArrayList, the list type Coupon's constructor is given
     * here.
     */
    private static ArrayList<Integer> list(Integer... n) {
        return new ArrayList<>(Arrays.asList(n));
    }

    @Test
    public void countsMatchesAgainstTheDrawnNumbers() {
        Coupon c = new Coupon(5001, list(1, 2, 3, 4, 5, 6), null, Coupon.GameType.MP_SAYISAL);
        // Of the drawn numbers, 2, 4 and 6 are on the coupon and 80 to 82 are not, so the count is
        // 3.
        assertEquals(3, c.countMatches(list(2, 4, 6, 80, 81, 82)));
        assertTrue(c.hasNumber(6));
        assertFalse(c.hasNumber(7));
    }

    @Test
    public void sayisalAndSuperLotoWinFromTwoMatches() {
        for (Coupon.GameType type : new Coupon.GameType[]{Coupon.GameType.MP_SAYISAL, Coupon.GameType.MP_SUPERLOTO}) {
            Coupon c = new Coupon(1, list(1, 2, 3, 4, 5, 6), null, type);
            // The same rule holds for both types: one match loses with the label Kazanamadı, while
            // two matches win and the label is the count itself, "2".
            assertFalse(c.evaluateCount(1, false));
            assertEquals("Kazanamadı", c.getLabel());
            assertTrue(c.evaluateCount(2, false));
            assertEquals("2", c.getLabel());
        }
    }

    @Test
    public void sansTopuWinsWithThreeMatchesOrThePlusNumber() {
        Coupon c = new Coupon(1, list(1, 2, 3, 4, 5), 7, Coupon.GameType.MP_SANSTOPU);
        assertTrue(c.matchesBonus(7));
        assertFalse(c.matchesBonus(null));
        // Two matches with a wrong plus number (8 against 7) lose. Zero matches with the right
        // plus number win, labelled 0+1, so the plus number alone is enough.
        assertFalse(c.evaluateCount(2, c.matchesBonus(8)));
        assertTrue(c.evaluateCount(0, c.matchesBonus(7)));
        assertEquals("0+1", c.getLabel());
        assertTrue(c.evaluateCount(3, false));
        assertEquals("3", c.getLabel());
    }

    @Test
    public void onNumaraWinsWithSixToTenMatchesOrNone() {
        Coupon c = new Coupon(1, list(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), null, Coupon.GameType.MP_ONNUMARA);
        // On Numara wins with zero matches, loses from 1 to 5, and wins again at 6.
        assertTrue(c.evaluateCount(0, false));
        assertFalse(c.evaluateCount(1, false));
        assertFalse(c.evaluateCount(5, false));
        assertTrue(c.evaluateCount(6, false));
    }

    @Test
    public void serializedCouponReadsBackTheSame() {
        Coupon sans = new Coupon(5002, list(3, 8, 15, 22, 30), 7, Coupon.GameType.MP_SANSTOPU);
        // One Coupon is reused for both reads, so the second read also shows that deserialize
        // clears the bonus 7 left by the Sans Topu coupon.
        Coupon read = new Coupon();
        read.deserialize(sans.serialize());
        assertEquals(Coupon.GameType.MP_SANSTOPU, read.type);
        assertEquals(5002, read.drawId);
        assertEquals(list(3, 8, 15, 22, 30), read.numbers);
        assertEquals(Integer.valueOf(7), read.bonus);
        // format joins the numbers with commas and puts the bonus after a plus sign.
        assertEquals("3,8,15,22,30+7", read.format());

        Coupon sayisal = new Coupon(5003, list(1, 2, 3, 4, 5, 6), null, Coupon.GameType.MP_SAYISAL);
        read.deserialize(sayisal.serialize());
        assertNull(read.bonus);
        assertEquals("1,2,3,4,5,6", read.format());
    }
}
