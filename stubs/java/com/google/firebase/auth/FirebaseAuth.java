// Stand-in for Firebase Authentication, which no registry here serves (a sign-in service that
// can't be had). Accounts live in memory for the life of the process: e-mail/password accounts
// made with createUserWithEmailAndPassword, and Google accounts whose ID token matches the
// account the Google sign-in stand-in holds. Results are real play-services Tasks.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** e-mail -> password of the accounts made here. */
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !email.contains("@")) {
            // Failures here are plain IllegalArgumentException or IllegalStateException, where
            // Firebase fails with FirebaseAuthException subclasses that callers may tell apart
            // with instanceof.
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        if (password == null || password.length() < 6) {
            return Tasks.forException(new IllegalArgumentException("The given password is invalid."));
        }
        if (passwords.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        return signedIn(email);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String known = passwords.get(email);
        if (known == null) {
            return Tasks.forException(new IllegalArgumentException("There is no user record corresponding to this identifier."));
        }
        if (!known.equals(password)) {
            return Tasks.forException(new IllegalArgumentException("The password is invalid."));
        }
        return signedIn(email);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
            GoogleSignInAccount account = GoogleSignIn.testAccount();
            if (account != null && credential.idToken != null && credential.idToken.equals(account.getIdToken())) {
                return signedIn(account.getEmail());
            }
        }
        return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed or has expired."));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new IllegalArgumentException("There is no user record corresponding to this identifier."));
        }
        // Completes at once without sending any mail, where Firebase asks its server to e-mail a
        // reset link.
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(String email) {
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(new AuthResult() {
        });
    }
}
