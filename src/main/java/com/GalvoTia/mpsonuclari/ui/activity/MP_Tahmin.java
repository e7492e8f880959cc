/*
 * Generates sets of distinct random numbers for four games and shows them in a row of text views
 * for each game. The selected radio button's view id is kept in gameType, and every step keys off
 * it: which row is visible, which 1..N list the checkbox ListView holds, which preference key
 * stores the checked numbers, and how many numbers generateNumbers draws. Draws use the checked
 * numbers while the list is visible and the full range otherwise. They may skip numbers drawn
 * earlier in this activity, and may be stored and sent as a Coupon. initViews must run after
 * setContentView and Prefs.init, because it looks up views and reads preferences.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.GalvoTia.defaults.phpcallers.CouponCaller;
import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import model.NumberItem;

import app.ui.adapter.CheckBoxListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import net.igenius.customcheckbox.CustomCheckBox;

import config.Prefs;

import toast.Toaster;

/**
 * The lifecycle callbacks at the end forward pause, resume and destroy to whichever ad view
 * loadAds created.
 */
public class MP_Tahmin extends Activity {
	/**
	 * Set only when ADMOB_TYPE is "admob" and stays null otherwise, which the lifecycle methods
	 * check before pausing, resuming or destroying it.
	 */
	AdView adView;
	/**
	 * Set only for the "smaato" ad type; it is destroyed in onDestroy but never paused or resumed.
	 */
	BannerView bannerView;
	private FirebaseAnalytics firebaseAnalytics;
	/**
	 * Result cells: ten for onNumara and six each for the others; the sans row holds five main
	 * numbers plus the bonus in its sixth cell.
	 */
	TextView onNumber1, onNumber2, onNumber3, onNumber4, onNumber5, onNumber6, onNumber7, onNumber8, onNumber9, onNumber10,
			sansNumber1, sansNumber2, sansNumber3, sansNumber4, sansNumber5, sansNumber6,
			sayisalNumber1, sayisalNumber2, sayisalNumber3, sayisalNumber4, sayisalNumber5, sayisalNumber6,
			superNumber1, superNumber2, superNumber3, superNumber4, superNumber5, superNumber6;
	/**
	 * One result row per game; the radio listener and showLayoutFor leave exactly one of them
	 * visible for the current gameType.
	 */
	LinearLayout linearOnNumara, linearSans, linearSuper, linearSayisal;
	FancyButton predictButton;
	RadioRealButtonGroup gameRadioGroup;

	RadioRealButton sayisalButton, superLotoButton, onNumaraButton, sansTopuButton;

	CustomCheckBox saveCouponCheckBox, previousCouponCheckBox;
	/**
	 * Application context, set in onCreate; used for toasts, the ad views,
	 * CouponStorage.saveCoupons and the MP_EnCokCikan intent.
	 */
	Context context;
	/**
	 * View id of the chosen game's radio button (R.id.mp_sayisal and so on), not a radio position;
	 * initViews starts it at R.id.mp_sayisal.
	 */
	int gameType;
	/**
	 * Numbers already used by earlier draws in this activity instance, one list per game,
	 * consulted only while previousCouponCheckBox is checked. They live only in memory and hold no
	 * duplicates, because a number already present is never accepted again. Each list is cleared
	 * when a collision occurs after it passes a size set for its game.
	 */
	ArrayList<Integer> previousSansNumbers = new ArrayList<>();
	/**
	 * Bonus numbers of earlier sans draws, kept apart from the main-number history because the
	 * bonus range is only 1–14.
	 */
	ArrayList<Integer> previousSansBonusNumbers = new ArrayList<>();
	ArrayList<Integer> previousSayisalNumbers = new ArrayList<>();
	ArrayList<Integer> previousOnNumaraNumbers = new ArrayList<>();
	ArrayList<Integer> previousSuperNumbers = new ArrayList<>();
	/**
	 * Besides showing the numbers, this list's visibility is the switch generateNumbers reads to
	 * choose between drawing from the checked numbers and from the full range.
	 */
	ListView numberListView;
	/**
	 * Rebuilt on every game change; its NumberItem objects are the model that loadSelection,
	 * saveSelection and pickCheckedNumber read and write.
	 */
	CheckBoxListAdapter numberAdapter;
	Button selectAllButton, resetSelectionButton;
	LinearLayout selectionButtonsLayout;
	/**
	 * selectNumberInfoText shows the total count of the game's numbers next to how many are
	 * checked, refreshed by loadSelection and saveSelection.
	 */
	TextView selectNumberDefText, selectNumberInfoText;
	Button closeButton, mostDrawnButton;
	/**
	 * Holds the banner; loadAds treats a non-zero child count as an ad already in place.
	 */
	LinearLayout adContainer;

	/**
	 * Converts the display width from pixels to dp for the adaptive banner: a 1080-pixel width at
	 * density 3.0 gives 360, which the AdMob SDK turns into an anchored banner size for the
	 * current orientation.
	 */
	private AdSize getAdSize()
	{
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Builds the checkbox list for a game id as strings "1" through N, where N is 34, 80, 90 or
	 * 60, with every item checked. An id outside the four cases keeps the zero-length array, so
	 * the list comes back empty.
	 */
	private List<NumberItem> createNumberItems(int gameId)
	{
		String items[] = new String[0];
		List<NumberItem> numbers = new ArrayList<>();

		switch(gameId)
		{
			case R.id.mp_sanstopu:
				items = new String[34];
				for(int x1 = 0; x1 <= 33; x1++)
				{
					items[x1] = String.valueOf(x1+1);
				}
				break;
			case R.id.mp_onnumara:
				items = new String[80];
				for(int x1 = 0; x1 <= 79; x1++)
				{
					items[x1] = String.valueOf(x1+1);
				}
				break;
			case R.id.mp_sayisal:
				items = new String[90];
				for(int x1 = 0; x1 <= 89; x1++)
				{
					items[x1] = String.valueOf(x1+1);
				}

				break;
			case R.id.mp_superloto:
				items = new String[60];
				for(int x1 = 0; x1 <= 59; x1++)
				{
					items[x1] = String.valueOf(x1+1);
				}
				break;
		}
		// Item i always holds the number i + 1, which loadSelection relies on when it maps a
		// stored number back to an index.
		for (String item : items)
		{
			NumberItem itemComponent = new NumberItem();
			itemComponent.setChecked(true);
			itemComponent.setNumber(item);
			numbers.add(itemComponent);
		}
		return numbers;
	}
	/**
	 * Looks up the ten onNumara result cells; like the other bind methods it needs the layout
	 * already set by setContentView.
	 */
	private void bindOnNumaraViews()
	{
		onNumber1 = (TextView)findViewById(R.id.on_number1);
		onNumber2 = (TextView)findViewById(R.id.on_number2);
		onNumber3 = (TextView)findViewById(R.id.on_number3);
		onNumber4 = (TextView)findViewById(R.id.on_number4);
		onNumber5 = (TextView)findViewById(R.id.on_number5);
		onNumber6 = (TextView)findViewById(R.id.on_number6);
		onNumber7 = (TextView)findViewById(R.id.on_number7);
		onNumber8 = (TextView)findViewById(R.id.on_number8);
		onNumber9 = (TextView)findViewById(R.id.on_number9);
		onNumber10 = (TextView)findViewById(R.id.on_number10);
	}

	/**
	 * Sans cells 1 to 5 receive the sorted main numbers and cell 6 the bonus.
	 */
	private void bindSansViews()
	{
		sansNumber1 = (TextView)findViewById(R.id.sans_number1);
		sansNumber2 = (TextView)findViewById(R.id.sans_number2);
		sansNumber3 = (TextView)findViewById(R.id.sans_number3);
		sansNumber4 = (TextView)findViewById(R.id.sans_number4);
		sansNumber5 = (TextView)findViewById(R.id.sans_number5);
		sansNumber6 = (TextView)findViewById(R.id.sans_number6);
	}

	private void bindSayisalViews()
	{
		sayisalNumber1 = (TextView)findViewById(R.id.sayisal_number1);
		sayisalNumber2 = (TextView)findViewById(R.id.sayisal_number2);
		sayisalNumber3 = (TextView)findViewById(R.id.sayisal_number3);
		sayisalNumber4 = (TextView)findViewById(R.id.sayisal_number4);
		sayisalNumber5 = (TextView)findViewById(R.id.sayisal_number5);
		sayisalNumber6 = (TextView)findViewById(R.id.sayisal_number6);
	}

	private void bindSuperViews()
	{
		superNumber1 = (TextView)findViewById(R.id.super_number1);
		superNumber2 = (TextView)findViewById(R.id.super_number2);
		superNumber3 = (TextView)findViewById(R.id.super_number3);
		superNumber4 = (TextView)findViewById(R.id.super_number4);
		superNumber5 = (TextView)findViewById(R.id.super_number5);
		superNumber6 = (TextView)findViewById(R.id.super_number6);
	}

	/**
	 * Binds every view, wires the listeners, fills the list for the default game, restores its
	 * saved selection and loads ads. Several listeners refer to numberListView and numberAdapter,
	 * which are only assigned further down. This works only because those callbacks fire after
	 * this method returns.
	 */
	public void initViews()
	{
		bindOnNumaraViews();
		bindSansViews();
		bindSayisalViews();
		bindSuperViews();

		adContainer = findViewById(R.id.adView);
		linearOnNumara = (LinearLayout) findViewById(R.id.linearOnNumara);
		linearSans = (LinearLayout) findViewById(R.id.linearSans);
		linearSuper = (LinearLayout) findViewById(R.id.linearSuper);
		linearSayisal = (LinearLayout) findViewById(R.id.linearSayisal);
		gameRadioGroup = (RadioRealButtonGroup) findViewById(R.id.mp_radioGroup1);
		predictButton = (FancyButton) findViewById(R.id.mp_button1);

		sayisalButton = (RadioRealButton) findViewById(R.id.mp_sayisal);
		superLotoButton = (RadioRealButton) findViewById(R.id.mp_superloto);
		onNumaraButton = (RadioRealButton) findViewById(R.id.mp_onnumara);
		sansTopuButton = (RadioRealButton) findViewById(R.id.mp_sanstopu);

		saveCouponCheckBox = (CustomCheckBox) findViewById(R.id.toggleButton);

		selectionButtonsLayout = (LinearLayout) findViewById(R.id.secimbutonlari);
		selectNumberDefText = (TextView) findViewById(R.id.selectNumberDef);
		selectNumberInfoText = (TextView) findViewById(R.id.selectNumberInfo);
		previousCouponCheckBox = (CustomCheckBox)findViewById(R.id.birOncekiKuponButton);
		// Turning on the previous-coupon option hides the number list, its buttons and the hint.
		// generateNumbers reads the list's visibility, so while the box is checked draws come from
		// the full range and ignore the checked numbers. The info text stays visible.
		previousCouponCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CustomCheckBox button, boolean isChecked)
			{
				if(isChecked)
				{
					numberListView.setVisibility(View.GONE);
					selectionButtonsLayout.setVisibility(View.GONE);
					selectNumberDefText.setVisibility(View.GONE);
				}
				else
				{
					numberListView.setVisibility(View.VISIBLE);
					selectionButtonsLayout.setVisibility(View.VISIBLE);
					selectNumberDefText.setVisibility(View.VISIBLE);
				}
			}
		});
		// Position 0 corresponds to R.id.mp_sayisal, so the radio position, the visible row and
		// gameType agree before any click; the click listener is attached only after this.
		gameRadioGroup.setPosition(0);
		linearSayisal.setVisibility(View.VISIBLE);
		gameType = R.id.mp_sayisal;
		gameRadioGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener()
		{
			@Override
			public void onClickedButton(RadioRealButton button, int position)
			{
				// All rows are hidden first, so a position outside 0–3 leaves no row visible and
				// gameType unchanged. Positions map 0 to sayisal, 1 to sanstopu, 2 to superloto
				// and 3 to onnumara.
				linearSayisal.setVisibility(View.INVISIBLE);
				linearSans.setVisibility(View.INVISIBLE);
				linearSuper.setVisibility(View.INVISIBLE);
				linearOnNumara.setVisibility(View.INVISIBLE);
				switch(position)
				{
					case 0:
						gameType = R.id.mp_sayisal;
						linearSayisal.setVisibility(View.VISIBLE);
						linearSans.setVisibility(View.INVISIBLE);
						linearSuper.setVisibility(View.INVISIBLE);
						linearOnNumara.setVisibility(View.INVISIBLE);
						break;
					case 1:
						gameType = R.id.mp_sanstopu;
						linearSayisal.setVisibility(View.INVISIBLE);
						linearSans.setVisibility(View.VISIBLE);
						linearSuper.setVisibility(View.INVISIBLE);
						linearOnNumara.setVisibility(View.INVISIBLE);
						break;
					case 2:
						gameType = R.id.mp_superloto;
						linearSayisal.setVisibility(View.INVISIBLE);
						linearSans.setVisibility(View.INVISIBLE);
						linearSuper.setVisibility(View.VISIBLE);
						linearOnNumara.setVisibility(View.INVISIBLE);
						break;
					case 3:
						gameType = R.id.mp_onnumara;
						linearSayisal.setVisibility(View.INVISIBLE);
						linearSans.setVisibility(View.INVISIBLE);
						linearSuper.setVisibility(View.INVISIBLE);
						linearOnNumara.setVisibility(View.VISIBLE);
						break;
				}
				// A new adapter replaces the old one, then loadSelection sets its items to the
				// saved selection for the new game. notifyDataSetChanged redraws because the items
				// changed after setAdapter. The per-game history lists are untouched by the
				// switch.
				List<NumberItem> items = createNumberItems(gameType);
				numberAdapter = new CheckBoxListAdapter(getApplicationContext(), items);
				numberListView.setAdapter(numberAdapter);
				loadSelection();
				numberAdapter.notifyDataSetChanged();
			}
		});
		// At start only the sayisal row stays visible.
		linearOnNumara.setVisibility(View.INVISIBLE);
		linearSuper.setVisibility(View.INVISIBLE);
		linearSans.setVisibility(View.INVISIBLE);
		predictButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MP_Tahmin.this.generateNumbers();
			}
		});
		selectAllButton = (Button)findViewById(R.id.button_hepsini_sec);
		// Checks every number and saves at once, so the stored selection for the game becomes the
		// full list.
		selectAllButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						numberAdapter.checkAll();
						numberAdapter.notifyDataSetChanged();
						saveSelection();
					}
				}
		             );
		resetSelectionButton = (Button) findViewById(R.id.button_secimleri_kaldir);
		resetSelectionButton.setOnClickListener(new View.OnClickListener()
		                      {
			                      @Override
			                      public void onClick(View view)
			                      {
				                      // The per-game minimum is 6 by default, which covers sayisal
				                      // and superloto, 10 for onnumara and 5 for sanstopu. It is
				                      // passed to the adapter's checkUpTo and shown in the toast,
				                      // and the resulting selection is saved immediately.
				                      int checkUpTo = 6;
				                      switch(gameType)
				                      {
					                      case R.id.mp_onnumara:
						                      checkUpTo = 10;
						                      break;
					                      case R.id.mp_sanstopu:
						                      checkUpTo = 5;
						                      break;
				                      }
				                      numberAdapter.checkUpTo(checkUpTo);
				                      numberAdapter.notifyDataSetChanged();
				                      saveSelection();

				                      Toaster.normal(context, String.format(Locale.ENGLISH, "Minimum Seçilmesi Gereken %d Rakam Seçildi", checkUpTo), Toast.LENGTH_SHORT).show();
			                      }
		                      }
		);
		closeButton = (Button)findViewById(R.id.kapat);
		closeButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						MP_Tahmin.this.finish();
					}
				}
		                     );
		mostDrawnButton = (Button)findViewById(R.id.button_encok_goster);
		// Opens MP_EnCokCikan with request code 0.
		mostDrawnButton.setOnClickListener(new View.OnClickListener()
		                      {
			                      @Override
			                      public void onClick(View view)
			                      {
				                      Intent intent = new Intent(context, MP_EnCokCikan.class);
				                      startActivityForResult(intent, 0);
			                      }
		                      }
		                     );
		// The initial list is built for gameType, which is R.id.mp_sayisal here, and then the
		// saved selection is applied to it.
		numberListView = (ListView) findViewById(R.id.list_view_with_checkbox);
		List<NumberItem> items = createNumberItems(gameType);
		numberAdapter = new CheckBoxListAdapter(getApplicationContext(), items);
		numberListView.setAdapter(numberAdapter);
		loadSelection();
		numberAdapter.notifyDataSetChanged();
		// A click toggles one number but keeps at least the per-game minimum checked: a checked
		// number is cleared only while more than the minimum are checked. For sanstopu, with a
		// minimum of 5 and 6 checked, one click clears a number and leaves 5; the next click on a
		// checked number only shows the warning. Both the row's CheckBox and the NumberItem are
		// set, so the row updates without notifyDataSetChanged. The selection is saved after every
		// click, changed or not.
		numberListView.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					NumberItem item = (NumberItem) parent.getAdapter().getItem(position);

					CheckBox numberCheckBox = view.findViewById(R.id.list_view_item_checkbox);
					// Stays 0 for an unknown gameType, and then any checked number can be cleared.
					int checkUpTo = 0;
					switch(gameType)
					{
						case R.id.mp_sayisal:
							checkUpTo = 6;
							break;
						case R.id.mp_superloto:
							checkUpTo = 6;
							break;
						case R.id.mp_sanstopu:
							checkUpTo = 5;
							break;
						case R.id.mp_onnumara:
							checkUpTo = 10;
							break;
					}
					if (item.isChecked())
					{
						if (numberAdapter.countChecked() > checkUpTo)
						{
							numberCheckBox.setChecked(false);
							item.setChecked(false);
						}
						else
						{
							Toaster.warning(getApplicationContext(), String.format(Locale.ENGLISH, "En az %d sayı seçilmeli. Şuanda %d sayı seçili durumda", checkUpTo, checkUpTo), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						numberCheckBox.setChecked(true);
						item.setChecked(true);
					}
					saveSelection();
				}
			}
		);
		loadAds();
	}

	/**
	 * Applies the stored selection for gameType to the current adapter's items and refreshes the
	 * info text. A missing key means nothing has been saved yet, so every number is checked and
	 * the text shows N and N. Otherwise the value is the "|"-joined list written by saveSelection,
	 * and each entry k checks the item at index k − 1: "3|7|12" on the sayisal list checks items
	 * 2, 6 and 11 and shows 90 and 3. Callers call notifyDataSetChanged afterwards.
	 */
	public void loadSelection()
	{
		int maxNumbers = 0;
		try
		{
			String savedSelection = "";
			switch(gameType)
			{
				case R.id.mp_sayisal:
					savedSelection = Prefs.getString("SAYISAL_TAHMIN", null);
					maxNumbers = 90;
					break;
				case R.id.mp_sanstopu:
					savedSelection = Prefs.getString("SANS_TAHMIN", null);
					maxNumbers = 34;
					break;
				case R.id.mp_onnumara:
					savedSelection = Prefs.getString("ONNUMARA_TAHMIN", null);
					maxNumbers = 80;
					break;
				case R.id.mp_superloto:
					savedSelection = Prefs.getString("SUPER_TAHMIN", null);
					maxNumbers = 60;
					break;
			}
			if (savedSelection == null)
			{
				for (int x = 0; x < numberAdapter.getCount(); x++)
				{
					NumberItem item = (NumberItem) numberAdapter.getItem(x);
					item.setChecked(true);
				}
				// Html.fromHtml with FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use
				// the one-argument form.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
				{
					selectNumberInfoText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "<strong><font color=\"blue\">%d</font></strong> Rakamdan <strong><font color=\"red\">%d</font></strong> Rakam Seçili Durumda", maxNumbers, maxNumbers), Html.FROM_HTML_MODE_COMPACT));
				}
				else
				{
					selectNumberInfoText.setText((Html.fromHtml(String.format(Locale.ENGLISH, "<strong><font color=\"blue\">%d</font></strong> Rakamdan <strong><font color=\"red\">%d</font></strong> Rakam Seçili Durumda", maxNumbers, maxNumbers))));
				}
				return;
			}
			else
			{
				// Every item is cleared first, so only the stored numbers end up checked.
				String items[] = savedSelection.split("\\|");
				for (int x = 0; x < numberAdapter.getCount(); x++)
				{
					NumberItem item = (NumberItem) numberAdapter.getItem(x);
					item.setChecked(false);
				}
				for (int x = 0; x < items.length; x++)
				{
					NumberItem item = (NumberItem) numberAdapter.getItem(Integer.parseInt(items[x]) - 1);
					item.setChecked(true);
				}
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
				{
					selectNumberInfoText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "<strong><font color=\"blue\">%d</font></strong> Rakamdan <strong><font color=\"red\">%d</font></strong> Rakam Seçili Durumda", maxNumbers, items.length), Html.FROM_HTML_MODE_COMPACT));
				}
				else
				{
					selectNumberInfoText.setText((Html.fromHtml(String.format(Locale.ENGLISH, "<strong><font color=\"blue\">%d</font></strong> Rakamdan <strong><font color=\"red\">%d</font></strong> Rakam Seçili Durumda", maxNumbers, items.length))));
				}
			}
		}
		catch(Exception exception)
		{
			// An entry that does not parse as an int, or a number beyond the list, ends up here.
			// Every number is then checked, which also restores the items cleared earlier. The
			// info text is not updated on this path.
			for (int x = 0; x < numberAdapter.getCount(); x++)
			{
				NumberItem item = (NumberItem) numberAdapter.getItem(x);
				item.setChecked(true);
			}
		}
	}

	/**
	 * Gathers the numbers of all checked items and returns one of them picked uniformly. The list
	 * is rebuilt on every call, and generateNumbers calls this once per attempt. With nothing
	 * checked, Random.nextInt(0) throws IllegalArgumentException.
	 */
	public int pickCheckedNumber(Random random)
	{
		ArrayList<Integer> checked = new ArrayList<>();
		for(int i = 0; i < numberAdapter.getCount(); i++)
		{
			if(((NumberItem) numberAdapter.getItem(i)).isChecked())
				checked.add(Integer.parseInt(((NumberItem) numberAdapter.getItem(i)).getNumber()));
		}
		return checked.get(random.nextInt(checked.size()));
	}

	/**
	 * Draws one coupon for gameType: 6, 6 or 10 distinct numbers, or 5 plus a bonus. Candidates
	 * come from the checked numbers while the list is visible, or uniformly from 1..N otherwise. A
	 * candidate already in this coupon is retried, and so is one in the game's history while
	 * previousCouponCheckBox is checked. The loops end only if enough distinct candidates exist,
	 * so the list path needs at least as many checked numbers as the draw size; the click minimum
	 * keeps that many checked.
	 */
	public void generateNumbers()
	{
		Random rand = new Random();
		ArrayList<Integer> returns = new ArrayList<Integer>();
		switch (gameType)
		{
			case R.id.mp_sayisal:
			{
				int count = 0;
				while (count < 6)
				{
					int x;
					// A visible list means drawing from the checked numbers; a hidden list, which
					// the previous-coupon option causes, means the full 1–90 range.
					if(numberListView.getVisibility() == View.VISIBLE)
						x = pickCheckedNumber(rand);
					else
						x = rand.nextInt(90) + 1;
					if (returns.contains(x))
					{
						continue;
					}
					// Skip numbers of earlier coupons; reset the history once too few numbers are left
					if (previousCouponCheckBox.isChecked())
					{
						if (previousSayisalNumbers.contains(x))
						{
							// The history holds no duplicates, so 84 entries leave only 6 of the
							// 90 numbers unused. It gains 6 per coupon and reaches 84 after 14
							// coupons, and the next collision clears it. The colliding candidate
							// is still skipped in that round.
							if (previousSayisalNumbers.size() > 83)
							{
								previousSayisalNumbers.clear();
							}
							continue;
						}
					}
					returns.add(x);
					count++;
				}
				// The coupon enters the history only after it is complete; repeats within the
				// coupon are caught by returns.contains.
				if (previousCouponCheckBox.isChecked())
				{
					previousSayisalNumbers.addAll(returns);
				}
				// Sorted ascending before display, so cell 1 holds the smallest number.
				Collections.sort(returns);
				sayisalNumber1.setText(returns.get(0).toString());
				sayisalNumber2.setText(returns.get(1).toString());
				sayisalNumber3.setText(returns.get(2).toString());
				sayisalNumber4.setText(returns.get(3).toString());
				sayisalNumber5.setText(returns.get(4).toString());
				sayisalNumber6.setText(returns.get(5).toString());

				// The six numbers are copied into a new list and wrapped in a Coupon with the next
				// id from CouponStorage and no bonus. The coupon is appended to
				// CouponStorage.coupons and saved, then sent through CouponCaller with the stored
				// UID, or an empty string if there is none, and the label "SAYISAL". Any exception
				// shows the not-saved warning. A coupon appended before a failing save stays in
				// the in-memory list.
				if (saveCouponCheckBox.isChecked())
				{
					try
					{
						ArrayList<Integer> returns2 = new ArrayList<>();
						returns2.add(returns.get(0));
						returns2.add(returns.get(1));
						returns2.add(returns.get(2));
						returns2.add(returns.get(3));
						returns2.add(returns.get(4));
						returns2.add(returns.get(5));
						Coupon coupon = new Coupon(CouponStorage.nextCouponId(), returns2, null, Coupon.GameType.MP_SAYISAL);
						CouponStorage.coupons.add(coupon);
						CouponStorage.saveCoupons(context);
						String uid = Prefs.getString("UID", "");
						new CouponCaller(uid, "SAYISAL", coupon.format(), "1", String.valueOf(coupon.drawId)).send();
					}
					catch (Exception e)
					{
						Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case R.id.mp_superloto:
			{
				int count = 0;
				while (count < 6)
				{
					int x;
					if(numberListView.getVisibility() == View.VISIBLE)
						x = pickCheckedNumber(rand);
					else
						x = rand.nextInt(60) + 1;
					if (returns.contains(x))
					{
						continue;
					}
					if (previousCouponCheckBox.isChecked())
					{
						if (previousSuperNumbers.contains(x))
						{
							// Same reset rule over 60 numbers: 6 per coupon gives 48 after 8
							// coupons, still allowed, and 54 after 9, which exceeds 52.
							if (previousSuperNumbers.size() > 52)
							{
								previousSuperNumbers.clear();
							}
							continue;
						}
					}
					returns.add(x);
					count++;
				}
				if (previousCouponCheckBox.isChecked())
				{
					for (int i = 0; i < returns.size(); i++)
					{
						previousSuperNumbers.add(returns.get(i));
					}
				}
				Collections.sort(returns);

				superNumber1.setText(returns.get(0).toString());
				superNumber2.setText(returns.get(1).toString());
				superNumber3.setText(returns.get(2).toString());
				superNumber4.setText(returns.get(3).toString());
				superNumber5.setText(returns.get(4).toString());
				superNumber6.setText(returns.get(5).toString());

				// Same storing path as sayisal, with the superloto game type and the label
				// "SUPER".
				if (saveCouponCheckBox.isChecked())
				{
					try
					{
						ArrayList<Integer> returns2 = new ArrayList<>();
						returns2.add(returns.get(0));
						returns2.add(returns.get(1));
						returns2.add(returns.get(2));
						returns2.add(returns.get(3));
						returns2.add(returns.get(4));
						returns2.add(returns.get(5));
						Coupon coupon = new Coupon(CouponStorage.nextCouponId(), returns2, null, Coupon.GameType.MP_SUPERLOTO);
						CouponStorage.coupons.add(coupon);
						CouponStorage.saveCoupons(context);
						String uid = Prefs.getString("UID", "");
						new CouponCaller(uid, "SUPER", coupon.format(), "1", String.valueOf(coupon.drawId)).send();
					}
					catch (Exception e)
					{
						Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case R.id.mp_onnumara:
			{
				int count = 0;
				while (count < 10)
				{
					int x;
					if(numberListView.getVisibility() == View.VISIBLE)
						x = pickCheckedNumber(rand);
					else
						x = rand.nextInt(80) + 1;
					if (returns.contains(x))
					{
						continue;
					}
					if (previousCouponCheckBox.isChecked())
					{
						if (previousOnNumaraNumbers.contains(x))
						{
							// Over 80 numbers at 10 per coupon, the history reaches 60 after 6
							// coupons, still allowed, and 70 after 7, which exceeds 68.
							if (previousOnNumaraNumbers.size() > 68)
							{
								previousOnNumaraNumbers.clear();
							}
							continue;
						}
					}
					returns.add(x);
					count++;
				}
				if (previousCouponCheckBox.isChecked())
				{
					for (int i = 0; i < returns.size(); i++)
					{
						previousOnNumaraNumbers.add(returns.get(i));
					}
				}
				Collections.sort(returns);
				onNumber1.setText(returns.get(0).toString());
				onNumber2.setText(returns.get(1).toString());
				onNumber3.setText(returns.get(2).toString());
				onNumber4.setText(returns.get(3).toString());
				onNumber5.setText(returns.get(4).toString());
				onNumber6.setText(returns.get(5).toString());
				onNumber7.setText(returns.get(6).toString());
				onNumber8.setText(returns.get(7).toString());
				onNumber9.setText(returns.get(8).toString());
				onNumber10.setText(returns.get(9).toString());

				// All ten sorted numbers form the coupon, which is sent with the label "ON".
				if (saveCouponCheckBox.isChecked())
				{
					try
					{
						ArrayList<Integer> returns2 = new ArrayList<>();
						returns2.add(returns.get(0));
						returns2.add(returns.get(1));
						returns2.add(returns.get(2));
						returns2.add(returns.get(3));
						returns2.add(returns.get(4));
						returns2.add(returns.get(5));
						returns2.add(returns.get(6));
						returns2.add(returns.get(7));
						returns2.add(returns.get(8));
						returns2.add(returns.get(9));
						Coupon coupon = new Coupon(CouponStorage.nextCouponId(), returns2, null, Coupon.GameType.MP_ONNUMARA);
						CouponStorage.coupons.add(coupon);
						CouponStorage.saveCoupons(context);
						String uid = Prefs.getString("UID", "");
						new CouponCaller(uid, "ON", coupon.format(), "1", String.valueOf(coupon.drawId)).send();
					}
					catch (Exception e)
					{
						Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case R.id.mp_sanstopu:
			{
				int count = 0;
				while (count < 5)
				{
					int x;
					if(numberListView.getVisibility() == View.VISIBLE)
						x = pickCheckedNumber(rand);
					else
						x = rand.nextInt(34) + 1;
					if (returns.contains(x))
					{
						continue;
					}
					if (previousCouponCheckBox.isChecked())
					{
						if (previousSansNumbers.contains(x))
						{
							// Over 34 numbers at 5 per coupon, 25 entries after 5 coupons are
							// allowed, and 30 after 6 exceed 28.
							if (previousSansNumbers.size() > 28)
							{
								previousSansNumbers.clear();
							}
							continue;
						}
					}
					returns.add(x);
					count++;
				}
				if (previousCouponCheckBox.isChecked())
				{
					for (int i = 0; i < returns.size(); i++)
					{
						previousSansNumbers.add(returns.get(i));
					}
				}
				// Only the five main numbers are sorted; the bonus drawn next goes to index 5
				// unsorted.
				Collections.sort(returns);
				// Bonus ball, appended after the sorted main numbers
				int bonusCount = 0;
				while (bonusCount < 1)
				{
					// The bonus comes from 1–14 whatever the list holds, and returns.contains
					// keeps it from repeating a main number. With main numbers 2, 5, 9, 20 and 31,
					// only 11 of the 14 values are allowed.
					int x = rand.nextInt(14) + 1;
					if (returns.contains(x))
					{
						continue;
					}
					if (previousCouponCheckBox.isChecked())
					{
						if (previousSansBonusNumbers.contains(x))
						{
							// Bonus history gains one number per coupon in 1–14, and up to five more
							// are taken by the main numbers. After 9 coupons it exceeds 8, and the
							// next collision clears it.
							if (previousSansBonusNumbers.size() > 8)
							{
								previousSansBonusNumbers.clear();
							}
							continue;
						}
					}
					returns.add(x);
					bonusCount++;
				}
				if (previousCouponCheckBox.isChecked())
				{
					// Index 5 is the bonus just appended.
					previousSansBonusNumbers.add(returns.get(5));
				}
				sansNumber1.setText(returns.get(0).toString());
				sansNumber2.setText(returns.get(1).toString());
				sansNumber3.setText(returns.get(2).toString());
				sansNumber4.setText(returns.get(3).toString());
				sansNumber5.setText(returns.get(4).toString());
				sansNumber6.setText(returns.get(5).toString());

				if (saveCouponCheckBox.isChecked())
				{
					try
					{
						ArrayList<Integer> returns2 = new ArrayList<>();
						returns2.add(returns.get(0));
						returns2.add(returns.get(1));
						returns2.add(returns.get(2));
						returns2.add(returns.get(3));
						returns2.add(returns.get(4));
						// The first five entries are the main numbers; the bonus is passed
						// separately as the third argument, and the coupon is sent with the label
						// "SANS".
						Coupon coupon = new Coupon(CouponStorage.nextCouponId(), returns2, returns.get(5), Coupon.GameType.MP_SANSTOPU);
						CouponStorage.coupons.add(coupon);
						CouponStorage.saveCoupons(context);
						String uid = Prefs.getString("UID", "");
						new CouponCaller(uid, "SANS", coupon.format(), "1", String.valueOf(coupon.drawId)).send();
					}
					catch (Exception e)
					{
						Toaster.warning(context.getApplicationContext(), getString(R.string.kupon_kayit_edilemedi), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
		// Re-applies the row visibility for the game that was just drawn.
		showLayoutFor(gameType);
	}

	/**
	 * Drops one trailing '|': "3|7|" becomes "3|7". Null, empty text or text without a trailing
	 * '|' comes back unchanged.
	 */
	public String trimTrailingSeparator(String text)
	{
		String trimmed = text;
		if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == '|')
		{
			trimmed = text.substring(0, text.length() - 1);
		}
		return trimmed;
	}

	/**
	 * Writes the checked numbers of the current list, in list order, as a "|"-joined string under
	 * the game's preference key, then shows the new count. Checking 1, 5 and 9 on the sanstopu
	 * list stores "1|5|9" under SANS_TAHMIN and shows 34 and 3. The keys and format match what
	 * loadSelection reads. An unknown gameType stores nothing and shows 0 as the total, and
	 * exceptions are dropped without notice.
	 */
	public void saveSelection()
	{
		try
		{
			String selection = "";
			int checkedCount = 0;
			for (int x = 0; x < numberAdapter.getCount(); x++)
			{
				if (((NumberItem) numberAdapter.getItem(x)).isChecked())
				{
					checkedCount++;
					selection = selection + ((NumberItem) numberAdapter.getItem(x)).getNumber() + "|";
				}
			}
			selection = trimTrailingSeparator(selection);
			int maxNumbers = 0;
			switch (gameType)
			{
				case R.id.mp_sayisal:
					Prefs.putString("SAYISAL_TAHMIN", selection);
					maxNumbers = 90;
					break;
				case R.id.mp_sanstopu:
					Prefs.putString("SANS_TAHMIN", selection);
					maxNumbers = 34;
					break;
				case R.id.mp_onnumara:
					Prefs.putString("ONNUMARA_TAHMIN", selection);
					maxNumbers = 80;
					break;
				case R.id.mp_superloto:
					Prefs.putString("SUPER_TAHMIN", selection);
					maxNumbers = 60;
					break;
			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
			{
				selectNumberInfoText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "<strong><font color=\"blue\">%d</font></strong> Rakamdan <strong><font color=\"red\">%d</font></strong> Rakam Seçili Durumda", maxNumbers, checkedCount), Html.FROM_HTML_MODE_COMPACT));
			}
			else
			{
				selectNumberInfoText.setText((Html.fromHtml(String.format(Locale.ENGLISH, "<strong><font color=\"blue\">%d</font></strong> Rakamdan <strong><font color=\"red\">%d</font></strong> Rakam Seçili Durumda", maxNumbers, checkedCount))));
			}
		}
		catch(Exception exception)
		{

		}
	}

	/**
	 * Shows exactly the row for the given game id and hides the other three; an unknown id changes
	 * nothing.
	 */
	public void showLayoutFor(int type)
	{
		switch (type)
		{
			case R.id.mp_sayisal:
				linearSayisal.setVisibility(View.VISIBLE);
				linearOnNumara.setVisibility(View.INVISIBLE);
				linearSuper.setVisibility(View.INVISIBLE);
				linearSans.setVisibility(View.INVISIBLE);
				break;
			case R.id.mp_sanstopu:
				linearSayisal.setVisibility(View.INVISIBLE);
				linearOnNumara.setVisibility(View.INVISIBLE);
				linearSuper.setVisibility(View.INVISIBLE);
				linearSans.setVisibility(View.VISIBLE);
				break;
			case R.id.mp_onnumara:
				linearSayisal.setVisibility(View.INVISIBLE);
				linearOnNumara.setVisibility(View.VISIBLE);
				linearSuper.setVisibility(View.INVISIBLE);
				linearSans.setVisibility(View.INVISIBLE);
				break;
			case R.id.mp_superloto:
				linearSayisal.setVisibility(View.INVISIBLE);
				linearOnNumara.setVisibility(View.INVISIBLE);
				linearSuper.setVisibility(View.VISIBLE);
				linearSans.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Adds one banner to adContainer unless ads are turned off. FORCEADSREMOVAL true or ENABLEADS
	 * false returns at once, and a container that already has a child prevents a second banner.
	 * With ADMOB true, ADMOB_TYPE picks the network, "admob" by default, and any other value adds
	 * nothing. With ADMOB false, any ad views created earlier are hidden and destroyed.
	 */
	public void loadAds()
	{
		if(Prefs.getBoolean("FORCEADSREMOVAL", false))
			return;
		if (!Prefs.getBoolean("ENABLEADS", true))
		{
			return;
		}
		if(adContainer.getChildCount() > 0)
		{
			return;
		}
		if (Prefs.getBoolean("ADMOB", true))
		{
			if(adContainer.getChildCount() > 0)
			{
				return;
			}
			switch (Prefs.getString("ADMOB_TYPE", "admob"))
			{
				case "admob":
					// Built with the application context held in the context field; the ad size is
					// set before loadAd, as the AdMob SDK expects.
					adView = new AdView(context);
					adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
					AdRequest adRequest = new AdRequest.Builder().build();
					AdSize adSize = getAdSize();
					adView.setAdSize(adSize);
					adContainer.addView(adView);
					adView.loadAd(adRequest);
					// Makes the banner visible once an ad has loaded.
					adView.setAdListener(new AdListener()
					{
						@Override
						public void onAdLoaded()
						{
							super.onAdLoaded();
							adView.setVisibility(View.VISIBLE);
						}
					});
					break;
				case "smaato":
					bannerView = new BannerView(context);
					// Smaato banner with a fixed 320x50 size; the ad space id comes from
					// resources, and none of the listener callbacks act.
					bannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
					bannerView.setEventListener(new BannerView.EventListener()
					{
						@Override
						public void onAdLoaded(BannerView bannerView)
						{

						}

						@Override
						public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError)
						{
						}

						@Override
						public void onAdImpression(BannerView bannerView)
						{
						}

						@Override
						public void onAdClicked(BannerView bannerView)
						{
						}

						@Override
						public void onAdTTLExpired(BannerView bannerView)
						{
						}
					});
					adContainer.addView(bannerView);
					break;
			}
		}
		else
		{
			if (adView != null)
			{
				adView.setVisibility(View.GONE);
				adView.destroy();
			}
			if (bannerView != null)
			{
				bannerView.setVisibility(View.GONE);
				bannerView.destroy();
			}
		}
	}

	/**
	 * The layout must be set before initViews looks up views, and Prefs must be initialised before
	 * initViews reads the stored selection and the ad flags.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_tahmin);
		context = getApplicationContext();
		Prefs.init(context.getApplicationContext());
		initViews();
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// Both ad views are destroyed before the activity itself is torn down.
		if (adView != null) adView.destroy();
		if (bannerView != null) bannerView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home/up action closes the activity.
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		// Only the AdMob view is paused here and resumed in onResume.
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (adView != null) adView.resume();
		super.onResume();
	}
}
