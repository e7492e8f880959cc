package app.text;

import java.util.Locale;

/**
 * Formats the pager's tab titles.
 */
public class TextHelper {
    /** The title in capitals of the device's language (Turkish rules give "İ" for "i"). */
    public static CharSequence format(String text) {
        return text.toUpperCase(Locale.getDefault());
    }
}
