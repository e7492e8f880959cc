package com.GalvoTia.defaults.phpcallers;

import fa.c_2;

public class ResponseData {
    @c_2("response")
    String response;

    /**
     * IdWriter compares this field with "OK". If the field is null, that comparison throws.
     */
    @c_2("b")
    String adFlag;
}
