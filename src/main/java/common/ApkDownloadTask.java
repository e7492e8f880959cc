/*
 * Runs in two steps. doInBackground streams the URL's bytes into a fixed cache file and returns
 * it, or null on any failure; onPostExecute then hands a content URI of that file to the installer
 * on the main thread.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK into the app's cache folder and then opens the system installer on it.
 */
public class ApkDownloadTask extends AsyncTask<String, Void, File> {
    private final Context context;

    public ApkDownloadTask(Context context) {
        // Only the application context is kept, so the task holds no activity. That is also why
        // FLAG_ACTIVITY_NEW_TASK is needed below.
        this.context = context.getApplicationContext();
    }

    @Override
    protected File doInBackground(String... urls) {
        // A fixed name, so each download overwrites the previous one.
        File apk = new File(context.getCacheDir(), "update.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Disconnects even when reading or writing fails; try-with-resources closes the
                // streams first.
                conn.disconnect();
            }
            return apk;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            return;
        }
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is required when
        // starting from an application context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
