package app.chat.view;

import android.view.View;

/**
 * A plain text row, incoming or outgoing: everything it shows is MessageViewHolder's.
 */
public class TextMessageViewHolder extends MessageViewHolder {

    public TextMessageViewHolder(View itemView, boolean incoming) {
        super(itemView, incoming);
    }
}
