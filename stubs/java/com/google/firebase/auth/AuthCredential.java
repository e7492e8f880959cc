// Stand-in for Firebase Authentication, which no registry here serves (a sign-in service that
// can't be had). A credential names its provider and carries the provider's token.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }
}
