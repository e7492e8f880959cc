package common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The draw-results service: its address (setting DRAWAPI, read at start), one code per game, and
 * the URLs of a game's draw dates, one draw's result and the most drawn numbers.
 */
public class DrawApi {
    public static String baseUrl = "http://localhost:8080";

    public static String sayisal = "sayisal";
    public static String sansTopu = "sanstopu";
    public static String superLoto = "superloto";
    public static String onNumara = "onnumara";
    public static String milliPiyango = "millipiyango";
    public static String bankoPiyango = "bankopiyango";
    public static String superPiyango = "superpiyango";

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** The game's draw dates, newest first; callers may append "&start=..&limit=..". */
    public static String datesUrl(String game) {
        return baseUrl + "/draws?game=" + game;
    }

    public static String resultsUrl(String game, String date) {
        return baseUrl + "/result?game=" + game + "&date=" + date;
    }

    /** The most drawn numbers of all four number games, '|'-separated. */
    public static String buildUrl(String game) {
        return baseUrl + "/stats?game=" + game;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }
}
