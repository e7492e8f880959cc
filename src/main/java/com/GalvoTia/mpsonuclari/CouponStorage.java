/*
 * Keeps the coupon lists, the deleted-coupon lists and an AppState in shared static fields, and
 * stores them in private app files. Coupon lists go one line per coupon through Coupon.serialize
 * and come back through Coupon.deserialize. AppState and single strings go through Serializer. The
 * load methods return a fresh empty value when the file is missing or any step throws, and the
 * save methods ignore failures. The static fields are shared program-wide, so loaded values reach
 * callers only by assignment. The remaining methods are small helpers for dialogs, preferences,
 * sharing and connectivity.
 */
package com.GalvoTia.mpsonuclari;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import serialization.Serializer;

import state.AppState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

import config.Prefs;

import toast.Toaster;

public class CouponStorage {

    /**
     * saveCoupons writes this list, but loadCoupons returns a separate list and never assigns this
     * field.
     */
    public static ArrayList<Coupon> coupons = new ArrayList<>();
	/**
	 * Written by saveDeletedCoupons to its own file, so it loads independently of the active
	 * coupons.
	 */
	public static ArrayList<Coupon> deletedCoupons = new ArrayList<>();



    // One serialized coupon per line
    public static void saveCoupons(Context cnt) {
        // Any exception, including one from serialize, is caught and dropped, so callers get no
        // sign of whether the write finished.
        try {
            // MODE_PRIVATE replaces the old contents, so the file holds only the current list.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(cnt.openFileOutput("MPKUPONLARYENI.ska", Context.MODE_PRIVATE));

            for (int i = 0; i < coupons.size(); i++) {

                outputStreamWriter.write(coupons.get(i).serialize() + "\n");
            }
            // Closing flushes the buffered text to the file.
            outputStreamWriter.close();
        } catch (Exception e) {
        }
    }

	public static void saveDeletedCoupons(Context cnt) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(cnt.openFileOutput("MPKUPONLARYENIDELETED.ska", Context.MODE_PRIVATE));

			for (int i = 0; i < deletedCoupons.size(); i++) {

				outputStreamWriter.write(deletedCoupons.get(i).serialize() + "\n");
			}
			outputStreamWriter.close();
		} catch (Exception e) {
		}
	}

    /**
     * Builds a new list in file order, for example three lines give three coupons. It returns an
     * empty list when the file is missing or any read or parse step throws.
     */
    static ArrayList<Coupon> loadCoupons(Context context) {
        File f = new File(context.getFilesDir() + "/MPKUPONLARYENI.ska");
        if (!f.exists()) {
            return new ArrayList<>();
        }
        ArrayList<Coupon> couponList = new ArrayList<>();

        // The stream is closed also when a line fails to load.
        try (FileInputStream inputStream = new FileInputStream(context.getFilesDir() + "/MPKUPONLARYENI.ska")) {

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";

            while ((receiveString = bufferedReader.readLine()) != null) {
                // A line that fails to load (a blank one too) empties the whole result.
                Coupon mCoupon = new Coupon();
                receiveString = receiveString.replace("\n", "").replace("\r", "");



                mCoupon.deserialize(receiveString);
                couponList.add(mCoupon);

            }
            // The readers are closed here, and the try-with-resources also closes the underlying
            // stream.
            bufferedReader.close();
            inputStreamReader.close();

            return couponList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

	/**
	 * Mirrors loadCoupons for the deleted-coupon file, so one failing line here also empties the
	 * whole result.
	 */
	static ArrayList<Coupon> loadDeletedCoupons(Context context) {
		File f = new File(context.getFilesDir() + "/MPKUPONLARYENIDELETED.ska");
		if (!f.exists()) {
			return new ArrayList<>();
		}
		ArrayList<Coupon> couponList = new ArrayList<>();

		// The stream is closed also when a line fails to load.
		try (FileInputStream inputStream = new FileInputStream(context.getFilesDir() + "/MPKUPONLARYENIDELETED.ska")) {

			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String receiveString = "";

			while ((receiveString = bufferedReader.readLine()) != null) {
				Coupon mCoupon = new Coupon();
				receiveString = receiveString.replace("\n", "").replace("\r", "");



				mCoupon.deserialize(receiveString);
				couponList.add(mCoupon);

			}
			bufferedReader.close();
			inputStreamReader.close();

			return couponList;
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

    public static void clearText(TextView txt) {

        if (txt != null) {
            txt.setText("");
        }
    }

    /**
     * Persistent counter under "kuponid": with nothing stored, the default 5000 makes the first
     * call return 5001 and the next 5002.
     */
    public static int nextCouponId() {
        int intToUse = Prefs.getInt("kuponid", 5000);
        intToUse = intToUse + 1;
        Prefs.putInt("kuponid", intToUse);
        return intToUse;
    }

    /**
     * A key that was never stored reads as true, so unset settings count as enabled.
     */
    public static boolean isPreferenceEnabled(Context context, String key) {


        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);


        return defaultSharedPreferences.getBoolean(key, true);
    }

    public static void dismissDialog(ProgressDialog dialog) {

        // The dialog is dismissed only when it is showing, and any exception from these calls is
        // ignored.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The toast appears only when a showing dialog was actually dismissed. id must be a string
     * resource id.
     */
    public static void dismissDialogWithToast(Context context, ProgressDialog dialog, int id) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    Toaster.normal(context, context.getResources().getString(id), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Rounds decimal text to a whole number with no fraction, for example "12.5" gives "13" and
     * "2.4" gives "2". Locale.ENGLISH fixes the digits and the sign whatever the device locale is.
     * Text that is not a number throws NumberFormatException to the caller.
     */
    public static String formatRounded(String input) {
        double toConv = Double.parseDouble(input);
        return String.format(Locale.ENGLISH, "%.0f", toConv);
    }

    /**
     * Counterpart of writeStringToFile. It returns "" when the file is missing or any step throws.
     */
    public static String readStoredString(Context context, String fileName) {
        String _return = "";
        try {
			File file = new File(context.getFilesDir().getPath() + "/" + fileName);

			if (file.exists()) {
				Serializer mSerialize = new Serializer();

				FileInputStream inputStream = new FileInputStream(file);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				_return = mSerialize.deserialize(new String(buffer), String.class);
            }

        } catch (Exception ex) {

            ex.toString();
        }
        return _return;
    }

    /**
     * FileWriter without append truncates, so this replaces any existing file with the same name.
     */
    public static void writeStringToFile(Context context, String text, String fileName) {
        Serializer mSerialize = new Serializer();


        try {
            String output = mSerialize.serialize(text);

            FileWriter fileWriter = new FileWriter(context.getFilesDir().getPath() + "/" + fileName);
            fileWriter.write(output);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception ex) {

        }

    }

	/**
	 * The live state: restoreResults replaces it from disk and saveResults writes it back.
	 */
	public static AppState results = new AppState();
	/**
	 * Set by loadResults only after a successful read.
	 */
	private static AppState savedResults = new AppState();

	/**
	 * Returns a fresh AppState when the file is missing or reading or deserializing throws.
	 */
	private static AppState loadResults(Context context) {

		String _return = "";
		try {
			File file = new File(context.getFilesDir().getPath() + "/MPLASTRES_SISAL_ALL.ska");

			if (file.exists()) {
				Serializer mSerialize = new Serializer();

				FileInputStream inputStream = new FileInputStream(file);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				_return = new String(buffer);

				AppState state = mSerialize.deserialize(_return, AppState.class);
				// Assigned only on the success path, so a failed load leaves the previous value in
				// place.
				savedResults = state;
				return state;
			} else {
				return new AppState();
			}

		} catch (Exception ex) {

			AppState state = new AppState();
			return state;
		}


	}

	/**
	 * Replaces results wholesale, discarding in-memory changes that saveResults has not yet
	 * written.
	 */
	static void restoreResults(Context cntx) {
		results = loadResults(cntx);

	}

	/**
	 * Writes to the same file that loadResults reads. Any failure is ignored.
	 */
	public static void saveResults(Context context) {
		Serializer mSerialize = new Serializer();


		try {
			String output = mSerialize.serialize(results);

			FileWriter fileWriter = new FileWriter(context.getFilesDir().getPath() + "/MPLASTRES_SISAL_ALL.ska");
			fileWriter.write(output);
			fileWriter.flush();
			fileWriter.close();
		} catch (Exception ex) {

		}

	}


    /**
     * Sends plain text with a subject through the system chooser, titled by a string resource.
     * FLAG_ACTIVITY_NEW_DOCUMENT opens the chosen target as its own document task.
     */
    public static void shareText(String subject, String text, Context contxt) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        );


        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);


        contxt.startActivity(Intent.createChooser(intent, contxt.getString(R.string.sonuclari_paylas)));
    }
	/**
	 * Returns true only when there is an active network that is connected or connecting. A null
	 * ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = null;
		if (connectivityManager != null) {
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		}
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
