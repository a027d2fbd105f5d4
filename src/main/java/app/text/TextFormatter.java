/*
 * Converts a message's HTML into styled spannable text through one shared instance; null text
 * gives an empty spannable.
 */
package app.text;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Turns a message's HTML text into styled text.
 */
public class TextFormatter {
    private static final TextFormatter instance = new TextFormatter();

    public static TextFormatter getInstance() {
        return instance;
    }

    public Spannable format(String text) {
        return new SpannableString(text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }
}
