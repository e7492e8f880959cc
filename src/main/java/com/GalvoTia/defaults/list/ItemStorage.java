/*
 * Stores ListItem lists as JSON files in the app's files directory and loads them back. Favorites
 * live in "favoritesB" and customs in "customsB". Each save rewrites the whole file, and addItem
 * and removeItem change the favorites list in place before saving it. The file "B.enc" holds
 * Base64-encoded JSON that loadEncodedItems turns into AppConfig.items. AppConfig.context must be
 * set before any file is touched, since every path is built from its files directory.
 */
package com.GalvoTia.defaults.list;

import android.util.Base64;

import config.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;

public class ItemStorage {

    /**
     * position is the key: an item whose position matches one already present is refused with
     * false and nothing is saved; otherwise it is appended and the whole list written out.
     */
    public static boolean addItem(LinkedList<ListItem> favorites, ListItem item) {
        for (ListItem a : favorites) {
            if (a.position == item.position) {
                return false;
            }
        }
        favorites.add(item);
        saveFavorites(favorites);
        return true;
    }

    public static String readStream(InputStream is) {
        // "\\A" matches only at the start of input, so the first token is the whole stream; an
        // empty stream gives "".
        java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Base64.decode throws on text that is not valid Base64, and the result is then "".
     */
    public static String decodeBase64(String data) {
        String decoded = "";
        try {
            byte[] raw = Base64.decode(data, Base64.DEFAULT);
            decoded = new String(raw, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
        return decoded;
    }

    public static void loadEncodedItems() {
        File offlineFeeds = new File(AppConfig.context.getFilesDir() + "/B.enc");
        // When B.enc does not exist, AppConfig.items keeps whatever value it had.
        if (offlineFeeds.exists()) {
            try (FileInputStream feedsStream = new FileInputStream(offlineFeeds)) {
                String b64 = readStream(feedsStream);
                byte[] raw = Base64.decode(b64, Base64.DEFAULT);
                String rawdecoded = new String(raw, StandardCharsets.UTF_8);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // An empty file decodes to "", for which Gson returns null, so items becomes null
                // then as well as on any exception.
                ListItem[] tmpitem = gson.fromJson(rawdecoded, ListItem[].class);
                AppConfig.items = tmpitem;
            } catch (Exception e) {
                AppConfig.items = null;
            }
        }
    }

    /**
     * Replaces B.enc with the server's encoded item data, which loadEncodedItems reads. Write
     * errors are dropped, as in saveCustoms.
     */
    public static void saveEncodedItems(String data) {
        File offlineFeeds = new File(AppConfig.context.getFilesDir() + "/B.enc");
        // FileWriter without append truncates the file first; data is written as given, so it must
        // already be the Base64 text loadEncodedItems expects.
        try (FileWriter feedsWriter = new FileWriter(offlineFeeds)) {
            feedsWriter.write(data);
        } catch (Exception e) {
        }
    }

    public static LinkedList<ListItem> loadCustoms() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        File customsFile = new File(AppConfig.context.getFilesDir() + "/customsB");
        try {
            // If customsB does not exist this constructor throws, and the outer catch returns an
            // empty list.
            FileReader customsReader = new FileReader(customsFile);
            BufferedReader customsBuf = new BufferedReader(customsReader);
            String line;
            StringBuilder customsText = new StringBuilder();
            try {
                line = customsBuf.readLine();
                while (line != null) {
                    // Lines are rejoined with "\n", which JSON parsing ignores between tokens.
                    customsText.append(line).append("\n");
                    line = customsBuf.readLine();
                }
                customsBuf.close();
                // For an empty file Gson returns null here, not an empty list.
                return gson.fromJson(customsText.toString(), new com.google.gson.reflect.TypeToken<LinkedList<ListItem>>() {
                }.getType());
            } catch (Exception e) {
                // Malformed JSON ends up here: the reader is closed and an empty list returned.
                customsBuf.close();
                return new LinkedList<>();
            }
        } catch (Exception ex) {
            return new LinkedList<>();
        }
    }

    public static LinkedList<ListItem> loadFavorites() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Read the same way loadCustoms reads customsB, with the same results for a file that is
        // absent, empty or malformed.
        File favoritesfile = new File(AppConfig.context.getFilesDir() + "/favoritesB"); // LOAD FAVORITES
        try {
            FileReader favoritesreader = new FileReader(favoritesfile);
            BufferedReader favoritesbuf = new BufferedReader(favoritesreader);
            String line;
            StringBuilder readerfavorites = new StringBuilder();
            try {
                line = favoritesbuf.readLine();
                while (line != null) {
                    readerfavorites.append(line).append("\n");
                    line = favoritesbuf.readLine();
                }
                favoritesbuf.close();
                return gson.fromJson(readerfavorites.toString(), new com.google.gson.reflect.TypeToken<LinkedList<ListItem>>() {
                }.getType());
            } catch (Exception e) {
                favoritesbuf.close();
                return new LinkedList<>();
            }
        } catch (Exception ex) {
            return new LinkedList<>();
        }
    }

    public static void removeItem(LinkedList<ListItem> favorites, ListItem item) {
        Iterator<ListItem> makeIt = favorites.iterator();
        while (makeIt.hasNext()) {
            ListItem a = makeIt.next();
            // Every item with a matching position is removed, not only the first, and the list is
            // saved even when none matched.
            if (a.position == item.position) {
                makeIt.remove();
            }
        }
        saveFavorites(favorites);
    }

    public static void saveCustoms(LinkedList<ListItem> customs) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String output = gson.toJson(customs, new com.google.gson.reflect.TypeToken<LinkedList<ListItem>>() {
        }.getType());
        File file = new File(AppConfig.context.getFilesDir() + "/customsB");
        // Rewrites customsB in full; a failed write is dropped without any sign to the caller.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(output);
        } catch (Exception e) {
        }
    }

    public static void saveFavorites(LinkedList<ListItem> favorites) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String output = gson.toJson(favorites, new com.google.gson.reflect.TypeToken<LinkedList<ListItem>>() {
        }.getType());
        File file = new File(AppConfig.context.getFilesDir() + "/favoritesB");
        // addItem and removeItem save through this method, and loadFavorites reads the file back.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(output);
        } catch (Exception e) {
        }
    }
}
