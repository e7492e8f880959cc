/*
 * Builds and shows a custom Dialog from the message_dialog layout. Builder collects the title, the
 * message, and each button's text and listener through chained setters. show() builds the dialog
 * from those fields, wires each button only when its listener is set and hides it otherwise, then
 * shows and returns the dialog.
 */
package app.resources;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.GalvoTia.mpsonuclari.R;

/**
 * A dialog with a title, a message and up to two buttons. A button calls its listener with the
 * dialog; closing it is left to the listener.
 */
public class MessageDialog {

    public interface PositiveClickListener {
        void onClick(Dialog dialog);
    }

    public interface NegativeClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Nothing is built until show(); each call to show creates a new Dialog from the current
     * fields.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private PositiveClickListener positiveListener;
        private NegativeClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The text counts only with a listener: a null listener hides the button in show(),
         * whatever text was given.
         */
        public Builder setPositiveButton(String text, PositiveClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, NegativeClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Dialog show() {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView; the platform title bar is
            // removed, and the layout's txtTitle carries the title instead.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message_dialog);
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
            ((TextView) dialog.findViewById(R.id.txtContent)).setText(message);
            Button positive = dialog.findViewById(R.id.btnPositive);
            Button negative = dialog.findViewById(R.id.btnNegative);
            // A null listener sets the button to GONE, so it takes no space; for example, calling
            // only setPositiveButton gives a single button.
            if (positiveListener != null) {
                positive.setText(positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(dialog);
                    }
                });
            } else {
                positive.setVisibility(View.GONE);
            }
            if (negativeListener != null) {
                negative.setText(negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog);
                    }
                });
            } else {
                negative.setVisibility(View.GONE);
            }
            dialog.show();
            // The shown dialog is returned, so callers can keep it and dismiss it themselves.
            return dialog;
        }
    }
}
