/*
 * Posts a user and key pair to the app's server on a background thread and hands a non-blank
 * response body back through a Handler. send starts a fresh thread for each call. FetchTask builds
 * the Retrofit client, encodes the pair and runs the request synchronously. On success it sends
 * one Message whose Bundle holds the body under data, with result true. A failure is recorded to
 * Crashlytics and sends no message, so the receiver hears only about success.
 */
package com.GalvoTia.defaults.list;

import retrofit2.Response;
import retrofit2.Retrofit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import retrofit2.http.POST;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import config.AppConfig;

public class FetchWorker {
    String user;
    String key;
    Handler handler;

    public FetchWorker(String user, String key, Handler handler) {
        this.user = user;
        this.key = key;
        this.handler = handler;
    }

    /**
     * Each call starts its own thread with no coordination, so two sends may deliver their
     * messages in either order.
     */
    public void send() {
        final FetchTask fetchTask = new FetchTask(user, key);
        Thread thread = new Thread(fetchTask);
        thread.start();
    }

    private class FetchTask implements Runnable {
        private String user;
        private String key;

        public FetchTask(String user, String key) {
            this.user = user;
            this.key = key;
        }


        void fetchData() {
            ApiService service = new Retrofit.Builder().baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com").build().create(ApiService.class);

            // The payload is user and key joined by a vertical bar, turned into UTF-8 bytes and
            // then URL-safe Base64 without line breaks, and sent as form field data.
            String data = user + "|" + key;

            retrofit2.Call<ResponseBody> call;

            byte[] arr1 = new byte[0];
            try {
                arr1 = data.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            }
            String encoded = Base64.encodeToString(arr1, Base64.URL_SAFE | Base64.NO_WRAP);
            try {
                call = service.postData(String.valueOf(encoded));
            } catch (Exception e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }

            Response<ResponseBody> response;
            try {
                // execute blocks until the response arrives, which is why fetchData runs off the
                // caller's thread.
                response = call.execute();
            } catch (Exception e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }
            String json = "";

            try {
                json = response.body() != null ? response.body().string() : "";
            } catch (Exception e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }

            // A blank or missing body is treated like a failure: nothing reaches handler.
            if (json.trim().length() > 0) {
                Message newMsg = new Message();
                Bundle data1 = new Bundle();
                data1.putBoolean("result", false);
                data1.putString("data", json);
                data1.putBoolean("result", true);
                newMsg.setData(data1);
                handler.sendMessage(newMsg);
            }


        }


        @Override
        public void run() {
            fetchData();
        }
    }

    /**
     * Form-encoded POST to a fixed path on the base URL; the raw ResponseBody is returned, so no
     * converter is needed.
     */
    interface ApiService {
        @retrofit2.http.FormUrlEncoded
        @POST("/newsbt/getb.php")
        retrofit2.Call<ResponseBody> postData(@retrofit2.http.Field("data") String data);
    }


}
