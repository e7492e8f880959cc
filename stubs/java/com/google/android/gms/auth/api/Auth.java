// Stand-in for Google Sign-In (play-services-auth), which no registry here serves (a sign-in
// service that can't be had).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Unlike Play services, results ignore the intent's contents: any non-null intent yields the test
 * account as a success, else a canceled result.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return GoogleSignIn.getClient(client.getContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent();
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignInAccount account = GoogleSignIn.testAccount();
            if (data == null || account == null) {
                return new GoogleSignInResult(null, Status.RESULT_CANCELED);
            }
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }
    };

    private Auth() {
    }
}
