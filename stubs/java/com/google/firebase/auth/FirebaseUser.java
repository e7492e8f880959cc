// Stand-in for Firebase Authentication, which no registry here serves (a sign-in service that
// can't be had).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
