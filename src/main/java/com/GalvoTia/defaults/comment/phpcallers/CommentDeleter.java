/*
 * Asks the server to delete one comment and reports the outcome to an Android Handler. send()
 * starts a thread whose DeleteTask joins user id, comment id and token with "|", Base64-encodes
 * the result and posts it as the form field "data" through Retrofit. Gson parses the reply into a
 * ResponseHolder, which is checked in an asynchronous callback. A reply of exactly OK sends toast
 * under the key "toasty", and the other handled outcomes send "data" = "ERROR", so the handler
 * tells them apart by which key the bundle holds.
 */
package com.GalvoTia.defaults.comment.phpcallers;

import retrofit2.Call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import retrofit2.http.POST;

import com.GalvoTia.defaults.phpcallers.ResponseHolder;

import config.AppConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class CommentDeleter {
    /**
     * send() copies these into each DeleteTask, whose fields of the same names shadow them;
     * handler and toast stay here and are read by the callback when the reply arrives.
     */
    private String userId, token, commentId;
    private Handler handler;
    private String toast;

    /**
     * Retrofit builds the call from this interface; the leading "/" resolves the path from the
     * host root of the base URL, and one form field carries the whole encoded payload.
     */
    interface CommentDeleterApi {
        @retrofit2.http.FormUrlEncoded @POST("/comment/comment_deleter.php")
        Call<ResponseHolder> postDelete(
                @retrofit2.http.Field("data") String data
        );
    }

    public CommentDeleter(String userId, String token, String commentId, Handler handler, String toast) {
        this.userId = userId;
        this.token = token;
        this.commentId = commentId;
        this.handler = handler;
        this.toast = toast;
    }

    private class DeleteTask implements Runnable {
        private String userId, token, commentId;

        public DeleteTask(String userId, String token, String commentId) {
            this.userId = userId;
            this.token = token;
            this.commentId = commentId;
        }

        void deleteComment() {
            // Field order is user id, comment id, token: "7", "42" and "abc" give "7|42|abc".
            String payload = userId + "|" + commentId + "|" + token;
            byte[] data = new byte[0];
            try {
                data = payload.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            // URL_SAFE puts "-" and "_" in place of "+" and "/", and NO_WRAP leaves out line
            // breaks, so the value stays one unbroken form field.
            String base64 = Base64.encodeToString(data, Base64.URL_SAFE + Base64.NO_WRAP);
            // The interceptor forwards each request and returns the response as it came.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor(){
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    originalResponse.body();
                    return originalResponse;
                }
            }).build();
            // Lenient parsing lets Gson accept replies that strict JSON parsing would reject.
            Gson gson = new GsonBuilder().setLenient().create();
            // The base URL is scheme, "://", domain and ".com" joined, so AppConfig.domain holds
            // the host name without that suffix.
            CommentDeleterApi deleteInterface = new retrofit2.Retrofit.Builder().addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson)).client(okHttpClient).baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com").build().create(CommentDeleterApi.class);
            Call<ResponseHolder> call;
            try {
                call = deleteInterface.postDelete(base64);
                // enqueue returns at once and the worker thread then ends; the result is handled
                // later in this callback.
                call.enqueue(new retrofit2.Callback<ResponseHolder>() {
                    @Override
                    public void onResponse(Call<ResponseHolder> call, retrofit2.Response<ResponseHolder> response) {
                        if (response.isSuccessful() && response.body() != null) { // CONNECTION IS RESPONSIVE
                            // A null body (a reply with no content) takes the ERROR branch below,
                            // so the handler always hears back.
                            // Only a reply exactly equal to "OK" counts as success. Anything
                            // else is reported as ERROR.
                            if (response.body().getResponse().compareTo("OK") == 0) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("toasty", toast);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("data", "ERROR");
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }
                        } else { // ERROR
                            response.code();
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("data", "ERROR");
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseHolder> call, Throwable t) {
                        Message msg = new Message(); // ERROR
                        Bundle b = new Bundle();
                        b.putString("data", "ERROR");
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                });
            } catch (Exception e) { // ERROR
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("data", "ERROR");
                msg.setData(b);
                handler.sendMessage(msg);
            }
            }

        public void run() {
            deleteComment();
        }
    }

    /**
     * Each call starts a fresh thread and a separate request, so two calls send two delete
     * requests and produce two messages.
     */
    public void send() {
        DeleteTask s = new DeleteTask(userId, token, commentId);
        new Thread(s).start();
    }
}
