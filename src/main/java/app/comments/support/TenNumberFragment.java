/*
 * onCreateView binds the views and click handlers. On the first build it fetches the date list
 * from DrawApi, or falls back to the copy cached in CouponStorage.results when offline. fillDates
 * puts the dates in the spinner and loads the first. Both that and a spinner choice go through
 * loadResult, which uses the network or the cache, to showResult; showResult writes the texts and
 * calls refreshCoupons. refreshCoupons reads the drawn numbers back from numbersView and rebuilds
 * one row per saved coupon through bindCouponView. resultsLoaded and dates outlive a rebuilt view,
 * and the offline retry Timer is cancelled by the next successful fetch or in onDestroy.
 */
package app.comments.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.defaults.phpcallers.CouponDeleteCaller;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.EskiKuponKontrol;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.adapter.DateSpinnerAdapter;
import common.BaseFragment;
import common.DateItem;
import common.DrawApi;
import config.Prefs;
import cz.msebera.android.httpclient.Header;
import toast.Toaster;

/**
 * On Numara results, like the other game pages: the draw dates in the spinner, the chosen draw's 22
 * numbers, date and prize table, cached in CouponStorage.results for offline starts, with a retry
 * timer while offline, and sharing of the shown results. Under the result, the saved On Numara
 * coupons (from MP_Tahmin) checked against the shown draw, with deleting one or all of them and the
 * "old coupons" screen for the deleted ones.
 */
public class TenNumberFragment extends BaseFragment {
    /**
     * The container's context from onCreateView, kept for dialogs, the adapter, storage, toasts
     * and network checks that run after the view is built.
     */
    Context context;
    Spinner dateSpinner;
    DateSpinnerAdapter dateAdapter;
    /**
     * Shared with dateAdapter: fillDates edits this list in place and notifies the adapter, so it
     * must stay the same object the adapter was given.
     */
    ArrayList<DateItem> dates = new ArrayList<>();
    TextView drawDateView;
    TextView numbersView;
    TextView prizesView;
    TextView couponsTitle;
    TableLayout couponTable;
    LayoutInflater inflater;
    /**
     * Today's date as zero-padded day/month/four-digit year, set in onCreateView and matched
     * against the shown draw date in showResult.
     */
    String todayLabel;
    /**
     * Non-null only while a retry schedule runs; showCachedDates starts at most one, and a
     * successful fetchDates cancels and clears it.
     */
    Timer timer;
    /**
     * Becomes true only after a successful date fetch and stays true for this fragment instance,
     * so a rebuilt view neither clears dates nor fetches again.
     */
    boolean resultsLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.mp_onnumara, container, false);
        dateSpinner = view.findViewById(R.id.tarihSecim);
        drawDateView = view.findViewById(R.id.cekilisTarihi);
        numbersView = view.findViewById(R.id.mp_onnumara_sayilar);
        prizesView = view.findViewById(R.id.mp_onnumara_ikramiyeler);
        // a view built again before the dates have loaded starts empty, so the old newest date isn't loaded
        if (!resultsLoaded) {
            dates.clear();
        }
        // A new adapter is made for each view over the same dates list, so a view rebuilt after a
        // successful fetch shows the dates already held.
        dateAdapter = new DateSpinnerAdapter(context, R.layout.mp_custom_spinner_row_tarih, dates);
        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The chosen position is marked in the adapter, then that draw is loaded by the
                // name the adapter returns for it.
                dateAdapter.setSelectedPosition(position);
                loadResult(dateAdapter.getItemName(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Calendar now = Calendar.getInstance();
        // Locale.ENGLISH keeps ASCII digits, and the month is +1 because Calendar months start at
        // 0.
        todayLabel = String.format(Locale.ENGLISH, "%02d/%02d/%04d", now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        Button shareButton = view.findViewById(R.id.mp_paylas);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the three shown texts joined by newlines, so it shares
                // whatever is on screen, cached results included.
                CouponStorage.shareText(getString(R.string.mp_title_onnumara), drawDateView.getText() + "\n"
                        + numbersView.getText() + "\n" + prizesView.getText(), context);
            }
        });
        couponsTitle = view.findViewById(R.id.mp_kuponlar);
        couponTable = view.findViewById(R.id.kuponlartablosu);
        view.findViewById(R.id.mp_buttonsil1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(R.string.kuponlari_silme);
                alertDialogBuilder
                        .setMessage(R.string.kuponlari_silmek_istiyormusunuz)
                        .setCancelable(false)
                        .setPositiveButton("Evet",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Collects each removed coupon's drawId followed by a
                                        // comma; for example, ids 12 and 15 give "12,15," with a
                                        // trailing comma, sent in one server call.
                                        StringBuilder deletedIds = new StringBuilder();
                                        for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                            // Only On Numara coupons are moved; coupons of other
                                            // games stay in CouponStorage.coupons.
                                            if (CouponStorage.coupons.get(i).type == Coupon.GameType.MP_ONNUMARA) {
                                                deletedIds.append(CouponStorage.coupons.get(i).drawId);
                                                deletedIds.append(",");
                                                CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                                CouponStorage.coupons.remove(i);
                                                // i steps back after remove(i) because the next
                                                // coupon shifts into index i; without it, a match
                                                // right after another would be skipped.
                                                i--;
                                            }
                                        }
                                        // Both lists are saved and the table rebuilt before the
                                        // server call is sent.
                                        CouponStorage.saveCoupons(context);
                                        CouponStorage.saveDeletedCoupons(context);
                                        refreshCoupons();
                                        String uid = Prefs.getString("UID", "");
                                        new CouponDeleteCaller(uid, "ON", deletedIds.toString()).send();
                                    }
                                })
                        .setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.create().show();
            }
        });
        view.findViewById(R.id.buttoneskikuponlar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown numbers are split on single spaces and passed in draw order as the
                // extras top1, top2 and so on; for example, "3 17 42" gives top1=3, top2=17 and
                // top3=42.
                String[] drawn = numbersView.getText().toString().split(" ");
                Intent intent = new Intent(context, EskiKuponKontrol.class);
                intent.putExtra("TYPE", "ON");
                for (int i = 0; i < drawn.length; i++) {
                    intent.putExtra("top" + (i + 1), drawn[i]);
                }
                startActivity(intent);
            }
        });
        // Offline, the cached dates are shown at once and showCachedDates schedules the retries.
        if (!resultsLoaded) {
            if (CouponStorage.isNetworkAvailable(context)) {
                fetchDates();
            } else {
                showCachedDates();
            }
        }
        return view;
    }

    void fetchDates() {
        // A success reply is a JSON array of dates. It stops any retry timer, caches the raw text
        // in onNumaraDates and saves it before filling the spinner.
        DrawApi.get(DrawApi.datesUrl(DrawApi.onNumara), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The timer is cancelled and set to null, so that a later failure can start a
                // fresh schedule in showCachedDates.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                resultsLoaded = true;
                CouponStorage.results.onNumaraDates = response.toString();
                CouponStorage.saveResults(context);
                fillDates(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads, for a JSON error body and for a text body, fall back to
                // the cache and the retry schedule.
                showCachedDates();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showCachedDates();
            }
        });
    }

    /** Offline: the cached dates, with the first date's cached result, and a retry after 10 s, then every minute. */
    void showCachedDates() {
        // isAdded guards getString, which needs the fragment attached; network and timer callbacks
        // can arrive after it is detached.
        if (isAdded()) {
            Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
        }
        // Null until a fetch has succeeded and been saved; in that case nothing is filled and only
        // the retry runs.
        if (CouponStorage.results.onNumaraDates != null) {
            try {
                fillDates(new JSONArray(CouponStorage.results.onNumaraDates));
            } catch (JSONException e) {
                // nothing cached to show
            }
        }
        // A timer that already exists is left running, so repeated failures do not stack more
        // schedules.
        if (timer == null) {
            // The TimerTask runs on the Timer's own thread, so the check and fetch are posted to
            // the main looper, where the views that fetchDates updates may be touched.
            final Handler handler = new Handler(Looper.getMainLooper());
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick fetches only when the network is up. A failed fetch calls
                            // showCachedDates again, which refills from the cache and keeps the
                            // running timer.
                            if (CouponStorage.isNetworkAvailable(context)) {
                                fetchDates();
                            }
                        }
                    });
                }
            }, 10000, 60000);
        }
    }

    void fillDates(JSONArray list) {
        // Cleared first, so a refill replaces the dates rather than appending to them.
        dates.clear();
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject date = list.getJSONObject(i);
                // getString throws JSONException when "tarih" or "tarihView" is missing, which
                // ends the loop at that entry.
                dates.add(new DateItem(date.getString("tarih"), date.getString("tarihView")));
            }
        } catch (JSONException e) {
            // the dates read so far are shown
        }
        dateAdapter.notifyDataSetChanged();
        // The first entry is selected and loaded; an empty list leaves the previous result texts
        // on screen.
        if (!dates.isEmpty()) {
            dateSpinner.setSelection(0);
            loadResult(dates.get(0).name);
        }
    }

    void loadResult(final String dateKey) {
        // The cached copy is looked up by the same date key the fetched result is stored under
        // below.
        String cached = CouponStorage.results.onNumaraResults.get(dateKey);
        // Offline only the cache is used: a date with no cached result leaves the screen
        // unchanged, with no error toast.
        if (!CouponStorage.isNetworkAvailable(context)) {
            if (cached != null) {
                try {
                    showResult(new JSONObject(cached));
                } catch (JSONException e) {
                    // the cached text is not a result
                }
            }
            return;
        }
        // Online, the cache is not read and the result is always fetched; a success replaces the
        // cached copy.
        DrawApi.get(DrawApi.resultsUrl(DrawApi.onNumara, dateKey), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // showResult runs before caching, so a reply missing a field throws before put
                    // and is never cached, while texts already set stay on screen.
                    showResult(response);
                    CouponStorage.results.onNumaraResults.put(dateKey, response.toString());
                    CouponStorage.saveResults(context);
                } catch (JSONException e) {
                    if (isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The date as dd/MM/yyyy (red when it is today's draw), the numbers and one line per prize tier. */
    void showResult(JSONObject result) throws JSONException {
        // dateDetails is read as month/day/year split on "/". With three parts it is reordered to
        // day/month/year, so "a/b/c" becomes "b/a/c"; any other shape is shown as received.
        String[] mdy = result.getString("dateDetails").split("/");
        String date = mdy.length == 3 ? mdy[1] + "/" + mdy[0] + "/" + mdy[2] : result.getString("dateDetails");
        drawDateView.setText(date);
        // A contains check: the shown date matches only if it holds todayLabel with the same zero
        // padding.
        boolean today = date.contains(todayLabel);
        drawDateView.setBackgroundColor(today ? Color.RED : Color.BLACK);
        drawDateView.setTextColor(today ? Color.BLACK : Color.WHITE);
        JSONArray numbers = result.getJSONArray("winningNumber");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length(); i++) {
            // Numbers are joined with single spaces, which refreshCoupons and the old-coupons
            // button later split on.
            sb.append(i == 0 ? "" : " ").append(numbers.getString(i));
        }
        numbersView.setText(sb);
        // Turkish symbols group with "." and use "," for decimals; for example, 1234567.5 formats
        // as "1.234.567,50".
        DecimalFormat money = new DecimalFormat("###,##0.00", new DecimalFormatSymbols(new Locale("tr", "TR")));
        JSONArray table = result.getJSONArray("tableResult");
        StringBuilder prizes = new StringBuilder();
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.getJSONObject(i);
            // prizeWinner is parsed and divided by 1000 before formatting; for example, "2500000"
            // shows as "2.500,00 TL". totalWinners is trimmed of surrounding spaces.
            prizes.append(row.getString("numbersMatched")).append(" Bilen: ")
                    .append(row.getString("totalWinners").trim()).append(" kişi, ")
                    .append(money.format(Double.parseDouble(row.getString("prizeWinner")) / 1000)).append(" TL\n");
        }
        // trim drops the newline after the last tier.
        prizesView.setText(prizes.toString().trim());
        // Coupons are rechecked after every shown result, because their marks depend on the
        // numbers now in numbersView.
        refreshCoupons();
    }

    /** The On Numara coupons, each checked against the shown draw, under the "won/total" header. */
    public void refreshCoupons() {
        // All rows are removed first, so each call rebuilds the table from CouponStorage.coupons.
        couponTable.removeAllViews();
        ArrayList<Integer> winningNumbers = new ArrayList<>();
        try {
            // The numbers are read back from the shown draw; with none shown the list stays empty.
            for (String n : numbersView.getText().toString().split(" ")) {
                // A token that is not a number stops parsing and keeps the numbers read before it.
                winningNumbers.add(Integer.parseInt(n));
            }
        } catch (NumberFormatException ex) {
        }
        // winners counts coupons bindCouponView reports as won, and totals counts all On Numara
        // coupons; for example, 2 winning out of 5 shows "(2/5)" in the header.
        int winners = 0, totals = 0;
        for (int i = 0; i < CouponStorage.coupons.size(); i++) {
            if (CouponStorage.coupons.get(i).type == Coupon.GameType.MP_ONNUMARA) {
                totals++;
                // Each row is inflated without a parent; addView below attaches it to the table.
                View couponView = inflater.inflate(R.layout.mp_onnumara_kupon, null, false);
                if (bindCouponView(couponView, CouponStorage.coupons.get(i), winningNumbers)) {
                    winners++;
                }
                couponTable.addView(couponView);
            }
        }
        // With no On Numara coupons the plain string resource title is shown instead of a count.
        if (totals > 0) {
            couponsTitle.setText(
                    String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", winners, totals));
        } else {
            couponsTitle.setText(R.string.kayitli_kuponlar);
        }
    }

    /** Shows the coupon's ten numbers, the drawn ones bold on green, its result, and its delete button. */
    public boolean bindCouponView(View couponView, Coupon coupon, ArrayList<Integer> winningNumbers) {
        // The ten ids map to coupon.numbers by index, so the coupon must hold at least ten
        // numbers, or get(i) throws.
        int[] ids = {R.id.mp_number1, R.id.mp_number2, R.id.mp_number3, R.id.mp_number4, R.id.mp_number5,
                R.id.mp_number6, R.id.mp_number7, R.id.mp_number8, R.id.mp_number9, R.id.mp_number10};
        for (int i = 0; i < ids.length; i++) {
            TextView number = couponView.findViewById(ids[i]);
            number.setText(coupon.numbers.get(i).toString());
            // contains compares each element with equals.
            if (winningNumbers.contains(coupon.numbers.get(i))) {
                number.setTypeface(Typeface.DEFAULT_BOLD);
                number.setBackgroundResource(R.drawable.mp_green_circle);
            } else {
                number.setTypeface(null, Typeface.ITALIC);
                number.setBackgroundResource(R.drawable.mp_blue_circle);
            }
        }
        TextView resultText = couponView.findViewById(R.id.sonuc);
        // The match count against the drawn numbers decides won, and getLabel is read only after
        // evaluateCount has been called for this draw.
        boolean won = coupon.evaluateCount(coupon.countMatches(winningNumbers), false);
        resultText.setText(coupon.getLabel());
        resultText.setBackgroundResource(won ? R.drawable.rounded_corner : R.drawable.rounded_corner_gray);
        resultText.setTextColor(won ? Color.BLACK : Color.RED);
        resultText.setTypeface(null, Typeface.BOLD);
        Button button = couponView.findViewById(R.id.mp_button1);
        // The coupon's drawId is kept in the button's tag, so the later click handler knows which
        // coupon to delete.
        button.setTag(coupon.drawId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast back to int, which unboxes the Integer stored by setTag.
                final int drawId = (int) v.getTag();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(R.string.kuponlari_silme);
                alertDialogBuilder
                        .setMessage(String.format(Locale.ENGLISH, "%d Numaralı Kuponu Silmek İstiyormusunuz?", drawId))
                        .setCancelable(false)
                        .setPositiveButton(R.string.result_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // For a coupon matched by drawId, the server is told, the
                                        // coupon moves to deletedCoupons, both lists are saved,
                                        // and the table is rebuilt.
                                        for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                            if (CouponStorage.coupons.get(i).drawId == drawId) {
                                                String uid = Prefs.getString("UID", "");
                                                new CouponDeleteCaller(uid, "ON", String.valueOf(drawId)).send();
                                                CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                                CouponStorage.saveDeletedCoupons(context);
                                                CouponStorage.coupons.remove(i);
                                                CouponStorage.saveCoupons(context);
                                                refreshCoupons();
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.create().show();
            }
        });
        return won;
    }

    /** The coupons saved elsewhere (MP_Tahmin) while the page kept its view show when it is shown again. */
    @Override
    public void onResume() {
        // refreshCoupons needs the views bound in onCreateView, which comes before onResume.
        super.onResume();
        refreshCoupons();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the repeating retries; a Timer keeps running its schedule until it is
        // cancelled.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
