// Stand-in for the app's PHP backend endpoints of purchases and device registration, which can't be
// had here: /purchase/purchase_writer.php, /purchase/purchase_expire_selector.php and
// /deprem/idwriterbver.php. Replies are computed from what it holds (purchases it was sent,
// device records).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Purchases: purchase_writer.php stores each uploaded item by its token (sku, purchase time, the
 * uploader's uuid). purchase_expire_selector.php answers, for each token asked, {c, e, r, t}:
 * <ul>
 * <li>t: the token;</li>
 * <li>c: 1 when no purchase is stored for the token (the server can't vouch for it), else 0;</li>
 * <li>r: 1 when the purchase has been revoked (refunded; see {@link #revoke}), else 0;</li>
 * <li>e: expiry in epoch ms = the stored purchase time plus the product's period in calendar months
 * (subs_1_month 1, subs_3_month 3, subs_6_month 6, subs_12_month 12, any other product 0), in UTC;
 * 0 for an unknown token.</li>
 * </ul>
 * The app counts a token active when c == 0, r == 0 and e is not past.
 * <p>
 * Devices: idwriterbver.php receives "email|deviceId|coupon|version|app" and answers
 * {"response": "OK" when the device's record is ad-free, "b": "OK" when it has B}, "NO" otherwise;
 * a device without a record (the default) is neither.
 */
public class PurchaseBackend {
    private final Map<String, JsonObject> purchases = new HashMap<>();
    private final Set<String> revoked = new HashSet<>();
    private final Map<String, boolean[]> devices = new HashMap<>();

    public PurchaseBackend(ReplacementServer s) {
        s.routes.put("/purchase/purchase_writer.php", q -> write(q.get("data")));
        s.routes.put("/purchase/purchase_expire_selector.php", q -> expiries(q.get("data")));
        s.routes.put("/deprem/idwriterbver.php", q -> device(q.get("data")));
    }

    /** The purchase with this token was refunded: it no longer counts. */
    public synchronized void revoke(String token) {
        revoked.add(token);
    }

    /** The device's record: ad-free (the reply's "response") and B (its "b"). */
    public synchronized void setDevice(String deviceId, boolean adFree, boolean b) {
        devices.put(deviceId, new boolean[]{adFree, b});
    }

    private synchronized String write(String data) {
        JsonObject upload = new JsonParser().parse(data).getAsJsonObject();
        for (JsonElement e : upload.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.add("uuid", upload.get("uuid"));
            purchases.put(item.get("token").getAsString(), item);
        }
        return "OK";
    }

    private synchronized String expiries(String data) {
        JsonArray out = new JsonArray();
        for (JsonElement e : new JsonParser().parse(data).getAsJsonObject().getAsJsonArray("items")) {
            String token = e.getAsJsonObject().get("token").getAsString();
            JsonObject stored = purchases.get(token);
            JsonObject x = new JsonObject();
            x.addProperty("c", stored == null ? 1 : 0);
            x.addProperty("e", stored == null ? 0 : expiry(stored.get("purchasetime").getAsLong(), stored.get("sku").getAsString()));
            x.addProperty("r", revoked.contains(token) ? 1 : 0);
            x.addProperty("t", token);
            out.add(x);
        }
        return out.toString();
    }

    private static long expiry(long purchaseTime, String sku) {
        int months;
        switch (sku) {
            case "subs_1_month": months = 1; break;
            case "subs_3_month": months = 3; break;
            case "subs_6_month": months = 6; break;
            case "subs_12_month": months = 12; break;
            default: months = 0;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(purchaseTime);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    private synchronized String device(String data) {
        String[] parts = data.split("\\|", -1);
        boolean[] record = devices.getOrDefault(parts.length > 1 ? parts[1] : "", new boolean[]{false, false});
        JsonObject reply = new JsonObject();
        reply.addProperty("response", record[0] ? "OK" : "NO");
        reply.addProperty("b", record[1] ? "OK" : "NO");
        return reply.toString();
    }
}
