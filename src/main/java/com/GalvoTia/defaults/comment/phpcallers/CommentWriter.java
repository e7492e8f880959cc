package com.GalvoTia.defaults.comment.phpcallers;

import ah.t_2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import ch.o_2;

import com.GalvoTia.defaults.phpcallers.ResponseHolder;

import config.AppConfig;
import ea.e_2;
import ea.f_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Posts a new comment on a background thread. On success the handler gets "comment", "id" and
 * "toasty". On failure it gets "data" set to "ERROR".
 */
public class CommentWriter {
    private String userId, token, nickname, commentText, author, pageTitle, pageUrl, pageId;
    private Handler handler;
    private String toast;

    interface CommentWriterApi {
        @ch.e_2 @o_2("/comment/comment_writer.php")
        ah.b_2<ResponseHolder> postComment(
                @ch.c_2("data") String data
        );
    }

    public CommentWriter(String userId, String token, String nickname, String commentText, String author, String pageTitle, String pageUrl, String pageId, Handler handler, String toast) {
        this.userId = userId;
        this.token = token;
        this.nickname = nickname;
        this.commentText = commentText;
        this.author = author;
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
        this.pageId = pageId;
        this.handler = handler;
        this.toast = toast;
    }

    private class WriterTask implements Runnable {
        private String userId, token, nickname, commentText, author, pageTitle, pageUrl, pageId;

        public WriterTask(String userId, String token, String nickname, String commentText, String author, String pageTitle, String pageUrl, String pageId) {
            this.userId = userId;
            this.token = token;
            this.nickname = nickname;
            this.commentText = commentText;
            this.author = author;
            this.pageTitle = pageTitle;
            this.pageUrl = pageUrl;
            this.pageId = pageId;
        }

        void submitComment() {
            // "|" separates the payload fields, so it must not appear in the comment text
            commentText = commentText.replace("|", "/");
            // Eight fields in this fixed order, joined by seven "|" separators. Only commentText
            // is rewritten above, so the other values must already be free of "|".
            String payload = userId + "|" + token + "|" + nickname + "|" + commentText + "|" + author + "|" + pageTitle + "|" + pageUrl + "|" + pageId;
            byte[] data = new byte[0];
            try {
                data = payload.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            // URL-safe alphabet without line breaks, so the payload is sent as one form value.
            String base64 = Base64.encodeToString(data, Base64.URL_SAFE + Base64.NO_WRAP);
            OkHttpClient okHttpClient = new OkHttpClient.Builder().a(new Interceptor(){
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    originalResponse.f();
                    return originalResponse;
                }
            }).b();
            e_2 gson = new f_2().c().b();
            // The host is protocol + "://" + domain + ".com", so domain must not include the
            // ".com" suffix.
            CommentWriterApi deleteInterface = new ah.u_2.b_2().a(bh.a_2.g(gson)).f(okHttpClient).b(AppConfig.config.protocol + "://" + AppConfig.config.domain + ".com").d().b(CommentWriterApi.class);
            ah.b_2<ResponseHolder> call;
            try {
                call = deleteInterface.postComment(base64);
                call.v0(new ah.d_2<ResponseHolder>() {
                    @Override
                    public void a(ah.b_2<ResponseHolder> call, t_2<ResponseHolder> response) {
                        if (response.d()) { // CONNECTION IS RESPONSIVE
                            // A null body sends no message, so the handler gets neither success
                            // nor ERROR.
                            if (response.a() != null) {
                                String o = response.a().getResponse();
                                // A success reply carries "OK|" followed by the new id. contains()
                                // accepts "OK|" anywhere in the reply, and replace() removes every
                                // occurrence, so "OK|42" gives id "42".
                                if (o.contains("OK|")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    // This is the rewritten text, so "a|b" comes back as "a/b",
                                    // matching what was sent.
                                    b.putString("comment", commentText);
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
                            }
                        } else { // ERROR
                            response.b();
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("data", "ERROR");
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void b(ah.b_2<ResponseHolder> call, Throwable t) {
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

    public void start6() {
        // The task holds its own reference to commentText. Its "|" rewrite never changes this
        // object's field, so every start6 call sends text rewritten afresh from the original.
        WriterTask s = new WriterTask(userId, token, nickname, commentText, author, pageTitle, pageUrl, pageId);
        new Thread(s).start();
    }
}
