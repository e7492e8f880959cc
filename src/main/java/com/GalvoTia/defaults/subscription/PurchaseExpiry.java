/*
 * Holds one subscription's status as Gson reads it from JSON with one-letter keys: c into periods,
 * e into expiryMillis, r into status and t into token. The adapter compares expiryMillis with the
 * current time in milliseconds.
 */
package com.GalvoTia.defaults.subscription;

public class PurchaseExpiry {
    public int getPeriods() {
        return periods;
    }

    @com.google.gson.annotations.SerializedName("c")
    int periods;

    public long getExpiryMillis() {
        return expiryMillis;
    }

    @com.google.gson.annotations.SerializedName("e")
    long expiryMillis;
    @com.google.gson.annotations.SerializedName("r")
    int status;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    @com.google.gson.annotations.SerializedName("t")
    String token;
}
