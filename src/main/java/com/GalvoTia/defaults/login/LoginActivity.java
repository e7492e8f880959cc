/*
 * Hosts two sign-in paths and links to the account screens. On the Google path, signInWithGoogle()
 * launches the sign-in intent under RC_SIGN_IN, onActivityResult() unpacks the returned account,
 * and firebaseAuthWithGoogle() trades its ID token for a FirebaseAuth credential. On the e-mail
 * path, signInWithEmail() checks the fields and calls FirebaseAuth directly. Both paths,
 * RegisterActivity and onCreate() all write the same static AppConfig.loggedIn flag, and the
 * register screen's outcome comes back through onActivityResult() under request code 9002.
 */
package com.GalvoTia.defaults.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import com.google.android.gms.auth.api.Auth;

import config.AppConfig;

import java.util.Locale;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Sign-in screen. A Google or e-mail sign-in that succeeds sets AppConfig.loggedIn and closes the
 * activity; it also opens the register and new-password screens.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the Google sign-in intent; onActivityResult() uses it to tell this result
     * apart from the register screen's 9002.
     */
    private static final int RC_SIGN_IN = 9001;

    EditText emailField;
    EditText passwordField;
    Button loginButton;
    Button registerButton;
    Button forgotPasswordButton;
    private SignInButton signInButton;
    FirebaseAuth firebaseAuth;
    /**
     * Built in onCreate() with enableAutoManage(), which ties its connection to this activity's
     * lifecycle; signInWithGoogle() needs it to be built first.
     */
    GoogleApiClient googleApiClient;

    /**
     * Runs once Google sign-in has returned an account, using the ID token requested by
     * requestIdToken() in onCreate(). The completion callback runs later; only success finishes
     * the activity, while failure sets the flag to false and shows a toast.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            AppConfig.loggedIn = true;
                            finish();

                        } else {
                            // If sign in fails, display a message to the user.
                            AppConfig.loggedIn = false;
                            Toast.makeText(getApplicationContext(), "Auth Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * E-mail sign-in, checked as on the support page: both fields filled and a password of six or
     * more characters. Success closes the screen like the Google sign-in.
     */
    private void signInWithEmail() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // The empty check runs on the raw text, so an e-mail made only of spaces passes it and is
        // then sent trimmed to empty. A password such as "abc12", with 5 characters, stops at the
        // length check.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), R.string.fill_required_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.password_must_be_six_char, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the e-mail is normalized; the password is sent exactly as typed, including any
        // spaces.
        firebaseAuth.signInWithEmailAndPassword(email.toLowerCase(Locale.ENGLISH).trim(), password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // The flag is written before the branch, so a failed attempt resets it to
                        // false even if onCreate() had set it to true.
                        AppConfig.loggedIn = task.isSuccessful();
                        if (task.isSuccessful()) {
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.email_or_pass_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void signInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Only two cases act here: RC_SIGN_IN, and request 9002 with result 9002. The register
     * screen's login button returns 9004 and backing out returns RESULT_CANCELED (0); both leave
     * this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When result.isSuccess() is false, nothing is shown and the screen stays open.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                firebaseAuthWithGoogle(acct);
            }
        } else if (requestCode == 9002 && resultCode == 9002) {
            // The register screen made the account and signed it in.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        emailField = (EditText) findViewById(R.id.girisEmail);
        passwordField = (EditText) findViewById(R.id.girisParola);
        loginButton = (Button) findViewById(R.id.girisButton);
        registerButton = (Button) findViewById(R.id.uyeOlButton);
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        forgotPasswordButton = (Button) findViewById(R.id.yeniSifreButton);

        firebaseAuth = FirebaseAuth.getInstance();

        // DEFAULT_SIGN_IN plus requestIdToken() supplies the token that firebaseAuthWithGoogle()
        // turns into a credential; requestEmail() adds the account's address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // The activity is passed twice to enableAutoManage(). It implements OnConnectionFailedListener, and its
        // callback below does nothing.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithEmail();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result under 9002 so that onActivityResult() can close this screen
                // once registration succeeds.
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 9002);
            }
        });
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so returning from the reset screen leaves this one as
                // it was.
                startActivity(new Intent(LoginActivity.this, NewPassActivity.class));
            }
        });

        // A non-null getCurrentUser() sets loggedIn without closing the screen. A null value leaves the flag as
        // it was.
        if (firebaseAuth.getCurrentUser() != null) {
            AppConfig.loggedIn = true;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
