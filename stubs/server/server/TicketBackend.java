// Stands in for the lottery operator's ticket check (POST /sisalsans/checkwin.json, form field sn),
// which can't be reached here: it finds the ticket in the draw data and works out its prize.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Looks the ticket number up in the "tickets" lists of the number games' draws (format in the
 * README) and replies the JSON array of results QRReader reads (model.TicketResult): one entry per
 * draw holding the ticket, "win" with the prize tier and amount (thousandths of a lira) when its
 * matches reach a tier of the draw's prize table, else "nowin". An unknown ticket gets no reply
 * (404), which the screen reports as a failed query.
 */
public class TicketBackend {
    private static final String[] GAMES = {"sayisal", "sanstopu", "superloto", "onnumara"};
    private final File drawDir;
    /** Every ticket number queried, as received. */
    public final List<String> queried = Collections.synchronizedList(new ArrayList<>());

    public TicketBackend(ReplacementServer s, File drawDir) {
        this.drawDir = drawDir;
        s.routes.put("/sisalsans/checkwin.json", q -> check(q.get("sn")));
    }

    private synchronized String check(String sn) {
        queried.add(sn);
        JsonArray results = new JsonArray();
        for (String game : GAMES) {
            File f = new File(drawDir, game + ".json");
            if (!f.exists()) {
                continue;
            }
            for (JsonElement e : read(f)) {
                JsonObject draw = e.getAsJsonObject();
                if (!draw.has("tickets")) {
                    continue;
                }
                for (JsonElement t : draw.getAsJsonArray("tickets")) {
                    if (t.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                        results.add(result(draw, t.getAsJsonObject()));
                    }
                }
            }
        }
        return results.size() == 0 ? null : results.toString();
    }

    private static JsonArray read(File f) {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Matches decide the tier ("4+1" when the extra ball is matched too, else "4"); a tier in the prize table wins. */
    private static JsonObject result(JsonObject draw, JsonObject ticket) {
        List<Integer> drawn = new ArrayList<>();
        for (JsonElement n : draw.getAsJsonArray("numbers")) {
            drawn.add(n.getAsInt());
        }
        List<Integer> played = new ArrayList<>();
        for (JsonElement n : ticket.getAsJsonArray("numbers")) {
            played.add(n.getAsInt());
        }
        int matches = 0;
        for (int n : played) {
            if (drawn.contains(n)) {
                matches++;
            }
        }
        // Şans Topu: the ticket's plus number against the draw's; Sayısal: the joker among the ticket's numbers
        boolean extra = (draw.has("plus") && ticket.has("plus") && draw.get("plus").getAsInt() == ticket.get("plus").getAsInt())
                || (draw.has("jolly") && played.contains(draw.get("jolly").getAsInt()));
        JsonObject prize = extra ? tier(draw, matches + "+1") : null;
        if (prize == null) {
            prize = tier(draw, String.valueOf(matches));
        }
        String date = draw.get("date").getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("status", prize == null ? "nowin" : "win");
        r.addProperty("drawDate", date.substring(6, 8) + "." + date.substring(4, 6) + "." + date.substring(0, 4));
        r.addProperty("drawTime", draw.has("time") ? draw.get("time").getAsString() : "");
        r.addProperty("prizeCategory", prize == null ? "-" : prize.get("tier").getAsString());
        r.addProperty("prizeAmount", prize == null || !prize.has("amount") ? 0 : Math.round(prize.get("amount").getAsDouble() * 1000));
        r.addProperty("ticketNumber", ticket.get("sn").getAsString());
        return r;
    }

    private static JsonObject tier(JsonObject draw, String name) {
        for (JsonElement p : draw.getAsJsonArray("prizes")) {
            if (p.getAsJsonObject().get("tier").getAsString().equals(name)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }
}
