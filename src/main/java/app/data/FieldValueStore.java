package app.data;

import android.widget.TextView;

import java.util.Hashtable;

import app.network.ChatUtils;
import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.text.TextFormatter;

/**
 * The values a question row holds while it is being answered. A holder's store reads and writes
 * the values of the message it shows, so they survive the message being bound again, by any
 * holder.
 */
public class FieldValueStore {
    private final Hashtable<String, Hashtable> rows;
    private String row = "";

    /**
     * @param rows the values of every message, by message id, shared by the screen's stores
     */
    public FieldValueStore(Hashtable<String, Hashtable> rows) {
        this.rows = rows;
    }

    public void setRow(String messageId) {
        row = messageId;
    }

    public Hashtable getValues() {
        return rows.get(row);
    }

    public void setValues(Hashtable values) {
        if (values == null) {
            rows.remove(row);
        } else {
            rows.put(row, values);
        }
    }

    /**
     * Shows a message's text in a row's text view, in the colour of its direction.
     */
    public static void bindText(TextView view, String text, boolean incoming) {
        view.setText(TextFormatter.getInstance().format(ChatUtils.decodeText(text)));
        view.setTextColor(ThemeUtils.getColor(view.getContext(), incoming ? AttrIds.message_text_color : android.R.attr.textColorPrimary));
    }
}
