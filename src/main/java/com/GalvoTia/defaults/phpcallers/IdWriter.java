/*
 * Reports the device and user to the server and stores two flags from its reply in Prefs. send()
 * starts a Thread running an IdWriteRequest. sendIdWrite() posts a Base64, "|"-joined payload to
 * /deprem/idwriterbver.php, parses the JSON body with Gson into ResponseData, and writes
 * FORCEADSREMOVAL from its response field and B from its adFlag field.
 */
package com.GalvoTia.defaults.phpcallers;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.util.Base64;

import retrofit2.http.POST;

import config.Prefs;
import config.AppConfig;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

public class IdWriter {
    private String deviceId;
    private String userEmail;
    private String couponCode;
    private String appVersion;
    private String appName;

    public IdWriter(String deviceId, String userEmail, String couponCode, String appVersion, String appName) {
        this.deviceId = deviceId;
        this.userEmail = userEmail;
        this.couponCode = couponCode;
        this.appVersion=appVersion;
        this.appName=appName;
    }

    /**
     * Each call starts a new thread. The Prefs values change later, so a read right after send()
     * can still see old values.
     */
    public void send() {
        IdWriteRequest cp = new IdWriteRequest(deviceId, userEmail, couponCode);
        new Thread(cp).start();
    }

    interface IdWriteApi {
        @retrofit2.http.FormUrlEncoded
        @POST("/deprem/idwriterbver.php")
        Call<ResponseBody> writeId(@retrofit2.http.Field("data") String data);
    }

    private class IdWriteRequest implements Runnable {
        /**
         * Only three values are copied here; appVersion and appName are read from the enclosing
         * IdWriter when the thread runs.
         */
        String deviceId;
        String userEmail;
        String couponCode;

        public IdWriteRequest(String deviceId, String userEmail, String couponCode) {
            this.deviceId = deviceId;
            this.userEmail = userEmail;
            this.couponCode = couponCode;
        }

        void sendIdWrite() {
            String finalWord = userEmail + "|" + deviceId + "|" + couponCode + "|" + appVersion + "|" + appName;
            byte[] data = new byte[0];
            try {
                data = finalWord.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {

            }
            String base_64 = Base64.encodeToString(data, 10);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com")
                    .build();
            IdWriteApi postService = retrofit.create(IdWriteApi.class);
            try {
                Call<ResponseBody> call = postService.writeId(base_64);

                Response<ResponseBody> response = call.execute();

                String jsonData = response.body().string();
                final ResponseData responseData = new com.google.gson.Gson().fromJson(jsonData, ResponseData.class);

                // Gson returns null for an empty body, and in that case neither flag is written.
                if (responseData != null) {
                    // Each flag is true only for an exact "OK", and any other text writes false. A
                    // null field throws into the catch: a null response leaves both flags
                    // unchanged, while a null adFlag leaves B unchanged after FORCEADSREMOVAL has
                    // already been written.
                    if (responseData.response.equals("OK")) {
                        Prefs.putBoolean("FORCEADSREMOVAL", true);
                    } else {
                        Prefs.putBoolean("FORCEADSREMOVAL", false);
                    }
                    if (responseData.adFlag.equals("OK")) {
                        Prefs.putBoolean("B", true);
                    } else {
                        Prefs.putBoolean("B", false);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            sendIdWrite();
        }
    }

}
