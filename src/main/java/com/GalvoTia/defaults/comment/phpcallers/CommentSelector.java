/*
 * Fetches data for a user from the server on a background thread and relays each step to a Handler
 * as a string under the key "data". The handler first gets "1". It then gets either the whole
 * response body, or "2" followed by "0" when the request, the HTTP status or reading the body
 * fails.
 */
package com.GalvoTia.defaults.comment.phpcallers;

import retrofit2.Response;
import retrofit2.Retrofit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import config.AppConfig;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

public class CommentSelector {
    private String userId, token;
    private Handler handler;
    private String toast;

    interface CommentSelectorApi {
        @FormUrlEncoded @POST("/comment/comment_selector.php")
        retrofit2.Call<ResponseBody> postSelection(
                @retrofit2.http.Field("data") String data
        );
    }

    public CommentSelector(String userId, String token, Handler handler, String toast) {
        this.userId = userId;
        this.token = token;
        this.handler = handler;
        this.toast = toast;
    }

    private class SelectorTask implements Runnable {
        private String userId, token;

        public SelectorTask(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        /**
         * Every message from this task uses the key "data", so the handler tells progress codes
         * from the body only by their content.
         */
        private void sendResult(String response) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("data", response);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        void fetchSelection() {
            // Sent before any network work starts.
            sendResult("1");
            // No converter factory is added; Retrofit's built-in converters hand back a
            // ResponseBody as is, which is all this call needs.
            CommentSelectorApi selectorApi = new Retrofit.Builder().baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com").build().create(CommentSelectorApi.class);
            // Only two fields here: "7" and "abc" give "7|abc".
            String payload = userId + "|" + token;
            byte[] data = new byte[0];
            try {
                data = payload.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            String base64 = Base64.encodeToString(data, Base64.URL_SAFE + Base64.NO_WRAP);
            Response<ResponseBody> response;
            try {
                // The request is made and awaited on the thread from send(), so the caller of
                // send() is not held up.
                response = selectorApi.postSelection(String.valueOf(base64)).execute();
            } catch (Exception e) {
                sendResult("2");
                sendResult("0");
                return;
            }
            String body;
            try {
                // Retrofit leaves body() null for a non-2xx status, so an HTTP error ends here
                // with "2" then "0".
                if (response.body() == null) {
                    sendResult("2");
                    sendResult("0");
                    return;
                }
                // string() reads the whole body into memory; an I/O error while reading is
                // reported like a failed request.
                body = response.body().string();
            } catch (Exception e) {
                sendResult("2");
                sendResult("0");
                return;
            }
            // The body goes out unchanged under the same "data" key used for the progress codes.
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("data", body);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        public void run() {
            fetchSelection();
        }
    }

    public void send() {
        SelectorTask s = new SelectorTask(userId, token);
        new Thread(s).start();
    }
}
