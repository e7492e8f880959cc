package com.GalvoTia.defaults.phpcallers;

import ah.b_2;
import ah.t_2;
import ah.u_2;

import android.util.Base64;

import ch.o_2;

import config.Prefs;
import config.AppConfig;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * Sends user and device data and stores two flags from the reply in Prefs. appVersion and appName
 * stay on the outer object and are read from there by the request thread.
 */
public class IdWriter {
    private String deviceId;
    private String userEmail;
    private String couponCode;
    private String appVersion;
    private String appName;

    public IdWriter(String deviceId, String userEmail, String couponCode, String appVersion, String appName) {
        this.deviceId = deviceId;
        this.userEmail = userEmail;
        this.couponCode = couponCode;
        this.appVersion=appVersion;
        this.appName=appName;
    }

    /**
     * Each call starts a new thread. The Prefs values change later, so a read right after start7()
     * can still see old values.
     */
    public void start7() {
        IdWriteRequest cp = new IdWriteRequest(deviceId, userEmail, couponCode);
        new Thread(cp).start();
    }

    interface IdWriteApi {
        @ch.e_2
        @o_2("/deprem/idwriterbver.php")
        b_2<ResponseBody> writeId(@ch.c_2("data") String data);
    }

    private class IdWriteRequest implements Runnable {
        String deviceId;
        String userEmail;
        String couponCode;

        public IdWriteRequest(String deviceId, String userEmail, String couponCode) {
            this.deviceId = deviceId;
            this.userEmail = userEmail;
            this.couponCode = couponCode;
        }

        void sendIdWrite() {
            // The field order differs from the coupon callers: email, deviceId, coupon, version,
            // name.
            String finalWord = userEmail + "|" + deviceId + "|" + couponCode + "|" + appVersion + "|" + appName;
            byte[] data = new byte[0];
            try {
                data = finalWord.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {

            }
            String base_64 = Base64.encodeToString(data, 10);
            u_2 retrofit = new u_2.b_2()
                    .b(AppConfig.ConfigValues.scheme + "://" + AppConfig.ConfigValues.host + ".com")
                    .d();
            IdWriteApi postService = retrofit.b(IdWriteApi.class);
            try {
                b_2<ResponseBody> call = postService.writeId(base_64);

                t_2<ResponseBody> response = call.execute();

                // Any exception, whether network, body, parse or a null field, is swallowed. Flags
                // already written stay written and the rest are skipped.
                String jsonData = response.a().A();
                final ResponseData responseData = new ea.e_2().i(jsonData, ResponseData.class);

                // A null parse result leaves both Prefs flags as they were.
                if (responseData != null) {
                    // Only an exact, case-sensitive "OK" stores true. Any other value writes
                    // false, replacing an earlier true.
                    if (responseData.response.equals("OK")) {
                        Prefs.putBoolean("FORCEADSREMOVAL", true);
                    } else {
                        Prefs.putBoolean("FORCEADSREMOVAL", false);
                    }
                    if (responseData.adFlag.equals("OK")) {
                        Prefs.putBoolean("B", true);
                    } else {
                        Prefs.putBoolean("B", false);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            sendIdWrite();
        }
    }

}
