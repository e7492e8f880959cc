/*
 * Tests the list screen BActivity, which opens from a blank hidden button on main page 5 once the
 * server has set the "B" preference. setUp starts a replacement server, gives the device the UID
 * "device-1", registers that device with the server's purchases, and points "firebase.storage.dir"
 * at a fresh temp directory where icon tests drop files. hold() puts items on the server for this
 * device and KEY. open() clicks through from MainActivity and keeps the started intent, so
 * reopen() can build fresh screens from it to check what lasts between openings. row() and text()
 * render adapter rows directly through getView.
 */
package com.GalvoTia.defaults.B;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.GalvoTia.defaults.list.FilterAdapter;
import com.GalvoTia.defaults.list.ListItem;
import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import config.AppConfig;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class BActivityTest {
    /**
     * App key sent to the server with the UID; fetchesKeepsAndLoadsItems expects the request body
     * "device-1|" followed by this key.
     */
    private static final String KEY = "com.GalvoTia.mpsonuclari";
    private ReplacementServer server;
    private File storage;
    /**
     * Set by open(); reopen() builds from it, so open() must run first in each test.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // AppConfig.items is static and would keep items from an earlier test. The first test also
        // resets it to prove that the items come back from the saved file.
        AppConfig.items = null;
        server = AppTestSupport.startServer();
        // commit() writes at once, so the UID is in place before MainActivity reads it.
        prefs().edit().putString("UID", "device-1").commit();
        server.purchases.setDevice("device-1", false, true);
        storage = Files.createTempDirectory("storage").toFile();
        // The icon tests put files under this directory's "pictures" folder and expect the screen
        // to pick them up.
        System.setProperty("firebase.storage.dir", storage.getPath());
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
        // Cleared so later tests in the same JVM do not use a deleted temp directory.
        System.clearProperty("firebase.storage.dir");
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void hold(int position, String type, String title) {
        JsonObject item = new JsonObject();
        item.addProperty("i", position);
        item.addProperty("x", type);
        item.addProperty("t", title);
        item.addProperty("o", "5");
        item.addProperty("a", "1.5");
        item.addProperty("d", "about " + title);
        // Items are filed by device and app key; with these values a row's timeout reads "5
        // dakika", as fetchesKeepsAndLoadsItems checks.
        server.lists.addItem("device-1", KEY, item);
    }

    /** Starts the app; once the server has set B, the other-operations page's hidden button opens the list screen. */
    private BActivity open() {
        // not closed: a destroyed page quits the main looper, which only a device refuses
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hidden button only works once the server has set "B", so the test waits for that
        // preference before going to page 5.
        waitUntil(() -> prefs().getBoolean("B", false));
        TextView button = AppTestSupport.showPage(main, 5).findViewById(R.id.mp_button10);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button is visible but has empty text, which is what keeps it hidden from the user.
        assertEquals("", button.getText().toString());
        button.performClick();
        // The intent is stored in the field so later reopen() calls can build new screens from it.
        intent = shadowOf(main).getNextStartedActivity();
        return reopen();
    }

    private BActivity reopen() {
        BActivity screen = Robolectric.buildActivity(BActivity.class, intent).setup().get();
        // Idling the main looper runs the screen's posted start-up work before any test looks at
        // its lists.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static ListView list(BActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static View row(BActivity screen, int id, int i) {
        ListView list = list(screen, id);
        // Passing null as convertView builds a fresh row, independent of the list's laid-out
        // children.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The items held for this device and app are fetched, kept in B.enc and loaded from it on the next opening. */
    @Test
    public void fetchesKeepsAndLoadsItems() {
        hold(1, "BTC", "Bitcoin");
        BActivity screen = open();
        waitUntil(() -> list(screen, R.id.favlist).getAdapter().getCount() == 1);
        // The server records each request body by path; the fetch must send the UID and app key
        // joined by "|".
        assertEquals("device-1|" + KEY, server.received.get("/newsbt/getb.php").get(0));
        assertEquals("Bitcoin", text(row(screen, R.id.favlist, 0), R.id.name));
        assertEquals("5 dakika", text(row(screen, R.id.favlist, 0), R.id.timeout));
        assertTrue(new File(screen.getFilesDir(), "B.enc").exists());
        // The server is stopped and the static items are cleared, so the only source left for
        // reopen() is B.enc on disk.
        server.stop();
        AppConfig.items = null;
        reopen();
        assertEquals("Bitcoin", AppConfig.items[0].title);
    }

    /** Type boxes filter the favourites; marking and unmarking toast and last across openings. */
    @Test
    public void favouritesFilterByTypeAndKeepTheirMarks() {
        hold(1, "BTC", "Bitcoin");
        hold(2, "ETH", "Ether");
        hold(3, "USDC", "Coin");
        hold(4, "", "None");
        BActivity screen = open();
        // Four items are held but only three are listed, so the item with an empty type is left
        // out.
        waitUntil(() -> list(screen, R.id.favlist).getAdapter().getCount() == 3);
        LinearLayout filters = screen.findViewById(R.id.filters);
        // One filter box for each non-empty type.
        assertEquals(3, filters.getChildCount());
        ((CheckBox) filters.findViewWithTag("et")).setChecked(false);
        assertEquals(2, list(screen, R.id.favlist).getAdapter().getCount());
        assertEquals("Coin", text(row(screen, R.id.favlist, 1), R.id.name));

        // Marks the first shown row, Bitcoin, as a favourite.
        row(screen, R.id.favlist, 0).findViewById(R.id.imageFavs).performClick();
        assertEquals(screen.getString(R.string.favs_add), ShadowToast.getTextOfLatestToast());
        BActivity again = reopen();
        assertEquals(screen.getString(R.string.favs_remove_from), text(row(again, R.id.favlist, 0), R.id.favadd));
        row(again, R.id.favlist, 0).findViewById(R.id.imageFavs).performClick();
        assertEquals(screen.getString(R.string.favs_remove), ShadowToast.getTextOfLatestToast());
        // Unmarking takes the row off the shown list. The reopened screen shows all three again,
        // so the ETH box does not stay off, and the count drops to 2.
        assertEquals(2, list(again, R.id.favlist).getAdapter().getCount());
        BActivity third = reopen();
        // In a third fresh screen the row at index 2 offers adding again, so the unmark was kept.
        assertEquals(screen.getString(R.string.favs_add_to), text(row(third, R.id.favlist, 2), R.id.favadd));
    }

    /**
     * A favourite removed while a type box is off: the list is told the count of the items still
     * shown, and shows the one left of the other types.
     */
    @Test
    public void removingAFavouriteUnderAFilterRedrawsTheList() {
        hold(1, "BTC", "Bitcoin");
        hold(2, "ETH", "Ether");
        hold(3, "USDC", "Coin");
        BActivity screen = open();
        waitUntil(() -> list(screen, R.id.favlist).getAdapter().getCount() == 3);
        ((CheckBox) screen.<LinearLayout>findViewById(R.id.filters).findViewWithTag("et")).setChecked(false);
        // The first click marks Bitcoin and the second unmarks it, which takes it off the list.
        row(screen, R.id.favlist, 0).findViewById(R.id.imageFavs).performClick();
        row(screen, R.id.favlist, 0).findViewById(R.id.imageFavs).performClick();
        assertEquals(screen.getString(R.string.favs_remove), ShadowToast.getTextOfLatestToast());
        // the count the list was told, before its next layout
        ListView list = list(screen, R.id.favlist);
        // ListView.getCount reads the count the adapter reported, before any layout pass.
        assertEquals(1, list.getCount());
        // Layout runs only when the looper is idled; afterwards one child is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Coin", text(list.getChildAt(0), R.id.name));
    }

    /** Filter keys: "dc" for usdc types, else the first two letters; an unset key counts as checked; no empty type. */
    @Test
    public void filterRule() {
        LinkedList<ListItem> items = new LinkedList<>();
        for (String type : new String[]{"BTC", "USDC", "USDT", "E", ""}) {
            ListItem item = new ListItem();
            item.type = type;
            items.add(item);
        }
        FilterAdapter adapter = new FilterAdapter(RuntimeEnvironment.getApplication(), items);
        // Turning "us" off hides USDT only, because USDC's key is "dc". E stays shown since its
        // key was never set, and the empty type is never shown: the result is BTC, USDC, E.
        adapter.applyFilter("us", false);
        assertArrayEquals(new String[]{"BTC", "USDC", "E"}, types(adapter));
        adapter.applyFilter("dc", false);
        // With "dc" off and "us" back on, USDC is hidden and USDT returns, giving BTC, USDT, E.
        adapter.applyFilter("us", true);
        assertArrayEquals(new String[]{"BTC", "USDT", "E"}, types(adapter));
    }

    /**
     * Lists the types of the adapter's shown items in order, for comparing with expected arrays.
     */
    private static String[] types(FilterAdapter adapter) {
        String[] out = new String[adapter.getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = adapter.getItem(i).type;
        }
        return out;
    }

    /** The user's own items: the floating button adds the written item, its details expand, delete removes it; kept across openings. */
    @Test
    public void ownItemsAreAddedExpandedDeletedAndKept() {
        BActivity screen = open();
        ((EditText) screen.findViewById(R.id.item_title)).setText("Mine");
        ((EditText) screen.findViewById(R.id.item_type)).setText("ETH");
        ((EditText) screen.findViewById(R.id.item_desc)).setText("kept");
        // The floating button adds an own item built from the title, type and description fields.
        screen.findViewById(R.id.fab).performClick();
        View row = row(screen, R.id.customlist, 0);
        // The more button expands the row's details, which show the description and a delete
        // button labelled "Sil".
        row.findViewById(R.id.item_more).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.moreinfo).getVisibility());
        assertEquals("kept", text(row, R.id.desc));
        assertEquals("Sil", text(row, R.id.delete));
        // The own item is listed again in a fresh screen, so it was kept between openings.
        BActivity again = reopen();
        assertEquals("Mine", text(row(again, R.id.customlist, 0), R.id.name));
        row(again, R.id.customlist, 0).findViewById(R.id.delete).performClick();
        assertEquals(0, list(again, R.id.customlist).getAdapter().getCount());
        // The deletion also lasts, since a further screen lists no own items.
        assertEquals(0, list(reopen(), R.id.customlist).getAdapter().getCount());
    }

    /**
     * An icon shows from the cache at once and is refreshed from storage when the stored one differs;
     * a reused row, a favourite's or an own item's, of an item without an icon shows none.
     */
    @Test
    public void iconsShowFromCacheAndRefreshFromStorage() throws Exception {
        File pictures = new File(storage, "pictures");
        pictures.mkdirs();
        File remote = new File(pictures, "icon_btc.png");
        // The stored icon and the cached one are copied from different drawables, so their bytes
        // differ and a refresh can be seen.
        Files.copy(new File("src/main/res/drawable/xb_bt.png").toPath(), remote.toPath());
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icon_btc");
        // The cache file is named by the icon key without an extension and sits in the app's files
        // directory.
        Files.copy(new File("src/main/res/drawable/plus_icon.png").toPath(), cached.toPath());
        hold(1, "BTC", "Bitcoin");
        hold(2, "USD", "Dolar coin");
        BActivity screen = open();
        waitUntil(() -> list(screen, R.id.favlist).getAdapter().getCount() == 2);
        ImageView icon = row(screen, R.id.favlist, 0).findViewById(R.id.item_icon);
        // The cached icon is shown at once, before the stored one has been checked.
        assertNotNull(icon.getDrawable());
        // After a refresh the "icon_btc" preference holds the stored file's length, and the cache
        // file then holds the stored bytes.
        waitUntil(() -> prefs().getLong("icon_btc", 0) == remote.length());
        assertArrayEquals(Files.readAllBytes(remote.toPath()), Files.readAllBytes(cached.toPath()));
        ListView list = list(screen, R.id.favlist);
        // Row 0's view is passed back as convertView for row 1, which has no icon; the reused row
        // must drop Bitcoin's image.
        View reused = list.getAdapter().getView(1, row(screen, R.id.favlist, 0), list);
        assertEquals("Dolar coin", text(reused, R.id.name));
        assertNull(((ImageView) reused.findViewById(R.id.item_icon)).getDrawable());

        // Own items take their icon from the type: "Altın takibi" of type BTC gets the btc icon,
        // while XAU has none.
        for (String[] own : new String[][]{{"Altın takibi", "BTC"}, {"Gümüş", "XAU"}}) {
            ((EditText) screen.findViewById(R.id.item_title)).setText(own[0]);
            ((EditText) screen.findViewById(R.id.item_type)).setText(own[1]);
            screen.findViewById(R.id.fab).performClick();
        }
        View gold = row(screen, R.id.customlist, 0);
        assertNotNull(((ImageView) gold.findViewById(R.id.item_icon)).getDrawable());
        ListView customs = list(screen, R.id.customlist);
        // The gold row is reused for the silver item, which must show no image.
        View silver = customs.getAdapter().getView(1, gold, customs);
        assertEquals("Gümüş", text(silver, R.id.name));
        assertNull(((ImageView) silver.findViewById(R.id.item_icon)).getDrawable());
    }

    /** An own item's icon that arrives after its row was reused for another item stays out of that row. */
    @Test
    public void lateIconKeepsOutOfAReusedOwnItemRow() throws Exception {
        BActivity screen = open();
        for (String[] own : new String[][]{{"Altın takibi", "BTC"}, {"Gümüş", "XAU"}}) {
            ((EditText) screen.findViewById(R.id.item_title)).setText(own[0]);
            ((EditText) screen.findViewById(R.id.item_type)).setText(own[1]);
            screen.findViewById(R.id.fab).performClick();
        }
        // The stored icon is placed only after both own items exist and their posted work has run,
        // so the BTC icon arrives late.
        shadowOf(Looper.getMainLooper()).idle();
        File pictures = new File(storage, "pictures");
        pictures.mkdirs();
        Files.copy(new File("src/main/res/drawable/xb_bt.png").toPath(), new File(pictures, "icon_btc.png").toPath());
        ListView customs = list(screen, R.id.customlist);
        // Row 0 is reused for Gümüş before the late icon lands.
        View silver = customs.getAdapter().getView(1, row(screen, R.id.customlist, 0), customs);
        // A positive stored length shows the icon fetch has finished, after the reuse.
        waitUntil(() -> prefs().getLong("icon_btc", 0) > 0);
        assertEquals("Gümüş", text(silver, R.id.name));
        // The late BTC icon must not be drawn into the row that now shows Gümüş.
        assertNull(((ImageView) silver.findViewById(R.id.item_icon)).getDrawable());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now; the coordinates are relative to the view
        // and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled after dispatch, and idling then runs any work the touch posted.
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The floating button drags within its parent without clicking; a short tap clicks it. */
    @Test
    public void floatingButtonDragsWithinParentAndTapClicks() {
        BActivity screen = open();
        View fab = screen.findViewById(R.id.fab);
        View parent = (View) fab.getParent();
        float x = fab.getX();
        float y = fab.getY();
        // The button starts away from the top-left corner, so the first drag of (-50, -30) stays
        // inside the parent.
        assertTrue(x > 100 && y > 100);
        touch(fab, MotionEvent.ACTION_DOWN, 20, 20);
        // Moving from (20, 20) to (-30, -10) is a delta of (-50, -30), which the next assertions
        // expect the button to move by.
        touch(fab, MotionEvent.ACTION_MOVE, -30, -10);
        touch(fab, MotionEvent.ACTION_UP, -30, -10);
        assertEquals(x - 50, fab.getX(), 0.5);
        assertEquals(y - 30, fab.getY(), 0.5);
        // After a drag the button is left at alpha 0.4.
        assertEquals(0.4f, fab.getAlpha(), 0.01);
        touch(fab, MotionEvent.ACTION_DOWN, 0, 0);
        // A 5000-pixel drag is clamped, so the button stops with its right and bottom edges on the
        // parent's edges.
        touch(fab, MotionEvent.ACTION_MOVE, 5000, 5000);
        touch(fab, MotionEvent.ACTION_UP, 5000, 5000);
        assertEquals(parent.getWidth() - fab.getWidth(), fab.getX(), 0.5);
        assertEquals(parent.getHeight() - fab.getHeight(), fab.getY(), 0.5);
        // Neither drag counted as a click, so no own item was added.
        assertEquals(0, list(screen, R.id.customlist).getAdapter().getCount());
        touch(fab, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of only (4, 2) counts as a tap and clicks the button, adding one item even though
        // the fields are empty.
        touch(fab, MotionEvent.ACTION_UP, 14, 12);
        assertEquals(1, list(screen, R.id.customlist).getAdapter().getCount());
    }
}
