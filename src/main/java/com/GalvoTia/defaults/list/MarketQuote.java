/*
 * Gson model for one quote: JSON keys c, p, h1, h24, u and n fill symbol, price, change1h,
 * change24h, unit and name.
 */
package com.GalvoTia.defaults.list;

public class MarketQuote {
    @com.google.gson.annotations.SerializedName("c")
    public String symbol;

    @com.google.gson.annotations.SerializedName("p")
    float price;
    @com.google.gson.annotations.SerializedName("h1")
    float change1h;
    @com.google.gson.annotations.SerializedName("h24")
    float change24h;
    @com.google.gson.annotations.SerializedName("u")
    String unit;

    @com.google.gson.annotations.SerializedName("n")
    public String name;

}
