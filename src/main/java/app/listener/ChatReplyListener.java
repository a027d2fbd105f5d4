package app.listener;

import java.util.Hashtable;

import app.model.ChatOption;

/**
 * Replies from a message row: each gives the text to show and, where it has one, the payload.
 */
public interface ChatReplyListener {
    void onSuggestionClick(String text, Hashtable payload);

    void onChoiceClick(String text, boolean isFirst);

    void onOptionClick(ChatOption option);

    void onSkip(String text, Hashtable payload);

    void onFormSkip();

    void onOptionSelected(String text, Hashtable payload);

    void onSubmit(String text, Hashtable payload);

    void onSelection(String text, Hashtable payload);
}
