package com.GalvoTia.defaults.list;

/**
 * Only symbol and name are public. The numeric fields and unit stay package-private.
 */
public class MarketQuote {
    @fa.c_2("c")
    public String symbol;

    @fa.c_2("p")
    float price;
    @fa.c_2("h1")
    float change1h;
    @fa.c_2("h24")
    float change24h;
    @fa.c_2("u")
    String unit;

    @fa.c_2("n")
    public String name;

}
