/*
 * Receives Firebase Cloud Messaging pushes and turns their notification payload into a system
 * notification that opens MainActivity. onMessageReceived first makes sure AppConfig.context and
 * Prefs are initialised. It then reads the sound and vibration preferences into static fields that
 * showNotification consults. showNotification builds a one-shot PendingIntent, creates the
 * notification channel on Android O and later, and posts the notification under a fixed id.
 */
package com.GalvoTia.mpsonuclari;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.GalvoTia.mpsonuclari.ui.activity.MP_SettingsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import config.AppConfig;
import config.Prefs;

public class MP_MPSonucUyariServisi extends FirebaseMessagingService {
    /**
     * Static, so the values read for the latest message persist across service instances; both
     * stay true until the first message reads the preferences.
     */
    private static boolean soundEnabled = true;
    private static boolean vibrationEnabled = true;
    /**
     * The same id names the channel and is passed to the builder; on Android O and later a
     * notification posted to a channel that was never created is not shown.
     */
    String channelId = "LotoChannel";
    private void showNotification(String bodyText, String title) {
        // Will display the notification in the notification bar
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and removes activities above it
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists from API 23; Android 12 and later reject a PendingIntent that has
        // no mutability flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        else{
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelDescription = "Loto Bilgi Kanalı";
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // Creating a channel that already exists only updates its name and description, so
            // sound and vibration keep their first values even after the preferences change.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "LotoChannel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(vibrationEnabled);
            notificationChannel.setShowBadge(true);
            if (soundEnabled){
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            } else {
                // a new channel has the default sound unless it is cleared
                notificationChannel.setSound(null, null);
            }
            if (mNotificationManager != null){
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // A null or empty title falls back to the app name.
        if (title == null || title.length() == 0){
            title = getString(R.string.app_name);
        }
        try{
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle(title)
                    .setContentText(bodyText).setTicker(bodyText).setAutoCancel(true)
                    .setLights(Color.WHITE, 500, 500)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentIntent(pendingIntent);
            // Builder sound and vibration only take effect below Android O; from O on, the channel
            // settings decide.
            if (soundEnabled){
                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (vibrationEnabled){
                // The pattern means wait 100 ms, vibrate 100 ms, then pause 100 ms.
                notificationBuilder.setVibrate(new long[] { 100, 100, 100});
            }
            if (mNotificationManager != null){
                // Fixed id 0 makes each new notification replace the previous one rather than
                // adding another.
                mNotificationManager.notify(0, notificationBuilder.build());
            }

        }
        catch (Exception ignored){

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new StringBuilder().append("From: ").append(remoteMessage.getFrom());
        if (AppConfig.context == null){
            AppConfig.context = this;
        }
        Prefs.init(this);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            new StringBuilder().append("Message data payload: ").append(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            new StringBuilder().append("Message Notification Body: ").append(remoteMessage.getNotification().getBody());
        }
        // Re-read on every message so that showNotification, called just below, uses the current
        // settings.
        soundEnabled = CouponStorage.isPreferenceEnabled(getApplicationContext(), MP_SettingsActivity.notificationSoundKey);
        vibrationEnabled = CouponStorage.isPreferenceEnabled(getApplicationContext(), MP_SettingsActivity.vibrateKey);
        // Data-only messages produce no notification.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
    }
}
