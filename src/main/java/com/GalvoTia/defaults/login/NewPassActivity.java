/*
 * Handles a forgotten-password request on a single screen. onCreate() binds the layout views, and
 * the send button's listener checks the field and passes the address to FirebaseAuth, whose
 * asynchronous completion callback decides whether the screen finishes.
 */
package com.GalvoTia.defaults.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.mpsonuclari.R;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Locale;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Screen that sends the entered address to firebaseAuth.sendPasswordResetEmail(). It closes on success and stays open
 * with an error toast on failure. Cancel closes it without sending anything.
 */
public class NewPassActivity extends AppCompatActivity {
    EditText emailField;
    Button sendButton;
    FirebaseAuth firebaseAuth;
    Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeni_parola_activity);

        emailField = (EditText) findViewById(R.id.uyeEmail);
        sendButton = (Button) findViewById(R.id.yeniParolaGonder);

        firebaseAuth = FirebaseAuth.getInstance();
        cancelButton = (Button) findViewById(R.id.yeniParolaGonderIptal);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = emailField.getText().toString();
                // Only a zero-length field is rejected here. An address made of spaces passes, and
                // it is lowercased but not trimmed, unlike on the sign-in and register screens.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), R.string.please_fill_email_address, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Locale.ENGLISH keeps lowercasing independent of the device language, so under a
                // Turkish locale, for example, "I" does not become a dotless "ı".
                firebaseAuth.sendPasswordResetEmail(email.toLowerCase(Locale.ENGLISH))
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // The callback runs after onClick() has returned, so pressing send
                                // again before it arrives starts a second request.
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), R.string.link_sent_to_you, Toast.LENGTH_LONG).show();
                                    finish();

                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.password_mail_send_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

    }


}
