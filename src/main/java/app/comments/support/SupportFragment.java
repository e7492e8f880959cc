/*
 * Lets a user sign in by email and password, by Google through Firebase, or by returning from the
 * register screen, and then read and open support threads kept on a server. It also places a
 * banner ad above or below the content depending on sign-in state. onCreateView wires the views
 * and picks the login or comment layout from the Firebase session. Every successful sign-in
 * switches layouts, moves the ad to the top, shows the email and calls commentCaller.send().
 * Server replies arrive as Messages on three Handlers, each reading a string under "data". The
 * pendingSubjects queue pairs each new local thread with the reply to its write request, in send
 * order.
 */
package app.comments.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.defaults.comment.phpcallers.CommentSelector;
import com.GalvoTia.defaults.comment.phpcallers.CommentWriter;
import com.GalvoTia.defaults.login.NewPassActivity;
import com.GalvoTia.defaults.login.RegisterActivity;
import com.GalvoTia.mpsonuclari.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import common.BaseFragment;
import comments.Approval;
import comments.AuthorType;
import comments.Comment;
import comments.CommentListAdapter;
import comments.CommentThread;
import comments.Post;
import comments.Status;
import config.AppConfig;
import config.Prefs;
import toast.Toaster;

/**
 * Fragment holding the sign-in form and the comment list in one view; the login ScrollView and
 * comment RelativeLayout are always toggled as a pair, one VISIBLE and one GONE.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SupportFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener {

    TextView supportText;
    private Context context;
    private AdView adView;
    EditText subjectField;
    EditText emailField, passwordField;
    Button clearButton;
    Button sendButton;
    ListView commentList;
    Button loginButton, logoutButton, registerButton, newPasswordButton;
    ScrollView loginLayout; // before sign in
    TextView loginText;
    RelativeLayout commentLayout; // after sign in
    LinearLayout newSubjectLayout;
    ProgressBar progressBar;
    FirebaseAuth firebaseAuth;
    private SignInButton googleSignInButton;
    GoogleSignInClient googleSignInClient;
    CommentSelector commentCaller;
    LinearLayout adLayout;
    LinearLayout adLayoutTwo;
    // Last requested banner placement: true puts the AdView in adLayoutTwo, false in adLayout.
    // enableAds reuses it, so a placement chosen while ads were off still applies once they come
    // on.
    boolean adAtBottom = true;
    // Threads are added just before each CommentWriter.send() and polled in subjectHandler.
    // Replies are matched to threads by order alone, so the head of the queue is paired with the
    // next reply.
    Queue<CommentThread> pendingSubjects = new LinkedList<>();
    BannerView bannerView;

    // Destroys both banner kinds and hides the two containers; setting adsEnabled to false makes
    // later loadAds calls only record placement.
    @Override
    public void disableAds() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        // Both containers are cleared even when no ad was loaded; before onCreateView has set them
        // there is nothing to clear, and onCreateView reads the settings itself.
        if (adLayout == null) return;
        adLayout.removeAllViews();
        adLayoutTwo.removeAllViews();
        adLayout.setVisibility(View.INVISIBLE);
        adLayoutTwo.setVisibility(View.INVISIBLE);
        adsEnabled = false;
    }

    @Override
    public void enableAds() {
        // A forced removal flag wins over ENABLEADS, and either one leaves adsEnabled and the
        // containers unchanged.
        if (Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            return;
        }
        if (!Prefs.getBoolean("ENABLEADS", true)) {
            return;
        }
        // Before onCreateView the containers are null, so nothing is enabled here; onCreateView
        // calls this method again once they exist.
        if (adLayout == null) return;
        adsEnabled = true;
        adLayout.setVisibility(View.VISIBLE);
        adLayoutTwo.setVisibility(View.VISIBLE);
        loadAds(adAtBottom);
    }

    // Stores the placement even when ads are disabled, then rebuilds the AdView from scratch on
    // each call, so switching sign-in state moves the banner between containers.
    public void loadAds(boolean adAtBottom) {
        this.adAtBottom = adAtBottom;
        if (!adsEnabled) {
            return;
        }
        if (Prefs.getBoolean("ADMOB", true)) {
            // Both containers are emptied and any previous view is passed to destroy() before the new
            // one is built, so at most one banner is attached at a time.
            adLayout.removeAllViews();
            adLayoutTwo.removeAllViews();
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(context);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            if (adAtBottom) {
                adLayoutTwo.addView(adView);
            } else {
                adLayout.addView(adView);
            }
            adView.loadAd(adRequest);
            // The listener is attached after loadAd is called; when the ad finishes loading, the
            // view is made visible.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With the ADMOB flag off, only an existing AdView is hidden and destroyed; the
            // reference is kept, and bannerView is not touched here.
            if (this.adView != null) {
                adView.setVisibility(View.GONE);
                this.adView.destroy();
            }
        }
    }

    // Width comes from the default display in dp. For example, 1080 px at density 2.625 gives
    // 411.43 dp, cast to 411 for the adaptive anchored size. Without an activity the fixed smart
    // banner size is returned.
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        if (getActivity() == null) {
            return AdSize.SMART_BANNER;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float density = metrics.density;
        float adWidthDp = widthPixels / density;
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, ((int) adWidthDp));
    }

    // Handles the Google sign-in result (request 9001) and the register screen result (request
    // 9002). Other request codes, including the 9003 used by the new-password button, fall through
    // with no change.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed Google result falls back to the login layout with the ad at the bottom; a
            // successful one still needs the Firebase exchange before the UI changes.
            if (result.isSuccess()) {
                firebaseAuthWithGoogle(result.getSignInAccount());
            } else {
                AppConfig.loggedIn = false;
                loginLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                loadAds(true);
                Toaster.error(context, getString(R.string.auth_error), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 9002) {
            // A 9002 result code is treated as a completed sign-in, so the Firebase session must
            // already exist, because getCurrentUser() is read for the email. A 9004 result leaves
            // the screen as it was, and any other code shows the auth error.
            if (resultCode == 9002) {
                AppConfig.loggedIn = true;
                loginLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                loadAds(false);
                loginText.setText(firebaseAuth.getCurrentUser().getEmail());
                commentCaller.send();
            } else if (resultCode != 9004) {
                AppConfig.loggedIn = false;
                loginLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                loadAds(true);
                Toaster.error(context, getString(R.string.auth_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Exchanges the Google ID token for a Firebase credential. The token exists only because the
    // sign-in options request it with the web client id, and no access token is passed. Both
    // outcomes update AppConfig.loggedIn, the layouts and the ad placement together.
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            AppConfig.loggedIn = true;
                            loginLayout.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.VISIBLE);
                            loadAds(false);
                            loginText.setText(firebaseAuth.getCurrentUser().getEmail());
                            commentCaller.send();
                        } else {
                            AppConfig.loggedIn = false;
                            loginLayout.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.GONE);
                            loadAds(true);
                            Toaster.error(context, getString(R.string.auth_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // Relies on googleSignInClient having just been built by the Google button's click handler;
    // nothing else assigns it.
    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Handlers and listeners below, which build toasts and intents from it.
        context = getContext();
    }

    // Builds the view, wires every listener and picks the initial layout. It creates commentCaller
    // before any path that may call send(), and it ends with enableAds once the containers and
    // placement are set.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_support, container, false);
        commentLayout = v.findViewById(R.id.commentlayout);
        loginLayout = v.findViewById(R.id.loginlayout);
        // Prefs must be initialised before the UID and package name reads below.
        Prefs.init(getContext());
        firebaseAuth = FirebaseAuth.getInstance();
        loginText = v.findViewById(R.id.textlogin);
        progressBar = v.findViewById(R.id.spin_kit);
        logoutButton = v.findViewById(R.id.logout);
        adLayoutTwo = v.findViewById(R.id.adView2);
        adLayout = v.findViewById(R.id.adView);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAuth.signOut();
                AppConfig.loggedIn = false;
                commentLayout.setVisibility(View.GONE);
                loadAds(true);
                loginLayout.setVisibility(View.VISIBLE);
            }
        });
        String uid = Prefs.getString("UID", "");
        // One selector per view, reused by every sign-in path and by deleteHandler; its replies
        // are delivered to commentHandler. An absent UID is passed as an empty string.
        commentCaller = new CommentSelector(AppConfig.config.serverUrl,
                uid, commentHandler, "");
        emailField = v.findViewById(R.id.girisEmail);
        passwordField = v.findViewById(R.id.girisParola);
        loginButton = v.findViewById(R.id.girisButton);
        registerButton = v.findViewById(R.id.uyeOlButton);
        googleSignInButton = v.findViewById(R.id.sign_in_button);
        newPasswordButton = v.findViewById(R.id.yeniSifreButton);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are rebuilt on each click; requestIdToken is what later makes
                // acct.getIdToken() usable in firebaseAuthWithGoogle.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
                googleSignInClient = GoogleSignIn.getClient(context, gso);
                startGoogleSignIn();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(context, RegisterActivity.class);
                // The reply is handled in onActivityResult under request code 9002.
                startActivityForResult(registerIntent, 9002);
            }
        });
        newPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resetIntent = new Intent(context, NewPassActivity.class);
                startActivityForResult(resetIntent, 9003);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty, then the password must be at least 6 characters.
                // For example, "abc12" is rejected with the length toast and no request is made.
                if (TextUtils.isEmpty(emailField.getText().toString())) {
                    Toaster.error(context, getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(passwordField.getText().toString())) {
                    Toaster.error(context, getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (passwordField.getText().toString().length() < 6) {
                    Toast.makeText(context, getString(R.string.password_must_be_six_char), Toast.LENGTH_SHORT).show();
                    return;
                }
                Task<AuthResult> result = firebaseAuth.signInWithEmailAndPassword(emailField.getText().toString().toLowerCase(
                        Locale.ENGLISH).trim(), passwordField.getText().toString());
                result.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult r) {
                        Toaster.success(context, getString(R.string.login_success), Toast.LENGTH_LONG).show();
                        AppConfig.loggedIn = true;
                        commentLayout.setVisibility(View.VISIBLE);
                        loadAds(false);
                        loginLayout.setVisibility(View.GONE);
                        loginText.setText(firebaseAuth.getCurrentUser().getEmail());
                        commentCaller.send();
                    }
                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toaster.error(context, getString(R.string.email_or_pass_wrong), Toast.LENGTH_LONG).show();
                                AppConfig.loggedIn = false;
                                commentLayout.setVisibility(View.GONE);
                                loadAds(true);
                                loginLayout.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
        // An existing Firebase session marks the app as signed in, but a session that is absent
        // does not clear a loggedIn flag already set elsewhere.
        if (firebaseAuth.getCurrentUser() != null) {
            AppConfig.loggedIn = true;
        }
        // Signed-in users get the ad at the top and signed-out users at the bottom; the placement
        // recorded here is the one enableAds uses at the end of this method.
        if (AppConfig.loggedIn) { // user signed in
            commentLayout.setVisibility(View.VISIBLE);
            loadAds(false);
            loginLayout.setVisibility(View.GONE);
            loginText.setText(firebaseAuth.getCurrentUser().getEmail());
        } else { // user not signed in
            commentLayout.setVisibility(View.GONE);
            loadAds(true);
            loginLayout.setVisibility(View.VISIBLE);
        }


        // comment list and send
        commentList = v.findViewById(R.id.commentItemList);
        ArrayList<CommentThread> threads = new ArrayList<>();

        // The adapter starts empty and is filled by commentHandler once send() returns posts.
        final CommentListAdapter commentListAdapter = new CommentListAdapter(context, threads, getActivity());
        commentList.setAdapter(commentListAdapter);
        commentListAdapter.setDeleteHandler(deleteHandler);

        Button opensubject = v.findViewById(R.id.opensubject);
        newSubjectLayout = v.findViewById(R.id.writenewlayout);
        opensubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the new-subject form without clearing what was typed.
                if (newSubjectLayout.getVisibility() == View.VISIBLE) {
                    newSubjectLayout.setVisibility(View.GONE);
                } else {
                    newSubjectLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        subjectField = v.findViewById(R.id.subject);
        subjectField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send and clear are enabled only while the subject is non-empty, so clearing the
                // field also disables both buttons.
                if (subjectField.getText().length() > 0) {
                    clearButton.setEnabled(true);
                    sendButton.setEnabled(true);
                } else {
                    clearButton.setEnabled(false);
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton = v.findViewById(R.id.clear);
        clearButton.setEnabled(false);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subjectField.setText("");
            }
        });

        sendButton = v.findViewById(R.id.send);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until subjectHandler gets a reply, which stops repeated taps from
                // queuing duplicate subjects.
                sendButton.setEnabled(false);
                String userId = Prefs.getString("UID", "");
                String authorNick = "";
                if (firebaseAuth.getCurrentUser() != null) {
                    authorNick = firebaseAuth.getCurrentUser().getEmail();
                }
                String packName = Prefs.getString("packagename", "");
                // The "-1" parent id is the same value commentHandler treats as a top-level post.
                // The nick is the Firebase email, or empty when no user is signed in.
                CommentWriter newCommentWriter = new CommentWriter(AppConfig.config.serverUrl,
                        userId, authorNick, subjectField.getText().toString(),
                        Approval.YES.getValue(), "-1", packName, AuthorType.USER.getValue(), subjectHandler, getString(R.string.create_new_subject));
                // The local copy is built from the same text so it can be shown without a refetch
                // once the server returns its id.
                CommentThread pendingComment = new CommentThread(Status.ACTIVE,
                        new Comment(subjectField.getText().toString(), AuthorType.USER, Calendar.getInstance().getTime()));
                // Queued before send() so the thread is already there when subjectHandler polls.
                pendingSubjects.add(pendingComment);
                newCommentWriter.send();
            }
        });

        // Comments are only fetched on entry when a Firebase user exists. Otherwise each sign-in
        // path calls send().
        if (firebaseAuth.getCurrentUser() != null) {
            commentCaller.send();
        }
        supportText = v.findViewById(R.id.supportText);
        // Shows the support label followed by the configured support address; tapping it opens a
        // mail chooser prefilled with that address.
        supportText.setText(String.format("%s %s", getString(R.string.support), AppConfig.config.supportEmail));
        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mail = new Intent(Intent.ACTION_SEND);
                mail.setType("plain/text");
                mail.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConfig.config.supportEmail});
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ihaverequest));
                mail.putExtra(Intent.EXTRA_TEXT, getString(R.string.pleaseadd));
                context.startActivity(Intent.createChooser(mail, getString(R.string.sendsupportmail)));
            }
        });

        // Called last so the containers exist and adAtBottom holds the placement chosen above.
        enableAds();
        return v;
    }

    // Reads the status string under "data". "1" shows the spinner and "0" hides it. "2" means the
    // fetch failed. Any reply containing "[]" counts as empty. Otherwise a reply containing "{"
    // but not the NOK response is parsed as a JSON array of posts.
    private Handler commentHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");

            if (data != null) {

                if (data.compareTo("1") == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (data.compareTo("0") == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (data.compareTo("2") == 0) {
                    // Only this branch checks for a null context, so the spinner stays visible if
                    // the error arrives without one.
                    if (context != null) {
                        Toaster.error(context, context.getString(R.string.cant_receive_comments), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } else if (data.contains("[]")) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (data.contains("{") && !data.contains("{\"response\": \"NOK\"}")) {
                        // got comments
                        Gson gson = new Gson();
                        try {
                            // If parsing throws, the exception is recorded, the adapter keeps its
                            // previous contents and the spinner is not hidden here.
                            Post[] posts = gson.fromJson(data, Post[].class);
                            progressBar.setVisibility(View.INVISIBLE);

                            CommentListAdapter commentListAdapter = (CommentListAdapter) commentList.getAdapter();
                            // Cleared only after parsing succeeds, so the list is rebuilt from the
                            // full reply each time.
                            commentListAdapter.clear();
                            // group each parent post with its replies into a CommentThread
                            for (int i = 0; i < posts.length; i++) {
                                // Each parent scans all posts for its level-1 replies, which is
                                // quadratic in the number of posts. For example, post 5 with
                                // parent -1 and post 7 with parent 5 give one thread whose
                                // comments are 5 then 7.
                                if (posts[i].getParentId() == -1) {
                                    // its a parent
                                    CommentThread thread = new CommentThread(Status.ACTIVE,
                                            new Comment(posts[i].getId(), posts[i].getNickname(),
                                                    AuthorType.fromString(posts[i].getAuthorType()),
                                                    posts[i].getId(), posts[i].getText()));
                                    thread.setId(posts[i].getId());
                                    for (int j = 0; j < posts.length; j++) {
                                        // its one of the replies of the comment
                                        if (posts[j].getParentId().equals(posts[i].getId()) && posts[j].getLevel() == 1) {
                                            thread.addReply(new Comment(posts[j].getId(), posts[j].getNickname(),
                                                    AuthorType.fromString(posts[j].getAuthorType()),
                                                    posts[j].getParentId(), posts[j].getText()));
                                        }
                                    }
                                    // a level 0 parent is dropped, only its replies stay
                                    if (posts[i].getLevel() == 0) {
                                        // This relies on the parent comment being first in the
                                        // thread. A level-0 parent with no replies leaves an empty
                                        // thread, which the size check then skips.
                                        thread.getComments().remove(0);
                                    }
                                    if (thread.getComments().size() > 0) {
                                        commentListAdapter.addData(thread);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    };

    // Handles the reply to a new-subject write. Success data carries the new post id under "id"
    // and a message under "toasty".
    private Handler subjectHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            // Re-enabled on every reply; on success, the setText("") below runs the text watcher
            // and turns it off again.
            sendButton.setEnabled(true);

            // On an error reply the pending thread is dropped and the subject text is kept, so
            // the user can retry.
            if (data != null && data.contains("ERROR")) {
                pendingSubjects.poll();
                Toaster.error(context, getString(R.string.not_create_subject), Toast.LENGTH_LONG).show();
                return;
            }
            String toast = msg.getData().getString("toasty");
            String postid = msg.getData().getString("id");


            // Takes the oldest pending thread, the one queued by the earliest unanswered send.
            CommentThread pendingComment = pendingSubjects.poll();
            CommentListAdapter commentListAdapter = (CommentListAdapter) commentList.getAdapter();

            ((Comment) pendingComment.getComments().get(0)).setId(Integer.parseInt(postid));
            pendingComment.setId(Integer.parseInt(postid));
            // Appended locally without a refetch, so the thread shows at the end of the list until
            // the next full load.
            commentListAdapter.addData(pendingComment);

            subjectField.setText("");
            newSubjectLayout.setVisibility(View.GONE);
            Toaster.info(context, toast, Toast.LENGTH_SHORT).show();
        }
    };

    // Given to the adapter for delete results. On success it empties the list and refetches
    // through commentCaller, so the reply lands in commentHandler.
    private Handler deleteHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The deleters send "ERROR" under "data" on failure, their toast under "toasty" on success.
            if (msg.getData().getString("data") != null) {
                Toaster.error(context, getString(R.string.not_deleted), Toast.LENGTH_LONG).show();
                return;
            }
            Toaster.info(context, msg.getData().getString("toasty"), Toast.LENGTH_SHORT).show();
            // Emptied first: an empty reply ("[]") leaves the list as it is.
            ((CommentListAdapter) commentList.getAdapter()).clear();
            commentCaller.send();
        }
    };


    // No pause or resume handling is done for the banners here.
    @Override
    public void onPauseAds() {

    }

    @Override
    public void onResumeAds() {

    }

    // Required by the GoogleApiClient interface; connection failures are ignored.
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
