/*
 * Shows the saved coupons of one lottery game against a draw whose numbers arrive as intent
 * extras. onCreate reads the game type and calls the matching show method. That method writes the
 * drawn numbers into header cells, reveals the header row, and calls a list method. The list
 * method parses those cells back into an Integer list and inflates one row per stored coupon of
 * that type. A bind method fills each row, asks Coupon to count matches and judge it, and a mark
 * method colours the cells. Only winners are listed unless the show-all button forces every coupon
 * in, and a banner ad may be added at the bottom.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.mpsonuclari.Coupon;
import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdView;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import config.Prefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class EskiKuponKontrol extends AppCompatActivity {
	
	/**
	 * At most one of adView and bannerView is created, by setupAds, depending on the ADMOB_TYPE
	 * preference; the lifecycle callbacks below check each for null before use.
	 */
	AdView adView;
	BannerView bannerView;
	TextView titleText;
	/**
	 * Set to the activity itself in onCreate, so it is null until then; the layout inflater and
	 * the ad views are built from it.
	 */
	Context context;
	
	/**
	 * Header cells for the drawn numbers, filled by whichever show method ran; the list methods
	 * read their text back to get the draw. Their meaning depends on the game: for SANS winNumber6
	 * holds the bonus ball, and only ON uses all 22.
	 */
	TextView winNumber1, winNumber2, winNumber3, winNumber4, winNumber5, winNumber6;
	TextView winNumber7, winNumber8, winNumber9, winNumber10, winNumber11, winNumber12;
	TextView winNumber13, winNumber14, winNumber15, winNumber16, winNumber17, winNumber18;
	TextView winNumber19, winNumber20, winNumber21, winNumber22;
	/**
	 * Joker cell of the draw, looked up only by showSayisalNumbers and read only by
	 * listSayisalCoupons.
	 */
	TextView jokerNumber;
	/**
	 * Container that every list method empties and refills with one inflated row per shown coupon.
	 */
	TableLayout couponTable;
	Button showAllButton;
	Button closeButton;
	LinearLayout adContainer;
	/**
	 * Kept from onCreate so the show-all button can rerun the same show method with the same
	 * extras.
	 */
	Intent intent;
	/**
	 * One of "ON", "SANS", "SAYISAL" or "SUPER" picks the game; any other value shows nothing.
	 */
	String couponType = "";
	
	/**
	 * Copies the first ten numbers of the coupon into the ten cells of an inflated ON row and
	 * returns that row's result cell, so bindOnCoupon needs no second lookup. The coupon must hold
	 * at least ten numbers, or get throws IndexOutOfBoundsException.
	 */
	private TextView bindTenNumbers(View v, Coupon c){
		TextView number1 = v.findViewById(R.id.mp_number1);
		TextView number2 = v.findViewById(R.id.mp_number2);
		TextView number3 = v.findViewById(R.id.mp_number3);
		TextView number4 = v.findViewById(R.id.mp_number4);
		TextView number5 = v.findViewById(R.id.mp_number5);
		
		TextView number6 = v.findViewById(R.id.mp_number6);
		TextView number7 = v.findViewById(R.id.mp_number7);
		TextView number8 = v.findViewById(R.id.mp_number8);
		TextView number9 = v.findViewById(R.id.mp_number9);
		TextView number10 = v.findViewById(R.id.mp_number10);
		
		number1.setText(c.numbers.get(0).toString());
		number2.setText(c.numbers.get(1).toString());
		number3.setText(c.numbers.get(2).toString());
		number4.setText(c.numbers.get(3).toString());
		number5.setText(c.numbers.get(4).toString());
		
		number6.setText(c.numbers.get(5).toString());
		number7.setText(c.numbers.get(6).toString());
		number8.setText(c.numbers.get(7).toString());
		number9.setText(c.numbers.get(8).toString());
		number10.setText(c.numbers.get(9).toString());
		
		return v.findViewById(R.id.sonuc);
	}
	
	/**
	 * Parses the 22 header cells in order into win. A cell that fails to parse throws, and
	 * listOnCoupons swallows it, so win then holds only the numbers read before that cell, and
	 * bindOnCoupon skips the colouring because the size is not 22.
	 */
	private void readWinNumbers(ArrayList<Integer> win){
		win.add(Integer.parseInt((String) winNumber1.getText()));
		win.add(Integer.parseInt((String) winNumber2.getText()));
		win.add(Integer.parseInt((String) winNumber3.getText()));
		win.add(Integer.parseInt((String) winNumber4.getText()));
		win.add(Integer.parseInt((String) winNumber5.getText()));
		
		win.add(Integer.parseInt((String) winNumber6.getText()));
		win.add(Integer.parseInt((String) winNumber7.getText()));
		win.add(Integer.parseInt((String) winNumber8.getText()));
		win.add(Integer.parseInt((String) winNumber9.getText()));
		win.add(Integer.parseInt((String) winNumber10.getText()));
		
		win.add(Integer.parseInt((String) winNumber11.getText()));
		win.add(Integer.parseInt((String) winNumber12.getText()));
		win.add(Integer.parseInt((String) winNumber13.getText()));
		win.add(Integer.parseInt((String) winNumber14.getText()));
		win.add(Integer.parseInt((String) winNumber15.getText()));
		
		win.add(Integer.parseInt((String) winNumber16.getText()));
		win.add(Integer.parseInt((String) winNumber17.getText()));
		win.add(Integer.parseInt((String) winNumber18.getText()));
		win.add(Integer.parseInt((String) winNumber19.getText()));
		win.add(Integer.parseInt((String) winNumber20.getText()));
		
		win.add(Integer.parseInt((String) winNumber21.getText()));
		win.add(Integer.parseInt((String) winNumber22.getText()));
	}
	
	/**
	 * Returns a new list with the same elements in the same order, so a caller can remove entries
	 * without touching the list passed in. bindSansCoupon depends on this because the list loop
	 * passes the same draw list to every coupon.
	 */
	public static ArrayList<Integer> copyNumbers(ArrayList<Integer> numbers){
		ArrayList<Integer> newNumbers;
		newNumbers = new ArrayList<>(numbers.size());
		
		for(Integer n: numbers){
			newNumbers.add(n);
		}
		
		return newNumbers;
	}
	
	/**
	 * Reads extras top1 to top22 and writes each into its header cell, storing the cells in the
	 * winNumber fields for readWinNumbers. A missing extra gives null, which TextView shows as
	 * empty text, and that cell then fails to parse later.
	 */
	private void showOnNumbers(Intent intent){
		String s1 = intent.getStringExtra("top1");
		String s2 = intent.getStringExtra("top2");
		String s3 = intent.getStringExtra("top3");
		String s4 = intent.getStringExtra("top4");
		String s5 = intent.getStringExtra("top5");
		
		String s6 = intent.getStringExtra("top6");
		String s7 = intent.getStringExtra("top7");
		String s8 = intent.getStringExtra("top8");
		String s9 = intent.getStringExtra("top9");
		String s10 = intent.getStringExtra("top10");
		
		String s11 = intent.getStringExtra("top11");
		String s12 = intent.getStringExtra("top12");
		String s13 = intent.getStringExtra("top13");
		String s14 = intent.getStringExtra("top14");
		String s15 = intent.getStringExtra("top15");
		
		String s16 = intent.getStringExtra("top16");
		String s17 = intent.getStringExtra("top17");
		String s18 = intent.getStringExtra("top18");
		String s19 = intent.getStringExtra("top19");
		String s20 = intent.getStringExtra("top20");
		
		String s21 = intent.getStringExtra("top21");
		String s22 = intent.getStringExtra("top22");
		
		winNumber1 = findViewById(R.id.mp_number111);
		winNumber1.setText(s1);
		winNumber2 = findViewById(R.id.mp_number211);
		winNumber2.setText(s2);
		winNumber3 = findViewById(R.id.mp_number311);
		winNumber3.setText(s3);
		winNumber4 = findViewById(R.id.mp_number411);
		winNumber4.setText(s4);
		winNumber5 = findViewById(R.id.mp_number511);
		winNumber5.setText(s5);
		
		winNumber6 = findViewById(R.id.mp_number611);
		winNumber6.setText(s6);
		winNumber7 = findViewById(R.id.mp_number7);
		winNumber7.setText(s7);
		winNumber8 = findViewById(R.id.mp_number8);
		winNumber8.setText(s8);
		winNumber9 = findViewById(R.id.mp_number9);
		winNumber9.setText(s9);
		winNumber10 = findViewById(R.id.mp_number10);
		winNumber10.setText(s10);
		
		winNumber11 = findViewById(R.id.mp_number11);
		winNumber11.setText(s11);
		winNumber12 = findViewById(R.id.mp_number12);
		winNumber12.setText(s12);
		winNumber13 = findViewById(R.id.mp_number13);
		winNumber13.setText(s13);
		winNumber14 = findViewById(R.id.mp_number14);
		winNumber14.setText(s14);
		winNumber15 = findViewById(R.id.mp_number15);
		winNumber15.setText(s15);
		
		winNumber16 = findViewById(R.id.mp_number16);
		winNumber16.setText(s16);
		winNumber17 = findViewById(R.id.mp_number17);
		winNumber17.setText(s17);
		winNumber18 = findViewById(R.id.mp_number18);
		winNumber18.setText(s18);
		winNumber19 = findViewById(R.id.mp_number19);
		winNumber19.setText(s19);
		winNumber20 = findViewById(R.id.mp_number20);
		winNumber20.setText(s20);
		
		winNumber21 = findViewById(R.id.mp_number21);
		winNumber21.setText(s21);
		winNumber22 = findViewById(R.id.mp_number22);
		winNumber22.setText(s22);
	}
	
	/**
	 * Works out an anchored adaptive AdMob banner size that matches the full screen width in the
	 * current orientation.
	 */
	private AdSize createAdSize(){
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		
		// Pixels are turned into dp and truncated. For example, 1080 px at density 2.75 is 392.7
		// dp, which becomes 392.
		int adWidth = (int) (widthPixels/density);
		
		// Banner size for the screen width in dp
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	/**
	 * Fills a SANS row: five main numbers in the first five cells and the coupon's separate bonus
	 * value in the sixth cell.
	 */
	private void bindSansNumbers(View v, Coupon c){
		TextView number1 = v.findViewById(R.id.mp_number1);
		TextView number2 = v.findViewById(R.id.mp_number2);
		TextView number3 = v.findViewById(R.id.mp_number3);
		TextView number4 = v.findViewById(R.id.mp_number4);
		TextView number5 = v.findViewById(R.id.mp_number5);
		
		TextView bonus = v.findViewById(R.id.mp_number6);
		
		number1.setText(c.numbers.get(0).toString());
		number2.setText(c.numbers.get(1).toString());
		number3.setText(c.numbers.get(2).toString());
		number4.setText(c.numbers.get(3).toString());
		number5.setText(c.numbers.get(4).toString());
		
		bonus.setText(c.bonus.toString());
	}
	
	/**
	 * Fills the six cells of a SAYISAL row from the first six coupon numbers; the joker is not
	 * shown in the row.
	 */
	private void bindSayisalNumbers(View v, Coupon c){
		TextView number1 = v.findViewById(R.id.mp_number1);
		TextView number2 = v.findViewById(R.id.mp_number2);
		TextView number3 = v.findViewById(R.id.mp_number3);
		TextView number4 = v.findViewById(R.id.mp_number4);
		TextView number5 = v.findViewById(R.id.mp_number5);
		
		TextView number6 = v.findViewById(R.id.mp_number6);
		
		number1.setText(c.numbers.get(0).toString());
		number2.setText(c.numbers.get(1).toString());
		number3.setText(c.numbers.get(2).toString());
		number4.setText(c.numbers.get(3).toString());
		number5.setText(c.numbers.get(4).toString());
		
		number6.setText(c.numbers.get(5).toString());
	}
	
	/**
	 * Writes the five main numbers from top1 to top5 and the bonus from top6 into the SANS header
	 * cells. Keeping the bonus in winNumber6 makes it the sixth entry of the draw list that
	 * bindSansCoupon splits off.
	 */
	private void showSansNumbers(Intent intent){
		String s1 = intent.getStringExtra("top1");
		String s2 = intent.getStringExtra("top2");
		String s3 = intent.getStringExtra("top3");
		String s4 = intent.getStringExtra("top4");
		String s5 = intent.getStringExtra("top5");
		String b1 = intent.getStringExtra("top6");
		
		winNumber1 = findViewById(R.id.mp_number1s);
		winNumber1.setText(s1);
		winNumber2 = findViewById(R.id.mp_number2s);
		winNumber2.setText(s2);
		winNumber3 = findViewById(R.id.mp_number3s);
		winNumber3.setText(s3);
		winNumber4 = findViewById(R.id.mp_number4s);
		winNumber4.setText(s4);
		winNumber5 = findViewById(R.id.mp_number5s);
		winNumber5.setText(s5);
		
		winNumber6 = findViewById(R.id.mp_number6s);
		winNumber6.setText(b1);
	}
	
	/**
	 * Writes six drawn numbers and the separate joker extra into the SAYISAL header cells, so
	 * listSayisalCoupons can read the joker apart from the main six.
	 */
	private void showSayisalNumbers(Intent intent){
		String s1 = intent.getStringExtra("top1");
		String s2 = intent.getStringExtra("top2");
		String s3 = intent.getStringExtra("top3");
		String s4 = intent.getStringExtra("top4");
		String s5 = intent.getStringExtra("top5");
		
		String s6 = intent.getStringExtra("top6");
		
		String j1 = intent.getStringExtra("joker");
		
		winNumber1 = findViewById(R.id.mp_number1);
		winNumber1.setText(s1);
		winNumber2 = findViewById(R.id.mp_number2);
		winNumber2.setText(s2);
		winNumber3 = findViewById(R.id.mp_number3);
		winNumber3.setText(s3);
		winNumber4 = findViewById(R.id.mp_number4);
		winNumber4.setText(s4);
		winNumber5 = findViewById(R.id.mp_number5);
		winNumber5.setText(s5);
		
		winNumber6 = findViewById(R.id.mp_number6);
		winNumber6.setText(s6);
		
		jokerNumber = findViewById(R.id.mp_joker);
		jokerNumber.setText(j1);
	}
	
	/**
	 * Writes six drawn numbers from top1 to top6 into the SUPER header cells.
	 */
	private void showSuperNumbers(Intent intent){
		String s1 = intent.getStringExtra("top1");
		String s2 = intent.getStringExtra("top2");
		String s3 = intent.getStringExtra("top3");
		String s4 = intent.getStringExtra("top4");
		String s5 = intent.getStringExtra("top5");
		String s6 = intent.getStringExtra("top6");
		
		winNumber1 = findViewById(R.id.mp_number91);
		winNumber1.setText(s1);
		winNumber2 = findViewById(R.id.mp_number92);
		winNumber2.setText(s2);
		winNumber3 = findViewById(R.id.mp_number93);
		winNumber3.setText(s3);
		winNumber4 = findViewById(R.id.mp_number94);
		winNumber4.setText(s4);
		winNumber5 = findViewById(R.id.mp_number95);
		winNumber5.setText(s5);
		
		winNumber6 = findViewById(R.id.mp_number96);
		winNumber6.setText(s6);
	}
	
	/**
	 * Fills the six cells of a SUPER row from the first six coupon numbers.
	 */
	private void bindSuperNumbers(View v, Coupon coupon){
		TextView number1 = v.findViewById(R.id.mp_number1);
		TextView number2 = v.findViewById(R.id.mp_number2);
		TextView number3 = v.findViewById(R.id.mp_number3);
		TextView number4 = v.findViewById(R.id.mp_number4);
		TextView number5 = v.findViewById(R.id.mp_number5);
		
		TextView number6 = v.findViewById(R.id.mp_number6);
		
		number1.setText(coupon.numbers.get(0).toString());
		number2.setText(coupon.numbers.get(1).toString());
		number3.setText(coupon.numbers.get(2).toString());
		number4.setText(coupon.numbers.get(3).toString());
		number5.setText(coupon.numbers.get(4).toString());
		
		number6.setText(coupon.numbers.get(5).toString());
	}
	
	/**
	 * The numbers are written before listing, because listOnCoupons reads the draw back from these
	 * header cells and not from the intent.
	 */
	private void showOnCoupons(Intent i, boolean forceShow){
		showOnNumbers(i);
		
		// ON needs two header rows to hold its 22 drawn numbers; the other games reveal a single
		// row.
		TableRow t = findViewById(R.id.tableRowOnBir);
		t.setVisibility(View.VISIBLE);
		t = findViewById(R.id.tableRowOnIki);
		t.setVisibility(View.VISIBLE);
		
		listOnCoupons(forceShow);
	}
	
	private void showSansCoupons(Intent i, boolean forceShow){
		showSansNumbers(i);
		
		TableRow t = findViewById(R.id.tableRowSans);
		t.setVisibility(View.VISIBLE);
		
		listSansCoupons(forceShow);
	}
	
	private void showSayisalCoupons(Intent i, boolean forceShow){
		showSayisalNumbers(i);
		
		TableRow t = findViewById(R.id.tableRowSayisal);
		t.setVisibility(View.VISIBLE);
		
		listSayisalCoupons(forceShow);
	}
	
	/**
	 * Same sequence for SUPER: fill the header cells, reveal the row, then list with the given
	 * forceShow.
	 */
	private void showSuperCoupons(Intent i, boolean forceShow){
		showSuperNumbers(i);
		
		TableRow t = findViewById(R.id.tableRowSuper);
		t.setVisibility(View.VISIBLE);
		
		listSuperCoupons(forceShow);
	}
	
	/**
	 * Colours a SUPER row by mapping each cell's number to its cell. Every mapped cell is reset to
	 * italic on a blue circle, and each drawn number found in the map turns its cell bold on a
	 * green circle. If two cells showed the same number, the map would keep only the later cell.
	 */
	public void markSuperMatches(ArrayList<Integer> w, View v){
		HashMap<Integer, TextView> m = new HashMap<>();
		TextView tv = v.findViewById(R.id.mp_number1);
		m.put(Integer.parseInt(tv.getText().toString()), tv);
		
		tv = v.findViewById(R.id.mp_number2);
		m.put(Integer.parseInt(tv.getText().toString()), tv);
		
		tv = v.findViewById(R.id.mp_number3);
		m.put(Integer.parseInt(tv.getText().toString()), tv);
		
		tv = v.findViewById(R.id.mp_number4);
		m.put(Integer.parseInt(tv.getText().toString()), tv);
		
		tv = v.findViewById(R.id.mp_number5);
		m.put(Integer.parseInt(tv.getText().toString()), tv);
		
		tv = v.findViewById(R.id.mp_number6);
		m.put(Integer.parseInt(tv.getText().toString()), tv);
		
		for(TextView t: m.values()){
			t.setTypeface(null, Typeface.ITALIC);
			t.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle));
		}
		
		// Drawn numbers absent from the coupon give null from the map and are skipped, so with
		// draw [4, 9, 17, 23, 31, 40] and coupon [9, 12, 17, 25, 31, 44] only 9, 17 and 31 turn
		// green.
		for(int i = 0; i < w.size(); i++){
			tv = m.get(w.get(i));
			if(tv != null){
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
			}
		}
	}
	
	/**
	 * Adds at most one banner to adContainer, driven by preferences. Nothing happens if
	 * FORCEADSREMOVAL is true or ENABLEADS is false, and ENABLEADS defaults to true. A container
	 * that already has a child is left alone, so a repeated call does not stack banners.
	 * ADMOB_TYPE chooses the SDK; a value other than "admob" or "smaato" adds nothing.
	 */
	public void setupAds(){
		if(Prefs.getBoolean("FORCEADSREMOVAL", false)) return;
		if(!Prefs.getBoolean("ENABLEADS", true)) return;
		
		if(adContainer.getChildCount() > 0) return;
		if(Prefs.getBoolean("ADMOB", true)){
			if(adContainer.getChildCount() > 0) return;
			
			switch(Prefs.getString("ADMOB_TYPE", "admob")){
			// The AdView is sized for the screen before it is added and loaded, and the listener
			// makes it visible once an ad arrives.
			case "admob":
				adView = new AdView(context);
				adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
				
				AdRequest adRequest = new AdRequest.Builder().build();
				
				AdSize adSize = createAdSize();
				adView.setAdSize(adSize);
				adContainer.addView(adView);
				adView.loadAd(adRequest);
				
				adView.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded(){
						super.onAdLoaded();
						adView.setVisibility(View.VISIBLE);
					}
				});
				
				break;
			// The Smaato banner uses the fixed 320x50 size, and its event callbacks are left
			// empty, so load failures or clicks have no effect on this screen.
			case "smaato":
				bannerView = new BannerView(context);
				bannerView.loadAd(
				  getString(R.string.smaato_ads),
				  BannerAdSize.XX_LARGE_320x50);
				
				bannerView.setEventListener(new BannerView.EventListener(){
					@Override
					public void onAdLoaded(@NonNull BannerView bannerView){
					
					}
					
					@Override
					public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError){
					
					}
					
					@Override
					public void onAdImpression(@NonNull BannerView bannerView){
					
					}
					
					@Override
					public void onAdClicked(@NonNull BannerView bannerView){
					
					}
					
					@Override
					public void onAdTTLExpired(@NonNull BannerView bannerView){
					
					}
				});
				
				adContainer.addView(bannerView);
				break;
			}
		}else{
			// When the ADMOB preference is false, any banner this activity already holds is hidden
			// and destroyed instead of being added.
			if(adView != null){
				adView.setVisibility(View.GONE);
				adView.destroy();
			}
			if(bannerView != null){
				bannerView.setVisibility(View.GONE);
				bannerView.destroy();
			}
		}
	}
	
	/**
	 * Returns whether the ten-number coupon wins against the 22-number draw, and styles the row to
	 * match. evaluateCount receives false as its second argument, so ON has no bonus case. The
	 * cells are coloured only when the full draw of 22 parsed, because markOnMatches needs the
	 * complete list.
	 */
	public boolean bindOnCoupon(View v, Coupon coupon, ArrayList<Integer> win){
		TextView results = bindTenNumbers(v, coupon);
		
		boolean winner;
		int matches = coupon.countMatches(win);
		
		winner = coupon.evaluateCount(matches, false);
		
		results.setText(coupon.getLabel());
		
		if(win.size() == 22) markOnMatches(win, v);
		
		// Winners get black bold text on rounded_corner; losers get red bold text on
		// rounded_corner_gray. All four bind methods use this same styling.
		if(winner){
			results.setBackgroundResource(R.drawable.rounded_corner);
			results.setTextColor(Color.BLACK);
			results.setTypeface(null, Typeface.BOLD);
		}else{
			results.setBackgroundResource(R.drawable.rounded_corner_gray);
			results.setTextColor(Color.RED);
			results.setTypeface(null, Typeface.BOLD);
		}
		
		// The row layout's remove button is hidden, because coupons can only be viewed here.
		Button removeButton = v.findViewById(R.id.mp_button1);
		removeButton.setVisibility(View.GONE);
		
		return winner;
	}
	
	/**
	 * Returns whether the SANS coupon wins. The draw list is copied first because the bonus is
	 * removed from it and the caller reuses the original for every coupon.
	 */
	public boolean bindSansCoupon(View v, Coupon coupon, ArrayList<Integer> nums){
		ArrayList<Integer> win = copyNumbers(nums);
		
		boolean winner;
		Integer bonus = null;
		int matches = 0;
		
		bindSansNumbers(v, coupon);
		TextView results = v.findViewById(R.id.sonuc);
		
		// The sixth drawn number (index 5) is the bonus ball and is taken out so countMatches sees
		// only the main five. For example, drawn [3, 8, 15, 22, 30, 7] gives bonus 7 and main [3,
		// 8, 15, 22, 30]. With fewer than six entries, bonus stays null and matches stays 0.
		if(win.size() > 5){
			bonus = win.get(5);
			win.remove(5);
			matches = coupon.countMatches(win);
		}
		
		// With no bonus found, null is passed to matchesBonus and matches is 0, so the verdict
		// rests on Coupon's handling of that case.
		winner = coupon.evaluateCount(matches, coupon.matchesBonus(bonus));
		
		results.setText(coupon.getLabel());
		
		// nums still holds the bonus as its last entry, which markSansMatches relies on, so the
		// original list is passed here and not the trimmed copy.
		if(nums.size() == 6)
			markSansMatches(nums, v);
		
		if(winner){
			results.setBackgroundResource(R.drawable.rounded_corner);
			results.setTextColor(Color.BLACK);
			results.setTypeface(null, Typeface.BOLD);
		}else{
			results.setBackgroundResource(R.drawable.rounded_corner_gray);
			results.setTextColor(Color.RED);
			results.setTypeface(null, Typeface.BOLD);
		}
		
		Button removeButton = v.findViewById(R.id.mp_button1);
		removeButton.setVisibility(View.GONE);
		
		return winner;
	}
	
	/**
	 * Returns whether the SAYISAL coupon wins on its six-number match count; the joker never
	 * changes the verdict and only affects the label and the colouring.
	 */
	public boolean bindSayisalCoupon(View v, Coupon coupon, ArrayList<Integer> win, int joker){
		boolean winner;
		int matches, j;
		
		bindSayisalNumbers(v, coupon);
		TextView results = v.findViewById(R.id.sonuc);
		
		matches = coupon.countMatches(win);
		
		j = coupon.hasNumber(joker) ? 1: 0;// 0 ya da 1
		winner = coupon.evaluateCount(matches, false);
		
		// The "+1" suffix is added only for a winner with exactly five matches that also holds the
		// joker number. For example, a label L becomes "L+1". With four or six matches the plain
		// label is shown.
		if(winner && j == 1 && matches == 5)
			results.setText(String.format("%s+1", coupon.getLabel()));
		else
			results.setText(coupon.getLabel());
		
		// Colouring needs all six drawn numbers; the matches count is passed on so the joker cell
		// is marked only in the five-match case.
		if(win.size() == 6)
			markSayisalMatches(win, v, joker, matches);
		
		if(winner){
			results.setBackgroundResource(R.drawable.rounded_corner);
			results.setTextColor(Color.BLACK);
			results.setTypeface(null, Typeface.BOLD);
		}else{
			results.setBackgroundResource(R.drawable.rounded_corner_gray);
			results.setTextColor(Color.RED);
			results.setTypeface(null, Typeface.BOLD);
		}
		
		Button removeButton = v.findViewById(R.id.mp_button1);
		removeButton.setVisibility(View.GONE);
		
		return winner;
	}
	
	/**
	 * Returns whether the SUPER coupon wins on its six-number match count; colouring runs only
	 * when all six drawn numbers parsed.
	 */
	public boolean bindSuperCoupon(View v, Coupon coupon, ArrayList<Integer> win){
		boolean winner;
		int matches;
		
		bindSuperNumbers(v, coupon);
		TextView results = v.findViewById(R.id.sonuc);
		
		matches = coupon.countMatches(win);
		winner = coupon.evaluateCount(matches, false);
		
		results.setText(coupon.getLabel());
		
		if(win.size() == 6)
			markSuperMatches(win, v);
		
		if(winner){
			results.setBackgroundResource(R.drawable.rounded_corner);
			results.setTextColor(Color.BLACK);
			results.setTypeface(null, Typeface.BOLD);
		}else{
			results.setBackgroundResource(R.drawable.rounded_corner_gray);
			results.setTextColor(Color.RED);
			results.setTypeface(null, Typeface.BOLD);
		}
		
		Button removeButton = v.findViewById(R.id.mp_button1);
		removeButton.setVisibility(View.GONE);
		
		return winner;
	}
	
	/**
	 * Rebuilds the table for ON coupons and sets the title. forceShow true lists every ON coupon;
	 * false lists only winners.
	 */
	public void listOnCoupons(boolean forceShow){
		boolean winner;
		int total = 0;
		int count = 0;
		View v;
		
		LayoutInflater li = LayoutInflater.from(context);
		
		// The table is emptied first, so calling this again from the show-all button replaces the
		// rows instead of appending to them.
		couponTable.removeAllViews();
		
		ArrayList<Integer> win = new ArrayList<>();
		// A parse failure leaves win partly filled, or empty, and listing still goes on; with a
		// short list the matches are counted against fewer numbers and no cells are coloured.
		try{
			readWinNumbers(win);
		}catch(Exception ignored){
		
		}
		
		// Every coupon of this type is bound, even one that will not be shown, because binding
		// decides whether it is a winner. total counts all of them, and count counts only the winners
		// among them.
		for(int i = 0; i < CouponStorage.deletedCoupons.size(); i++){
			if(CouponStorage.deletedCoupons.get(i).type == Coupon.GameType.MP_ONNUMARA){
				total++;
				v = li.inflate(R.layout.mp_onnumara_kupon, null, false);
				
				winner = bindOnCoupon(v, CouponStorage.deletedCoupons.get(i), win);
				
				if(winner || forceShow){
					couponTable.addView(v);
					if(winner) count++;
				}
			}
		}
		
		// Both counted branches give the same text. For example, 2 winners out of 5 ON coupons
		// gives "(2/5)". Only with no coupons of this type at all does the plain string resource
		// replace the counts. Locale.ENGLISH keeps the digits as ASCII.
		if(count > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else if(total > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else
			titleText.setText(R.string.kayitli_kuponlar);
	}
	
	/**
	 * Builds the screen and shows the chosen game. Prefs is initialised before anything reads it,
	 * because setupAds runs at the end and depends on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eski_kupon_kontrol);
		context = this;
		Prefs.init(this.getApplicationContext());
		
		adContainer = findViewById(R.id.adView);
		couponTable = findViewById(R.id.kuponlartablosu);
		showAllButton = findViewById(R.id.tumkuponlarigoster);
		// The show-all button reruns the stored type's show method with forceShow true, which
		// rewrites the header, empties the table and lists every coupon, winners and losers.
		showAllButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// A switch on a null String throws NullPointerException, so null is turned into
				// "", which matches no case.
				if(couponType == null) couponType = "";
				switch(couponType){
				case "ON":
					showOnCoupons(intent, true);
					break;
				case "SANS":
					showSansCoupons(intent, true);
					break;
				case "SAYISAL":
					showSayisalCoupons(intent, true);
					break;
				case "SUPER":
					showSuperCoupons(intent, true);
					break;
				}
			}
		});
		closeButton = findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		
		titleText = findViewById(R.id.mp_kuponlar);
		
		intent = getIntent();
		// TYPE may be absent, in which case nothing is shown, the title keeps its layout text and
		// only the ads are set up.
		couponType = intent.getStringExtra("TYPE");
		if(couponType == null) couponType = "";
		switch(couponType){
		case "ON":
			showOnCoupons(intent, false);
			break;
		case "SANS":
			showSansCoupons(intent, false);
			break;
		case "SAYISAL":
			showSayisalCoupons(intent, false);
			break;
		case "SUPER":
			showSuperCoupons(intent, false);
			break;
		}
		
		setupAds();
	}
	
	/**
	 * Destroys whichever banner exists before the activity itself is destroyed.
	 */
	@Override
	public void onDestroy(){
		if(adView != null)
			adView.destroy();
		if(bannerView != null)
			bannerView.destroy();
		
		super.onDestroy();
	}
	
	/**
	 * Only the AdMob view is paused and resumed with the activity; the Smaato banner gets no pause
	 * or resume calls here.
	 */
	@Override
	public void onPause(){
		if(adView != null){
			adView.pause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume(){
		if(adView != null){
			adView.resume();
		}
		super.onResume();
	}
	
	/**
	 * Same flow as listOnCoupons for SANS, with a six-entry draw list whose last entry is the
	 * bonus from winNumber6.
	 */
	public void listSansCoupons(boolean forceShow){
		boolean winner;
		int total = 0;
		int count = 0;
		View v;
		
		LayoutInflater li = LayoutInflater.from(context);
		
		couponTable.removeAllViews();
		
		ArrayList<Integer> win = new ArrayList<>();
		try{
			// Parsing stops at the first bad cell, and the rest of the list is left out. For
			// example, if the bonus cell is empty, win holds five numbers, bindSansCoupon finds no
			// bonus and counts zero matches.
			win.add(Integer.parseInt((String) winNumber1.getText()));
			win.add(Integer.parseInt((String) winNumber2.getText()));
			win.add(Integer.parseInt((String) winNumber3.getText()));
			win.add(Integer.parseInt((String) winNumber4.getText()));
			win.add(Integer.parseInt((String) winNumber5.getText()));
			win.add(Integer.parseInt((String) winNumber6.getText()));
		}catch(Exception ignored){
		
		}
		
		for(int i = 0; i < CouponStorage.deletedCoupons.size(); i++){
			if(CouponStorage.deletedCoupons.get(i).type == Coupon.GameType.MP_SANSTOPU){
				total++;
				v = li.inflate(R.layout.mp_sanstopu_kupon, null, false);
				
				// The same win list goes to every coupon; bindSansCoupon works on a copy, so
				// removing the bonus for one coupon does not change the next.
				winner = bindSansCoupon(v, CouponStorage.deletedCoupons.get(i), win);
				
				if(winner || forceShow){
					couponTable.addView(v);
					if(winner) count++;
				}
			}
		}
		
		if(count > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else if(total > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else
			titleText.setText(R.string.kayitli_kuponlar);
	}
	
	/**
	 * Same flow for SAYISAL, with the joker parsed separately from the six main numbers.
	 */
	public void listSayisalCoupons(boolean forceShow){
		boolean winner;
		int total = 0;
		int count = 0;
		// The joker starts at -1 and stays there if its cell, or any earlier cell, fails to parse,
		// because the joker is read last inside the same try.
		int joker = -1;
		View v;
		
		LayoutInflater li = LayoutInflater.from(context);
		
		couponTable.removeAllViews();
		
		ArrayList<Integer> win = new ArrayList<>();
		try{
			win.add(Integer.parseInt((String) winNumber1.getText()));
			win.add(Integer.parseInt((String) winNumber2.getText()));
			win.add(Integer.parseInt((String) winNumber3.getText()));
			
			win.add(Integer.parseInt((String) winNumber4.getText()));
			win.add(Integer.parseInt((String) winNumber5.getText()));
			win.add(Integer.parseInt((String) winNumber6.getText()));
			joker = Integer.parseInt((String) jokerNumber.getText());
		}catch(Exception ignored){
		
		}
		
		for(int i = 0; i < CouponStorage.deletedCoupons.size(); i++){
			if(CouponStorage.deletedCoupons.get(i).type == Coupon.GameType.MP_SAYISAL){
				total++;
				v = li.inflate(R.layout.mp_sayisal_kupon, null, false);
				
				winner = bindSayisalCoupon(v, CouponStorage.deletedCoupons.get(i), win, joker);
				
				if(winner || forceShow){
					couponTable.addView(v);
					if(winner) count++;
				}
			}
		}
		
		if(count > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else if(total > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else
			titleText.setText(R.string.kayitli_kuponlar);
	}
	
	/**
	 * Same flow for SUPER with a six-number draw list and no bonus or joker.
	 */
	public void listSuperCoupons(boolean forceShow){
		boolean winner;
		int total = 0;
		int count = 0;
		View v;
		
		LayoutInflater li = LayoutInflater.from(context);
		
		couponTable.removeAllViews();
		
		ArrayList<Integer> win = new ArrayList<>();
		try{
			win.add(Integer.parseInt((String) winNumber1.getText()));
			win.add(Integer.parseInt((String) winNumber2.getText()));
			win.add(Integer.parseInt((String) winNumber3.getText()));
			win.add(Integer.parseInt((String) winNumber4.getText()));
			win.add(Integer.parseInt((String) winNumber5.getText()));
			win.add(Integer.parseInt((String) winNumber6.getText()));
		}catch(Exception ignored){
		
		}
		
		for(int i = 0; i < CouponStorage.deletedCoupons.size(); i++){
			if(CouponStorage.deletedCoupons.get(i).type == Coupon.GameType.MP_SUPERLOTO){
				total++;
				v = li.inflate(R.layout.mp_super_kupon, null, false);
				
				winner = bindSuperCoupon(v, CouponStorage.deletedCoupons.get(i), win);
				
				if(winner || forceShow){
					couponTable.addView(v);
					if(winner) count++;
				}
			}
		}
		
		if(count > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else if(total > 0)
			titleText.setText(String.format(Locale.ENGLISH, "Kayıtlı Kuponlar (%d/%d)(Kazanan/Toplam)", count, total));
		else
			titleText.setText(R.string.kayitli_kuponlar);
	}
	
	/**
	 * Colours an ON row: the ten coupon cells are mapped by number and reset to italic blue, then
	 * each of the 22 drawn numbers present on the coupon turns its cell bold green. Cells must
	 * hold integer text, which bindTenNumbers ensures.
	 */
	public void markOnMatches(ArrayList<Integer> w, View v){
		HashMap<Integer, TextView> m = new HashMap<>();
		
		TextView tv = v.findViewById(R.id.mp_number1);
		int x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number2);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number3);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number4);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number5);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number6);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number7);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number8);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number9);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number10);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		for(TextView t: m.values()){
			t.setTypeface(null, Typeface.ITALIC);
			t.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle));
		}
		
		for(int i = 0; i < w.size(); i++){
			tv = m.get(w.get(i));
			if(tv != null){
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
			}
		}
	}
	
	/**
	 * Colours a SANS row. The five main cells are matched against all drawn numbers but the last,
	 * and the bonus cell against the last drawn number only. w must be non-empty, which
	 * bindSansCoupon ensures by calling this only for six entries.
	 */
	public void markSansMatches(ArrayList<Integer> w, View v){
		HashMap<Integer, TextView> m = new HashMap<>();
		
		TextView tv = v.findViewById(R.id.mp_number1);
		int x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number2);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number3);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number4);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number5);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		// The bonus cell is kept out of the map, so a coupon bonus equal to a main drawn number is
		// not turned green by the main loop.
		TextView tv2 = v.findViewById(R.id.mp_number6);
		
		for(TextView t: m.values()){
			t.setTypeface(null, Typeface.ITALIC);
			t.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle));
		}
		
		tv2.setTypeface(null, Typeface.ITALIC);
		tv2.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle));
		
		// Stopping one short skips the bonus. For example, with draw [3, 8, 15, 22, 30, 7], only
		// 3, 8, 15, 22 and 30 are looked up among the main cells.
		for(int i = 0; i < w.size() - 1; i++){
			tv = m.get(w.get(i));
			if(tv != null){
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
			}
		}
		
		// the last drawn number is the bonus ball
		x = w.get(w.size() - 1);
		
		// Drawn bonus 7 turns the bonus cell green only if that cell shows 7; a main cell showing
		// 7 stays blue.
		if(x == Integer.parseInt(tv2.getText().toString())){
			tv2.setTypeface(Typeface.DEFAULT_BOLD);
			tv2.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
		}
	}
	
	/**
	 * Colours a SAYISAL row: six cells reset to italic blue, drawn numbers on the coupon turn bold
	 * green, and in the five-match case the cell holding the joker is marked with a red circle.
	 */
	public void markSayisalMatches(ArrayList<Integer> w, View v, int joker, int matchNumber){
		TextView tv;
		HashMap<Integer, TextView> m = new HashMap<>();
		
		tv = v.findViewById(R.id.mp_number1);
		int x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number2);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number3);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number4);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number5);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		tv = v.findViewById(R.id.mp_number6);
		x = Integer.parseInt(tv.getText().toString());
		m.put(x, tv);
		
		for(TextView t: m.values()){
			t.setTypeface(null, Typeface.ITALIC);
			t.setBackground(getResources().getDrawable(R.drawable.mp_blue_circle));
		}
		
		for(int i = 0; i < w.size(); i++){
			tv = m.get(w.get(i));
			if(tv != null){
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setBackground(getResources().getDrawable(R.drawable.mp_green_circle));
			}
		}
		
		// This runs after the green pass, so it sets the joker cell's background last. For
		// example, coupon [1, 2, 3, 4, 5, 9] with draw [1, 2, 3, 4, 5, 40] and joker 9 shows five
		// green cells and 9 in red. A joker of -1 is never found in the map.
		if(matchNumber == 5){
			tv = m.get(joker);
			if(tv != null){
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setBackground(getResources().getDrawable(R.drawable.mp_kirmizi_circle));
			}
		}
	}
}
