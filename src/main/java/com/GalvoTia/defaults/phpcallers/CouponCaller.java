package com.GalvoTia.defaults.phpcallers;

import retrofit2.Call;
import retrofit2.Retrofit;

import android.util.Base64;

import retrofit2.http.POST;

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
        @retrofit2.http.FormUrlEncoded
        @POST("/sayisal/kupon.php")
        Call<ResponseBody> submitCoupon(@retrofit2.http.Field("data") String id);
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
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.scheme+"://" + AppConfig.domain+".com")
                    .build();
            CouponApi postService = retrofit.create(CouponApi.class);
            try {
                Call<ResponseBody> call = postService.submitCoupon(base_64);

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
