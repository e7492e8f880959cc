package com.GalvoTia.defaults.phpcallers;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import retrofit2.http.POST;

import com.google.gson.Gson;

import config.AppConfig;
import config.Prefs;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * Asks the app's own server for the app's configuration on a new thread and passes the reply's JSON
 * to handler (Bundle "data"). apply puts a configuration where the pages read it and keeps it as the
 * setting CONFIG, which the next start applies before it builds its pages.
 */
public class ConfigCaller {
    private String packageName;
    private Handler handler;

    public ConfigCaller(String packageName, Handler handler) {
        this.packageName = packageName;
        this.handler = handler;
    }

    public void start() {
        new Thread(new ConfigRequest()).start();
    }

    interface ConfigApi {
        @retrofit2.http.FormUrlEncoded
        @POST("/config/config.php")
        Call<ResponseBody> getConfig(@retrofit2.http.Field("data") String data);
    }

    /** Returns false, changing nothing, when json holds no configuration. */
    public static boolean apply(String json) {
        ConfigData data;
        try {
            data = new Gson().fromJson(json, ConfigData.class);
        } catch (Exception e) {
            return false;
        }
        if (data == null || data.config == null) {
            return false;
        }
        AppConfig.config = data.config;
        AppConfig.links = data.links;
        Prefs.putString("VERSION", data.version);
        Prefs.putString("UPDATEPACKAGENAME", data.config.updatePackageName);
        Prefs.putString("OTHERAPPS", new Gson().toJson(data.otherApps));
        Prefs.putString("CONFIG", json);
        return true;
    }

    private class ConfigRequest implements Runnable {
        @Override
        public void run() {
            // The package name alone is sent; the server answers this app's configuration.
            String base_64 = Base64.encodeToString(packageName.getBytes(StandardCharsets.UTF_8), 10);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.scheme + "://" + AppConfig.domain + ".com")
                    .build();
            ConfigApi postService = retrofit.create(ConfigApi.class);
            try {
                Response<ResponseBody> response = postService.getConfig(base_64).execute();
                // A failed call or an error reply (no body) sends nothing: the kept configuration stays.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("data", response.body().string());
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (Exception e) {
            }
        }
    }
}
