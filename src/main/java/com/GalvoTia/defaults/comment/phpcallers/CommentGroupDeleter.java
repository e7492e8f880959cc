/*
 * Asks the server to delete a comment group by its id and tells an Android Handler how it went.
 * Each send() runs a GroupDeleteTask on a new thread, which builds "userId|groupId|token",
 * Base64-encodes it and posts it as the form field "data" with Retrofit. The reply is parsed into
 * a ResponseHolder and checked in an asynchronous callback. Exactly OK yields a message with toast
 * under "toasty", and the other handled outcomes yield "data" = "ERROR".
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

public class CommentGroupDeleter {
    /**
     * Handed to each GroupDeleteTask by send(); the task keeps its own copies under the same
     * names, while handler and toast are read from this object when the callback runs.
     */
    private String userId, token, groupId;
    private Handler handler;
    private String toast;

    /**
     * The path starts with "/", so Retrofit resolves it from the host root, and the whole request
     * travels in the single form field "data".
     */
    interface CommentGroupDeleterApi {
        @retrofit2.http.FormUrlEncoded @POST("/comment/comment_group_deleter.php")
        Call<ResponseHolder> postDelete(
                @retrofit2.http.Field("data") String data
        );
    }

    public CommentGroupDeleter(String userId, String token, String groupId, Handler handler, String toast) {
        this.userId = userId;
        this.token = token;
        this.groupId = groupId;
        this.handler = handler;
        this.toast = toast;
    }

    private class GroupDeleteTask implements Runnable {
        private String userId, token, groupId;

        public GroupDeleteTask(String userId, String token, String groupId) {
            this.userId = userId;
            this.token = token;
            this.groupId = groupId;
        }

        void deleteGroup() {
            // The group id sits between user id and token: "7", "9" and "abc" give "7|9|abc".
            String payload = userId + "|" + groupId + "|" + token;
            byte[] data = new byte[0];
            try {
                data = payload.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            // URL_SAFE and NO_WRAP keep "+", "/" and line breaks out of the encoded text, so it
            // goes out as one plain form value.
            String base64 = Base64.encodeToString(data, Base64.URL_SAFE + Base64.NO_WRAP);
            // Each request goes through unchanged and its response comes back untouched.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor(){
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    originalResponse.body();
                    return originalResponse;
                }
            }).build();
            // A lenient Gson accepts reply text that strict JSON parsing would refuse.
            Gson gson = new GsonBuilder().setLenient().create();
            // The host is built from scheme, "://", domain and ".com", so AppConfig.domain is
            // expected without that ending.
            CommentGroupDeleterApi deleteInterface = new retrofit2.Retrofit.Builder().addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson)).client(okHttpClient).baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com").build().create(CommentGroupDeleterApi.class);
            Call<ResponseHolder> call;
            try {
                call = deleteInterface.postDelete(base64);
                // The call is queued and this method returns, ending the worker thread; the
                // outcome arrives later through this callback.
                call.enqueue(new retrofit2.Callback<ResponseHolder>() {
                    @Override
                    public void onResponse(Call<ResponseHolder> call, retrofit2.Response<ResponseHolder> response) {
                        if (response.isSuccessful() && response.body() != null) { // CONNECTION IS RESPONSIVE
                            // A null body (a reply with no content) takes the ERROR branch below,
                            // so the handler always hears back.
                            // Success requires the reply to be exactly "OK". Any other text is
                            // reported as ERROR.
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
            deleteGroup();
        }
    }

    /**
     * Every call starts its own thread and request, so repeated calls send repeated deletes and
     * messages.
     */
    public void send() {
        GroupDeleteTask s = new GroupDeleteTask(userId, token, groupId);
        new Thread(s).start();
    }
}
