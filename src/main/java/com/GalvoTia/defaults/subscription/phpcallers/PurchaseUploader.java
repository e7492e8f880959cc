/*
 * Sends a list of Play Billing purchase history records to a server endpoint on a background
 * thread. The constructor captures the app code, the stored UID and package name, and optionally a
 * Handler with a message code. startUpload passes the strings and list to an UploadTask and starts
 * it on a new Thread. The task builds one JSON object for all purchases, Base64-encodes it
 * URL-safe and posts it as the form field "data". If a handler was given, it is notified only
 * after the request call returns without throwing.
 */
package com.GalvoTia.defaults.subscription.phpcallers;

import android.os.Handler;
import android.util.Base64;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import config.AppConfig;
import config.Prefs;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PurchaseUploader {
    private String appCode, uid, packageName;
    private List<PurchaseHistoryRecord> purchases;
    private Handler handler;
    /**
     * Message code sent to handler after the upload call returns; -1 when built without a handler,
     * in which case no message is sent at all.
     */
    private int resultMessage;
    public PurchaseUploader(List<PurchaseHistoryRecord> purchases, Handler handler, int resultMessage){
        this.appCode = AppConfig.config.insertCode;
        this.uid = Prefs.getString("UID", "");
        this.packageName = Prefs.getString("packagename", "");
        this.purchases = purchases;
        this.handler = handler;
        this.resultMessage = resultMessage;
    }
    public PurchaseUploader(List<PurchaseHistoryRecord> purchases){
        this.appCode = AppConfig.config.insertCode;
        this.uid = Prefs.getString("UID", "");
        this.packageName = Prefs.getString("packagename", "");
        this.purchases = purchases;
        this.handler = null;
        this.resultMessage = -1;
    }

    public void startUpload() {
        // An empty list starts no thread and sends no handler message.
        if (purchases.size() > 0){
            UploadTask task = new UploadTask(appCode, uid, packageName, purchases);
            new Thread(task).start();
        }

    }

    interface UploadApi{
        @FormUrlEncoded
        @POST("/purchase/purchase_writer.php")
        Call<ResponseBody> postPurchases(@Field("data") String data);
    }
    /**
     * Non-static inner class: it keeps its own copies of the strings and the list, but reads
     * handler and resultMessage from the enclosing PurchaseUploader when the upload finishes.
     */
    private class UploadTask implements Runnable{
        private String uid, packageName, insertCode;
        private List<PurchaseHistoryRecord> purchases;
        public UploadTask(String insertcode, String uid, String packageName, List<PurchaseHistoryRecord> purchases){
            this.uid = uid;
            this.packageName = packageName;
            this.insertCode = insertcode;
            this.purchases = purchases;
        }
        /**
         * Maps a product id to the subscription length in months, e.g. "subs_6_month" gives 6; any
         * other id gives 0, so that item's expiretime equals its starttime.
         */
        public int monthsFromSku(String sku){
            switch (sku){
                case "subs_1_month":
                    return 1;
                case "subs_3_month":
                    return 3;
                case "subs_6_month":
                    return 6;
                case "subs_12_month":
                    return 12;
                default:
                    return 0;
            }
        }
        /**
         * Builds {insertcode, uuid, package, items:[{sku, token, purchasetime, signature,
         * starttime, expiretime}]}, with one item per record in list order.
         */
        void upload(){
            JsonObject items = new JsonObject();
            try {
                items.addProperty("insertcode", insertCode);
                items.addProperty("uuid", uid);
                items.addProperty("package", packageName);
                JsonArray subitems = new JsonArray();
                for (PurchaseHistoryRecord purchase : purchases) {

                    // Only the first entry of getProducts() is used, both for the month count and for the
                    // "sku" field.
                    int months = monthsFromSku(purchase.getProducts().get(0));
                    Calendar expireDate = Calendar.getInstance();
                    expireDate.setTimeInMillis(purchase.getPurchaseTime());
                    JsonObject subitem = new JsonObject();
                    subitem.addProperty("sku", purchase.getProducts().get(0));
                    subitem.addProperty("token", purchase.getPurchaseToken());
                    subitem.addProperty("purchasetime", purchase.getPurchaseTime());
                    subitem.addProperty("signature", purchase.getSignature());
                    // Calendar.add moves the month and clamps the day, so a purchase on the 31st
                    // plus one month lands on the last day of a shorter following month.
                    expireDate.add(Calendar.MONTH, months);
                    // Uses the device's default time zone and locale, so starttime and expiretime
                    // are local wall-clock strings while purchasetime stays raw epoch
                    // milliseconds.
                    DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    Calendar d = Calendar.getInstance();
                    d.setTimeInMillis(purchase.getPurchaseTime());
                    subitem.addProperty("starttime", formatter.format(d.getTime()));
                    subitem.addProperty("expiretime", formatter.format(expireDate.getTime()));
                    subitems.add(subitem);
                }
                items.add("items", subitems);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }
            String postData = items.toString();
            String encodedUrl = "";
            try{
                byte[] data = postData.getBytes(StandardCharsets.UTF_8);
                // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP keeps the whole
                // payload free of line breaks.
                encodedUrl = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
            }catch (Exception ignored){

            }

            UploadApi api = new Retrofit.Builder()
                    .baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com")
                    .build()
                    .create(UploadApi.class);
            try{
                // execute() blocks this worker thread and returns normally for any HTTP status, so
                // the handler is notified even for an error response; only a thrown network
                // failure skips the message.
                api.postPurchases(encodedUrl).execute();
                if (handler != null){
                    handler.sendEmptyMessage(resultMessage);
                }
            }catch (Exception ignored){

            }
        }

        @Override
        public void run() {
            upload();
        }
    }
}
