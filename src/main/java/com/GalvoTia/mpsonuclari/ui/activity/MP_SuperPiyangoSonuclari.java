/*
 * Shows one lottery draw's results for a chosen date and lets the user narrow the list by typing a
 * number. On start it requests the date list through DrawApi when a network is reported. Otherwise
 * it rebuilds the spinner from the date JSON held in CouponStorage.results and shows the first
 * date's cached results. Picking a date calls loadResults, which downloads and caches that date's
 * result JSON or falls back to the cached copy; both paths build DrawGroup objects and one HTML
 * string shown in resultsView. The search box re-renders from the same results list, and a banner
 * ad is added according to stored preferences.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import common.DateItem;
import common.DrawApi;
import draw.DrawGroup;

import com.google.android.gms.ads.AdSize;

import app.ui.adapter.DateSpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import config.Prefs;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import toast.Toaster;

public class MP_SuperPiyangoSonuclari extends Activity {

	TextView versionView;
	/**
	 * Spinner callback that sets selectedDate (the adapter's item name, used as the request and
	 * cache key) and selectedDateView (the item's label) from the chosen row, marks the row in the
	 * adapter, then loads that date. Any exception thrown by the adapter calls or by loadResults
	 * is swallowed here.
	 */
	public class DrawSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position > -1) {
				try {
					selectedDate = dateAdapter.getItemName(position);
					selectedDateView = dateAdapter.getItem(position).label;
					dateAdapter.setSelectedPosition(position);
					loadResults(selectedDate);

				} catch (Exception e) {

				}

			} else
				selectedDateView = "";
		}

		/**
		 * Only the label is cleared; selectedDate and the results on screen stay as they were.
		 */
		public void onNothingSelected(AdapterView<?> parent) {
			selectedDateView = "";
		}
	}

	/**
	 * Parsed groups of the date being shown. Both the online and the cached parse clear and refill
	 * it, and the search watcher reads it to build filtered HTML.
	 */
	ArrayList<DrawGroup> results = new ArrayList<DrawGroup>();

	TextView resultsView;
	Button closeButton;

	ArrayList<DateItem> dateItems;
	DateSpinnerAdapter dateAdapter;
	private Spinner dateSpinner;

	ProgressDialog progressDialog;

	private boolean isLoading = false;
	/**
	 * Date passed to the latest loadResults call; the success callback uses it as the key under
	 * which the raw response is cached.
	 */
	public String currentDrawDate;

	public String selectedDate = "";
	public String selectedDateView = "";

	public String drawName = "";

	EditText searchInput;

	/**
	 * Full unfiltered HTML of the current results. The search watcher puts it back when the box is
	 * emptied, so it has to be updated whenever results is rebuilt.
	 */
	public String resultsHtml = "";

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity. The Timer posts here from its own background thread, so the toast and the new
	 * request run on that looper rather than on the timer thread. A JSONException from
	 * fetchDrawDates means no network was reported; only a toast is shown and the timer keeps
	 * firing.
	 */
	private Handler retryHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			try {
				Toaster.info(getApplicationContext(), getString(R.string.mp_sonuclari_icin_baglaniyor), Toast.LENGTH_SHORT)
						.show();
				fetchDrawDates();

			} catch (JSONException e) {
				Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT).show();
			}
		}
	};

	Timer retryTimer = null;
	LinearLayout adContainer;
	AdView adView;
	BannerView smaatoBannerView;
	private FirebaseAnalytics analytics;
	Context context;

	/**
	 * The adaptive banner takes its width in density-independent pixels. For example, 1080 pixels
	 * at density 2.75 gives 392.7, which the cast truncates to 392.
	 */
	private AdSize computeAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		float density = metrics.density;

		int adWidth = (int) (metrics.widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	// 5 sn sonra başlayıp her 10 sn'de bir tarih listesini yeniden çekmeyi dener.
	private void startRetryTimer() {
		// A second call while a timer exists is ignored, so at most one timer posts retries;
		// parseDates sets the field back to null once the dates arrive.
		if (retryTimer != null) {
			return;
		}
		retryTimer = new Timer();
		retryTimer.schedule(new TimerTask() {
			public void run() {
				retryHandler.sendEmptyMessage(0);
			}
		}, 5000, 10000);
	}

	private void enableHomeUp() {
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Called from the spinner listener. The date is stored before the request so the success
	 * callback caches the response under it.
	 */
	public void loadResults(String date) {
		currentDrawDate = date;

		// Without network no request is made; the date's cached results, if any, are shown.
		if (!CouponStorage.isNetworkAvailable(getApplicationContext())) {
			Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT)
					.show();
			showCachedResults(date);
		} else {
			String url = DrawApi.resultsUrl(DrawApi.superPiyango, date);
			// The fourth argument is the indeterminate flag. The dialog is closed either in
			// parseResult or in the failure callbacks below.
			progressDialog = ProgressDialog.show(this, "", "Sonuçlar Yükleniyor", false);
			DrawApi.get(url, null, new JsonHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					parseResult(response);
				}

				public void parseResult(JSONObject response) {
					// Closed first so the dialog goes away even when the parsing below throws.
					CouponStorage.dismissDialog(progressDialog);

					try {
						drawName = response.getString("cekilisAdi");
						// Digit count of the draw's numbers. It becomes the search box's maximum
						// length, so a value of 7 allows at most seven typed characters.
						int drawHaneSayisi = response.getInt("haneSayisi");

						// Only the first group receives this text. A missing or malformed list is
						// ignored and leaves just the heading.
						String buyukIkrKazananIlIlce = "\r\nBüyük İkramiye Kazanan İl/İlçe<br>";
						try {
							JSONArray viewArray = response.getJSONArray("buyukIkrKazananIlIlceler");
							if (viewArray != null) {
								for (int i = 0; i < viewArray.length(); i++)
									buyukIkrKazananIlIlce += ((JSONObject) viewArray.get(i)).getString("ilView") + " / "
											+ ((JSONObject) viewArray.get(i)).getString("ilceView")
											+ "<br>";
							}
						} catch (Exception ex) {
						}

						// Unlike the list above, a missing "sonuclar" array throws, ending in the
						// error toast; the shown results and the cache stay unchanged.
						JSONArray arr = response.getJSONArray("sonuclar");

						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(drawHaneSayisi);
						searchInput.setFilters(FilterArray);

						results.clear();

						for (int i = 0; i < arr.length(); i++) {
							String ikramiye = CouponStorage.formatRounded(arr.getJSONObject(i).getString("ikramiye"));
							int haneSayisi = arr.getJSONObject(i).getInt("haneSayisi");
							JSONArray numaralar = arr.getJSONObject(i).getJSONArray("numaralar");

							DrawGroup group;
							if (i == 0)
								group = new DrawGroup(ikramiye, haneSayisi, drawHaneSayisi, buyukIkrKazananIlIlce);
							else
								group = new DrawGroup(ikramiye, haneSayisi, drawHaneSayisi, "");

							ArrayList<String> items = new ArrayList<String>();

							for (int k = 0; k < numaralar.length(); k++)
								items.add(numaralar.getString(k));

							// Sorting is by string, not by number: equal-length numbers sort by
							// value, but "100" comes before "90".
							Collections.sort(items);

							for (int k = 0; k < items.size(); k++)
								group.addNumber(items.get(k));

							results.add(group);
						}

						String html = "";
						for (int i = 0; i < results.size(); i++) {
							html += results.get(i).toHtml();
						}

						// The search watcher rebuilds this same heading around the filtered
						// groups, so both views begin the same way.
						html = "<font color=\"red\">Çekiliş Tarihi</font> - " + drawName + "<br><br>" + html;

						Spanned spanned;
						spanned = Html.fromHtml(html);

						resultsView.setText(spanned);

						resultsHtml = html;

						// Stored only after the whole response has parsed, keyed by the date given
						// to loadResults, and persisted at once; showCachedResults later reads
						// this raw JSON back.
						CouponStorage.results.superPiyangoResults.put(currentDrawDate, response.toString());
						CouponStorage.saveResults(getApplicationContext());

					} catch (Exception e) {
						Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT)
								.show();
					}
				}

				// All three failure overloads do the same thing: they close the dialog and show
				// the error toast, leaving the previous results on screen.
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
					CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog,
							R.string.internet_guncel_sonuclar_alinamadi);
				}

				public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
					CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog,
							R.string.internet_guncel_sonuclar_alinamadi);
				}

				public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
					CouponStorage.dismissDialogWithToast(getApplicationContext(), progressDialog,
							R.string.internet_guncel_sonuclar_alinamadi);
				}
			});
		}
	}

	public void fetchDrawDates() throws JSONException {
		if (!CouponStorage.isNetworkAvailable(getApplicationContext())) {

			Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT)
					.show();
			// Çağıran tarafın yeniden deneme zamanlayıcısını başlatabilmesi için fırlatılır.
			throw new JSONException("HATA");
		}
		// Asks for the first page of dates. For example, a dateLimit of 20 appends
		// "&start=0&limit=20".
		String url = DrawApi.datesUrl(DrawApi.superPiyango) + "&start=0&limit=" + AppConfig.config.dateLimit;
		DrawApi.get(url, null, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				parseDates(response);
			}

			public void parseDates(JSONArray response) {

				try {
					// If an entry lacks "tarih" or "tarihView", the catch below skips both the
					// adapter update and the timer cancel, so retries continue.
					dateItems.clear();
					for (int i = 0; i < response.length(); i++) {
						JSONObject obj = (JSONObject) (response.get(i));

						String tarih = obj.getString("tarih");
						String tarihView = obj.getString("tarihView");

						dateItems.add(new DateItem(tarih, tarihView));
					}
					// Kept so that loadCachedDates can rebuild the spinner from this JSON when
					// offline.
					CouponStorage.results.drawDatesJson = response.toString();
					dateAdapter.items = dateItems;
					dateAdapter.notifyDataSetChanged();
					// The return comes after the adapter update, so a missing timer only skips the
					// cancel steps.
					if (retryTimer == null) return;
					retryTimer.cancel();
					retryTimer.purge();
					retryTimer = null;
				} catch (Exception e) {

				}
			}

			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
				try {
					Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT)
							.show();
				} catch (Exception ex) {

				}
			}

			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
				try {
					Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT)
							.show();
				} catch (Exception ex) {

				}
			}

			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
				try {
					Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT)
							.show();
				} catch (Exception ex) {

				}
			}

		});
	}

	/**
	 * Offline counterpart of parseDates. It reads the date JSON kept in CouponStorage.results,
	 * fills the spinner, and shows the cached results of the first entry. An empty array reaches
	 * getJSONObject(0), which throws; like any other parse failure, this ends with isLoading set
	 * to false and no results shown.
	 */
	public void loadCachedDates() {

		dateItems.clear();
		try {
			JSONArray response = new JSONArray(CouponStorage.results.drawDatesJson);
			int i = 0;
			try {
				for (i = 0; i < response.length(); i++) {
					JSONObject obj = (JSONObject) (response.get(i));

					String tarih = obj.getString("tarih");
					String tarihView = obj.getString("tarihView");

					dateItems.add(new DateItem(tarih, tarihView));
				}

			} catch (JSONException e) {

				isLoading = false;
				return;
			}
			dateAdapter.items = dateItems;
			dateAdapter.notifyDataSetChanged();

			String drawDate = response.getJSONObject(0).getString("tarih");
			showCachedResults(drawDate);

		} catch (Exception e) {
			isLoading = false;
		}
	}

	/**
	 * Uses the same parsing and rendering as parseResult, but reads the raw JSON cached under date
	 * and writes nothing back to the cache.
	 */
	public void showCachedResults(String date) {
		JSONObject response;
		try {

			String json = CouponStorage.results.superPiyangoResults.get(date);
			response = new JSONObject(json);
			drawName = response.getString("cekilisAdi");
			// Keeps only the text before the first space, so "A B" becomes "A"; the online path
			// shows the full name.
			drawName = drawName.substring(0, drawName.indexOf(" "));
			int drawHaneSayisi = response.getInt("haneSayisi");

			String buyukIkrKazananIlIlce = "\r\nBüyük İkramiye Kazanan İl/İlçe<br>";
			try {
				JSONArray viewArray = response.getJSONArray("buyukIkrKazananIlIlceler");
				if (viewArray != null) {
					for (int i = 0; i < viewArray.length(); i++)
						buyukIkrKazananIlIlce += ((JSONObject) (viewArray.get(i))).getString("ilView") + " / "
								+ ((JSONObject) (viewArray.get(i))).getString("ilceView") + "<br>";
				}
			} catch (Exception ex) {
			}

			JSONArray arr;

			arr = response.getJSONArray("sonuclar");

			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(drawHaneSayisi);
			searchInput.setFilters(FilterArray);

			results.clear();
			for (int i = 0; i < arr.length(); i++) {
				String ikramiye = CouponStorage.formatRounded(((JSONObject) arr.get(i)).getString("ikramiye"));
				int haneSayisi = ((JSONObject) arr.get(i)).getInt("haneSayisi");
				JSONArray numaralar = ((JSONObject) arr.get(i)).getJSONArray("numaralar");

				DrawGroup group;
				if (i == 0)
					group = new DrawGroup(ikramiye, haneSayisi, drawHaneSayisi, buyukIkrKazananIlIlce);
				else
					group = new DrawGroup(ikramiye, haneSayisi, drawHaneSayisi, "");
				ArrayList<String> items = new ArrayList<String>();

				for (int k = 0; k < numaralar.length(); k++)
					items.add(numaralar.getString(k));

				Collections.sort(items);

				for (int k = 0; k < items.size(); k++)
					group.addNumber(items.get(k));

				results.add(group);
			}
			String html = "";
			for (int i = 0; i < results.size(); i++) {

				html += results.get(i).toHtml();
			}

			html = "<font color=\"red\">Çekiliş Tarihi</font> - " + drawName + "<br><br>" + html;

			Spanned spanned;
			spanned = Html.fromHtml(html);

			resultsView.setText(spanned);

			resultsHtml = html;

		} catch (JSONException e1) {
			System.out.println("Error");
		}

	}

	/**
	 * Nothing is added when FORCEADSREMOVAL is set, when ENABLEADS is cleared, or when adContainer
	 * already holds a banner. The last check keeps repeated calls from stacking views.
	 */
	public void setupAds() {
		if (Prefs.getBoolean("FORCEADSREMOVAL", false))
			return;

		if (!Prefs.getBoolean("ENABLEADS", true)) {
			return;
		}

		if (adContainer.getChildCount() > 0) {
			return;
		}

		// With ADMOB set, ADMOB_TYPE picks the banner ("admob" by default), and a value matching
		// neither case adds nothing. With ADMOB cleared, any banner already created is hidden and
		// destroyed.
		if (Prefs.getBoolean("ADMOB", true)) {
			if (adContainer.getChildCount() > 0) {
				return;
			}

			String adMobType = Prefs.getString("ADMOB_TYPE", "admob");

			switch (adMobType) {
				case "smaato":
					smaatoBannerView = new BannerView(context);
					smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);



					smaatoBannerView.setEventListener(new BannerView.EventListener() {

						@Override
						public void onAdLoaded(BannerView bannerView) {
						}

						@Override
						public void onAdFailedToLoad(BannerView bannerView,
								BannerError bannerError) {
						}

						@Override
						public void onAdTTLExpired(BannerView bannerView) {

						}

						@Override
						public void onAdImpression(BannerView bannerView) {

						}

						@Override
						public void onAdClicked(BannerView bannerView) {

						}
					});
					adContainer.addView(smaatoBannerView);
					break;


				case "admob":
					adView = new AdView(context);

					adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

					AdRequest adRequest = new AdRequest.Builder().build();

					AdSize adSize = computeAdSize();
					adView.setAdSize(adSize);

					// The view is put in the container before loading. The listener, set after
					// loadAd, makes it visible once an ad arrives.
					adContainer.addView(adView);

					adView.loadAd(adRequest);

					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							adView.setVisibility(View.VISIBLE);
						}
					});

					break;
			}

		} else {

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before the lookups below. dateAdapter shares the dateItems
		// list that the parse methods clear and refill.
		setContentView(R.layout.mp_activity_piyango_sonuclari);

		enableHomeUp();

		context = this;

		// Initialised before setupAds reads its flags at the end of onCreate.
		Prefs.init(getApplicationContext());

		dateItems = new ArrayList<DateItem>();
		dateAdapter = new DateSpinnerAdapter(getApplicationContext(), R.layout.mp_custom_spinner_row_tarih,
				dateItems);
		dateSpinner = (Spinner) findViewById(R.id.tarihSecim);
		resultsView = (TextView) findViewById(R.id.mp_piyangoSonucListesi);

		dateSpinner.setAdapter(dateAdapter);

		dateSpinner.setOnItemSelectedListener(new DrawSelectedListener());

		versionView = (TextView) findViewById(R.id.mp_sitelink);
		adContainer = (LinearLayout) findViewById(R.id.adView);

		analytics = FirebaseAnalytics.getInstance(this);


		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception ex) {

		}

		String versionText = "Versiyon : " + versionName;
		versionView.setText(versionText);
		Linkify.addLinks(versionView, Linkify.ALL);

		searchInput = (EditText) findViewById(R.id.inputSearch);

		searchInput.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// An empty box restores resultsHtml. Otherwise each group's filterHtml output for the
			// typed text is joined under the same heading; with no results loaded, the view is
			// left unchanged.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String html = "";
				Spanned spanned;

				if (s.length() == 0) {
					spanned = Html.fromHtml(resultsHtml);
					resultsView.setText(spanned);
					return;
				}

				if (results.size() > 0) {
					for (int i = 0; i < results.size(); i++) {

						html += results.get(i).filterHtml(s.toString());
					}

					html = "<font color=\"red\">Çekiliş Tarihi</font> - " + drawName + "<br><br>" + html;
					spanned = Html.fromHtml(html);

					resultsView.setText(spanned);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// fetchDrawDates throws only when it finds no network, so the retry timer starts only if
		// the network check changes between these two calls.
		if (CouponStorage.isNetworkAvailable(getApplicationContext())) {
			try {
				fetchDrawDates();
			} catch (JSONException e) {
				startRetryTimer();
			}
		} else {
			Toaster.error(getApplicationContext(), getString(R.string.internet_guncel_sonuclar_alinamadi), Toast.LENGTH_SHORT)
					.show();
			// An offline start uses the dates and results saved earlier and starts no retry timer.
			loadCachedDates();
		}

		closeButton = ((Button) findViewById(R.id.buttonkapat));
		closeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		setupAds();
	}

	protected void onDestroy() {
		// Reklamı sonlandırır.
		if (adView != null) {
			adView.destroy();
		}

		if (smaatoBannerView != null) {
			smaatoBannerView.destroy();
		}

		// The retry timer's thread would go on posting retries after the activity is destroyed.
		if (retryTimer != null) {
			retryTimer.cancel();
		}

		// Removes any retry message the timer already queued before it was cancelled.
		if (retryHandler != null) {
			try {
				retryHandler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
				// Handler öldürülürken bir sorun oluşursa çökmeyi önle
			}
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		switch (itemId) {

			// Handles the up arrow that enableHomeUp turned on in onCreate.
			case android.R.id.home:
				finish();
				return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Only the AdMob view is paused and resumed; the "smaato" banner is not touched here and
		// is destroyed in onDestroy.
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}

		super.onResume();
	}

}
