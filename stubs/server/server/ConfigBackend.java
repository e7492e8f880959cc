// Stands in for the app's configuration endpoint of its PHP backend (/config/config.php), which
// can't be had here: it answers from the configuration file config.json of its data folder.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * config.php receives the app's package name and answers its configuration, computed from
 * config.json (format in the README) as the file is at the time of the request: the support address,
 * usage limit and update-dialog flag, the links, the version and forced-update flag of the asking
 * app's entry in "apps" and, as other apps, the rest of that list. A folder without config.json gets
 * no reply (404).
 */
public class ConfigBackend {
    private final File file;

    public ConfigBackend(ReplacementServer s, File dir) {
        file = new File(dir, "config.json");
        s.routes.put("/config/config.php", q -> reply(q.get("data")));
    }

    private String reply(String packageName) {
        if (!file.exists()) {
            return null;
        }
        JsonObject f;
        try {
            f = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject config = new JsonObject();
        config.add("supportEmail", f.get("supportEmail"));
        config.add("usageLimit", f.get("usageLimit"));
        config.add("showUpdateDialog", f.get("showUpdateDialog"));
        config.addProperty("updatePackageName", packageName);
        config.addProperty("forceUpdate", false);
        JsonObject reply = new JsonObject();
        JsonArray others = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("packageName").getAsString().equals(packageName)) {
                reply.add("version", app.get("version"));
                config.addProperty("forceUpdate", app.has("forceUpdate") && app.get("forceUpdate").getAsBoolean());
            } else {
                JsonObject other = new JsonObject();
                for (String key : new String[] {"name", "packageName", "description", "imagePath"}) {
                    other.add(key, app.get(key));
                }
                others.add(other);
            }
        }
        reply.add("config", config);
        reply.add("links", f.get("links"));
        reply.add("otherApps", others);
        return reply.toString();
    }
}
