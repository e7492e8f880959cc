/*
 * Posts a new comment to the server and reports back to an Android Handler. send() starts a thread
 * running WriterTask, which rewrites "|" in the comment text, joins eight fields with "|",
 * Base64-encodes them and sends the result as the form field "data" through Retrofit. The reply is
 * parsed into a ResponseHolder and checked in an asynchronous callback. If it contains "OK|", the
 * handler gets the comment text, the id cut from the reply and toast; the other handled outcomes
 * send "data" = "ERROR".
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

public class CommentWriter {
    /**
     * These eight strings make up the payload; send() passes them to each WriterTask, while
     * handler and toast are read from this object by the callback.
     */
    private String userId, token, nickname, commentText, approval, parentId, packageName, authorType;
    private Handler handler;
    private String toast;

    /**
     * The leading "/" resolves the path from the host root, and the whole encoded payload travels
     * in the one form field "data".
     */
    interface CommentWriterApi {
        @retrofit2.http.FormUrlEncoded @POST("/comment/comment_writer.php")
        Call<ResponseHolder> postComment(
                @retrofit2.http.Field("data") String data
        );
    }

    public CommentWriter(String userId, String token, String nickname, String commentText, String approval, String parentId, String packageName, String authorType, Handler handler, String toast) {
        this.userId = userId;
        this.token = token;
        this.nickname = nickname;
        this.commentText = commentText;
        this.approval = approval;
        this.parentId = parentId;
        this.packageName = packageName;
        this.authorType = authorType;
        this.handler = handler;
        this.toast = toast;
    }

    private class WriterTask implements Runnable {
        private String userId, token, nickname, commentText, approval, parentId, packageName, authorType;

        public WriterTask(String userId, String token, String nickname, String commentText, String approval, String parentId, String packageName, String authorType) {
            this.userId = userId;
            this.token = token;
            this.nickname = nickname;
            this.commentText = commentText;
            this.approval = approval;
            this.parentId = parentId;
            this.packageName = packageName;
            this.authorType = authorType;
        }

        void submitComment() {
            // "|" separates the payload fields, so it must not appear in the comment text
            commentText = commentText.replace("|", "/");
            // Field order is userId, token, nickname, commentText, approval, parentId,
            // packageName, authorType, so the payload holds at least seven "|" separators.
            String payload = userId + "|" + token + "|" + nickname + "|" + commentText + "|" + approval + "|" + parentId + "|" + packageName + "|" + authorType;
            byte[] data = new byte[0];
            try {
                data = payload.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            // URL_SAFE and NO_WRAP keep "+", "/" and line breaks out of the value sent as the form
            // field.
            String base64 = Base64.encodeToString(data, Base64.URL_SAFE + Base64.NO_WRAP);
            // The interceptor forwards each request and returns its response unchanged.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor(){
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    originalResponse.body();
                    return originalResponse;
                }
            }).build();
            // Lenient parsing lets Gson accept replies that strict JSON would reject.
            Gson gson = new GsonBuilder().setLenient().create();
            // The base URL joins scheme, "://", domain and ".com", so AppConfig.domain is the host
            // name without that suffix.
            CommentWriterApi commentApi = new retrofit2.Retrofit.Builder().addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson)).client(okHttpClient).baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com").build().create(CommentWriterApi.class);
            Call<ResponseHolder> call;
            try {
                call = commentApi.postComment(base64);
                // enqueue returns at once and the worker thread ends; the reply is handled later
                // in this callback.
                call.enqueue(new retrofit2.Callback<ResponseHolder>() {
                    @Override
                    public void onResponse(Call<ResponseHolder> call, retrofit2.Response<ResponseHolder> response) {
                        if (response.isSuccessful() && response.body() != null) { // CONNECTION IS RESPONSIVE
                            // A null body (a reply with no content) takes the ERROR branch below,
                            // so the handler always hears back.
                            String o = response.body().getResponse();
                            // contains matches "OK|" anywhere in the reply, not only at its start.
                            if (o.contains("OK|")) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                // This is the text after the "|" rewrite, because commentText was
                                // reassigned before the request.
                                b.putString("comment", commentText);
                                // Every "OK|" is removed: a reply "OK|123" gives the id "123", and
                                // a bare "OK|" gives an empty id.
                                b.putString("id", o.replace("OK|", ""));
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
            submitComment();
        }
    }

    public void send() {
        // The task holds its own reference to commentText. Its "|" rewrite never changes this
        // object's field, so every send() call sends text rewritten afresh from the original.
        WriterTask s = new WriterTask(userId, token, nickname, commentText, approval, parentId, packageName, authorType);
        // Each call runs on a thread of its own, so two calls post the comment twice and send two
        // messages.
        new Thread(s).start();
    }
}
