// Stand-in for Google Sign-In (play-services-auth), which no registry here serves (a sign-in
// service that can't be had). There is no Google account on the machine: the sign-in intent
// comes back without an account unless a test has set one with setTestAccount (test-only;
// nothing in src/main calls it).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static GoogleSignInAccount testAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /** Test-only: the Google account the sign-in screen hands back (null: none). */
    public static synchronized void setTestAccount(String email, String idToken) {
        testAccount = email == null ? null : new GoogleSignInAccount(email, idToken);
    }

    /** The account set by a test, or null. */
    public static synchronized GoogleSignInAccount testAccount() {
        return testAccount;
    }

    static Intent signInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
