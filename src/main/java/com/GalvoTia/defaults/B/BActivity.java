package com.GalvoTia.defaults.B;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.defaults.list.CustomItemAdapter;
import com.GalvoTia.defaults.list.FetchWorker;
import com.GalvoTia.defaults.list.FilterAdapter;
import com.GalvoTia.defaults.list.ItemStorage;
import com.GalvoTia.defaults.list.ListItem;
import com.GalvoTia.mpsonuclari.R;

import config.AppConfig;
import config.Prefs;

import java.util.LinkedList;

/**
 * The list screen the server enables (Prefs B). The items fetched for this device are kept in
 * B.enc and join the favourites list, which filters by type; the user's own items are added with
 * the floating button.
 */
public class BActivity extends AppCompatActivity {
    FilterAdapter favoritesAdapter;
    CustomItemAdapter customAdapter;
    LinearLayout filters;

    /** A fetched reply replaces B.enc and is shown. */
    private final Handler fetchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ItemStorage.saveEncodedItems(msg.getData().getString("data"));
            showItems();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b);
        filters = findViewById(R.id.filters);
        favoritesAdapter = new FilterAdapter(this, ItemStorage.loadFavorites());
        ((ListView) findViewById(R.id.favlist)).setAdapter(favoritesAdapter);
        customAdapter = new CustomItemAdapter(this, ItemStorage.loadCustoms());
        ((ListView) findViewById(R.id.customlist)).setAdapter(customAdapter);
        findViewById(R.id.fab).setOnClickListener(v -> addCustomItem());
        showItems();
        new FetchWorker(Prefs.getString("UID", ""), getPackageName(), fetchHandler).send();
    }

    /**
     * The items kept in B.enc join the stored favourites (once each, by position); the list then
     * shows them with one check box per type key.
     */
    void showItems() {
        ItemStorage.loadEncodedItems();
        LinkedList<ListItem> favorites = ItemStorage.loadFavorites();
        if (AppConfig.items != null) {
            for (ListItem item : AppConfig.items) {
                ItemStorage.addItem(favorites, item);
            }
        }
        favoritesAdapter.reloadItems();
        filters.removeAllViews();
        for (ListItem item : favorites) {
            // the key FilterAdapter filters by: "dc" for usdc types, else the first two letters
            String type = item.type.toLowerCase();
            String key = type.startsWith("usdc") ? "dc" : type.substring(0, Math.min(2, type.length()));
            if (type.length() == 0 || filters.findViewWithTag(key) != null) {
                continue;
            }
            CheckBox box = new CheckBox(this);
            box.setTag(key);
            box.setText(item.type);
            box.setChecked(!Boolean.FALSE.equals(favoritesAdapter.checkedStates.get(key)));
            box.setOnCheckedChangeListener((b, checked) -> favoritesAdapter.applyFilter(key, checked));
            filters.addView(box);
        }
    }

    /** The floating button adds the item written in the fields to the user's own items. */
    void addCustomItem() {
        ListItem item = new ListItem();
        item.title = ((EditText) findViewById(R.id.item_title)).getText().toString();
        item.type = ((EditText) findViewById(R.id.item_type)).getText().toString();
        item.amount = ((EditText) findViewById(R.id.item_amount)).getText().toString();
        item.desc = ((EditText) findViewById(R.id.item_desc)).getText().toString();
        customAdapter.add(item);
    }
}
