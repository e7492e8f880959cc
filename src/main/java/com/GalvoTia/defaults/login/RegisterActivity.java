/*
 * Creates a new e-mail account and reports the outcome to the screen that started it through the
 * activity result. The register button checks both fields and calls FirebaseAuth to create the
 * user; on success it sets the static AppConfig.loggedIn flag, returns result code 9002 and
 * finishes. The login button returns result code 9004 without creating anything. LoginActivity
 * starts this screen with request code 9002 and closes itself only when the result code is also
 * 9002.
 */
package com.GalvoTia.defaults.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.mpsonuclari.R;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import config.AppConfig;

import java.util.Locale;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import toast.Toaster;

public class RegisterActivity extends AppCompatActivity {
    EditText emailField;
    EditText passwordField;
    Button registerButton;
    Button loginButton;
    FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        emailField = (EditText) findViewById(R.id.uyeEmail);
        passwordField = (EditText) findViewById(R.id.uyeParola);
        registerButton = (Button) findViewById(R.id.yeniUyeButton);
        loginButton = (Button) findViewById(R.id.uyeGirisButton);

        firebaseAuth = FirebaseAuth.getInstance();

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                // An empty e-mail and an empty password get the same Toaster warning, while a
                // short password gets a plain Toast. The checks run in this order, so an empty
                // e-mail is reported first.
                if (TextUtils.isEmpty(email)) {
                    Toaster.warning(getApplicationContext(), getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toaster.warning(getApplicationContext(), getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Length counts characters before any trimming, so "abc12" is rejected and "abc
                // 12" passes.
                if (password.length() < 6) {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_must_be_six_char), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The e-mail is lowercased and trimmed only after the empty check, so an entry of
                // only spaces passes that check and is submitted as an empty address.
                firebaseAuth.createUserWithEmailAndPassword(email.toLowerCase(Locale.ENGLISH).trim(), password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    AppConfig.loggedIn = true;
                                    Intent resultIntent = new Intent();

                                    // LoginActivity.onActivityResult() checks only the result code
                                    // and does not read this "loginok" data.
                                    resultIntent.setData(Uri.parse("loginok"));


                                    setResult(9002, resultIntent);

                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.email_password_wrong, Toast.LENGTH_SHORT).show();
                                    AppConfig.loggedIn = false;
                                }
                            }
                        });
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("loginok"));
                // Result code 9004 matches no branch in LoginActivity.onActivityResult(), so the
                // sign-in screen stays open after this one closes.
                setResult(9004, intent);
                finish();
            }
        });

        // A non-null getCurrentUser() sets the flag on open but neither closes the screen nor sets a result.
        if (firebaseAuth.getCurrentUser() != null) {
            AppConfig.loggedIn = true;
        }
    }
}
