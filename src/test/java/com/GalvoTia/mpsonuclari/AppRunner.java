package com.GalvoTia.mpsonuclari;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import server.ReplacementServer;

/**
 * Starts MainActivity under Robolectric outside the test suite, as the device would, with the
 * replacement server (stubs/server) on 127.0.0.1 serving the draw data of src/test/resources/draws
 * and the settings pointing at it; prints its view tree and writes a screenshot (target/app-run.png).
 * Robolectric needs a JUnit runner to set up its sandbox, so main() runs the single nested "launch"
 * class through JUnitCore. Not picked up by surefire (no *Test name).
 */
public class AppRunner {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            ReplacementServer server = AppTestSupport.startServer();
            try { // not closed: a destroyed page quits the main looper, which only a device refuses
                ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
                AppTestSupport.idleFor(3000);
                View root = c.get().getWindow().getDecorView();
                dump(root, "");
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                File out = new File(System.getProperty("app.screenshot", "target/app-run.png"));
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("screenshot: " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
            } finally {
                server.stop();
            }
        }

        private static void dump(View v, String indent) {
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getName() + " [" + v.getLeft() + "," + v.getTop() + " "
                    + v.getWidth() + "x" + v.getHeight() + "]" + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
