/*
 * Robolectric tests that drive the login, registration and new-password screens by typing into
 * their EditText fields, clicking their buttons, then reading the latest toast, whether the screen
 * is finishing, and AppConfig.loggedIn. Each test first creates a Firebase user so that one
 * address is known. It then builds the activity and checks each refusal before the case that
 * succeeds. setUp clears the Firebase session, the Google test account and the loggedIn flag, so
 * every test starts signed out. The helpers share the Robolectric application and its main looper.
 */
package com.GalvoTia.defaults.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // All three resets are global state, so a signed-in user or Google account left over from
        // one test would change the next test's outcome.
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.setTestAccount(null, null);
        AppConfig.loggedIn = false;
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void fill(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Idling runs the work the click posted to the main looper, such as sign-in callbacks,
        // toasts and finish(), before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assertions compare against the resource text itself, so they hold whatever the app's locale
     * strings say.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The login screen: e-mail sign-in refuses empty fields, short and wrong passwords, and closes
     * signed in with the right one; Google sign-in closes signed in; register and new password open
     * their screens, and a registration that signs in closes it.
     */
    @Test
    public void loginScreenSignsInByEmailOrGoogleAndOpensTheOtherScreens() {
        // Creating the user also signs it in; the signOut on the next line keeps the account but
        // leaves no current session.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ali@example.org", "parola1");
        FirebaseAuth.getInstance().signOut();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the required-fields toast is shown before any length or
        // credential check.
        click(login, R.id.girisButton);
        assertEquals(string(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        // The address differs from the stored one in case and has a trailing space, yet the
        // correct password later signs in, so login must accept both differences.
        fill(login, R.id.girisEmail, "Ali@example.org ");
        // "kisa" has four characters, below the six required, so the length check rejects it
        // before any sign-in attempt.
        fill(login, R.id.girisParola, "kisa");
        click(login, R.id.girisButton);
        assertEquals(string(R.string.password_must_be_six_char), ShadowToast.getTextOfLatestToast());
        // Seven characters pass the length check, so this reaches Firebase and fails there as a
        // wrong password.
        fill(login, R.id.girisParola, "parola2");
        click(login, R.id.girisButton);
        assertEquals(string(R.string.email_or_pass_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppConfig.loggedIn);
        fill(login, R.id.girisParola, "parola1");
        click(login, R.id.girisButton);
        assertTrue(login.isFinishing());
        assertTrue(AppConfig.loggedIn);

        // The same test goes on to the Google path, so the e-mail sign-in's session and flag are
        // cleared by hand.
        FirebaseAuth.getInstance().signOut();
        AppConfig.loggedIn = false;
        GoogleSignIn.setTestAccount("ali@gmail.example", "token-ali");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(login);
        click(login, R.id.sign_in_button);
        ShadowActivity.IntentForResult google = shadow.getNextStartedActivityForResult();
        // The Google button starts its sign-in screen for a result with this request code.
        assertEquals(9001, google.requestCode);
        // The account returned comes from setTestAccount, not from the empty intent passed here.
        shadow.receiveResult(google.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        // Google sign-in ends with a Firebase user whose e-mail is the Google account's address.
        assertEquals("ali@gmail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadow = shadowOf(login);
        // The new-password screen is started without a result, while registration below is started
        // for a result.
        click(login, R.id.yeniSifreButton);
        assertEquals(NewPassActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.uyeOlButton);
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // Result code 9004, which registration returns from its login button, leaves the login
        // screen open; 9002 closes it.
        shadow.receiveResult(register.intent, 9004, null);
        assertFalse(login.isFinishing());
        shadow.receiveResult(register.intent, 9002, null);
        assertTrue(login.isFinishing());
    }

    /**
     * Registration refuses a short password and an address already in use (and stays open);
     * "login" hands back 9004 without signing in.
     */
    @Test
    public void registrationRefusesBadInputAndLoginHandsBack() {
        // As in the login test, creating the user signs it in, so it is signed out before the
        // screen opens.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ece@example.org", "parola1");
        FirebaseAuth.getInstance().signOut();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, R.id.uyeEmail, "yeni@example.org");
        // Five characters is one short of the minimum, so the short-password toast appears.
        fill(register, R.id.uyeParola, "12345");
        click(register, R.id.yeniUyeButton);
        assertEquals(string(R.string.password_must_be_six_char), ShadowToast.getTextOfLatestToast());
        // Upper-casing an address that is already in use is still refused, with the
        // e-mail/password error rather than a new account.
        fill(register, R.id.uyeEmail, "ECE@example.org");
        fill(register, R.id.uyeParola, "123456");
        click(register, R.id.yeniUyeButton);
        assertEquals(string(R.string.email_password_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(AppConfig.loggedIn);
        // The login button closes registration with 9004 and leaves loggedIn false.
        click(register, R.id.uyeGirisButton);
        assertTrue(register.isFinishing());
        assertEquals(9004, shadowOf(register).getResultCode());
        assertFalse(AppConfig.loggedIn);
    }

    /** The new-password screen asks for an address, refuses an unknown one and closes after sending. */
    @Test
    public void newPasswordMailIsSentForAKnownAddress() {
        // The account stays signed in here; only the address typed into the form matters.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("oya@example.org", "parola1");
        Activity screen = Robolectric.buildActivity(NewPassActivity.class).setup().get();
        click(screen, R.id.yeniParolaGonder);
        assertEquals(string(R.string.please_fill_email_address), ShadowToast.getTextOfLatestToast());
        // An address with no account gives the send-error toast, and the screen stays open.
        fill(screen, R.id.uyeEmail, "kimse@example.org");
        click(screen, R.id.yeniParolaGonder);
        assertEquals(string(R.string.password_mail_send_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Mixed case still matches the stored address, so the mail is sent and the screen closes.
        fill(screen, R.id.uyeEmail, "Oya@Example.org");
        click(screen, R.id.yeniParolaGonder);
        assertEquals(string(R.string.link_sent_to_you), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
