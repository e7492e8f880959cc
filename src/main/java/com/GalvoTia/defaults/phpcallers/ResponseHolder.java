package com.GalvoTia.defaults.phpcallers;

import fa.a_2;
import fa.c_2;

/**
 * Holds one response string, exposed read-only through getResponse().
 */
public class ResponseHolder {
    @a_2
    @c_2("response")
    private String response;

    public String getResponse(){
        return this.response;
    }
}
