/*
 * Builds Toasts for the caller to show, since none of these methods calls show(). Every coloured
 * variant goes through tinted, which tints the default toast's background with one of four fixed
 * colours. normal makes a plain toast, and the overloads without a duration use
 * Toast.LENGTH_SHORT.
 */
package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Toast;

/**
 * Coloured toasts: normal, error (red), warning (orange), info (blue) and success (green).
 */
public class Toaster {
    /**
     * Parsed once when the class loads; each caller of tinted passes one of these four.
     */
    private static final int ERROR = Color.parseColor("#D50000");
    private static final int WARNING = Color.parseColor("#E65100");
    private static final int INFO = Color.parseColor("#1565C0");
    private static final int SUCCESS = Color.parseColor("#2E7D32");

    public static Toast normal(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast error(Context context, CharSequence text) {
        return error(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence text, int duration) {
        return tinted(context, text, duration, ERROR);
    }

    public static Toast warning(Context context, CharSequence text, int duration) {
        return tinted(context, text, duration, WARNING);
    }

    public static Toast info(Context context, CharSequence text, int duration) {
        return tinted(context, text, duration, INFO);
    }

    public static Toast success(Context context, CharSequence text) {
        return tinted(context, text, Toast.LENGTH_SHORT, SUCCESS);
    }

    public static Toast success(Context context, CharSequence text, int duration) {
        return tinted(context, text, duration, SUCCESS);
    }

    private static Toast tinted(Context context, CharSequence text, int duration, int color) {
        Toast toast = Toast.makeText(context, text, duration);
        View view = toast.getView();
        // Toast.getView can return null, and a view may have no background; in either case the
        // toast comes back untinted instead of failing.
        if (view != null && view.getBackground() != null) {
            // SRC_IN keeps the background's shape but replaces its colour with the given one.
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return toast;
    }
}
