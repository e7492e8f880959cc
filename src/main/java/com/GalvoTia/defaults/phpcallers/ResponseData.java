/*
 * Gson target for the IdWriter reply, where the JSON key "b" fills adFlag.
 */
package com.GalvoTia.defaults.phpcallers;

import com.google.gson.annotations.SerializedName;

public class ResponseData {
    @SerializedName("response")
    String response;

    @SerializedName("b")
    String adFlag;
}
