// Stand-in for the app's PHP backend endpoint of the server-enabled lists, which can't be had
// here: /newsbt/getb.php. Replies are computed from the items it holds.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * getb.php receives "user|key" and answers the items held for that user and key (ListItem JSON:
 * t title, x type, i position, a amount, o timeout, d desc ...) as Base64 of their JSON array, the
 * form the app keeps in B.enc; an empty reply when it holds none.
 */
public class BBackend {
    private final Map<String, JsonArray> items = new HashMap<>();

    public BBackend(ReplacementServer s) {
        s.routes.put("/newsbt/getb.php", q -> items(q.get("data")));
    }

    /** Holds one more item for this user and key. */
    public synchronized void addItem(String user, String key, JsonObject item) {
        items.computeIfAbsent(user + "|" + key, k -> new JsonArray()).add(item);
    }

    private synchronized String items(String data) {
        JsonArray held = items.get(data);
        return held == null ? "" : Base64.getEncoder().encodeToString(held.toString().getBytes(StandardCharsets.UTF_8));
    }
}
