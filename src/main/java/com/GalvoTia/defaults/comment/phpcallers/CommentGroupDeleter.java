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
 * Deletes a whole comment group on a background thread. Success puts the given toast under
 * "toasty". Every failure path puts "ERROR" under "data".
 */
public class CommentGroupDeleter {
    private String userId, token, groupId;
    private Handler handler;
    private String toast;

    interface CommentGroupDeleterApi {
        @ch.e_2 @o_2("/comment/comment_group_deleter.php")
        ah.b_2<ResponseHolder> postDelete(
                @ch.c_2("data") String data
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
            // The order userId, groupId, token is fixed by the request format. Any "|" inside
            // these values would move the later fields.
            String payload = userId + "|" + groupId + "|" + token;
            byte[] data = new byte[0];
            try {
                data = payload.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            // URL-safe alphabet with no line breaks keeps the encoded payload to one line. The two
            // flags are distinct bits, so "+" combines them like "|".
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
            CommentGroupDeleterApi deleteInterface = new ah.u_2.b_2().a(bh.a_2.g(gson)).f(okHttpClient).b(AppConfig.config.protocol + "://" + AppConfig.config.domain + ".com").d().b(CommentGroupDeleterApi.class);
            ah.b_2<ResponseHolder> call;
            try {
                call = deleteInterface.postDelete(base64);
                call.v0(new ah.d_2<ResponseHolder>() {
                    @Override
                    public void a(ah.b_2<ResponseHolder> call, t_2<ResponseHolder> response) {
                        if (response.d()) { // CONNECTION IS RESPONSIVE
                            // When the body is null, no message is sent and the handler is left
                            // waiting.
                            if (response.a() != null) {
                                // Success requires the reply to be exactly "OK". Any other text is
                                // reported as ERROR.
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
            deleteGroup();
        }
    }

    /**
     * Every call starts a fresh thread and a fresh request.
     */
    public void start4() {
        GroupDeleteTask s = new GroupDeleteTask(userId, token, groupId);
        new Thread(s).start();
    }
}
