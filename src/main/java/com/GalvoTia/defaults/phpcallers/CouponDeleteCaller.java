package com.GalvoTia.defaults.phpcallers;

import ah.b_2;
import ah.u_2;

import android.util.Base64;

import ch.o_2;

import config.AppConfig;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * Fire-and-forget delete request. Each send() starts a new thread, and the response and any
 * exception are dropped, so the caller never learns the outcome.
 */
public class CouponDeleteCaller {
    private String couponCode;
    private String userEmail;
    private String deviceId;

    public CouponDeleteCaller(String couponCode,String userEmail,String deviceId){
        this.couponCode=couponCode;
        this.userEmail=userEmail;
        this.deviceId=deviceId;
    }

    public void send(){
        DeleteRequest cp = new DeleteRequest(couponCode,userEmail,deviceId);
        new Thread(cp).start();
    }

    interface DeleteApi {
        @ch.e_2
        @o_2("/sayisal/kuponSil.php")
        b_2<ResponseBody> deleteCoupon(@ch.c_2("data") String id);
    }

    private class DeleteRequest implements Runnable{
        String couponCode;
        String userEmail;
        String deviceId;
        String extraS;
        String extraT;

        public DeleteRequest(String couponCode, String userEmail, String deviceId)
        {
            this.couponCode=couponCode;
            this.userEmail=userEmail;
            this.deviceId=deviceId;
            this.extraS=extraS;
            this.extraT=extraT;
        }

        void post(){
            // The payload is "code|email|deviceId", for example "A1|x@y|42". A "|" inside any
            // field shifts the fields, and a null field becomes the text "null".
            String finalWord = couponCode +  "|" + userEmail +"|"+deviceId;
            byte[] data = new byte[0];
            try {
                data = finalWord.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {

            }
            String base_64 = Base64.encodeToString(data, 10);
            // The base URL is scheme + "://" + host + ".com", read from AppConfig on every call,
            // so host must not already end in ".com".
            u_2 retrofit = new u_2.b_2()
                    .b(AppConfig.scheme+"://" + AppConfig.host+".com")
                    .d();
            DeleteApi postService = retrofit.b(DeleteApi.class);
            try {
                b_2<ResponseBody> call = postService.deleteCoupon(base_64);

                // execute() blocks, so this must stay off the main thread; send() always runs it
                // on its own thread.
                call.execute();

            } catch (Exception e) {

            }
        }


        @Override
        public void run() {
            post();
        }
    }

}
