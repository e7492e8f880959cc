/*
 * Gson model holding a single "response" string from a JSON reply, read through getResponse().
 */
package com.GalvoTia.defaults.phpcallers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseHolder {
    @Expose
    @SerializedName("response")
    private String response;

    public String getResponse(){
        return this.response;
    }
}
