package app.listener;

import app.model.ChatMessage;

/**
 * Taps on a message's icon, image or attachment.
 */
public interface ChatActionListener {
    void onImageClick(ChatMessage message);

    void onIconClicked(ChatMessage message);

    void onOptionsClosed(ChatMessage message);

    void onAttachmentClick(ChatMessage message);
}
