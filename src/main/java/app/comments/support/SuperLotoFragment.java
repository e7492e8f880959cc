/*
 * Shows the results of one lottery game for a draw date picked from a spinner, and keeps the
 * user's saved six-number coupons for that game, marking each one against the shown draw. Draw
 * dates come from fetchDates when online, or from the JSON cached in CouponStorage.results when
 * not. Filling the spinner leads, through DateSelectionListener or onDatesReceived, to
 * loadResults, which shows a cached result or downloads, parses and caches one. refreshCoupons
 * reads the winning numbers back out of the six number views, so coupons are marked only after
 * showResults or a download reply has filled those views. The fields resultsLoaded, isVisible and
 * timer decide whether a page showing triggers a load and whether a once-a-minute retry runs,
 * while coupons live in the shared static CouponStorage lists that the add, delete and clear
 * actions change and save before telling the server.
 */
package app.comments.support;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import actionmenu.ActionMenu;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.defaults.phpcallers.CouponCaller;
import com.GalvoTia.defaults.phpcallers.CouponDeleteCaller;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.EskiKuponKontrol;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import config.AppConfig;
import config.Prefs;

import model.LinkItem;

import common.AppConstants;
import common.BaseFragment;
import common.DateItem;
import common.DrawApi;

import app.ui.adapter.DateSpinnerAdapter;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.Toaster;

/**
 * Fragment page holding the view references and loading state for one results screen. The view
 * fields are bound in onCreateView (linksContainer only when links are enabled), so the methods
 * that touch them assume the view has been created.
 */
public class SuperLotoFragment extends BaseFragment {

    /**
     * The six drawn numbers as text. refreshCoupons, the share button and the old-coupons button
     * read them back from this text rather than from parsed data.
     */
    TextView winningNumber1;
    TextView winningNumber2;
    TextView winningNumber3;
    TextView winningNumber4;
    TextView winningNumber5;
    TextView winningNumber6;
    /**
     * Prize rows, each made of a tier label, an amount (Sonuc) and a winner count (Kisi). They are
     * filled by matched count: birArtiBir gets tier 2, ikiArtiBir tier 3, ucArtiSifir tier 4,
     * ucArtiBir tier 5 and dortArtiBir tier 6.
     */
    TextView birArtiBir;
    TextView birArtiBirKisi;
    TextView birArtiBirSonuc;
    TextView ikiArtiBir;
    TextView ikiArtiBirKisi;
    TextView ikiArtiBirSonuc;
    TextView ucArtiSifir;
    TextView ucArtiSifirKisi;
    TextView ucArtiSifirSonuc;
    TextView ucArtiBir;
    TextView ucArtiBirKisi;
    TextView ucArtiBirSonuc;
    TextView dortArtiBir;
    TextView dortArtiBirKisi;
    TextView dortArtiBirSonuc;
    TextView kazananIlce;
    /**
     * Holds the draw date as "Çekiliş Tarihi: " followed by dd/MM/yyyy. The share button strips
     * that prefix, and the watcher set in onCreateView colors the line by comparing it with
     * todayLabel.
     */
    TextView cekilisTarihi;
    TextView couponsTitle;
    /**
     * Draw dates for the spinner. The adapter is given this same list, and each loader clears and
     * refills it in place before notifying the adapter, so the list object itself is never
     * replaced.
     */
    ArrayList<DateItem> dates = new ArrayList<>();
    /**
     * Today's date as dd/MM/yyyy, set in onCreateView. Until then it is empty, and contains("") is
     * true for any text, so the watcher would pick the red "today" style.
     */
    String todayLabel = "";
    TableLayout couponTable;
    Context context;
    AdView adView;
    BannerView smaatoBannerView;
    /**
     * Loading dialog for the result download in loadResults. The reply handlers dismiss whatever
     * dialog this field holds at the moment they run.
     */
    ProgressDialog progressDialog;
    /**
     * Kept from onCreateView so that refreshCoupons can inflate one row per coupon.
     */
    LayoutInflater inflater;
    DateSpinnerAdapter dateAdapter;
    ViewGroup container;
    private FirebaseAnalytics analytics;
    /**
     * Becomes true when onDatesReceived stores a date list or restoreDates rebuilds the spinner
     * from the cache. While it is false, onCreateView and setUserVisibleHint start a load.
     */
    private boolean resultsLoaded = false;
    /**
     * Tracks whether the page is shown. It is written on the main thread and read on the timer's
     * thread by the retry task.
     */
    private boolean isVisible = false;
    // Invoked by the refresh timer to retry loading the draw dates
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);

            // fetchDates throws JSONException only when its network check fails, after its own
            // error toast. The retry then waits for the next timer tick.
            try {
                // getString needs the fragment to be attached, hence the isAdded check before each
                // toast.
                if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                    Toaster.info(context.getApplicationContext(), getString(R.string.super_loto_sonuclari_icin_baglaniyor), Toast.LENGTH_SHORT).show();
                }
                fetchDates();
            } catch (JSONException ex) {
                if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Filled with tappable link rows by showLinks; it is assigned only when
     * AppConfig.config.linksEnabled is set.
     */
    private LinearLayout linksContainer;

    /**
     * Slot the banner goes into. showWebDialog points it at the dialog's own slot while the dialog
     * is open.
     */
    LinearLayout adContainer;
    /**
     * Retry timer from scheduleRefresh, or null when no retry is pending or when onDatesReceived
     * or onResume has let it go.
     */
    Timer timer = null;
    Button oldCouponsButton;
    private Spinner dateSpinner;
    /**
     * Date key whose result loadResults last asked for. A download reply stores its result in the
     * cache under this key as it stands when the reply arrives.
     */
    public String selectedDate;
    /**
     * Key and label of the spinner row last picked, set by DateSelectionListener.
     */
    public String selectedDateKey = "";
    public String selectedDateLabel = "";

    /**
     * Builds the page: binds the views, fills the spinner, styles the date line, starts the first
     * load, wires the coupon and share buttons, and places ads and links. The context comes from
     * container, so a null container fails at the first statement.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        this.container = container;
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.mp_superloto, container, false);

        dateSpinner = view.findViewById(R.id.tarihSecim);
        couponsTitle = view.findViewById(R.id.mp_kuponlar);
        couponTable = view.findViewById(R.id.kuponlartablosu);
        // A view built again before the dates have loaded starts empty, as the first one does, so the
        // old newest date isn't loaded beside the one the date list loads.
        if (!resultsLoaded) dates.clear();
        // The adapter shares the dates list, so the loaders' in-place refills show up after
        // notifyDataSetChanged.
        dateAdapter = new DateSpinnerAdapter(container.getContext(),
                R.layout.mp_custom_spinner_row_tarih, dates);
        dateSpinner.setAdapter(dateAdapter);
        // Each picked row goes to DateSelectionListener, which loads that date's result through
        // loadResults.
        dateSpinner.setOnItemSelectedListener(new DateSelectionListener());

        analytics = FirebaseAnalytics.getInstance(context);
        adContainer = view.findViewById(R.id.adView);
        // Binding must come before resetNumberViews, the date watcher and any results display,
        // since all of them touch these fields.
        bindNumberViews(view);
        bindLowerViews(view);

        // Highlights the draw date when it is today's draw
        cekilisTarihi.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // When the text is "Çekiliş Tarihi: " followed by today's dd/MM/yyyy, contains is
                // true and the line turns red with black text. Any other date gives white text on
                // black.
                if (cekilisTarihi.getText().toString().contains(todayLabel)) {
                    cekilisTarihi.setBackgroundColor(Color.RED);
                    cekilisTarihi.setTextColor(Color.BLACK);
                } else {
                    cekilisTarihi.setBackgroundColor(Color.BLACK);
                    cekilisTarihi.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Clears the results views so the page shows nothing until a result is loaded.
        resetNumberViews();
        Calendar now = Calendar.getInstance();
        // Calendar months start at zero, hence the +1. The %02d fields give the same zero-padded
        // dd/MM/yyyy that showResults writes, so contains can match.
        todayLabel = String.format(Locale.ENGLISH, "%02d/%02d/%04d", now.get(Calendar.DAY_OF_MONTH), now
                .get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        // The pager marks only its current page's menu visible, so a page built while shown counts
        // as shown and the load below is that showing's load; onResume doesn't load again.
        isVisible = isMenuVisible();
        // Only a first build, or a build before dates have loaded, loads anything; later builds
        // keep the spinner's list.
        if (!resultsLoaded) {
            // Online, fetchDates runs asynchronously. It throws only if the network check inside
            // it fails, which falls back to the cached list and starts the retry timer.
            if (CouponStorage.isNetworkAvailable(context)) {
                try {
                    fetchDates();
                } catch (JSONException ex) {
                    loadCachedDates();
                    scheduleRefresh();
                }
            } else {
                // Offline, restoreDates rebuilds the spinner from the cached date JSON and shows
                // the newest date's cached result. The checks below then look for that newest
                // result in the cache. When either cache is missing, or the newest date has no
                // stored result, the cached list is loaded again, retries start and an error toast
                // shows.
                restoreDates();
                if (CouponStorage.results.tarihler != null && CouponStorage.results.response != null) {
                    try {
                        JSONArray drawDates = new JSONArray(CouponStorage.results.tarihler);
                        // An empty cached array makes get(0) throw a JSONException, which takes
                        // the same fallback as a missing result.
                        JSONObject dateJSONObject = (JSONObject) drawDates.get(0);
                        String tarih = dateJSONObject.getString("tarih");
                        String cachedResult = null;
                        cachedResult = CouponStorage.results.response.get(tarih);
                        if (cachedResult == null) {
                            loadCachedDates();
                            scheduleRefresh();
                            if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                                Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException ex) {
                        loadCachedDates();
                        scheduleRefresh();
                        if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                            Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    loadCachedDates();
                    scheduleRefresh();
                    if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        Button addCouponButton = view.findViewById(R.id.mp_button1);
        Button buttonClean = view.findViewById(R.id.mp_buttonsil1);

        // Deletes all of this game's coupons after a confirm dialog that can only be closed with
        // its buttons.
        buttonClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.kuponlari_silme);
                builder.setMessage(R.string.kuponlari_silmek_istiyormusunuz)
                        .setCancelable(false)
                        .setPositiveButton(R.string.result_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Ids are gathered into a comma-ended list: coupons with drawId 3
                                // and 7 give "3,7,". With no coupons of this game the list is
                                // empty, and the request below still goes out.
                                StringBuilder couponIds = new StringBuilder();
                                for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                    if (CouponStorage.coupons.get(i).type == Coupon.GameType.MP_SUPERLOTO) {
                                        couponIds.append(CouponStorage.coupons.get(i).drawId).append(",");
                                        CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                        // Removing at i shifts the next coupon into slot i, so i--
                                        // makes the loop test that slot again. With [game A, game
                                        // B, other C], A goes at i=0; i drops to -1 and returns to
                                        // 0 for B; C stays.
                                        CouponStorage.coupons.remove(i);
                                        i--;
                                    }
                                }
                                // Both lists are saved and the table is rebuilt before the server
                                // is told.
                                CouponStorage.saveCoupons(context);
                                CouponStorage.saveDeletedCoupons(context);
                                refreshCoupons();
                                final String uid = Prefs.getString("UID", "");
                                new CouponDeleteCaller(uid, "SUPER", couponIds.toString()).send();
                            }
                        })
                        .setNegativeButton(R.string.result_nok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
        // Opens the coupon entry dialog with six number fields and two save buttons. One saves and
        // closes; the other saves and clears the fields for another coupon.
        addCouponButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {

                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.mp_super_kupon_ekle);
                dialog.setTitle(R.string.super_loto_kupon_ekle);
                final Button kaydetbutton = dialog.findViewById(R.id.mp_kaydet);
                final Button kaydetsilbutton = dialog.findViewById(R.id.mp_kaydet_sil);
                // Both save buttons stay disabled until areNumbersValid accepts all six fields.
                kaydetbutton.setEnabled(false);
                kaydetsilbutton.setEnabled(false);
                final EditText edit1 = dialog.findViewById(R.id.mp_editText1);
                final EditText edit2 = dialog.findViewById(R.id.mp_editText2);
                final EditText edit3 = dialog.findViewById(R.id.mp_editText3);
                final EditText edit4 = dialog.findViewById(R.id.mp_editText4);
                final EditText edit5 = dialog.findViewById(R.id.mp_editText5);
                final EditText edit6 = dialog.findViewById(R.id.mp_editText6);

                // Each field validates itself and moves focus to the next one after two digits
                edit1.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every keystroke in any field rechecks all six fields for the buttons. A
                        // field's red mark, however, is only updated by its own watcher.
                        kaydetbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        kaydetsilbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));

                        // The length check keeps an emptied field away from parseInt. Focus moves
                        // on only after a valid two-character entry, so a single digit such as "7"
                        // stays put until "07" is typed or the user moves on.
                        if (s.length() > 0 && validateNumberInput(edit1, edit2, edit3, edit4, edit5, edit6, 60, 1)) {
                            if (s.length() == 2) {
                                edit2.requestFocus();
                            }
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                edit2.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        kaydetbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        kaydetsilbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        if (s.length() > 0 && validateNumberInput(edit2, edit1, edit3, edit4, edit5, edit6, 60, 1)) {
                            if (s.length() == 2) {
                                edit3.requestFocus();
                            }
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                edit3.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        kaydetbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        kaydetsilbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        if (s.length() > 0 && validateNumberInput(edit3, edit1, edit2, edit4, edit5, edit6, 60, 1)) {
                            if (s.length() == 2) {
                                edit4.requestFocus();
                            }
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                edit4.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        kaydetbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        kaydetsilbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        // The other five fields may come in any order, as validateNumberInput
                        // compares the first field with each of them.
                        if (s.length() > 0 && validateNumberInput(edit4, edit1, edit3, edit2, edit5, edit6, 60, 1)) {
                            if (s.length() == 2) {
                                edit5.requestFocus();
                            }
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                edit5.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        kaydetbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        kaydetsilbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        if (s.length() > 0 && validateNumberInput(edit5, edit1, edit2, edit4, edit3, edit6, 60, 1)) {
                            if (s.length() == 2) {
                                edit6.requestFocus();
                            }
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                edit6.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        kaydetbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        kaydetsilbutton.setEnabled(areNumbersValid(edit1, edit2, edit3, edit4, edit5, edit6));
                        if (s.length() > 0 && validateNumberInput(edit6, edit1, edit2, edit3, edit5, edit4, 60, 1)) {
                            if (s.length() == 2) {
                                // The sixth field hands focus back to the first.
                                edit1.requestFocus();
                            }
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Parses the six fields, in typed order, into a coupon with the id from
                // CouponStorage.nextCouponId(), then appends it, saves it and sends it to the
                // server under the stored UID. A parse or save failure only shows a warning; the
                // table is rebuilt and the dialog closed either way.
                kaydetbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                            final ArrayList<Integer> kupon = new ArrayList<Integer>();
                            kupon.add(Integer.parseInt(edit1.getText().toString()));
                            kupon.add(Integer.parseInt(edit2.getText().toString()));
                            kupon.add(Integer.parseInt(edit3.getText().toString()));
                            kupon.add(Integer.parseInt(edit4.getText().toString()));
                            kupon.add(Integer.parseInt(edit5.getText().toString()));
                            kupon.add(Integer.parseInt(edit6.getText().toString()));
                            final Coupon couponData = new Coupon(CouponStorage.nextCouponId(), kupon, null,
                                    Coupon.GameType.MP_SUPERLOTO);
                            CouponStorage.coupons.add(couponData);
                            CouponStorage.saveCoupons(context);
                            final String uid = Prefs.getString("UID", "");
                            new CouponCaller(uid, "SUPER", couponData.format(), "1",
                                    String.valueOf(couponData.drawId)).send();
                        } catch (Exception ex) {
                            if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                                Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
                            }
                        }
                        refreshCoupons();
                        dialog.dismiss();
                    }
                });
                // Same save as the first button, but the dialog stays open and the six fields are
                // cleared for the next coupon.
                kaydetsilbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                            final ArrayList<Integer> kupon = new ArrayList<Integer>();
                            kupon.add(Integer.parseInt(edit1.getText().toString()));
                            kupon.add(Integer.parseInt(edit2.getText().toString()));
                            kupon.add(Integer.parseInt(edit3.getText().toString()));
                            kupon.add(Integer.parseInt(edit4.getText().toString()));
                            kupon.add(Integer.parseInt(edit5.getText().toString()));
                            kupon.add(Integer.parseInt(edit6.getText().toString()));
                            final Coupon couponData = new Coupon(CouponStorage.nextCouponId(), kupon, null,
                                    Coupon.GameType.MP_SUPERLOTO);
                            CouponStorage.coupons.add(couponData);
                            CouponStorage.saveCoupons(context);
                            final String uid = Prefs.getString("UID", "");
                            new CouponCaller(uid, "SUPER", couponData.format(), "1",
                                    String.valueOf(couponData.drawId)).send();
                        } catch (Exception ex) {
                            if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                                Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Clearing fires each watcher with empty text. That disables both buttons
                        // again and skips validateNumberInput through its length check.
                        edit1.setText("");
                        edit2.setText("");
                        edit3.setText("");
                        edit4.setText("");
                        edit5.setText("");
                        edit6.setText("");

                    }
                });

                // Cancelling rebuilds the table, which is how coupons added with the
                // save-and-clear button show up on the page.
                Button iptal = dialog.findViewById(R.id.iptal);
                iptal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshCoupons();

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // At this point the number views are usually still empty, so the coupons are listed with
        // an empty winning list and no match colors.
        refreshCoupons();
        Button buttonShare = view.findViewById(R.id.buttonpaylas);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share text is built from what the views show now, so sharing before a result
                // loads sends empty fields. Tier labels 2 to 6 take their amounts by the same
                // mapping showResults uses.
                CouponStorage.shareText("#SüperLoto",
                        "#SüperLoto (" + cekilisTarihi.getText().toString().replace("Çekiliş Tarihi: ", "") + ") - Rakamlar: [" + winningNumber1
                                .getText() + "," + winningNumber2.getText() + "," + winningNumber3
                                .getText() + "," + winningNumber4.getText() + "," + winningNumber5
                                .getText() + "," + winningNumber6.getText() + "]\n[ https://play.google.com/store/apps/details?id=com.example.lottoapp ]\nÖdüller:\n2 - " + birArtiBirSonuc
                                .getText() + "\n3 - " + ikiArtiBirSonuc.getText() + "\n4 - " + ucArtiSifirSonuc.getText() + "\n5 - " + ucArtiBirSonuc
                                .getText() + "\n6 - " + dortArtiBirSonuc.getText(), context);
            }
        });

        oldCouponsButton = view.findViewById(R.id.buttoneskikuponlar);
        oldCouponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Passes the six shown numbers as strings to the old-coupon screen. Any
                    // exception while building or starting the intent shows the toast instead.
                    Intent oldCouponsIntent = new Intent(context, EskiKuponKontrol.class);
                    oldCouponsIntent.putExtra("TYPE", "SUPER");
                    oldCouponsIntent.putExtra("top1", (String) winningNumber1.getText());
                    oldCouponsIntent.putExtra("top2", (String) winningNumber2.getText());
                    oldCouponsIntent.putExtra("top3", (String) winningNumber3.getText());
                    oldCouponsIntent.putExtra("top4", (String) winningNumber4.getText());
                    oldCouponsIntent.putExtra("top5", (String) winningNumber5.getText());
                    oldCouponsIntent.putExtra("top6", (String) winningNumber6.getText());

                    startActivity(oldCouponsIntent);
                } catch (Exception ex) {
                    Toaster.error(context, "Eski kuponlara erişebilmek için bir sonuç seçmeniz gerekiyor").show();
                }
            }
        });
        // Runs after the ad slot is bound; loadAds adds a banner only into an empty slot.
        loadAds();

        // linksContainer is bound only here, so showLinks relies on this flag having been set.
        if (AppConfig.config.linksEnabled) {
            linksContainer = view.findViewById(R.id.linksadd);
            showLinks();
        }

        return view;
    }

    /**
     * Anchored adaptive banners need the width in dp. A 1080-pixel screen at density 2.625 gives
     * 1080 / 2.625 = 411.4, which the cast cuts down to 411.
     */
    private AdSize getAdSize() {
        // Ad width is the screen width in dp
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        } else {
            // Without an activity, the fixed AdSize.SMART_BANNER is used instead of a width-based size.
            return AdSize.SMART_BANNER;
        }
    }

    /**
     * Binds the prize rows, the district line and the date line. It must run before the watcher is
     * attached to cekilisTarihi.
     */
    private void bindLowerViews(View view) {
        birArtiBir = view.findViewById(R.id.birartibir);
        birArtiBirSonuc = view.findViewById(R.id.birartibir_sonuc);
        birArtiBirKisi = view.findViewById(R.id.birartibir_kisi);
        ikiArtiBir = view.findViewById(R.id.ikiartibir);
        ikiArtiBirSonuc = view.findViewById(R.id.ikiartibir_sonuc);
        ikiArtiBirKisi = view.findViewById(R.id.ikiartibir_kisi);
        ucArtiSifir = view.findViewById(R.id.ucartisifir);
        ucArtiSifirSonuc = view.findViewById(R.id.ucartisifir_sonuc);
        ucArtiSifirKisi = view.findViewById(R.id.ucartisifir_kisi);
        ucArtiBir = view.findViewById(R.id.ucartibir);
        ucArtiBirSonuc = view.findViewById(R.id.ucartibir_sonuc);
        ucArtiBirKisi = view.findViewById(R.id.ucartibir_kisi);
        dortArtiBir = view.findViewById(R.id.dortartibir);
        dortArtiBirSonuc = view.findViewById(R.id.dortartibir_sonuc);
        dortArtiBirKisi = view.findViewById(R.id.dortartibir_kisi);
        kazananIlce = view.findViewById(R.id.kazananIlce);
        cekilisTarihi = view.findViewById(R.id.cekilisTarihi);
    }

    // Retries loading the draw dates every minute, starting after five seconds
    private void scheduleRefresh() {
        // At most one timer exists. timer is set back to null in onDatesReceived and in onResume,
        // so after the cancel in run() later calls do nothing until dates load or the page is shown.
        if (timer != null) return;
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so the fetch and its toasts are handed to
        // handler instead of running here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task still sends one last message after cancelling. isVisible is
                // written in onCreateView, onResume and onPause. The task cancels itself, as the
                // main thread may be clearing the field.
                if (!isVisible) {
                    cancel();
                }
                handler.sendEmptyMessage(0);
            }
        }, 5000, 60000);

    }

    /**
     * Binds the six winning number views that showResults fills and refreshCoupons reads.
     */
    private void bindNumberViews(View view) {
        winningNumber1 = view.findViewById(R.id.mp_number1);
        winningNumber2 = view.findViewById(R.id.mp_number2);
        winningNumber3 = view.findViewById(R.id.mp_number3);
        winningNumber4 = view.findViewById(R.id.mp_number4);
        winningNumber5 = view.findViewById(R.id.mp_number5);
        winningNumber6 = view.findViewById(R.id.mp_number6);
    }

    /**
     * Writes a coupon's first six numbers into one inflated row. A coupon with fewer than six
     * numbers throws at get.
     */
    private void fillCouponNumbers(View itemLayoutView, Coupon couponData) {
        TextView tv_1 = itemLayoutView.findViewById(R.id.mp_number1);
        TextView tv_2 = itemLayoutView.findViewById(R.id.mp_number2);
        TextView tv_3 = itemLayoutView.findViewById(R.id.mp_number3);
        TextView tv_4 = itemLayoutView.findViewById(R.id.mp_number4);
        TextView tv_5 = itemLayoutView.findViewById(R.id.mp_number5);
        TextView tv_6 = itemLayoutView.findViewById(R.id.mp_number6);

        tv_1.setText(couponData.numbers.get(0).toString());
        tv_2.setText(couponData.numbers.get(1).toString());
        tv_3.setText(couponData.numbers.get(2).toString());
        tv_4.setText(couponData.numbers.get(3).toString());
        tv_5.setText(couponData.numbers.get(4).toString());
        tv_6.setText(couponData.numbers.get(5).toString());
    }

    /**
     * Opens a full-screen dialog with a web view for a configured link, runs the given scripts
     * after each page load, and puts a banner in the dialog's own ad slot.
     */
    private void showWebDialog(String title, final String url, final String data[]) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.alertwebview, null);
        alertDialogBuilder.setView(promptsView);
        final LollipopFixedWebView webView = promptsView.findViewById(R.id.webView);
        final ProgressBar pBar = promptsView.findViewById(R.id.pB1);
        // While the dialog is open the ad fields hold its slot and banner, so that loadAds below fills
        // the dialog's slot; closing the dialog destroys its banner and gives the page's slot and banner back.
        final LinearLayout pageAdContainer = adContainer;
        final AdView pageAdView = adView;
        final BannerView pageBanner = smaatoBannerView;
        adView = null;
        smaatoBannerView = null;
        adContainer = promptsView.findViewById(R.id.adView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Scripts run through javascript: URLs after every finished page, including pages
                // reached by following links. A null data array means there are no scripts.
                if (data != null) {
                    for (String js : data) {
                        view.loadUrl("javascript:" + js);
                    }
                }
            }
        });
        // JavaScript dialogs are suppressed
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar appears when a load reports under 100, and is hidden and reset to 0 at
                // 100, so it shows again on the next load.
                if(progress < 100 && pBar.getVisibility() == ProgressBar.GONE){
                    pBar.setVisibility(ProgressBar.VISIBLE);
                    pBar.bringToFront();
                }
                pBar.setProgress(progress);
                if(progress == 100) {
                    pBar.setVisibility(ProgressBar.GONE);
                    pBar.setProgress(0);
                }
            }
        });
        // Cookies are accepted for this web view, and third-party ones too from API 21, where that
        // setting exists.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        final EditText mp_input = promptsView.findViewById(R.id.keyboardHack);
        mp_input.setVisibility(View.GONE);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ws.setDomStorageEnabled(true);
        ws.setMediaPlaybackRequiresUserGesture(true);
        // The "pictures" preference, default true, decides whether images load. The "mobile"
        // preference, default true, switches the agent string to AppConstants.userAgent.
        if (Prefs.getBoolean("pictures", true)) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        if (Prefs.getBoolean("mobile", true)) {
            ws.setUserAgentString(AppConstants.userAgent);
        }

        webView.loadUrl(url);

        // adContainer now points at the dialog's slot, so this call fills the dialog and leaves
        // the page's banner untouched.
        loadAds();

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.show();
        alertDialog.setOnDismissListener(closed -> {
            if (adView != null) adView.destroy();
            if (smaatoBannerView != null) smaatoBannerView.destroy();
            adContainer = pageAdContainer; adView = pageAdView; smaatoBannerView = pageBanner;
        });

        // Returning true for every key keeps back from closing the dialog. Releasing back opens
        // the menu instead, whose close item ends the dialog.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)) {
                    showWebMenu(alertDialog, webView);
                }
                return true;
            }
        });
        // Turns off dimming behind the dialog, then stretches the window to the full screen width
        // and height. FILL_PARENT and MATCH_PARENT are the same value.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setAttributes(lp);

    }

    /**
     * Nothing to do here; visibility is tracked through setUserVisibleHint, onResume and onPause.
     */
    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    /**
     * Releases both banners, stops the retry timer and drops pending handler messages. Any error
     * from clearing the handler or quitting its looper is ignored.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (smaatoBannerView != null) {
            smaatoBannerView.destroy();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
            } catch (Exception ex) {

            }
        }
        super.onDestroy();
    }

    /**
     * Destroys and forgets both banners, then empties the slot, which lets a later loadAds add a
     * fresh one.
     */
    @Override
    public void removeAds() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (smaatoBannerView != null) {
            smaatoBannerView.destroy();
            smaatoBannerView = null;
        }
        adContainer.removeAllViews();
    }


    /**
     * Adds one banner into adContainer unless ads are turned off in the preferences.
     * FORCEADSREMOVAL true or ENABLEADS false stops here. With ADMOB true, ADMOB_TYPE picks
     * "admob" or "smaato", and any other type adds nothing.
     */
    @Override
    public void loadAds() {

        if (Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            return;
        }
        if (!Prefs.getBoolean("ENABLEADS", true)) {
            return;
        }
        // A non-empty container means a banner is already in place, so at most one banner is
        // added. removeAds empties the container to allow a new one.
        if (this.adContainer.getChildCount() > 0) {
            return;
        }
        if (Prefs.getBoolean("ADMOB", true)) {
            if (this.adContainer.getChildCount() > 0) {
                return;
            }
            String type = Prefs.getString("ADMOB_TYPE", "admob");
            switch (type) {
            case "admob":
                // The banner is placed before loading and made visible once an ad arrives; its
                // size comes from getAdSize.
                adView = new AdView(context);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);

                this.adContainer.addView(adView);
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });


                break;
            case "smaato":
                // This banner uses a fixed 320x50 size, and its listener callbacks do nothing.
                smaatoBannerView = new BannerView(context);
                smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                smaatoBannerView.setEventListener(new BannerView.EventListener() {
                    @Override
                    public void onAdLoaded(@NonNull final BannerView bannerView) {

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull final BannerView bannerView, @NonNull final BannerError smaatoAdError) {

                    }

                    @Override
                    public void onAdImpression(@NonNull final BannerView bannerView) {

                    }

                    @Override
                    public void onAdClicked(@NonNull final BannerView bannerView) {

                    }

                    @Override
                    public void onAdTTLExpired(@NonNull final BannerView bannerView) {

                    }
                });
                this.adContainer.addView(smaatoBannerView);
                break;
            }
        } else {
            // With ADMOB false, existing banners are hidden and destroyed, but they stay children
            // of the slot, so later calls still find a non-empty slot.
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if (smaatoBannerView != null) {
                smaatoBannerView.setVisibility(View.GONE);
                smaatoBannerView.destroy();
            }
        }
    }

    @Override
    public void onPause() {
        // Marks the page hidden, so a running retry timer cancels itself on its next tick.
        isVisible = false;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // A timer that stopped itself while the page was hidden is let go, so the showing below
        // starts polling again.
        if (!isVisible) {
            if (timer != null) timer.cancel();
            timer = null;
            // Calling setUserVisibleHint(true) reuses its load path, which fetches dates only
            // while resultsLoaded is false.
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility flag is always recorded. Once onCreateView has run, becoming visible
        // also triggers a load until resultsLoaded is set.
        isVisible = isVisibleToUser;
        // A null context means onCreateView has not run yet. Only the flag is kept, and the load
        // waits for onCreateView.
        if (context == null) {
            if (isVisibleToUser) {
                isVisible = true;
            } else {
                isVisible = false;
            }
        } else {
            // Offline, the cached list is shown, retries start and an error toast appears. Online,
            // a fetch starts, and it falls back the same way if the network check inside it fails.
            if (isVisibleToUser && !resultsLoaded) {
                if (CouponStorage.isNetworkAvailable(context)) {
                    try {
                        fetchDates();
                    } catch (JSONException ex) {
                        loadCachedDates();
                        scheduleRefresh();
                    }
                } else {
                    loadCachedDates();
                    scheduleRefresh();
                    if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Accepts the six fields only when all are filled, none is 0, all differ as numbers and none
     * exceeds 60. For 5, 12, 12, 30, 41, 60 the repeated 12 fails; for 5, 12, 19, 30, 41, 61 the
     * 61 fails.
     */
    public boolean areNumbersValid(EditText e1, EditText e2, EditText e3, EditText e4,
                                   EditText e5, EditText e6) {
        String n1 = e1.getText().toString();
        String n2 = e2.getText().toString();
        String n3 = e3.getText().toString();
        String n4 = e4.getText().toString();
        String n5 = e5.getText().toString();
        String n6 = e6.getText().toString();
        int num1 = 0, num2 = 0, num3 = 0, num4 = 0, num5 = 0, num6;
        if (n1.length() == 0) {
            return false;
        } else {
            num1 = Integer.parseInt(n1);
        }
        if (n2.length() == 0) {
            return false;
        } else {
            num2 = Integer.parseInt(n2);
        }
        if (n3.length() == 0) {
            return false;
        } else {
            num3 = Integer.parseInt(n3);
        }
        if (n4.length() == 0) {
            return false;
        } else {
            num4 = Integer.parseInt(n4);
        }
        if (n5.length() == 0) {
            return false;
        } else {
            num5 = Integer.parseInt(n5);
        }
        if (n6.length() == 0) {
            return false;
        } else {
            num6 = Integer.parseInt(n6);
        }

        // A single zero makes the whole product zero, so this one test rejects a 0 in any field.
        if ((num1 * num2 * num3 * num4 * num5 * num6) == 0) {
            return false;
        }
        // Numbers are compared as ints here, so "7" and "07" count as the same number.
        if (num1 == num2
                || num1 == num3
                || num1 == num4
                || num1 == num5
                || num1 == num6
                || num2 == num3
                || num2 == num4
                || num2 == num5
                || num2 == num6
                || num3 == num4
                || num3 == num5
                || num3 == num6
                || num4 == num5
                || num4 == num6
                || num5 == num6) {
            return false;
        }
        if (num1 > 60 || num2 > 60 || num3 > 60 || num4 > 60 || num5 > 60 || num6 > 60) {
            return false;
        }

        return true;
    }


    /**
     * Adds one underlined, tappable line per configured link. It does nothing while the container
     * already has children.
     */
    public void showLinks() {
        if (linksContainer.getChildCount() > 0) {
            return;
        }
        // The stored usage count defaults to 0, so links stay hidden until a count has been saved
        // that exceeds the limit.
        long usageCount = Prefs.getLong("USAGE_COUNT", 0L);
        long usageLimit = AppConfig.config.usageLimit;
        // Links appear only when usageLimit is positive and the usage count exceeds it; a
        // minimum of 5 needs a count of 6 or more.
        if (usageCount > usageLimit && usageLimit > 0) {
            if (AppConfig.links != null && AppConfig.links.length > 0) {
                linksContainer.removeAllViews();
                int k = 0;
                for (LinkItem li : AppConfig.links) {
                    TextView textView = new TextView(context);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    textView.setText(li.title);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // The tag keeps the link's array index as text. The click handler parses it
                    // back to look up title, URL and scripts in AppConfig.links at tap time.
                    textView.setTag("" + k);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setLayoutParams(layoutParams);
                    k++;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String linkIndex = view.getTag().toString();
                            Toaster.info(context,
                                    getString(R.string.opening_page) + " " + AppConfig.links[Integer.parseInt(linkIndex)].title, Toast.LENGTH_LONG)
                                    .show();
                            showWebDialog(AppConfig.links[Integer.parseInt(linkIndex)].title, AppConfig.links[Integer.parseInt(linkIndex)].url,
                                    AppConfig.links[Integer.parseInt(linkIndex)].scripts);
                        }
                    });
                    // Custom colors apply only when both colors are set; otherwise the text view
                    // keeps its default look.
                    if (li.textColor != null && li.backgroundColor != null) {
                        styleLinkView(textView, li.backgroundColor, li.textColor);
                    }
                    linksContainer.addView(textView);
                }
            }
        }
    }

    /**
     * Checks only the first field. Its value must lie within minnum..maxnum, and its text must
     * differ from each other field's text. A failure marks it red and returns false; success
     * restores the normal background. The caller must make sure e1 is not empty, or parseInt
     * throws.
     */
    public boolean validateNumberInput(EditText e1, EditText e2, EditText e3, EditText e4, EditText e5, EditText e6, int maxnum, int minnum) {
        int num1 = Integer.parseInt(e1.getText().toString());

        if (num1 < minnum || num1 > maxnum) {
            e1.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        // Text, not numbers, is compared here, so "7" and "07" pass this check even though
        // areNumbersValid rejects them. An empty other field never equals a non-empty first field.
        if (e1.getText().toString().compareTo(e2.getText().toString()) == 0) {
            e1.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (e1.getText().toString().compareTo(e3.getText().toString()) == 0) {
            e1.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (e1.getText().toString().compareTo(e4.getText().toString()) == 0) {
            e1.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (e1.getText().toString().compareTo(e5.getText().toString()) == 0) {
            e1.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        if (e1.getText().toString().compareTo(e6.getText().toString()) == 0) {
            e1.setBackgroundResource(R.drawable.edittextselecttor_red);
            return false;
        }
        e1.setBackgroundResource(R.drawable.edittextselecttor);

        return true;
    }

    /**
     * Clears every results view, giving a blank page until showResults or a download reply fills
     * them.
     */
    public void resetNumberViews() {
        CouponStorage.clearText(winningNumber1);
        CouponStorage.clearText(winningNumber2);
        CouponStorage.clearText(winningNumber3);
        CouponStorage.clearText(winningNumber4);
        CouponStorage.clearText(winningNumber5);
        CouponStorage.clearText(winningNumber6);
        CouponStorage.clearText(birArtiBir);
        CouponStorage.clearText(birArtiBirKisi);
        CouponStorage.clearText(birArtiBirSonuc);
        CouponStorage.clearText(ikiArtiBir);
        CouponStorage.clearText(ikiArtiBirKisi);
        CouponStorage.clearText(ikiArtiBirSonuc);
        CouponStorage.clearText(ucArtiSifir);
        CouponStorage.clearText(ucArtiSifirKisi);
        CouponStorage.clearText(ucArtiSifirSonuc);
        CouponStorage.clearText(ucArtiBir);
        CouponStorage.clearText(ucArtiBirKisi);
        CouponStorage.clearText(ucArtiBirSonuc);
        CouponStorage.clearText(dortArtiBir);
        CouponStorage.clearText(dortArtiBirKisi);
        CouponStorage.clearText(dortArtiBirSonuc);
        CouponStorage.clearText(kazananIlce);
        CouponStorage.clearText(cekilisTarihi);
    }

    /**
     * Gives a link a rounded background. bg and fg are hex colors without the leading '#', such as
     * "FF0000"; Color.parseColor throws IllegalArgumentException on a malformed value.
     */
    public void styleLinkView(TextView tv, String bg, String fg) {
        final float cornerRadius = context.getResources().getDimension(R.dimen.corner_radius);
        ShapeAppearanceModel shapeModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, cornerRadius)
                .build();
        MaterialShapeDrawable bgDrawable = new MaterialShapeDrawable(shapeModel);
        bgDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor("#" + bg)));
        tv.setTextColor(Color.parseColor("#" + fg));
        ViewCompat.setBackground(tv, bgDrawable);
    }

    /**
     * Shows the result for a date key: from the cache when it is stored, otherwise by download
     * when online, otherwise with an error toast. selectedDate is set before either path so that a
     * download reply caches under it.
     */
    public void loadResults(String tarih) {
        resetNumberViews();
        selectedDate = tarih;
        // Cached results are keyed by the spinner's "tarih" value.
        if (CouponStorage.results.response.get(tarih) != null) {
            showResults(tarih);
            refreshCoupons();
        } else {
            if (!CouponStorage.isNetworkAvailable(context)) {
                if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }

                return;
            }
            String url = DrawApi.resultsUrl(DrawApi.superLoto, tarih);
            // The replies dismiss only the dialog in this field, so the dialog of a load still out is
            // closed before another is put in its place.
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.guncel_sonuclar_yukleniyor), false);
            DrawApi.get(url, null, new JsonHttpResponseHandler() {

                // Each failure variant closes the loading dialog, shows the error toast and clears
                // the results views.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                    if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                    resetNumberViews();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                    if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }

                    resetNumberViews();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                    if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                        Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                    }
                    resetNumberViews();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onResultReceived(response);
                }

                // Parses the reply as showResults does, fills the views, then stores the raw JSON
                // in the cache and saves it. Any parse error ends silently, leaving the views
                // filled up to that point and nothing cached.
                public void onResultReceived(JSONObject drawResult) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }

                    try {

                        JSONArray winningNumber = drawResult.getJSONArray("winningNumber");
                        String tarih = drawResult.getString("dateDetails");
                        // dateDetails arrives as MM/dd/yyyy and is shown as dd/MM/yyyy, so month
                        // and day swap places. If parsing fails, the raw text is shown.
                        try {
                            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            final Date date = sdf.parse(tarih);
                            final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                            tarih = sdf2.format(date);
                        } catch (Exception ex) {

                        }
                        cekilisTarihi.setText("Çekiliş Tarihi: " + tarih);
                        ArrayList<Integer> numbers = new ArrayList<Integer>();
                        // At least six numbers are needed; more are parsed, but only the first six
                        // are shown.
                        for (int i = 0; i < winningNumber.length(); i++) {
                            numbers.add(Integer.parseInt(winningNumber.get(i).toString()));
                        }
                        winningNumber1.setText(numbers.get(0).toString());
                        winningNumber2.setText(numbers.get(1).toString());
                        winningNumber3.setText(numbers.get(2).toString());
                        winningNumber4.setText(numbers.get(3).toString());
                        winningNumber5.setText(numbers.get(4).toString());
                        winningNumber6.setText(numbers.get(5).toString());

                        JSONArray tableResult = drawResult.getJSONArray("tableResult");
                        for (int k = 0; k < tableResult.length(); k++) {
                            JSONObject prizeRow = (JSONObject) tableResult.get(k);
                            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                            symbols.setDecimalSeparator(',');
                            symbols.setGroupingSeparator('.');
                            String pattern = "###,##0.00";
                            DecimalFormat format = new DecimalFormat(pattern, symbols);

                            // Amounts arrive scaled by 1000: "1234567890" becomes 1234567.89 and,
                            // with '.' grouping and ',' decimals, "1.234.567,89 TL".
                            double prw = Double.parseDouble(prizeRow.getString("prizeWinner")
                                    .trim()) / 1000d;
                            String value_prw = format.format(prw) + " TL";
                            String totalWinners = prizeRow.getString("totalWinners").trim();
                            String value_tw;
                            // A winner count of "0" shows as "Devretti"; any other count shows as,
                            // for example, "12 Kişi".
                            if (totalWinners.compareTo("0") == 0) {
                                value_tw = "Devretti";
                            } else {
                                value_tw = totalWinners + " Kişi";
                            }

                            double pf = Double.parseDouble(prizeRow.getString("prizeFound")
                                    .trim()) / 1000d;
                            String value_pf = format.format(pf) + " TL";

                            // Rows are matched by numbersMatched: "2" to "5" by exact text, and
                            // the top tier by contains("6"). With no top-tier winners, that row
                            // shows the prizeFound amount instead of the per-winner amount.
                            if (prizeRow.getString("numbersMatched").compareTo("2") == 0) {
                                birArtiBir.setText("2");
                                birArtiBirSonuc.setText(value_prw);
                                birArtiBirKisi.setText(value_tw);
                            } else if (prizeRow.getString("numbersMatched").compareTo("3") == 0) {
                                ikiArtiBir.setText("3");
                                ikiArtiBirSonuc.setText(value_prw);
                                ikiArtiBirKisi.setText(value_tw);
                            } else if (prizeRow.getString("numbersMatched").compareTo("4") == 0) {
                                ucArtiSifir.setText("4");
                                ucArtiSifirSonuc.setText(value_prw);
                                ucArtiSifirKisi.setText(value_tw);
                            } else if (prizeRow.getString("numbersMatched").compareTo("5") == 0) {
                                ucArtiBir.setText("5");
                                ucArtiBirSonuc.setText(value_prw);
                                ucArtiBirKisi.setText(value_tw);
                            } else if (prizeRow.getString("numbersMatched").contains("6")) {
                                dortArtiBir.setText("6");
                                if (totalWinners.compareTo("0") == 0) {
                                    dortArtiBirSonuc.setText(value_pf);
                                    dortArtiBirKisi.setText("Devretti");
                                } else {
                                    dortArtiBirSonuc.setText(value_prw);
                                    dortArtiBirKisi.setText(value_tw);
                                }
                            }
                        }
                        // The key is selectedDate as it stands when the reply arrives, not the
                        // reply's dateDetails.
                        CouponStorage.results.response.put(selectedDate, drawResult.toString());
                        CouponStorage.saveResults(context.getApplicationContext());
                        refreshCoupons();
                    } catch (Exception ex) {

                    }

                }
            });

        }
    }

    /**
     * Starts an asynchronous download of the draw dates list. Offline, it shows the error toast
     * and throws JSONException at once. onCreateView and setUserVisibleHint catch this to fall
     * back to the cached list and start retries, while the retry handler only toasts. Failures of
     * the request itself only toast.
     */
    public void fetchDates() throws JSONException {
        if (!CouponStorage.isNetworkAvailable(context)) {
            if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
            }
            throw new JSONException("HATA");
        }
        String urlDates = DrawApi.datesUrl(DrawApi.superLoto);

        DrawApi.get(urlDates, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray array) {
                onDatesReceived(array);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (context.getApplicationContext() != null && SuperLotoFragment.this.isAdded()) {
                    Toaster.error(context.getApplicationContext(), getString(R.string.guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
                }
            }


            // Replaces the spinner's dates with the reply, ends retries, marks the list loaded,
            // and caches the raw array and the newest draw date. It then loads the first entry
            // when the spinner already sits on it.
            public void onDatesReceived(JSONArray array) {
                try {

                    dates.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject dataItem = (JSONObject) array.get(i);
                        String tarih = dataItem.getString("tarih");
                        String tarihView = dataItem.getString("tarihView");
                        dates.add(new DateItem(tarih, tarihView));
                    }
                    dateAdapter.items = dates;
                    dateAdapter.notifyDataSetChanged();
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    resultsLoaded = true;
                    // With the field cleared, a later scheduleRefresh can start a new timer.
                    timer = null;
                    // The cached raw array is what restoreDates and loadCachedDates rebuild the
                    // list from when offline.
                    CouponStorage.results.tarihler = array.toString();

                    if (array.length() > 0) {
                        // Dates are in yyyyMMdd form
                        String tarih = ((JSONObject) array.get(0)).getString("tarih");
                        Calendar calendar = Calendar.getInstance();
                        // Characters 0-4, 4-6 and 6-8 give the year, month and day. Calendar wants
                        // a zero-based month, so a month of "03" is set as 2.
                        String yil = tarih.substring(0, 4);
                        String ay = tarih.substring(4, 6);
                        String gun = tarih.substring(6, 8);
                        calendar.set(Integer.parseInt(yil), Integer.parseInt(ay) - 1, Integer.parseInt(gun));
                        CouponStorage.results.cekilisTarihi = calendar;
                    }

                    CouponStorage.saveResults(context.getApplicationContext());
                    // A spinner already on item 0 reports no new selection, so its date is loaded here.
                    if (dateSpinner.getSelectedItemPosition() == 0) loadResults(dates.get(0).name);
                } catch (Exception ex) {

                }

            }
        });

    }

    /**
     * Fills one coupon row, colors it as a winner or not against the given winning numbers, and
     * wires its delete button. It returns the winner flag so that refreshCoupons can count
     * winners.
     */
    public boolean bindCoupon(View itemLayoutView, Coupon couponData, ArrayList<Integer> win) {

        fillCouponNumbers(itemLayoutView, couponData);
        TextView sonuc = itemLayoutView.findViewById(R.id.sonuc);
        boolean isWinner = couponData.evaluateCount(couponData.countMatches(win), false);
        sonuc.setText(couponData.getLabel());
        // Match colors need all six numbers; an empty or partial list from refreshCoupons leaves
        // the plain look.
        if (win.size() == 6) {
            highlightMatchingNumbers(win, itemLayoutView);
        }
        if (isWinner) {
            sonuc.setBackgroundResource(R.drawable.rounded_corner);
            sonuc.setTextColor(Color.BLACK);
            sonuc.setTypeface(null, Typeface.BOLD);
        } else {
            sonuc.setBackgroundResource(R.drawable.rounded_corner_gray);
            sonuc.setTextColor(Color.RED);
            sonuc.setTypeface(null, Typeface.BOLD);
        }
        Button silme = itemLayoutView.findViewById(R.id.mp_button1);
        // The button's tag holds the coupon's drawId, which the click handler unboxes back to an
        // int for the message and the search.
        silme.setTag(couponData.drawId);
        silme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int couponId = (int) ((Button) v).getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.kuponlari_silme);
                builder.setMessage(String.format(Locale.ENGLISH, "%d Numaralı Kuponu Silmek İstiyormusunuz?", couponId))
                        .setCancelable(false).setPositiveButton
                        (R.string.result_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Here the delete request goes out before the local removal. Each
                                // match is moved to deletedCoupons and both lists are saved.
                                for (int i = 0; i < CouponStorage.coupons.size(); i++) {
                                    if (CouponStorage.coupons.get(i).drawId == couponId) {
                                        final String uid = Prefs.getString("UID", "");
                                        new CouponDeleteCaller(uid, "SUPER", String.valueOf(CouponStorage.coupons.get(i).drawId)).send();

                                        CouponStorage.deletedCoupons.add(CouponStorage.coupons.get(i));
                                        CouponStorage.saveDeletedCoupons(context);
                                        CouponStorage.coupons.remove(i);
                                        CouponStorage.saveCoupons(context);
                                        refreshCoupons();
                                    }
                                }

                            }
                        })
                        .setNegativeButton(R.string.result_nok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        return isWinner;
    }

    /**
     * Rebuilds the spinner from the cached date JSON and shows the newest date's cached result.
     * resultsLoaded ends true only when the whole list parsed and showResults returned without
     * throwing; any failure sets it false and returns, possibly with the list half filled and the
     * adapter not notified.
     */
    public void restoreDates() {
        dates.clear();
        try {
            JSONArray drawDates = new JSONArray(CouponStorage.results.tarihler);
            for (int i = 0; i < drawDates.length(); i++) {
                try {
                    JSONObject dataItem = (JSONObject) drawDates.get(i);
                    String tarih = dataItem.getString("tarih");
                    String tarihView = dataItem.getString("tarihView");
                    dates.add(new DateItem(tarih, tarihView));
                } catch (JSONException ex) {
                    resultsLoaded = false;
                    return;
                }
            }
            dateAdapter.items = dates;
            dateAdapter.notifyDataSetChanged();
            JSONObject dateJSONObject = (JSONObject) drawDates.get(0);
            String tarih = dateJSONObject.getString("tarih");
            showResults(tarih);
        } catch (Exception ex) {
            resultsLoaded = false;
            return;
        }
        resultsLoaded = true;
    }

    /**
     * Rebuilds the coupon table from every stored coupon of this game and updates the title with
     * winners over total. The winning list is parsed from the number views and stops at the first
     * empty or bad one, so with no result shown it is empty.
     */
    public void refreshCoupons() {
        couponTable.removeAllViews();
        ArrayList<Integer> win = new ArrayList<>();
        try {
            win.add(Integer.parseInt((String) winningNumber1.getText()));
            win.add(Integer.parseInt((String) winningNumber2.getText()));
            win.add(Integer.parseInt((String) winningNumber3.getText()));
            win.add(Integer.parseInt((String) winningNumber4.getText()));
            win.add(Integer.parseInt((String) winningNumber5.getText()));
            win.add(Integer.parseInt((String) winningNumber6.getText()));
        } catch (Exception ex) {

        }
        int count = 0;
        int winCount = 0;
        for (int i = 0; i < CouponStorage.coupons.size(); i++) {
            if (CouponStorage.coupons.get(i).type == Coupon.GameType.MP_SUPERLOTO) {
                count++;
                // Inflating with a null parent drops the layout_ attributes on the row layout's
                // root.
                View itemLayoutView = inflater.inflate(R.layout.mp_super_kupon, null, false);
                boolean isWinner = bindCoupon(itemLayoutView, CouponStorage.coupons.get(i), win);
                couponTable.addView(itemLayoutView);
                if (isWinner) {
                    winCount++;
                }
            }
        }
        // 3 winners out of 10 gives "Kayıtlı Kuponlar (3/10)(Kazanan/Toplam)". Both non-empty
        // cases use this form, and with no coupons the plain string resource is shown.
        if (winCount > 0) {
            couponsTitle.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)" +
                    "(Kazanan/Toplam)", winCount, count));
        } else if (count > 0) {
            couponsTitle.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)" +
                    "(Kazanan/Toplam)", winCount, count));
        } else {
            couponsTitle.setText(R.string.kayitli_kuponlar);
        }


    }

    /**
     * Same rebuild as restoreDates, but it never sets resultsLoaded to true, so a later page
     * showing still tries the network.
     */
    public void loadCachedDates() {
        dates.clear();
        try {
            JSONArray drawDates = new JSONArray(CouponStorage.results.tarihler);
            for (int i = 0; i < drawDates.length(); i++) {
                try {
                    JSONObject dataItem = (JSONObject) drawDates.get(i);
                    String tarih = dataItem.getString("tarih");
                    String tarihView = dataItem.getString("tarihView");
                    dates.add(new DateItem(tarih, tarihView));
                } catch (JSONException ex) {
                    resultsLoaded = false;
                    return;
                }
            }
            dateAdapter.items = dates;
            dateAdapter.notifyDataSetChanged();
            JSONObject dateJSONObject = (JSONObject) drawDates.get(0);
            String tarih = dateJSONObject.getString("tarih");
            showResults(tarih);
        } catch (Exception ex) {
            resultsLoaded = false;
        }
    }

    /**
     * Fills the date line, the six numbers and the prize rows from the cached JSON for the key,
     * then rebuilds the coupon table. Only JSONException and IllegalStateException are caught.
     * Others, such as a NumberFormatException from a prize amount or an IndexOutOfBoundsException
     * from fewer than six numbers, reach the caller.
     */
    public void showResults(final String tarih) {
        try {
            final JSONObject drawResult = new JSONObject(CouponStorage.results.response.get(tarih));
            String tarihinternal = drawResult.getString("dateDetails");
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                final Date date = sdf.parse(tarihinternal);
                final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                tarihinternal = sdf2.format(date);
            } catch (Exception ex) {

            }

            cekilisTarihi.setText(String.format("Çekiliş Tarihi: %s", tarihinternal));

            JSONArray winningNumber = drawResult.getJSONArray("winningNumber");
            ArrayList<Integer> numbers = new ArrayList<Integer>();
            for (int i = 0; i < winningNumber.length(); i++) {
                numbers.add(Integer.parseInt(winningNumber.get(i).toString()));
            }
            winningNumber1.setText(numbers.get(0).toString());
            winningNumber2.setText(numbers.get(1).toString());
            winningNumber3.setText(numbers.get(2).toString());
            winningNumber4.setText(numbers.get(3).toString());
            winningNumber5.setText(numbers.get(4).toString());
            winningNumber6.setText(numbers.get(5).toString());

            JSONArray tableResult = drawResult.getJSONArray("tableResult");
            for (int k = 0; k < tableResult.length(); k++) {
                JSONObject prizeRow = (JSONObject) tableResult.get(k);
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                symbols.setDecimalSeparator(',');
                symbols.setGroupingSeparator('.');
                String pattern = "###,##0.00";
                DecimalFormat format = new DecimalFormat(pattern, symbols);

                double prw = Double.parseDouble(prizeRow.getString("prizeWinner").trim()) / 1000d;
                String value_prw = format.format(prw) + " TL";
                String totalWinners = prizeRow.getString("totalWinners").trim();
                String value_tw;
                if (totalWinners.compareTo("0") == 0) {
                    value_tw = "Devretti";
                } else {
                    value_tw = totalWinners + " Kişi";
                }

                double pf = Double.parseDouble(prizeRow.getString("prizeFound").trim()) / 1000d;
                String value_pf = format.format(pf) + " TL";

                if (prizeRow.getString("numbersMatched").compareTo("2") == 0) {
                    birArtiBir.setText("2");
                    birArtiBirSonuc.setText(value_prw);
                    birArtiBirKisi.setText(value_tw);
                } else if (prizeRow.getString("numbersMatched").compareTo("3") == 0) {
                    ikiArtiBir.setText("3");
                    ikiArtiBirSonuc.setText(value_prw);
                    ikiArtiBirKisi.setText(value_tw);
                } else if (prizeRow.getString("numbersMatched").compareTo("4") == 0) {
                    ucArtiSifir.setText("4");
                    ucArtiSifirSonuc.setText(value_prw);
                    ucArtiSifirKisi.setText(value_tw);
                } else if (prizeRow.getString("numbersMatched").compareTo("5") == 0) {
                    ucArtiBir.setText("5");
                    ucArtiBirSonuc.setText(value_prw);
                    ucArtiBirKisi.setText(value_tw);
                } else if (prizeRow.getString("numbersMatched").contains("6")) {
                    dortArtiBir.setText("6");
                    if (totalWinners.compareTo("0") == 0) {
                        dortArtiBirSonuc.setText(value_pf);
                        dortArtiBirKisi.setText("Devretti");
                    } else {
                        dortArtiBirSonuc.setText(value_prw);
                        dortArtiBirKisi.setText(value_tw);
                    }
                }
            }
            refreshCoupons();
        } catch (JSONException | IllegalStateException ex) {


        }
    }

    /**
     * Maps each of the row's six numbers to its view, resets all of them to italic on a blue
     * circle, then makes those found in win bold on green. With a row of 4, 9, 15, 22, 37, 51 and
     * win holding 9 and 37, two views turn green.
     */
    public void highlightMatchingNumbers(ArrayList<Integer> win, View itemLayoutView) {
        @SuppressLint("UseSparseArrays")
        final HashMap<Integer, TextView> tvs = new HashMap<Integer, TextView>();
        TextView tv_1 = itemLayoutView.findViewById(R.id.mp_number1);
        tvs.put(Integer.parseInt(tv_1.getText().toString()), tv_1);
        TextView tv_2 = itemLayoutView.findViewById(R.id.mp_number2);
        tvs.put(Integer.parseInt(tv_2.getText().toString()), tv_2);
        TextView tv_3 = itemLayoutView.findViewById(R.id.mp_number3);
        tvs.put(Integer.parseInt(tv_3.getText().toString()), tv_3);
        TextView tv_4 = itemLayoutView.findViewById(R.id.mp_number4);
        tvs.put(Integer.parseInt(tv_4.getText().toString()), tv_4);
        TextView tv_5 = itemLayoutView.findViewById(R.id.mp_number5);
        tvs.put(Integer.parseInt(tv_5.getText().toString()), tv_5);
        TextView tv_6 = itemLayoutView.findViewById(R.id.mp_number6);
        tvs.put(Integer.parseInt(tv_6.getText().toString()), tv_6);
        // The loop covers each distinct number once; two equal numbers on one row would share a
        // single map entry.
        for (TextView tv : tvs.values()) {
            tv.setTypeface(null, Typeface.ITALIC);
            tv.setBackground(getResources().getDrawable(
                    R.drawable.mp_blue_circle));
        }
        for (int q = 0; q < win.size(); q++) {
            TextView tv = tvs.get(win.get(q));
            if (tv != null) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setBackground(getResources().getDrawable(
                        R.drawable.mp_green_circle));
            }
        }

    }

    /**
     * Shows a bottom menu for the web dialog. Picking close destroys the web view and dismisses
     * the dialog, whose dismiss listener hands the page's ad slot back.
     */
    public void showWebMenu(final androidx.appcompat.app.AlertDialog alert, final WebView webView) {
        new ActionMenu.ActionMenuBuilder(alert.getContext(), new ActionMenu.ActionMenuListener() {
            @Override
            public void onMenuItemSelected(MenuItem mi) {
                if (mi.getItemId() == R.id.action_close) {
                    webView.destroy();
                    alert.dismiss();
                }
            }

            @Override
            public void onCreateMenu(MenuInflater menuInflater, Menu menu) {
                menuInflater.inflate(R.menu.option_bottom_alert_no_translate, menu);
            }
        }).show();
    }

    /**
     * Spinner listener that stores the picked row's key and label, marks the position in the
     * adapter and loads that date's result. Errors are ignored, and when nothing is selected the
     * label is cleared.
     */
    public class DateSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (position > -1) {
                try {
                    selectedDateKey = dateAdapter.getItemName(position);
                    selectedDateLabel = dateAdapter.getItem(position).label;
                    dateAdapter.setSelectedPosition(position);
                    loadResults(selectedDateKey);
                } catch (Exception ex) {

                }
            } else {
                selectedDateLabel = "";
            }

        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            selectedDateLabel = "";
        }

    }
}
