// Stand-in for the rating/feedback dialog library that the app carries renamed as
// rating.FeedbackDialog (not served here). A dialog with an icon, a title, a rating bar and two
// buttons ("not now", "never"). A rating at or above the threshold opens the store page; a lower
// one opens the feedback form. show() only shows it on every session-th call, and never again
// after "never", a store visit or a sent feedback.
package rating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class FeedbackDialog extends Dialog {
    private static final String PREFS = "FeedbackDialog";
    private static final String KEY_COUNT = "session_count";
    private static final String KEY_NEVER = "show_never";

    private final Builder builder;
    private final SharedPreferences prefs;

    private FeedbackDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        final Context context = builder.context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);

        if (builder.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(builder.icon);
            root.addView(icon, new LinearLayout.LayoutParams(160, 160));
        }
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        if (builder.titleTextColor != 0) {
            title.setTextColor(ContextCompat.getColor(context, builder.titleTextColor));
        }
        root.addView(title);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.ratingBarColor)));
        }
        root.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout buttons = new LinearLayout(context);
        Button positive = button(context, builder.positiveButtonText, builder.positiveButtonTextColor,
                builder.positiveButtonBackgroundColor);
        Button negative = button(context, builder.negativeButtonText, builder.negativeButtonTextColor,
                builder.negativeButtonBackgroundColor);
        buttons.addView(positive);
        buttons.addView(negative);
        root.addView(buttons);

        final LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setVisibility(View.GONE);
        TextView formTitle = new TextView(context);
        formTitle.setText(builder.formTitle);
        form.addView(formTitle);
        final EditText feedback = new EditText(context);
        feedback.setHint(builder.formHint);
        form.addView(feedback);
        LinearLayout formButtons = new LinearLayout(context);
        Button submit = button(context, builder.formSubmitText, 0, 0);
        Button cancel = button(context, builder.formCancelText, 0, 0);
        formButtons.addView(submit);
        formButtons.addView(cancel);
        form.addView(formButtons);
        root.addView(form);

        setContentView(root);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNever();
                dismiss();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                boolean cleared = rating >= builder.threshold;
                if (cleared) {
                    openStore();
                    showNever();
                    dismiss();
                } else {
                    ratingBar.setEnabled(false);
                    buttons.setVisibility(View.GONE);
                    form.setVisibility(View.VISIBLE);
                }
                if (builder.ratingChangedListener != null) {
                    builder.ratingChangedListener.onRatingChanged(rating, cleared);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback.getText().toString().trim();
                if (text.isEmpty()) {
                    feedback.setError(builder.formHint);
                    return;
                }
                if (builder.feedbackSubmitListener != null) {
                    builder.feedbackSubmitListener.onFeedbackSubmitted(text);
                }
                showNever();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static Button button(Context context, String text, int textColor, int backgroundColor) {
        Button button = new Button(context);
        button.setText(text);
        if (textColor != 0) {
            button.setTextColor(ContextCompat.getColor(context, textColor));
        }
        if (backgroundColor != 0) {
            button.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        }
        return button;
    }

    private void openStore() {
        if (builder.playstoreUrl == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void showNever() {
        prefs.edit().putBoolean(KEY_NEVER, true).apply();
    }

    /** Shows the dialog on every session-th call only, unless it was turned off for good. */
    @Override
    public void show() {
        if (prefs.getBoolean(KEY_NEVER, false)) {
            return;
        }
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        if (count < builder.session) {
            prefs.edit().putInt(KEY_COUNT, count).apply();
            return;
        }
        prefs.edit().putInt(KEY_COUNT, 0).apply();
        super.show();
    }

    public static class Builder {
        public interface RatingChangedListener {
            void onRatingChanged(float rating, boolean thresholdCleared);
        }

        public interface FeedbackSubmitListener {
            void onFeedbackSubmitted(String feedback);
        }

        private final Context context;
        private Drawable icon;
        private int session = 1;
        private float threshold = 1;
        private String title;
        private int titleTextColor;
        private String positiveButtonText;
        private String negativeButtonText;
        private int positiveButtonTextColor;
        private int positiveButtonBackgroundColor;
        private int negativeButtonTextColor;
        private int negativeButtonBackgroundColor;
        private String formTitle;
        private String formHint;
        private String formSubmitText;
        private String formCancelText;
        private int ratingBarColor;
        private String playstoreUrl;
        private RatingChangedListener ratingChangedListener;
        private FeedbackSubmitListener feedbackSubmitListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder positiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder negativeButtonText(String text) {
            this.negativeButtonText = text;
            return this;
        }

        public Builder positiveButtonTextColor(int color) {
            this.positiveButtonTextColor = color;
            return this;
        }

        public Builder positiveButtonBackgroundColor(int color) {
            this.positiveButtonBackgroundColor = color;
            return this;
        }

        public Builder negativeButtonTextColor(int color) {
            this.negativeButtonTextColor = color;
            return this;
        }

        public Builder negativeButtonBackgroundColor(int color) {
            this.negativeButtonBackgroundColor = color;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        public Builder ratingBarColor(int color) {
            this.ratingBarColor = color;
            return this;
        }

        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        public Builder ratingChangedListener(RatingChangedListener listener) {
            this.ratingChangedListener = listener;
            return this;
        }

        public Builder feedbackSubmitListener(FeedbackSubmitListener listener) {
            this.feedbackSubmitListener = listener;
            return this;
        }

        public FeedbackDialog build() {
            return new FeedbackDialog(this);
        }
    }
}
