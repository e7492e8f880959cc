// Stands in for the app's PHP coupon endpoints /sayisal/kupon.php and /sayisal/kuponSil.php.
package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The coupon backend of the replacement server: it stores the coupons it is sent, per user id and
 * game, and deletes them again. Both take the form field "data" (decoded by the server):
 * kupon.php "UID|GAME|numbers|1|id", kuponSil.php "UID|GAME|id" or "UID|GAME|id1,id2,".
 */
public class CouponBackend {
    /** Stored coupons: "UID|GAME" -> (coupon id -> numbers), in the order received. */
    private final Map<String, Map<String, String>> coupons = new LinkedHashMap<>();

    public CouponBackend(ReplacementServer s) {
        s.routes.put("/sayisal/kupon.php", f -> add(f.get("data")));
        s.routes.put("/sayisal/kuponSil.php", f -> delete(f.get("data")));
    }

    /** A copy of the coupons held for a user and game: coupon id -> numbers. */
    public synchronized Map<String, String> coupons(String uid, String game) {
        return new LinkedHashMap<>(coupons.getOrDefault(uid + "|" + game, Collections.emptyMap()));
    }

    private static String[] fields(String data, int count) {
        String[] p = data == null ? new String[0] : data.split("\\|", -1);
        if (p.length != count) {
            throw new IllegalArgumentException("expected " + count + " fields: " + data);
        }
        return p;
    }

    private synchronized String add(String data) {
        String[] p = fields(data, 5);
        Map<String, String> held = coupons.computeIfAbsent(p[0] + "|" + p[1], k -> new LinkedHashMap<>());
        held.put(p[4], p[2]);
        return "{\"response\":\"OK\",\"count\":" + held.size() + "}";
    }

    private synchronized String delete(String data) {
        String[] p = fields(data, 3);
        Map<String, String> held = coupons.getOrDefault(p[0] + "|" + p[1], new LinkedHashMap<>());
        int deleted = 0;
        for (String id : p[2].split(",")) {
            if (held.remove(id) != null) {
                deleted++;
            }
        }
        return "{\"response\":\"" + (deleted > 0 ? "OK" : "NOK") + "\",\"deleted\":" + deleted + ",\"count\":" + held.size() + "}";
    }
}
