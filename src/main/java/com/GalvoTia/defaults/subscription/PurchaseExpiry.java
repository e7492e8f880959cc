package com.GalvoTia.defaults.subscription;

/**
 * Expiry data for one purchase token, read from the keys given in the annotations. expiryMillis is
 * compared with the current epoch milliseconds.
 */
public class PurchaseExpiry {
    public int getPeriods() {
        return periods;
    }

    @fa.c_2("c")
    int periods;

    public long getExpiryMillis() {
        return expiryMillis;
    }

    @fa.c_2("e")
    long expiryMillis;
    @fa.c_2("r")
    int status;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    @fa.c_2("t")
    String token;
}
