package app.model;

/**
 * A conversation as the chat screen knows it. State 4 is a closed chat: it offers no quick
 * replies. Type 4 allows no resending.
 */
public class Chat {
    private final String chatId;
    private final String title;
    private final int state;
    private final int type;

    public Chat(String chatId, String title, int state, int type) {
        this.chatId = chatId;
        this.title = title;
        this.state = state;
        this.type = type;
    }

    public String getChatId() {
        return chatId;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }
}
