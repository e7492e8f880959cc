/*
 * Exercises the support page that MainActivity hosts as page 9, under Robolectric and against a
 * replacement server started fresh for each test. It covers e-mail and Google sign-in, the
 * registration and new-password screens, sending, listing and deleting comments, server failures,
 * the support mail chooser and the feedback form behind the rating dialog. Tests drive the page by
 * setting text, clicking views and idling the main looper. They then check toasts, view
 * visibility, the list adapter, the requests the server recorded in received and the posts it
 * keeps in comments.posts. The helpers read the shared main and page fields, so openPage or a
 * direct showPage must run before type, click, list or firstRow.
 */
package app.comments.support;

import static com.GalvoTia.mpsonuclari.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.GalvoTia.defaults.login.NewPassActivity;
import com.GalvoTia.defaults.login.RegisterActivity;
import com.GalvoTia.mpsonuclari.AppTestSupport;
import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import comments.CommentThread;
import config.AppConfig;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SupportPageTest {
    /**
     * Replaced by serverErrorsAreShown when it restarts the server, so tearDown stops whichever
     * instance is current at the end.
     */
    private ReplacementServer server;
    private MainActivity main;
    private View page;

    @Before
    public void setUp() throws Exception {
        // Clears sign-in left by an earlier test; a still signed-in user would open the page on
        // the comment list instead of the login screen.
        FirebaseAuth.getInstance().signOut();
        // With no test account, Google sign-in fails until a test sets one, as
        // googleSignInAndRegistrationReturnToTheCommentList relies on.
        GoogleSignIn.setTestAccount(null, null);
        AppConfig.loggedIn = false;
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Starts the app and opens the support page (page 9). */
    private void openPage() {
        // not closed: a destroyed page quits the main looper
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        page = AppTestSupport.showPage(main, 9);
    }

    private void type(int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    private void click(int button) {
        // Looper idling runs posted handlers, toasts and visibility changes before the caller
        // asserts; network replies may still be pending, which is why the tests also use
        // waitUntil.
        page.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean signedIn() {
        // Both layouts are checked, so a state where only one of them has switched does not count
        // as signed in.
        return page.findViewById(R.id.commentlayout).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.loginlayout).getVisibility() == View.GONE;
    }

    private ListView list() {
        return page.findViewById(R.id.commentItemList);
    }

    /** The list row of the first subject as shown: subject, author and replies. */
    private String firstRow() {
        // A null convertView makes the adapter build a fresh row, so this works whether or not the
        // ListView has laid out its children.
        View row = list().getAdapter().getView(0, null, list());
        StringBuilder replies = new StringBuilder();
        ViewGroup lines = row.findViewById(R.id.comment_replies);
        for (int i = 0; i < lines.getChildCount(); i++) {
            replies.append(i > 0 ? "\n" : "").append(((TextView) lines.getChildAt(i)).getText());
        }
        // The format is "subject;author;replies" with replies joined by newlines; a new subject
        // with no author text and no replies gives "Kupon|silinmiyor;;".
        return ((TextView) row.findViewById(R.id.comment_subject)).getText() + ";"
                + ((TextView) row.findViewById(R.id.comment_author)).getText() + ";" + replies;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * E-mail sign-in: empty fields, a short password and a wrong password are refused and the login
     * screen stays; the right password shows the comment list loaded from the server; a new subject
     * is sent, shown and kept by the server, and a reply written to it shows under it on the next load;
     * signing out returns to the login screen.
     */
    @Test
    public void signInLoadsCommentsAndNewSubjectIsSentAndShown() {
        // Creating the account signs the user in, so the next line signs out again to open the
        // page on the login screen.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ayse@example.org", "gizli123");
        FirebaseAuth.getInstance().signOut();
        openPage();
        assertFalse(signedIn());

        // Both fields are empty here, so the first refusal is for missing input.
        click(R.id.girisButton);
        assertEquals(string(R.string.fill_required_fields), toast());
        // Spaces and capitals are typed on purpose; the label later shows the trimmed, lower-case
        // address, so the page normalises it before signing in.
        type(R.id.girisEmail, " Ayse@Example.org ");
        // Five characters, so this is refused by the length rule with its own toast, not as a
        // wrong password.
        type(R.id.girisParola, "gizli");
        click(R.id.girisButton);
        assertEquals(string(R.string.password_must_be_six_char), toast());
        // Seven characters pass the length rule, so this refusal comes from the wrong password.
        type(R.id.girisParola, "yanlis1");
        click(R.id.girisButton);
        assertEquals(string(R.string.email_or_pass_wrong), toast());
        assertFalse(signedIn());

        type(R.id.girisParola, "gizli123");
        click(R.id.girisButton);
        assertEquals(string(R.string.login_success), toast());
        assertTrue(signedIn());
        assertEquals("ayse@example.org", ((TextView) page.findViewById(R.id.textlogin)).getText().toString());
        // The list loads asynchronously, so the test waits for both the selector request and the
        // hidden spinner before reading the adapter.
        waitUntil(() -> server.received.containsKey("/comment/comment_selector.php")
                && page.findViewById(R.id.spin_kit).getVisibility() != View.VISIBLE);
        assertEquals(0, list().getAdapter().getCount());

        // empty text is refused: send stays disabled
        click(R.id.opensubject);
        assertEquals(View.VISIBLE, page.findViewById(R.id.writenewlayout).getVisibility());
        // Send stays disabled while the subject is empty; setting the text with type is enough to
        // enable it, as the next assertion shows.
        assertFalse(page.findViewById(R.id.send).isEnabled());
        type(R.id.subject, "Kupon|silinmiyor");
        assertTrue(page.findViewById(R.id.send).isEnabled());
        click(R.id.send);
        waitUntil(() -> list().getAdapter().getCount() == 1);
        assertEquals(string(R.string.create_new_subject), toast());
        // Right after sending, the row shows the typed text with its '|' unchanged and no author.
        assertEquals("Kupon|silinmiyor;;", firstRow());
        assertEquals(View.GONE, page.findViewById(R.id.writenewlayout).getVisibility());
        String sent = server.received.get("/comment/comment_writer.php").get(0);
        // The writer's payload is '|'-separated, so the '|' in the subject is sent as '/'; after a
        // reload the row shows "Kupon/silinmiyor" (see the last assertion).
        assertTrue(sent, sent.endsWith("|ayse@example.org|Kupon/silinmiyor|1|-1|com.GalvoTia.mpsonuclari|user"));

        // the developer's answer arrives with the next load
        String uid = sent.split("\\|")[1];
        // An admin reply with parent id "1", which the reload below shows under the subject just
        // sent.
        new com.GalvoTia.defaults.comment.phpcallers.CommentWriter("", uid, "Destek", "Yeni sürümde düzeldi",
                "1", "1", "", "admin", new android.os.Handler(Looper.getMainLooper()), "").send();
        waitUntil(() -> server.received.get("/comment/comment_writer.php").size() == 2);
        // Signing out and in again makes the page load the list anew, picking up the admin reply.
        click(R.id.logout);
        assertFalse(signedIn());
        type(R.id.girisParola, "gizli123");
        click(R.id.girisButton);
        waitUntil(() -> list().getAdapter().getCount() == 1
                && ((CommentThread) list().getAdapter().getItem(0)).getComments().size() == 2);
        assertEquals("Kupon/silinmiyor;ayse@example.org;Destek: Yeni sürümde düzeldi", firstRow());
    }

    /** Writes a comment to the server as the page's writer sends it and waits until it is kept. */
    private void write(String uid, String nickname, String text, String parentId, String authorType) {
        // The count is taken before sending, so the wait ends on exactly one more kept post.
        int count = server.comments.posts.size();
        new com.GalvoTia.defaults.comment.phpcallers.CommentWriter("", uid, nickname, text,
                "1", parentId, "", authorType, new android.os.Handler(Looper.getMainLooper()), "").send();
        waitUntil(() -> server.comments.posts.size() == count + 1);
    }

    /** Long-presses a line of the first row and confirms the dialog it opens. */
    private void deleteByLongPress(int line) {
        View row = list().getAdapter().getView(0, null, list());
        // A negative line picks the subject view; zero or more picks that reply within the row.
        View view = line < 0 ? row.findViewById(R.id.comment_subject) : ((ViewGroup) row.findViewById(R.id.comment_replies)).getChildAt(line);
        // performLongClick returns true only if a listener handled the press; the developer's
        // reply returns false (see the own-comments test).
        assertTrue(view.performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A long press on one's own comment asks, then deletes it on the server: a reply alone, the
     * subject with its replies; the toast shows and the list reloads. The developer's reply offers none.
     */
    @Test
    public void ownCommentsAndSubjectsAreDeletedByLongPress() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("elif@example.org", "gizli123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user created above stays signed in, and the page's UID is read from the default
        // preferences so the comments are written as that user.
        String uid = PreferenceManager.getDefaultSharedPreferences(main).getString("UID", "");
        // Parent "-1" makes this the subject; the two writes after it are replies to it: the
        // developer's, then the user's own.
        write(uid, "elif@example.org", "Kupon silinmiyor", "-1", "user");
        write(uid, "Destek", "Yeni sürümde düzeldi", "1", "admin");
        write(uid, "elif@example.org", "Teşekkürler", "1", "user");
        page = AppTestSupport.showPage(main, 9);
        waitUntil(() -> list().getAdapter().getCount() == 1);
        assertEquals("Kupon silinmiyor;elif@example.org;Destek: Yeni sürümde düzeldi\nelif@example.org: Teşekkürler", firstRow());
        View row = list().getAdapter().getView(0, null, list());
        assertFalse(((ViewGroup) row.findViewById(R.id.comment_replies)).getChildAt(0).performLongClick());

        deleteByLongPress(1);
        waitUntil(() -> list().getAdapter().getCount() == 1 && firstRow().endsWith("Destek: Yeni sürümde düzeldi"));
        assertEquals(string(R.string.comment_deleted), toast());
        assertEquals(2, server.comments.posts.size());

        // Deleting the subject also removes its remaining reply, leaving no posts; three selector
        // calls are the first load plus one reload after each delete.
        deleteByLongPress(-1);
        waitUntil(() -> server.comments.posts.isEmpty() && string(R.string.subject_deleted).equals(toast())
                && server.received.get("/comment/comment_selector.php").size() == 3 && list().getAdapter().getCount() == 0);
    }

    /**
     * Errors from the server: the comment list can't be had (toast, spinner stops) and a subject
     * can't be stored (toast, the text stays for another try); the edited text sent again once the
     * server answers is the subject shown.
     */
    @Test
    public void serverErrorsAreShown() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("veli@example.org", "gizli123");
        openPage();
        assertTrue(signedIn());
        waitUntil(() -> server.received.containsKey("/comment/comment_selector.php")
                && page.findViewById(R.id.spin_kit).getVisibility() != View.VISIBLE);
        // The port is kept so a new server can answer on the same address once the page has failed
        // against the stopped one.
        int port = server.port();
        server.stop();
        // Signing in again with the server down makes the comment list load fail.
        click(R.id.logout);
        type(R.id.girisEmail, "veli@example.org");
        type(R.id.girisParola, "gizli123");
        click(R.id.girisButton);
        waitUntil(() -> string(R.string.cant_receive_comments).equals(toast()));
        // After the failure the spinner is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.spin_kit).getVisibility());

        click(R.id.opensubject);
        type(R.id.subject, "Merhaba");
        click(R.id.send);
        waitUntil(() -> string(R.string.not_create_subject).equals(toast()));
        // A failed send leaves the button enabled and the text in place for another try.
        assertTrue(page.findViewById(R.id.send).isEnabled());
        assertEquals("Merhaba", ((EditText) page.findViewById(R.id.subject)).getText().toString());
        assertEquals(0, list().getAdapter().getCount());

        // back online, the edited subject is sent and shown in place of the one that failed
        server = new ReplacementServer(new File("src/test/resources/draws"), port);
        type(R.id.subject, "Merhaba, kupon silinmiyor");
        click(R.id.send);
        waitUntil(() -> list().getAdapter().getCount() == 1);
        assertEquals("Merhaba, kupon silinmiyor;;", firstRow());
        // The shown thread carries the server's post id, so the list shows the server's copy
        // rather than the failed local attempt.
        assertEquals(server.comments.posts.get(0).id, ((CommentThread) list().getAdapter().getItem(0)).getId());
    }

    /**
     * Google sign-in and registration as the page starts them: with no Google account the sign-in
     * fails with a toast; with one the comment list shows. New password opens its screen;
     * registration returns signed in.
     */
    @Test
    public void googleSignInAndRegistrationReturnToTheCommentList() {
        openPage();
        ShadowActivity shadow = shadowOf(main);
        click(R.id.sign_in_button);
        ShadowActivity.IntentForResult google = shadow.getNextStartedActivityForResult();
        // With no test account set, a RESULT_OK result with an empty intent ends in the auth_error
        // toast.
        shadow.receiveResult(google.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.auth_error), toast());
        assertFalse(signedIn());

        // From here Google sign-in resolves to this account, and the same result flow signs the
        // page in.
        GoogleSignIn.setTestAccount("can@example.org", "token-can");
        click(R.id.sign_in_button);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedIn());
        assertEquals("can@example.org", ((TextView) page.findViewById(R.id.textlogin)).getText().toString());

        click(R.id.logout);
        click(R.id.yeniSifreButton);
        Intent newPassword = shadow.getNextStartedActivityForResult().intent;
        assertEquals(NewPassActivity.class.getName(), newPassword.getComponent().getClassName());
        // A cancelled new-password screen leaves the page on the login screen.
        shadow.receiveResult(newPassword, Activity.RESULT_CANCELED, null);
        assertFalse(signedIn());
        click(R.id.uyeOlButton);
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // The registration screen is built from the intent the page started, so its result goes
        // back to the same request.
        Activity screen = Robolectric.buildActivity(RegisterActivity.class, register.intent).setup().get();
        ((EditText) screen.findViewById(R.id.uyeEmail)).setText("deniz@example.org");
        ((EditText) screen.findViewById(R.id.uyeParola)).setText("gizli123");
        screen.findViewById(R.id.yeniUyeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The registration screen's result code and intent are handed back to MainActivity, which
        // signs the page in with the new account.
        shadow.receiveResult(register.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedIn());
        assertEquals("deniz@example.org", ((TextView) page.findViewById(R.id.textlogin)).getText().toString());
    }

    /** The support line shows the address and opens a mail chooser addressed to it. */
    @Test
    public void supportMailIsAddressedToTheDeveloper() {
        openPage();
        TextView support = page.findViewById(R.id.supportText);
        // The label is the support string, a space, and AppConfig.config.supportEmail.
        assertEquals(string(R.string.support) + " " + AppConfig.config.supportEmail, support.getText().toString());
        support.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(AppConfig.config.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(string(R.string.ihaverequest), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(string(R.string.pleaseadd), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A depth-first search that returns the first view of the given type, the root included, or
     * null if there is none; used to reach the feedback dialog's rating bar and text field by
     * type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * On the first run of the 15th session the rating dialog shows; a low rating opens the feedback
     * form and the text sent reaches the feedback address with the package and version.
     */
    @Test
    public void lowRatingFeedbackIsSentToTheDeveloper() {
        // With 14 sessions already counted and firstRun set, opening the app counts as the 15th
        // session, which shows the rating dialog.
        AppConfig.firstRun = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("FeedbackDialog", android.content.Context.MODE_PRIVATE)
                .edit().putInt("session_count", 14).commit();
        openPage();
        android.app.Dialog dialog = null;
        // Takes the last showing FeedbackDialog; if none is showing, dialog stays null and the
        // next line throws.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof rating.FeedbackDialog && shown.isShowing()) {
                dialog = shown;
            }
        }
        View root = dialog.getWindow().getDecorView();
        android.widget.RatingBar bar = find(root, android.widget.RatingBar.class);
        // The listener is called directly with fromUser true; a rating of 2 counts as low and
        // opens the feedback form.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 2f, true);
        find(root, EditText.class).setText("Sonuçlar geç geliyor");
        // The submit button is found by its label among the touchable views.
        for (View v : root.getTouchables()) {
            if (v instanceof android.widget.Button && string(R.string.submit).equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        waitUntil(() -> server.received.containsKey("/comment/commentx.php"));
        // The payload is "package (version)|text", so the feedback address receives the package
        // and version with the message.
        assertEquals("com.GalvoTia.mpsonuclari (1.0)|Sonuçlar geç geliyor", server.received.get("/comment/commentx.php").get(0));
        assertEquals(string(R.string.message_has_sent_news), toast());
        assertFalse(dialog.isShowing());
    }
}
