/*
 * Shows, for one of four games picked from a radio button group, a table of numbers and how often
 * each came out, read from JSON files in the app's private files directory; a file already written
 * today is used without downloading. loadGameData uses the file's modification date to decide
 * whether to start downloadData, then parses whatever file is on disk at once. The download runs
 * asynchronously, writes all four game files from one '|'-separated response, and posts a boolean
 * result to the handler. On success the handler reloads and redraws the game held in selectedId;
 * in every case it dismisses the progress dialog. The sanstopu button gets a two-column comparison
 * table built from primaryList and secondaryList, the other buttons a single-column table from
 * primaryList, and each number is drawn on a randomly chosen circle drawable. A banner from one of
 * two ad providers is added according to stored preferences.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.GalvoTia.mpsonuclari.CouponStorage;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import config.Prefs;

import common.DrawApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

import com.loopj.android.http.AsyncHttpResponseHandler;

import toast.Toaster;

public class MP_EnCokCikan extends Activity {
    /**
     * Set only after the one-time warning in loadGameData has been shown; once true, both that
     * warning and the no-network error in downloadData are suppressed for the rest of this
     * activity's life.
     */
    boolean errorShown = false;
    // Set once a download of this screen has written the files, so a file that still can't be
    // parsed is not downloaded again and again.
    boolean downloaded = false;
    /**
     * AdMob banner; null unless loadAds took the admob branch, which is why onPause, onResume and
     * onDestroy check it first.
     */
    AdView adView;
    /**
     * Banner of the other provider, created only in the smaato branch of loadAds and destroyed in
     * onDestroy.
     */
    BannerView bannerView;
    int activeButtonId;
    Button closeButton;
    RadioRealButton sayisalButton;
    RadioRealButton superlotoButton;
    RadioRealButton onNumaraButton;
    RadioRealButton sansTopuButton;
    TableLayout resultTable;
    RadioRealButtonGroup gameGroup;
    /**
     * Drawable resource ids for the number circles, filled by initCircleColors; the row builders
     * read it through nextCircleColor and nextAltCircleColor, so it must be filled before any
     * table is built.
     */
    int[] circleColors = new int[6];
    Context appContext;
    ProgressDialog progressDialog;
    /**
     * Game button chosen now; the handler reads it when a download finishes, so the redrawn table
     * belongs to the game on screen at that moment, not necessarily the one that started the
     * download.
     */
    int selectedId;
    /**
     * Number and count pairs of the current game, cleared and refilled by every loadGameData call;
     * for sanstopu it holds the "birincil" entries.
     */
    ArrayList<NumberCount> primaryList = new ArrayList<>();
    /**
     * Filled only for sanstopu, from the "arti" entries, and shown in the right half of the
     * comparison table.
     */
    ArrayList<NumberCount> secondaryList = new ArrayList<>();

    /** 
     * handler.
     */
    private Handler handler = new Handler( ) {
        // Created with the no-argument constructor while the activity is built, so results posted
        // from the HTTP callbacks are processed on that thread's looper, where views may be
        // touched. dispatchMessage runs the default handling first and then reads the result flag.
        @Override
        public void dispatchMessage( Message msg ) {
            super.dispatchMessage( msg );
            Bundle bundleResult = msg.getData( );
            // A message without a "result" key reads as false, so it only dismisses the dialog.
            Boolean result = Boolean.valueOf( bundleResult.getBoolean( "result" ) );
            if ( result ) {
                downloaded = true;
                // The file now carries today's date, so this loadGameData call skips the download
                // branch and parses the new content; the table type is then chosen from
                // selectedId, matching the click listener.
                loadGameData( selectedId );
                if ( selectedId == R.id.mp_sanstopu ) showComparisonTable( ); else showSingleTable( );
            }
            // Runs for both outcomes, so the non-cancelable dialog closes whether the download
            // worked or not.
            if ( progressDialog != null ) {
                if ( progressDialog.isShowing( ) )
                    progressDialog.dismiss( );
            }
        }   
    };
    
    private FirebaseAnalytics analytics;
    /**
     * Target names for the four parts of a downloaded response, set by downloadData and read by
     * saveDownloadedFiles; empty until the first download starts.
     */
    String sayisalFile         = "";
    String sansTopuFile        = "";
    String superlotoFile       = "";
    String onNumaraFile        = "";
    /**
     * Index last returned by nextCircleColor; lastCircleColor below keeps it so the next draw can
     * avoid repeating it.
     */
    int nextCircleIndex;
    int nextAltCircleIndex;
    /**
     * Both start at -1, which no draw from 0 to 4 can equal, so the first row of each column never
     * rerolls.
     */
    int lastCircleColor        = -1;
    int lastAltCircleColor     = -1;
    /**
     * Holds the banner; loadAds returns early once it has a child, which keeps a second banner
     * from being added.
     */
    LinearLayout adContainer;

    /**
     * Shared by both circle pickers; only the order of circle colors depends on it.
     */
    Random random = new Random( );

    /** 
     * buildAdSize.
     * @return AdSize.
     */
    private AdSize buildAdSize( ) {
        // Converts the screen width from pixels to density-independent units, e.g. 1080 px at
        // density 3.0 gives 360, and asks for an anchored adaptive banner of that width in the
        // current orientation.
        Display display = getWindowManager( ).getDefaultDisplay( );
        DisplayMetrics outMetrics = new DisplayMetrics( );
        display.getMetrics( outMetrics );
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = ( int ) ( widthPixels / density );
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( this, adWidth );
    }

    /**
     * sendResult.
     * @param result boolean
     */
    private void sendResult( Boolean result ) {
        // Builds the same one-key message that the HTTP callbacks build inline; it carries false
        // from the error paths of onSuccess and handleText.
        Bundle bundleResult = new Bundle( );
        bundleResult.putBoolean( "result", result );
        Message msg = new Message( );
        msg.setData( bundleResult );
        handler.sendMessage( msg );
    }

    /**
     * initCircleColors.
     */
    private void initCircleColors( ) {
        // Called at the end of initViews, before onCreate builds the first table.
        circleColors[ 0 ] = R.drawable.mp_purple_circle;
        circleColors[ 1 ] = R.drawable.mp_blue_circle;
        circleColors[ 2 ] = R.drawable.mp_kirmizi_circle;
        circleColors[ 3 ] = R.drawable.mp_kahve_circle;
        circleColors[ 4 ] = R.drawable.mp_yesil_circle;
        circleColors[ 5 ] = R.drawable.mp_green_circle;
    }

    /**
     * saveDownloadedFiles.
     * @param fileContents String[]
     */
    private void saveDownloadedFiles( final String[] fileContents ) {
        // Parts are written in a fixed order: part 0 to the sayisal file, 1 to sanstopu, 2 to
        // superloto, 3 to onnumara. With fewer than four parts the array access throws, and
        // handleText reports that as a failed download.
        CouponStorage.writeStringToFile(
            appContext, fileContents[ 0 ], sayisalFile );
        CouponStorage.writeStringToFile(
            appContext, fileContents[ 1 ], sansTopuFile );
        CouponStorage.writeStringToFile(
            appContext, fileContents[ 2 ], superlotoFile );
        CouponStorage.writeStringToFile(
            appContext, fileContents[ 3 ], onNumaraFile );
    }

    /**
     * Picks the file for the button id, decides whether to download, then parses the file on disk
     * into primaryList and secondaryList. It draws nothing; callers call showSingleTable or
     * showComparisonTable after it, and a download started here is drawn later by the handler.
     */
    public void loadGameData( int id ) {
        String filename   = "";
        String gameCode   = "";
        boolean need_load = false;
        // Lists are emptied first, so when the file is missing the table drawn afterwards has only
        // its header.
        primaryList.clear( );
        secondaryList.clear( );
        switch ( id ) {
            case R.id.mp_sayisal : {
                gameCode = "sayisal";
                filename = "mp_encok_sayisal1.json";
                break;
            }
            case R.id.mp_sanstopu : {
                gameCode = "sanstopu";
                filename = "mp_encok_sanstopu1.json";
                break;
            }
            case R.id.mp_superloto : {
                gameCode = "superloto";
                filename = "mp_encok_superloto1.json";
                break;
            }
            case R.id.mp_onnumara : {
                gameCode = "onnumara";
                filename = "mp_encok_onnumara1.json";
                break;
            }
            default : break;
        }
        // Each game has its own file, but one download writes all four, so a download started for
        // any game refreshes the other three as well.
        final File file = new File( getApplicationContext( ).getFilesDir( ) + "/" + filename );
        //check if the file is exist and days
        if ( file.exists( ) ) {
            // Freshness is per calendar day, not per 24 hours: a file modified at 23:50 yesterday
            // is downloaded again at 00:10, while one modified at 00:10 today is used until the
            // day changes.
            Date lastDownloadDate = new Date( file.lastModified( ) );
            Calendar now = Calendar.getInstance( );
            Calendar lastDownload = Calendar.getInstance( );
            lastDownload.setTime( lastDownloadDate );
            //Year check
            try {
                // An earlier year always triggers a download, e.g. a file from day 365 of last
                // year checked on day 1 of this year, where comparing day-of-year alone would skip
                // it.
                if ( lastDownload.get( Calendar.YEAR ) < now.get( Calendar.YEAR ) ) {
                    need_load = downloadData( gameCode, "mp_encok_sayisal1.json",
                        "mp_encok_sanstopu1.json", "mp_encok_superloto1.json",
                        "mp_encok_onnumara1.json" );
                } else if ( lastDownload.get( Calendar.YEAR ) == now.get( Calendar.YEAR ) ) {
                    //Day check
                    if ( lastDownload.get(
                        Calendar.DAY_OF_YEAR ) < now.get( Calendar.DAY_OF_YEAR ) ) {
                        // need_load ends true when the file is from today or a later date, or when
                        // a download was started. It ends false when downloadData found no
                        // network, and also when any exception in these checks is swallowed by the
                        // empty catch.
                        need_load = downloadData( gameCode, "mp_encok_sayisal1.json",
                            "mp_encok_sanstopu1.json", "mp_encok_superloto1.json",
                            "mp_encok_onnumara1.json" );
                    } else
                        need_load = true;
                } else
                    need_load = true;
            } catch ( Exception e ) {
            }
        } else {
            // No file yet: a download starts, but the code below still runs at once, finds no file
            // and shows the missing-file error; the table is filled when the handler reloads after
            // the download.
            need_load = downloadData( gameCode, "mp_encok_sayisal1.json",
                "mp_encok_sanstopu1.json", "mp_encok_superloto1.json",
                "mp_encok_onnumara1.json" );
        }
        // Reached only when no download could start; an existing file is still shown, with a
        // single warning guarded by errorShown instead of an error.
        if ( ! need_load ) {
            if ( file.exists( ) ) {
                if ( ! errorShown ) {
                    errorShown = true;
                    Toaster.warning( getApplicationContext( ),
                        getString( R.string.gunceldosyaindirilemedi ),
                        Toast.LENGTH_SHORT ).show( );
                }
            }
        }
        if ( file.exists( ) ) {
            // Reads the file as it is now; if a download was just started, this is still the older
            // content, and the new content arrives through the handler.
            String read_data = CouponStorage.readStoredString( appContext, filename );
            try {
                // sanstopu files hold an array of two objects, element 0 with a "birincil" array
                // and element 1 with an "arti" array; the other games hold one flat array. Each
                // entry has "Number" and "count", e.g. {"Number":"7","count":"12"} becomes a row
                // showing 7 and "12 hafta".
                if ( gameCode.compareTo( "sanstopu" ) == 0 ) {
                    JSONArray jsonArray = new JSONArray( read_data );
                    // primary numbers
                    JSONArray arrJSON1 = jsonArray.getJSONObject( 0 ).getJSONArray( "birincil" );
                    for ( int i = 0; i < arrJSON1.length( ); i++ ) {
                        NumberCount nc = new NumberCount(
                            arrJSON1.getJSONObject( i ).getString( "Number" ),
                            arrJSON1.getJSONObject( i ).getString( "count" ) );
                        primaryList.add( nc );
                    }
                    // plus numbers
                    JSONArray arrJSON2 = jsonArray.getJSONObject( 1 ).getJSONArray( "arti" );
                    for ( int i = 0; i < arrJSON2.length( ); i++ ) {
                        NumberCount nc = new NumberCount(
                            arrJSON2.getJSONObject( i ).getString( "Number"  ),
                            arrJSON2.getJSONObject( i ).getString( "count"  ) );
                        secondaryList.add( nc );
                    }
                } else {
                    JSONArray jsonArray = new JSONArray( read_data );
                    for ( int i = 0; i < jsonArray.length( ); i++ ) {
                        NumberCount nc = new NumberCount(
                            jsonArray.getJSONObject( i ).getString( "Number" ),
                            jsonArray.getJSONObject( i ).getString( "count" ) );
                        primaryList.add( nc );
                    }
                }
            } catch ( Exception e ) {
                // The lists keep any entries added before the exception, and the caller still
                // draws them.
                Toaster.warning( getApplicationContext( ),
                    getString( R.string.guncelcikansayiindirilemedi ), Toast.LENGTH_SHORT ).show( );
                // the stored file could not be parsed, download it again, unless this screen
                // downloaded it already
                if ( ! downloaded ) downloadData( gameCode, "mp_encok_sayisal1.json",
                    "mp_encok_sanstopu1.json", "mp_encok_superloto1.json",
                    "mp_encok_onnumara1.json" );
            }
        } else {
            // No file at all: each game shows its own error text, and any other id shows nothing.
            switch ( id ) {
                case R.id.mp_onnumara : {
                    Toaster.error( getApplicationContext( ), getString( R.string.encokcikanonnumaradosyabulunamadi ),
                        Toast.LENGTH_SHORT ).show( );
                    break;
                }
                case R.id.mp_sanstopu : {
                    Toaster.error( getApplicationContext( ), getString( R.string.encokcikansanstopudosyabulunamadi ),
                        Toast.LENGTH_SHORT ).show( );
                    break;
                }
                case R.id.mp_sayisal : {
                    Toaster.error( getApplicationContext( ), getString( R.string.encokcikansayisaldosyabulunamadi ),
                        Toast.LENGTH_SHORT ).show( );
                    break;
                }
                case R.id.mp_superloto : {
                    Toaster.error( getApplicationContext( ), getString( R.string.encokcikansuperlotodosyabulunamadi ),
                        Toast.LENGTH_SHORT ).show( );
                    break;
                }
                default :
                    break;
            }
        }
    }

    /**
     * Builds one row of a circled number and its count followed by "hafta". Each call takes a
     * color from nextCircleColor, so consecutive rows never share a circle drawable.
     */
    public TableRow createRow( String number, String count ) {
        TableRow tr = new TableRow( this );
        tr.setLayoutParams( new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        TextView numberTV = new TextView( this );
        // setWidth and setHeight take pixels, so the circle is 30 by 30 pixels whatever the screen
        // density.
        numberTV.setWidth( 30 );
        numberTV.setHeight( 30 );
        numberTV.setBackgroundResource( nextCircleColor( ) );
        numberTV.setGravity( Gravity.CENTER );
        numberTV.setText( number );
        numberTV.setTextColor( Color.WHITE );
        numberTV.setTextSize( 16 );
        numberTV.setTypeface( null, Typeface.BOLD );
        TextView countTV = new TextView( this );
        // Weight 1 lets the count cell take all width left after the fixed number cell.
        countTV.setLayoutParams( new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f ) );
        countTV.setText( String.format(
            Locale.ENGLISH, "%s hafta", count ) );
        countTV.setGravity( Gravity.CENTER );
        countTV.setTextSize( 16 );
        countTV.setTypeface( null, Typeface.BOLD );
        tr.addView( numberTV );
        tr.addView( countTV );
        return tr;
    }

    /**
     * Left pair comes from primaryList, right pair from secondaryList; showComparisonTable passes
     * empty strings for a side whose list has run out.
     */
    public TableRow createComparisonRow( String number1, 
        String count1, String number2, String count2 ) {
        TableRow tr = new TableRow( this );
        tr.setLayoutParams(
            new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        TextView num1TV = new TextView( this );
        num1TV.setWidth( 30 );
        num1TV.setHeight( 30 );
        num1TV.setBackgroundResource( nextCircleColor( ) );
        num1TV.setGravity( Gravity.CENTER );
        num1TV.setText( number1 );
        num1TV.setTextColor( Color.WHITE );
        num1TV.setTextSize( 16 );
        num1TV.setTypeface( null, Typeface.BOLD );
        TextView cnt1TV = new TextView( this );
        // The two count cells each weigh 0.5, so they split the leftover width equally.
        cnt1TV.setLayoutParams( new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f ) );
        cnt1TV.setText( String.format( Locale.ENGLISH, "%s hafta", count1 ) );
        cnt1TV.setGravity( Gravity.CENTER );
        cnt1TV.setTextSize( 16 );
        cnt1TV.setTypeface( null, Typeface.BOLD );
        TextView num2TV = new TextView( this );
        num2TV.setWidth( 30 );
        num2TV.setHeight( 30 );
        // An empty right-hand number gets no background, so a padded cell stays blank, and the
        // right column's last color stays as it was.
        if ( number2.length( ) > 0 )
            num2TV.setBackgroundResource( nextAltCircleColor( ) );
        num2TV.setGravity( Gravity.CENTER );
        num2TV.setText( number2 );
        num2TV.setTextColor( Color.WHITE );
        num2TV.setTextSize( 16 );
        num2TV.setTypeface( null, Typeface.BOLD );
        TextView cnt2TV = new TextView( this );
        cnt2TV.setLayoutParams( new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f ) );
        // An empty count leaves the cell empty instead of showing " hafta" alone.
        if ( count2.length( ) > 0 )
            cnt2TV.setText( String.format( Locale.ENGLISH, "%s hafta", count2 ) );
        cnt2TV.setGravity( Gravity.CENTER );
        cnt2TV.setTextSize( 16 );
        cnt2TV.setTypeface( null, Typeface.BOLD );
        tr.addView( num1TV );
        tr.addView( cnt1TV );
        tr.addView( num2TV );
        tr.addView( cnt2TV );
        return tr;
    }

    /**
     * Uses the same width and weight as createRow, so the header lines up with the data rows.
     */
    public TableRow createSingleHeader( ) {
        TableRow tr = new TableRow( this );
        tr.setLayoutParams( 
            new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        TextView numberTV = new TextView( this );
        numberTV.setWidth( 30 );
        numberTV.setBackgroundColor( Color.LTGRAY );
        numberTV.setGravity( Gravity.CENTER );
        numberTV.setTextColor( Color.BLACK );
        numberTV.setTextSize( 16 );
        numberTV.setTypeface( null, Typeface.BOLD );
        numberTV.setText( R.string.number );
        TextView countTV = new TextView( this );
        countTV.setLayoutParams( new TableRow.LayoutParams( 
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f ) );
        countTV.setGravity( Gravity.CENTER );
        countTV.setBackgroundColor( Color.LTGRAY );
        countTV.setTextColor( Color.BLACK );
        countTV.setTextSize( 16 );
        countTV.setTypeface( null, Typeface.BOLD );
        countTV.setText( R.string.cikma_sayisi );
        tr.addView( numberTV );
        tr.addView( countTV );
        return tr;
    }

    /**
     * Four cells matching createComparisonRow; the third shows the plus icon as its background
     * instead of text.
     */
    public TableRow createComparisonHeader( ) {
        TableRow tr = new TableRow( this );
        tr.setLayoutParams(
            new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        TextView numberTV = new TextView( this );
        numberTV.setWidth( 30 );
        numberTV.setBackgroundColor( Color.LTGRAY );
        numberTV.setGravity( Gravity.CENTER );
        numberTV.setTextColor( Color.BLACK );
        numberTV.setTextSize( 16 );
        numberTV.setTypeface( null, Typeface.BOLD );
        numberTV.setText( R.string.number );
        TextView countTV = new TextView( this );
        countTV.setLayoutParams(
            new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f ) );
        countTV.setGravity( Gravity.CENTER );
        countTV.setBackgroundColor( Color.LTGRAY );
        countTV.setTextColor( Color.BLACK );
        countTV.setTextSize( 16 );
        countTV.setTypeface( null, Typeface.BOLD );
        countTV.setText( R.string.cikma_sayisi );
        /// plus
        TextView plusTV = new TextView( this );
        plusTV.setWidth( 30 );
        plusTV.setBackgroundResource( R.drawable.plus_icon );
        plusTV.setGravity( Gravity.CENTER );
        plusTV.setTextColor( Color.BLACK );
        plusTV.setTextSize( 16 );
        plusTV.setTypeface( null, Typeface.BOLD );
        TextView plusCountTV = new TextView( this );
        plusCountTV.setLayoutParams( 
            new TableRow.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f ) );
        plusCountTV.setGravity( Gravity.CENTER );
        plusCountTV.setBackgroundColor( Color.LTGRAY );
        plusCountTV.setTextColor( Color.BLACK );
        plusCountTV.setTextSize( 16 );
        plusCountTV.setTypeface( null, Typeface.BOLD );

        // Both count columns share one label.
        plusCountTV.setText( R.string.cikma_sayisi );
        tr.addView( numberTV );
        tr.addView( countTV );
        tr.addView( plusTV );
        tr.addView( plusCountTV );
        return tr;
    }

    /**
     * Rebuilds the table from scratch: removeAllViews drops the previous game's rows before the
     * header and one row per primaryList entry are added. An empty list gives a header only.
     */
    public void showSingleTable( ) {
        int size = primaryList.size( );
        TableRow tr;
        resultTable.removeAllViews( );
        tr = createSingleHeader( );
        resultTable.addView( 
            tr, new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        for ( int i = 0; i < size; i++ ) {
            tr = createRow( primaryList.get( i ).number, primaryList.get( i ).count );
            resultTable.addView( 
                tr, new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        }
    }

    /**
     * Rows run to the longer of the two lists, padding the shorter side; e.g. 3 primary and 2
     * secondary entries give two full rows and a third with only the left pair.
     */
    public void showComparisonTable( ) {
        TableRow tr;
        resultTable.removeAllViews( );
        tr = createComparisonHeader( );
        resultTable.addView( 
            tr, new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        final int max = primaryList.size( ) > secondaryList.size( )
            ? primaryList.size( ) : secondaryList.size( );
        for ( int i = 0; i < max; i++ ) {
            if ( ( i < primaryList.size( ) ) && ( i < secondaryList.size( ) ) ) {
                tr = createComparisonRow(
                    primaryList.get( i ).number, primaryList.get( i ).count,
                    secondaryList.get( i ).number, secondaryList.get( i ).count );
            } else if ( ( i < primaryList.size( ) ) && ( i >= secondaryList.size( ) ) ) {
                tr = createComparisonRow(
                    primaryList.get( i ).number, primaryList.get( i ).count, "", "" );
            } else if ( ( i >= primaryList.size( ) ) && ( i < secondaryList.size( ) ) ) {
                tr = createComparisonRow(
                    "", "", secondaryList.get( i ).number, secondaryList.get( i ).count );
            } else {
                break;
            }
            resultTable.addView( 
                tr, new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        }
    }

    /**
     * Draws an index from 0 to 4, rerolling while it equals the previous draw, so two consecutive
     * left-column numbers never share a drawable. Four of the five values are accepted, so each
     * try succeeds with probability 4/5.
     */
    public int nextCircleColor( ) {
        nextCircleIndex = random.nextInt( 5 );
        while ( lastCircleColor == nextCircleIndex ) {
            nextCircleIndex = random.nextInt( 5 );
        }
        lastCircleColor = nextCircleIndex;
        return circleColors[ nextCircleIndex ];
    }

    /**
     * Same rule with its own memory for the right column, so the two columns of a comparison row
     * are colored independently.
     */
    public int nextAltCircleColor( ) {
        nextAltCircleIndex = random.nextInt( 5 );
        while ( lastAltCircleColor == nextAltCircleIndex ) {
            nextAltCircleIndex = random.nextInt( 5 );
        }
        lastAltCircleColor = nextAltCircleIndex;
        return circleColors[ nextAltCircleIndex ];
    }

    /**
     * Finds the buttons and table, marks the first game active and wires the click listener;
     * onCreate then loads and draws that game itself.
     */
    public void initViews( ) {
        gameGroup =
            ( RadioRealButtonGroup ) findViewById( R.id.mp_radioGroup1 );
        sayisalButton =
            ( RadioRealButton ) findViewById( R.id.mp_sayisal );
        superlotoButton =
            ( RadioRealButton ) findViewById( R.id.mp_superloto );
        onNumaraButton =
            ( RadioRealButton ) findViewById( R.id.mp_onnumara );
        sansTopuButton =
            ( RadioRealButton ) findViewById( R.id.mp_sanstopu );
        resultTable =
            ( TableLayout ) findViewById( R.id.mp_tableLayout );
        analytics = FirebaseAnalytics.getInstance( this );
        updateButtonColors( R.id.mp_sayisal );
        // Each click records selectedId before loading, so a download started by this load is
        // redrawn for the right game; the table type is then chosen by button.
        gameGroup.setOnClickedButtonListener(
            new RadioRealButtonGroup.OnClickedButtonListener( ) {
                @Override
                public void onClickedButton( RadioRealButton button, int currentPosition ) {
                    selectedId = button.getId( );
                    updateButtonColors( button.getId( ) );
                    loadGameData( button.getId( ) );
                    if ( button.getId( ) == R.id.mp_sanstopu )
                        showComparisonTable( );
                    else
                        showSingleTable( );
                }
            } );
        // selectedId is set to the first game, matching this position, so a handler message before
        // any click redraws that game.
        gameGroup.setPosition( 0 );
        selectedId = R.id.mp_sayisal;
        // Must run before onCreate builds the first table, the first reader of circleColors.
        initCircleColors( );
    }

    /** 
     * downloadData.
     * @param gameCode String
     * @param file1 String
     * @param file2 String
     * @param file3 String
     * @param file4 String
     * @return boolean
     */
    public boolean downloadData(
        final String gameCode, final String file1, final String file2,
        final String file3, final String file4 ) {
        // Returns true as soon as the request is issued, not when data arrives; it returns false
        // only when no network is available, and then shows no dialog and posts no message. Every
        // caller passes the same four names, so each download rewrites all game files.
        sayisalFile   = file1;
        sansTopuFile  = file2;
        superlotoFile = file3;
        onNumaraFile  = file4;
        if ( ! CouponStorage.isNetworkAvailable( getApplicationContext( ) ) ) {
            if ( ! errorShown ) {
                Toaster.error( getApplicationContext( ), getString( R.string.internetbaglantinizikontroledin ),
                    Toast.LENGTH_SHORT ).show( );
            }
            return false;
        }
        // The handler dismisses only the dialog in this field, so the dialog of a download still
        // out is closed before another is put in its place.
        if ( progressDialog != null ) progressDialog.dismiss( );
        // The dialog is not cancelable. It is dismissed in the handler, so every outcome of
        // the request must post a message.
        progressDialog = ProgressDialog
            .show( this, "", getString( R.string.guncelsayilaryukleniyor ), false );
        // gameCode selects the URL through DrawApi.buildUrl; each callback below ends by posting a
        // result to the handler.
        DrawApi.get( DrawApi.buildUrl( gameCode ), null,
            new AsyncHttpResponseHandler(  ) {
                @Override
                public void onFailure(
                    int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error ) {
                    // called when request fails
                    final Bundle bundleResult = new Bundle( );
                    // Posts false so the handler dismisses the dialog; the table keeps whatever
                    // was parsed earlier from the older file.
                    bundleResult.putBoolean( "result", false );
                    final Message msg = new Message( );
                    msg.setData( bundleResult );
                    handler.sendMessage( msg );
                    if ( appContext != null ) {
                        if ( appContext.getApplicationContext( ) != null ) {
                            Toaster.warning( appContext.getApplicationContext( ), 
                                getString( R.string.guncel_sayilar_alinamadi ), Toast.LENGTH_SHORT ).show( );
                        }
                    }
                }

                @Override
                public void onSuccess(
                    int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody ) {
                    // called when the request succeeds
                    try {
                        // UTF-8 is a charset every Java platform must support; the catch exists
                        // because this constructor declares the checked exception.
                        String strcontent = new String( responseBody, "UTF-8" );
                        handleText( strcontent );
                    } catch ( final UnsupportedEncodingException e ) {
                        sendResult( false );
                        if ( appContext != null ) {
                            if ( appContext.getApplicationContext( ) != null ) {
                                Toaster.warning( appContext.getApplicationContext( ), 
                                    getString( R.string.guncel_sayilar_alinamadi ), Toast.LENGTH_SHORT ).show( );
                            }
                        }
                    }
                }

                public void handleText( String text ) {
                    try {
                        String[] fileContents;
                        // The pipe is escaped because split takes a regular expression, and a bare
                        // "|" would match the empty string between characters. Trailing empty
                        // parts are dropped: "a|b|c|" gives three parts, so reading part 3 throws
                        // and the catch posts false.
                        fileContents = text.split( "\\|" );
                        saveDownloadedFiles( fileContents );
                        final Bundle bundleResult = new Bundle(  );
                        bundleResult.putBoolean( "result", true );
                        final Message msg = new Message(  );
                        msg.setData( bundleResult );
                        // Posted only after all four writes return, so the handler's reload finds
                        // a file dated today.
                        handler.sendMessage( msg );
                    } catch ( Exception e ) {
                        // Any failure while splitting or writing reports false, which closes the
                        // dialog without a redraw.
                        sendResult( false );
                        Toaster.warning( appContext.getApplicationContext( ), 
                            getString( R.string.dosya_hatali_indirildi ), Toast.LENGTH_SHORT ).show( );
                    }
                }
            } );
        return true;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.mp_encokcikan );
        ///init preferences
        appContext = getApplicationContext( );
        // Prefs must be ready before loadAds reads its flags; appContext, set just above, is also
        // used by loadGameData to read files and by the download callbacks for toasts.
        Prefs.init( appContext.getApplicationContext( ) );
        adContainer = findViewById( R.id.adView );
        closeButton = findViewById( R.id.kapat );
        closeButton.setOnClickListener( new View.OnClickListener(  ) {
            @Override
            public void onClick( View v ) {
                finish( );
            }
        } );
        // Order matters: initViews fills circleColors and selectedId before the first load and
        // draw.
        initViews( );
        // Loads and draws the first game here; if its file needs a download, the handler redraws
        // when it arrives.
        loadGameData( R.id.mp_sayisal );
        showSingleTable( );
        Prefs.init( appContext.getApplicationContext( ) );
        loadAds( );
    }

    @Override
    public void onDestroy( ) {
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // first.
        if ( progressDialog != null ) {
            if ( progressDialog.isShowing( ) )
                progressDialog.dismiss( );
        }
        if ( adView != null )
            adView.destroy( );
        if ( bannerView != null )
            bannerView.destroy( );
        if ( handler != null ) {
            try {
                // Dropping queued result messages keeps the handler from reloading files and
                // drawing into a destroyed activity.
                handler.removeCallbacksAndMessages( null );
                handler.getLooper( ).quit( );
            } catch ( Exception e ) {
            }
        }
        super.onDestroy( );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Respond to the action bar's Up/Home button
        switch ( item.getItemId( ) ) {
            // Up/Home simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default : break;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onPause( ) {
        // Only the AdMob view gets pause and resume; the other banner receives only destroy.
        if ( adView != null )
            adView.pause( );
        super.onPause( );
    }

    @Override
    public void onResume( ) {
        if ( adView != null )
            adView.resume( );
        super.onResume( );
    }

    /**
     * updateButtonColors.
     * @param buttonId int
     */
    public void updateButtonColors( int buttonId )  {
        // The active game button turns green and the other three gray; an unknown id only updates
        // activeButtonId.
        this.activeButtonId = buttonId;
        switch ( buttonId ) {
            case R.id.mp_sayisal :
                sayisalButton.setBackgroundColor( Color.GREEN );
                onNumaraButton.setBackgroundColor( Color.GRAY );
                superlotoButton.setBackgroundColor( Color.GRAY );
                sansTopuButton.setBackgroundColor( Color.GRAY );
                break;
            case R.id.mp_sanstopu :
                sayisalButton.setBackgroundColor( Color.GRAY );
                onNumaraButton.setBackgroundColor( Color.GRAY );
                superlotoButton.setBackgroundColor( Color.GRAY );
                sansTopuButton.setBackgroundColor( Color.GREEN );
                break;
            case R.id.mp_superloto :
                sayisalButton.setBackgroundColor( Color.GRAY );
                onNumaraButton.setBackgroundColor( Color.GRAY );
                superlotoButton.setBackgroundColor( Color.GREEN );
                sansTopuButton.setBackgroundColor( Color.GRAY );
                break;
            case R.id.mp_onnumara :
                sayisalButton.setBackgroundColor( Color.GRAY );
                onNumaraButton.setBackgroundColor( Color.GREEN );
                superlotoButton.setBackgroundColor( Color.GRAY );
                sansTopuButton.setBackgroundColor( Color.GRAY );
                break;
            default : break;
        }
    }

    public void loadAds( ) {
        // Checks run in order: the forced-removal flag, then ENABLEADS (default true), then
        // whether a banner is already present; any of them ends the method with nothing added.
        boolean forceAdsRemoval = Prefs.getBoolean( "FORCEADSREMOVAL",  false );
        if ( forceAdsRemoval )
            return;
        if ( ! Prefs.getBoolean( "ENABLEADS",  true ) ) {
            return;
        }
        if ( adContainer.getChildCount( ) > 0 )
            return;
        // ADMOB, default true, allows a banner; ADMOB_TYPE then chooses one of the two providers,
        // and an unknown value adds nothing.
        if ( Prefs.getBoolean( "ADMOB",  true ) ) {
            if ( adContainer.getChildCount( ) > 0 )
                return;
            String adsType = Prefs.getString( "ADMOB_TYPE", "admob" );
            switch ( adsType ) {
                case "admob":
                    adView = new AdView( appContext );
                    adView.setAdUnitId(
                        getString( R.string.banner_ad_unit_id ) );
                    AdRequest adRequest = new AdRequest.Builder( ).build( );
                    AdSize adSize = buildAdSize();
                    adView.setAdSize( adSize );
                    // Added to the container before loading, so the child-count check blocks a
                    // second banner even while this one is still loading.
                    adContainer.addView( adView );
                    adView.loadAd( adRequest );
                    // Makes the view visible once an ad has loaded.
                    adView.setAdListener( new AdListener(  ) {
                        @Override
                        public void onAdLoaded(  ) {
                            super.onAdLoaded(  );
                            adView.setVisibility( View.VISIBLE );
                        }
                    } );
                    break;
                case "smaato":
                    bannerView = new BannerView( appContext );
                    // Fixed 320 by 50 size, unlike the adaptive size computed for AdMob.
                    bannerView.loadAd( getString( R.string.smaato_ads ), BannerAdSize.XX_LARGE_320x50 );
                    bannerView.setEventListener( new BannerView.EventListener( ) {
                        @Override
                        public void onAdLoaded( @NonNull BannerView bannerView ) {
                        }

                        @Override
                        public void onAdFailedToLoad( @NonNull BannerView bannerView, @NonNull BannerError bannerError ) {
                        }

                        @Override
                        public void onAdImpression( @NonNull BannerView bannerView ) {
                        }

                        @Override
                        public void onAdClicked( @NonNull BannerView bannerView ) {
                        }

                        @Override
                        public void onAdTTLExpired( @NonNull BannerView bannerView ) {
                        }
                    } );
                    adContainer.addView( bannerView );
                    break;
                default:
                    break;
            }
        } else {
            // With ADMOB turned off, any banner created earlier is hidden and destroyed.
            if ( adView != null ) {
                adView.setVisibility( View.GONE );
                adView.destroy( );
            }
            if ( bannerView != null ) {
                bannerView.setVisibility( View.GONE );
                bannerView.destroy(  );
            }
        }
    }

    /**
     * numbercount.
     */
    private class NumberCount {
        /**
         * Both values are kept as the strings read from JSON and shown as they are, so nothing
         * here sorts or reformats them.
         */
        String number;
        String count;
        NumberCount( String _number, String _count ) {
            number = _number;
            count  = _count;
        }
    }
}
