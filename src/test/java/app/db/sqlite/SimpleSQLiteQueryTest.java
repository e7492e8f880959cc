/*
 * Checks how SimpleSQLiteQuery binds its argument array, using a program that records each bind
 * call in order.
 */
package app.db.sqlite;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SimpleSQLiteQueryTest {
    /** Records each bind call as "index:type:value". */
    static class Recorder implements SupportSQLiteProgram {
        final List<String> calls = new ArrayList<>();

        public void bindBlob(int i, byte[] b) { calls.add(i + ":blob:" + b.length); }
        public void bindDouble(int i, double d) { calls.add(i + ":double:" + d); }
        public void bindLong(int i, long l) { calls.add(i + ":long:" + l); }
        public void bindNull(int i) { calls.add(i + ":null"); }
        public void bindString(int i, String s) { calls.add(i + ":string:" + s); }
        public void close() { }
    }

    @Test
    public void bindsEachArgumentByTypeFromIndexOne() {
        Recorder r = new Recorder();
        // The float 1.5f is widened and bound as double 1.5, while int, short and byte are bound
        // as long. Booleans become 1 and 0, and indexes start at 1.
        new SimpleSQLiteQuery("SELECT ?", new Object[]{null, new byte[2], 1.5f, 2.5, 3L, 4, (short) 5, (byte) 6, "a", true, false}).bindTo(r);
        assertEquals(List.of("1:null", "2:blob:2", "3:double:1.5", "4:double:2.5", "5:long:3", "6:long:4", "7:long:5",
                "8:long:6", "9:string:a", "10:long:1", "11:long:0"), r.calls);
        Recorder none = new Recorder();
        // A query built without arguments makes no bind calls.
        new SimpleSQLiteQuery("SELECT 1").bindTo(none);
        assertEquals(0, none.calls.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherTypes() {
        // An argument of a type with no matching bind method is rejected with
        // IllegalArgumentException.
        SimpleSQLiteQuery.bindAll(new Recorder(), new Object[]{new Object()});
    }
}
