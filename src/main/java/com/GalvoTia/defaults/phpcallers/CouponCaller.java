package com.GalvoTia.defaults.phpcallers;

import ah.b_2;
import ah.u_2;

import android.util.Base64;

import ch.o_2;

import config.AppConfig;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * Fire-and-forget coupon submission on a new thread per send(). The result and any exception are
 * discarded.
 */
public class CouponCaller {
    private String couponCode;
    private String userEmail;
    private String deviceId;
    private String extraD;
    private String extraE;
    public CouponCaller(String couponCode, String userEmail, String deviceId, String extraD, String extraE){
        this.couponCode=couponCode;
        this.userEmail=userEmail;
        this.deviceId=deviceId;
        this.extraD=extraD;
        this.extraE=extraE;
    }

    public void send(){
        // extraD and extraE are passed in as the request's extraS and extraT.
        CouponRequest cp = new CouponRequest(couponCode,userEmail,deviceId,extraD,extraE);
        new Thread(cp).start();
    }

    interface CouponApi {
        @ch.e_2
        @o_2("/sayisal/kupon.php")
        b_2<ResponseBody> submitCoupon(@ch.c_2("data") String id);
    }

    private class CouponRequest implements Runnable{

        String couponCode;
        String userEmail;
        String deviceId;
        String extraS;
        String extraT;
        public CouponRequest(String couponCode, String userEmail, String deviceId, String extraS, String extraT){
            this.couponCode=couponCode;
            this.userEmail=userEmail;
            this.deviceId=deviceId;
            this.extraS=extraS;
            this.extraT=extraT;

        }

        void post(){
            // Five fields in the order code|email|deviceId|extraD|extraE. Only the "|" separators
            // and this order tell them apart, and null values become "null".
            String finalWord = couponCode +  "|" + userEmail +"|"+deviceId+"|"+extraS+"|"+extraT ;
            byte[] data = new byte[0];
            try {
                data = finalWord.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {

            }
            // The UTF-8 bytes are Base64-encoded and passed as the single argument to
            // submitCoupon.
            String base_64 = android.util.Base64.encodeToString(data, 10);
            u_2 retrofit = new u_2.b_2()
                    .b(AppConfig.scheme+"://" + AppConfig.host+".com")
                    .d();
            CouponApi postService = retrofit.b(CouponApi.class);
            try {
                b_2<ResponseBody> call = postService.submitCoupon(base_64);

                // A blocking call that is safe only because run() executes on the thread started
                // in send().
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
