package com.GalvoTia.mpsonuclari.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.mpsonuclari.R;

import config.Prefs;

/**
 * The settings screen: one checkbox per boolean setting, each stored in the default
 * SharedPreferences through Prefs as soon as it is changed. Every setting defaults to on.
 */
public class MP_SettingsActivity extends AppCompatActivity {
    /** Key of the result notification's sound setting. */
    public static String notificationSoundKey = "NOTIFICATION_SOUND";
    /** Key of the result notification's vibration setting. */
    public static String vibrateKey = "NOTIFICATION_VIBRATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_settings);
        Prefs.init(this);
        bind(R.id.setting_pictures, "pictures");
        bind(R.id.setting_mobile, "mobile");
        bind(R.id.setting_weblinks, "WEBLINKS");
        bind(R.id.setting_sound, notificationSoundKey);
        bind(R.id.setting_vibrate, vibrateKey);
    }

    private void bind(int id, final String key) {
        CheckBox checkBox = findViewById(id);
        checkBox.setChecked(Prefs.getBoolean(key, true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.putBoolean(key, isChecked);
            }
        });
    }
}
