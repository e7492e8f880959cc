package state;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The cached draw dates and results of each result page, kept in CouponStorage.results and stored
 * by Serializer. Each page has its own fields.
 */
public class AppState {
    /** Sayısal Loto results by draw date key. */
    public Map<String, String> resultsByDate = new HashMap<>();
    /** Şans Topu results by draw date key. */
    public Map<String, String> sansTopuResults = new HashMap<>();
    /** Süper Piyango results by draw date key. */
    public Map<String, String> superPiyangoResults = new HashMap<>();
    /** Süper Loto results by draw date key. */
    public Map<String, String> response = new HashMap<>();
    /** Milli Piyango results by draw date key. */
    public Map<String, String> resultsCache = new HashMap<>();
    /** Banko Piyango results by draw date key. */
    public Map<String, String> resultCache = new HashMap<>();
    /** On Numara results by draw date key. */
    public Map<String, String> onNumaraResults = new HashMap<>();

    /** Draw date lists (JSON arrays) of Sayısal, Şans Topu, Süper Loto, On Numara, Milli, Banko and Süper Piyango. */
    public String dateListJson;
    public String drawsJson;
    public String tarihler;
    public String onNumaraDates;
    public String cachedDates;
    public String datesJson;
    public String drawDatesJson;

    /** Latest draw dates of Sayısal, Şans Topu, Süper Loto and On Numara. */
    public Calendar latestDate;
    public Calendar selectedDate;
    public Calendar cekilisTarihi;
    public Calendar onNumaraDate;
}
