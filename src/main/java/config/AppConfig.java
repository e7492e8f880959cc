package config;

import android.content.Context;

import com.GalvoTia.defaults.list.ListItem;
import com.GalvoTia.defaults.subscription.SubscriptionStore;

import model.LinkItem;

/**
 * App-wide state and configuration, read and written statically.
 */
public class AppConfig {
    /** The application context, set at start. */
    public static Context context;
    /** True until the main menu has been built once in this process. */
    public static boolean firstRun = true;
    public static boolean loggedIn = false;

    /** The app's own server: scheme://domain.com (settings HTTP and DOMAIN, read at start). */
    public static String scheme = "https";
    public static String domain = "sampleapps";

    public static Config config = new Config();
    /** Configured links shown on the main menu and the result pages; null when none. */
    public static LinkItem[] links;
    /** Items decoded from the server's list data. */
    public static ListItem[] items;
    /** Billing state shared by the main menu and the subscription screen. */
    public static SubscriptionStore store = new SubscriptionStore();
    /** Turns ads and web links on and off across the pages; set by MainActivity. */
    public static AdManager adManager;

    public static class Config {
        public String serverUrl = "";
        public String supportEmail = "";
        public boolean forceUpdate = false;
        public String appName = "sampleapps";
        public String updatePackageName = "com.GalvoTia.mpsonuclari";
        public boolean showUpdateDialog = true;
        /** Usage count above which the configured links are shown. */
        public long usageLimit = 5;
        public boolean linksEnabled = true;
        /** How many draw dates a result screen asks for. */
        public int dateLimit = 50;
        public String insertCode = "";
    }

    public interface AdManager {
        void enableAds();

        void disableAds();

        void onWebLinksEnabled();

        void onWebLinksDisabled();
    }
}
