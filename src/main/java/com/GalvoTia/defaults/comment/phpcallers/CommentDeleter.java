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
 * Deletes one comment on a background thread. On success the handler gets a Bundle with "toasty"
 * set to the given toast. On failure it gets "data" set to "ERROR".
 */
public class CommentDeleter {
    private String userId, token, commentId;
    private Handler handler;
    private String toast;

    interface CommentDeleterApi {
        @ch.e_2 @o_2("/comment/comment_deleter.php")
        ah.b_2<ResponseHolder> postDelete(
                @ch.c_2("data") String data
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
            // The fields go in the order userId, commentId, token, and that order is the request
            // format. A "|" inside any value would shift the fields after it.
            String payload = userId + "|" + commentId + "|" + token;
            byte[] data = new byte[0];
            try {
                data = payload.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            // URL_SAFE uses "-" and "_" in place of "+" and "/". NO_WRAP leaves out line breaks,
            // so the value fits in one form field. The flags are separate bits, so adding them
            // equals OR-ing them.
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
            CommentDeleterApi deleteInterface = new ah.u_2.b_2().a(bh.a_2.g(gson)).f(okHttpClient).b(AppConfig.config.protocol + "://" + AppConfig.config.domain + ".com").d().b(CommentDeleterApi.class);
            ah.b_2<ResponseHolder> call;
            try {
                call = deleteInterface.postDelete(base64);
                call.v0(new ah.d_2<ResponseHolder>() {
                    @Override
                    public void a(ah.b_2<ResponseHolder> call, t_2<ResponseHolder> response) {
                        if (response.d()) { // CONNECTION IS RESPONSIVE
                            // A null body sends no message at all, so the handler may never hear
                            // back.
                            if (response.a() != null) {
                                // Only a reply exactly equal to "OK" counts as success. Anything
                                // else is reported as ERROR.
                                if (response.a().getResponse().compareTo("OK") == 0) {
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
            deleteComment();
        }
    }

    /**
     * Each call starts a new thread and sends a new request, so calling it twice deletes twice.
     */
    public void start3() {
        DeleteTask s = new DeleteTask(userId, token, commentId);
        new Thread(s).start();
    }
}
