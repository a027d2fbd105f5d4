package app.data;

import android.widget.TextView;

import java.util.Hashtable;

import app.network.ChatUtils;
import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.text.TextFormatter;

/**
 * The values a question row holds while it is being answered, one store per row, so they survive
 * the row being bound again.
 */
public class FieldValueStore {
    private Hashtable values;

    public Hashtable getValues() {
        return values;
    }

    public void setValues(Hashtable values) {
        this.values = values;
    }

    /**
     * Shows a message's text in a row's text view, in the colour of its direction.
     */
    public static void bindText(TextView view, String text, boolean incoming) {
        view.setText(TextFormatter.getInstance().format(ChatUtils.decodeText(text)));
        view.setTextColor(ThemeUtils.getColor(view.getContext(), incoming ? AttrIds.message_text_color : android.R.attr.textColorPrimary));
    }
}
