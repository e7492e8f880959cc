// Stands in for the app's update download /update/<package>.apk, which can't be had here.
package server;

import java.util.Map;

/**
 * The update backend of the replacement server: it serves the APK bytes it has been given for a
 * package name at /update/<package>.apk; a package it holds none for gets 404.
 */
public class UpdateBackend {
    private final ReplacementServer server;

    public UpdateBackend(ReplacementServer s) {
        server = s;
    }

    /** Holds the APK served for a package. */
    public void put(String packageName, byte[] apk) {
        final byte[] held = apk.clone();
        server.routes.put("/update/" + packageName + ".apk", new ReplacementServer.Route() {
            @Override
            public String reply(Map<String, String> fields) {
                return null;
            }

            @Override
            public byte[] bytes(Map<String, String> fields) {
                return held;
            }
        });
    }
}
