package com.GalvoTia.defaults.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import d5.a_2;

import config.AppConfig;

import v6.e_2;
import v6.j_2;

/**
 * Sign-in screen. A Google sign-in that succeeds sets AppConfig.loggedIn and closes the activity.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that ties the result in onActivityResult to the intent started in
     * signInWithGoogle().
     */
    private static final int RC_SIGN_IN = 9001;

    EditText emailField;
    EditText passwordField;
    Button loginButton;
    Button registerButton;
    Button forgotPasswordButton;
    private SignInButton signInButton;
    FirebaseAuth firebaseAuth;
    GoogleApiClient googleApiClient;

    /**
     * Turns the account from the sign-in result into a credential and passes it to firebaseAuth.
     * On success the user is marked logged in and the screen closes. On failure the flag is reset
     * and a toast is shown.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = com.google.firebase.auth.d_2.a(acct.T1(), null);
        firebaseAuth.i(credential)
                .e(new e_2<AuthResult>() {
                    @Override
                    public void a(j_2<AuthResult> task) {
                        if (task.s()) {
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

    private void signInWithGoogle() {
        // The intent comes from googleApiClient, so it must not be called before onCreate has
        // built the client.
        Intent signInIntent = a_2.f.a(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. When result.b() is false, nothing is shown and the
        // screen stays open.
        if (requestCode == RC_SIGN_IN) {
            h5.b_2 result = a_2.f.b(data);
            if (result.b()) {
                GoogleSignInAccount acct = result.a();
                firebaseAuthWithGoogle(acct);
            }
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

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.A)
                .d(getString(R.string.default_web_client_id))
                .b()
                .a();

        // The activity is passed twice to d(). It implements OnConnectionFailedListener, and its
        // callback below does nothing.
        googleApiClient = new GoogleApiClient.Builder(this)
                .d(this, this)
                .a(a_2.c, gso)
                .b();

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });

        // A non-null d() sets loggedIn without closing the screen. A null value leaves the flag as
        // it was.
        if (firebaseAuth.d() != null) {
            AppConfig.loggedIn = true;
        }
    }

    /**
     * Connection failures are not reported to the user.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
