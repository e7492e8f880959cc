/*
 * Robolectric tests of MP_MPSonucUyariServisi turning received push messages into notifications.
 * The first test calls onMessageReceived directly with messages from the helper. It checks the
 * shown notification's title and text, and the LotoChannel's sound and vibration after the
 * settings screen changes them. The second test resolves the service from the manifest by its
 * messaging action and delivers a message as an intent. The shadow NotificationManager counts and
 * indexes what was posted.
 */
package com.GalvoTia.mpsonuclari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.GalvoTia.mpsonuclari.ui.activity.MP_SettingsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Builds a RemoteMessage from a Bundle holding the keys the messaging library reads. With a
     * null body no notification keys are added, giving a data-only message. When a body is given,
     * the title is put even if it is empty.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/sonuclar");
        bundle.putString("oyun", "sayisal");
        if (body != null) {
            bundle.putString("gcm.notification.title", title);
            bundle.putString("gcm.notification.body", body);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * A received message's notification shows on the LotoChannel; the channel (which decides sound
     * and vibration from API 26) is made without sound and vibration once the settings screen turns
     * them off. A data-only message shows nothing, an empty title falls back to the app name.
     */
    @Test
    public void receivedMessageShowsItsNotificationWithSoundAndVibrationAsSet() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MP_MPSonucUyariServisi service = Robolectric.setupService(MP_MPSonucUyariServisi.class);
        // A data-only message posts nothing, so the shadow manager counts zero.
        service.onMessageReceived(message(null, null));
        assertEquals(0, shadowOf(manager).size());

        Activity settings = Robolectric.buildActivity(MP_SettingsActivity.class).setup().get();
        // Sound and vibration are changed before the next message arrives, so the channel created
        // for it carries those settings.
        settings.findViewById(R.id.setting_sound).performClick();
        settings.findViewById(R.id.setting_vibrate).performClick();
        service.onMessageReceived(message("", "Şans Topu"));
        // Index 0 is this message's notification, since the data-only message posted none.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("LotoChannel", shown.getChannelId());
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Şans Topu", shown.extras.getString(Notification.EXTRA_TEXT));
        // The channel is read back from the manager to check its sound and vibration, not from the
        // notification.
        NotificationChannel channel = manager.getNotificationChannel("LotoChannel");
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
    }

    /** A message delivered as the push service sends it (MESSAGING_EVENT, its keys as extras) shows its notification. */
    @Test
    public void deliveredMessageReachesTheServiceAndShowsItsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving the MESSAGING_EVENT intent within the app's package checks that the manifest
        // declares this service for that action.
        ResolveInfo receiver = app.getPackageManager().resolveService(push, 0);
        assertEquals(MP_MPSonucUyariServisi.class.getName(), receiver.serviceInfo.name);
        push.putExtra("from", "/topics/sonuclar");
        push.putExtra("gcm.notification.title", "Sayısal Loto");
        push.putExtra("gcm.notification.body", "Sonuçlar açıklandı");
        // The keys travel as intent extras, and create followed by startCommand runs the service's
        // intent path rather than calling onMessageReceived directly.
        Robolectric.buildService(MP_MPSonucUyariServisi.class, push).create().startCommand(0, 1);
        assertEquals("Sonuçlar açıklandı", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
