/*
 * Asks a server for the expiry state of the given purchase tokens and reports whether any
 * subscription is still active. checkSubscriptions starts a StatusCheckTask on a new thread when
 * the list is non-empty. The task posts Base64-encoded JSON, parses the reply as an array of
 * PurchaseExpiry, and stores each entry in the caller's map keyed by token. It then sends message
 * 1 (none active) or 2 (at least one active) to statusHandler, followed by 5 to resultHandler if
 * one was given. A network or parsing failure, or an empty reply, ends the task without any
 * message.
 */
package com.GalvoTia.defaults.subscription.phpcallers;

import android.os.Handler;
import android.util.Base64;

import com.GalvoTia.defaults.subscription.PurchaseExpiry;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import config.AppConfig;
import config.Prefs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SubscriptionChecker {
    private String appCode, uid, packageName;
    private List<PurchaseHistoryRecord> purchases;
    private Handler statusHandler, resultHandler;
    /**
     * Map supplied by the caller and filled from the worker thread; an entry whose token is
     * already present replaces the old value.
     */
    private HashMap<String, PurchaseExpiry> subscriptions;
    public SubscriptionChecker(List<PurchaseHistoryRecord> purchases, Handler statusHandler, HashMap<String, PurchaseExpiry> subscriptions, Handler resultHandler){
        this.appCode = AppConfig.config.insertCode;
        this.uid = Prefs.getString("UID", "");
        this.packageName = Prefs.getString("packagename", "");
        this.purchases = purchases;
        this.statusHandler = statusHandler;
        this.subscriptions = subscriptions;
        this.resultHandler = resultHandler;
    }

    public void checkSubscriptions() {
        if (purchases.size() > 0){
            StatusCheckTask task = new StatusCheckTask();
            new Thread(task).start();
        }

    }

    interface ExpiryApi{
        @FormUrlEncoded
        @POST("/purchase/purchase_expire_selector.php")
        Call<ResponseBody> checkExpiry(@Field("data") String data);
    }
    private class StatusCheckTask implements Runnable{

        public StatusCheckTask() {
        }

        public void runCheck() {
            if (purchases.size() > 0) {
                JsonObject items = new JsonObject();
                try {
                    // Unlike the upload payload, this carries no uid; only insertcode, package and
                    // one {token} object per purchase are sent.
                    items.addProperty("insertcode", appCode);
                    items.addProperty("package", packageName);
                    JsonArray subitems = new JsonArray();
                    for (PurchaseHistoryRecord purchase : purchases) {
                        JsonObject subitem = new JsonObject();
                        subitem.addProperty("token", purchase.getPurchaseToken());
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
                    encodedUrl = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
                }catch (Exception ignored){
                    return;
                }
                ExpiryApi api = new Retrofit.Builder()
                        .baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com")
                        .build()
                        .create(ExpiryApi.class);
                Response<ResponseBody> res = null;
                try{
                    res = api.checkExpiry(encodedUrl).execute();
                }catch (Exception ignored){
                    return;
                }
                String resultString = null;
                Gson gson = new Gson();
                PurchaseExpiry[] expiries = null;
                try{
                    // A null body, as Retrofit returns for a non-2xx response, throws here and is
                    // swallowed, and so does a reply that is not a JSON array.
                    resultString = res.body().string();
                    expiries = gson.fromJson(resultString, PurchaseExpiry[].class);
                }catch (Exception ignored){
                    return;
                }
                long time = Calendar.getInstance().getTimeInMillis();
                // A null or empty array leaves the map untouched and sends no message to either
                // handler.
                if (expiries != null && expiries.length > 0){
                    boolean active = false;
                    for (PurchaseExpiry expiry : expiries){
                        // A purchase counts as active only when periods is 0, status is 0 and its
                        // expiry is not before now; e.g. an expiry of now+1000 ms with both fields
                        // 0 sets active, while the same entry with status 1 does not.
                        if (expiry.getPeriods() == 0){
                            if (expiry.getStatus() == 0){
                                if (expiry.getExpiryMillis() >= time){
                                    active = true;
                                }
                            }
                        }
                        // Every returned entry is stored, whether active or not, before any
                        // handler message is sent, so a receiver of message 1 or 2 already finds
                        // the map filled.
                        subscriptions.put(expiry.getToken(), expiry);
                    }
                    if (!active){
                        statusHandler.sendEmptyMessage(1);
                    }
                    else{
                        statusHandler.sendEmptyMessage(2);
                    }
                    if (resultHandler != null){
                        resultHandler.sendEmptyMessage(5);
                    }
                }
            }
        }

        @Override
        public void run() {
            runCheck();
        }
    }
}
