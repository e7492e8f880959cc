package com.GalvoTia.mpsonuclari;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

/** What the tests and the start launcher share: the replacement server and waiting for replies. */
public class AppTestSupport {
    /** Starts the replacement server on the draw data of src/test/resources/draws and points the settings at it. */
    public static ReplacementServer startServer() throws IOException {
        return startServer(new File("src/test/resources/draws"));
    }

    public static ReplacementServer startServer(File drawDir) throws IOException {
        ReplacementServer server = new ReplacementServer(drawDir, 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DRAWAPI", server.drawApiUrl())
                .putString("HTTP", "http")
                .putString("DOMAIN", "127.0.0.1:" + server.port() + "/?")
                .putString("CHECKWIN", server.drawApiUrl())
                .putString("FEEDBACK", server.drawApiUrl() + "/comment/commentx.php")
                .commit();
        return server;
    }

    /**
     * Runs the main looper while the calls still open get their replies, stops the server and runs the looper
     * again, so that no reply reaches the next test before its application exists.
     */
    public static void stopServer(ReplacementServer server) {
        idleFor(300);
        server.stop();
        idleFor(100);
    }

    /** A copy of src/test/resources/draws in a new folder, for a test to change. */
    public static File copyDraws() throws IOException {
        File dir = Files.createTempDirectory("draws").toFile();
        for (File f : new File("src/test/resources/draws").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        return dir;
    }

    /** Starts the replacement server on a copy of src/test/resources/draws whose config.json is changed as given. */
    public static ReplacementServer startServer(Consumer<JsonObject> change) throws IOException {
        File dir = copyDraws();
        File file = new File(dir, "config.json");
        JsonObject config = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(config);
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        return startServer(dir);
    }

    /** Runs the main looper until the app has applied the server's configuration (kept as the setting CONFIG). */
    public static void waitForConfig() {
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("CONFIG"));
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Goes to a page of the main pager and returns its view. */
    public static View showPage(MainActivity main, int page) {
        main.goToPage(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page(main, page);
    }

    /** The view of a page the main pager has built, shown or not. */
    public static View page(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView();
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
