// Stand-in for Google Sign-In (play-services-auth), which no registry here serves (a sign-in
// service that can't be had).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent();
    }
}
