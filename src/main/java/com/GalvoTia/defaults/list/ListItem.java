/*
 * Gson model for one list row, with short JSON keys mapped to named fields. It does not override
 * equals or hashCode, so the adapters' expandedStates maps and remove calls match items by
 * identity.
 */
package com.GalvoTia.defaults.list;

public class ListItem {
    @com.google.gson.annotations.SerializedName("t")
    public String title;
    @com.google.gson.annotations.SerializedName("l")
    public String url;
    @com.google.gson.annotations.SerializedName("i")
    public int position;
    @com.google.gson.annotations.SerializedName("c")
    public int priority;
    @com.google.gson.annotations.SerializedName("x")
    public String type;
    @com.google.gson.annotations.SerializedName("o")
    public String timeout;
    @com.google.gson.annotations.SerializedName("a")
    public String amount;
    @com.google.gson.annotations.SerializedName("d")
    public String desc;
    @com.google.gson.annotations.SerializedName("js")
    public String[] imageUrls;
    @com.google.gson.annotations.SerializedName("p")
    public int weight;
    @com.google.gson.annotations.SerializedName("r")
    public int order;
    @com.google.gson.annotations.SerializedName("g")
    public int group;
    /**
     * Boxed, so it is null when the JSON has no v; FilterAdapter overwrites it on each filter run.
     */
    @com.google.gson.annotations.SerializedName("v")
    public Boolean visible;
    /**
     * Gson creates items through the implicit no-arg constructor, so this stays false when f is
     * absent.
     */
    @com.google.gson.annotations.SerializedName("f")
    public Boolean favorite = false;

}
