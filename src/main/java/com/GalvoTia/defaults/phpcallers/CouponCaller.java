/*
 * Sends a coupon submission to a server endpoint on a background thread without waiting for an
 * answer. send() copies the five constructor values into a CouponRequest and runs it on a new
 * Thread. post() joins the values with "|", Base64-encodes the UTF-8 bytes and posts the result as
 * the single form field "data" to /sayisal/kupon.php through Retrofit. The response and any
 * exception are discarded, so callers get no signal of success or failure.
 */
package com.GalvoTia.defaults.phpcallers;

import retrofit2.Call;
import retrofit2.Retrofit;

import android.util.Base64;

import retrofit2.http.POST;

import config.AppConfig;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

public class CouponCaller {
    private String uid;
    private String game;
    private String numbers;
    private String extra;
    private String drawId;
    public CouponCaller(String uid, String game, String numbers, String extra, String drawId){
        this.uid=uid;
        this.game=game;
        this.numbers=numbers;
        this.extra=extra;
        this.drawId=drawId;
    }

    public void send(){
        CouponRequest cp = new CouponRequest(uid,game,numbers,extra,drawId);
        new Thread(cp).start();
    }

    interface CouponApi {
        @retrofit2.http.FormUrlEncoded
        @POST("/sayisal/kupon.php")
        Call<ResponseBody> submitCoupon(@retrofit2.http.Field("data") String id);
    }

    private class CouponRequest implements Runnable{

        String uid;
        String game;
        String numbers;
        String extra;
        String drawId;
        public CouponRequest(String uid, String game, String numbers, String extra, String drawId){
            this.uid=uid;
            this.game=game;
            this.numbers=numbers;
            this.extra=extra;
            this.drawId=drawId;

        }

        void post(){
            // Five fields in the order uid|game|numbers|extra|drawId. Only the "|" separators
            // and this order tell them apart, and null values become "null".
            String finalWord = uid +  "|" + game +"|"+numbers+"|"+extra+"|"+drawId ;
            byte[] data = new byte[0];
            try {
                data = finalWord.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {

            }
            // The flag value 10 is Base64.URL_SAFE (8) plus NO_WRAP (2): '-' and '_' replace '+'
            // and '/', no line breaks are added, and '=' padding stays.
            String base_64 = android.util.Base64.encodeToString(data, 10);
            // A new Retrofit instance is built for each request from AppConfig.scheme and
            // AppConfig.domain, so a change to either value applies to the next send().
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.scheme+"://" + AppConfig.domain+".com")
                    .build();
            CouponApi postService = retrofit.create(CouponApi.class);
            try {
                Call<ResponseBody> call = postService.submitCoupon(base_64);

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
