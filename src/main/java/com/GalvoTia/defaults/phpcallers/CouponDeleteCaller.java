/*
 * Asks the server to delete coupons, following the same pattern as CouponCaller but with three
 * fields. send() starts a new Thread running a DeleteRequest built from uid, game and drawIds.
 * post() builds the "|"-joined payload, Base64-encodes it and posts it as form field "data" to
 * /sayisal/kuponSil.php, ignoring the response and any exception.
 */
package com.GalvoTia.defaults.phpcallers;

import retrofit2.Call;
import retrofit2.Retrofit;

import android.util.Base64;

import retrofit2.http.POST;

import config.AppConfig;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

public class CouponDeleteCaller {
    private String uid;
    private String game;
    private String drawIds;

    public CouponDeleteCaller(String uid,String game,String drawIds){
        this.uid=uid;
        this.game=game;
        this.drawIds=drawIds;
    }

    public void send(){
        DeleteRequest cp = new DeleteRequest(uid,game,drawIds);
        new Thread(cp).start();
    }

    interface DeleteApi {
        @retrofit2.http.FormUrlEncoded
        @POST("/sayisal/kuponSil.php")
        Call<ResponseBody> deleteCoupon(@retrofit2.http.Field("data") String id);
    }

    private class DeleteRequest implements Runnable{
        String uid;
        String game;
        String drawIds;

        public DeleteRequest(String uid, String game, String drawIds)
        {
            this.uid=uid;
            this.game=game;
            this.drawIds=drawIds;
        }

        void post(){
            // The payload is "uid|game|drawIds", for example "u1|SAYISAL|42". A "|" inside any
            // field shifts the fields, and a null field becomes the text "null".
            String finalWord = uid +  "|" + game +"|"+drawIds;
            byte[] data = new byte[0];
            try {
                data = finalWord.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {

            }
            // Same flags as CouponCaller: URL-safe alphabet and no line wrapping.
            String base_64 = Base64.encodeToString(data, 10);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.scheme+"://" + AppConfig.domain+".com")
                    .build();
            DeleteApi postService = retrofit.create(DeleteApi.class);
            try {
                Call<ResponseBody> call = postService.deleteCoupon(base_64);

                // execute() blocks this worker thread until the server answers or the call fails.
                // An HTTP error status returns normally, and a network failure lands in the empty
                // catch.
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
