/*
 * Holds app-wide constants and a Firebase Analytics helper.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppConstants {
    /** Mobile user agent for the in-app web pages. */
    public static String userAgent = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0 Mobile Safari/537.36";

    /**
     * Logs the named event with no parameters; only context is used, and activity is not read.
     */
    public static void logEvent(String event, Activity activity, Context context) {
        FirebaseAnalytics.getInstance(context).logEvent(event, new Bundle());
    }
}
