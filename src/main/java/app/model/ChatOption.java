/*
 * An immutable pair of a name and an availability flag, both set once in the constructor and only
 * read afterwards.
 */
package app.model;

/**
 * A quick-reply option with its online state.
 */
public class ChatOption {
    private final String name;
    private final boolean available;

    public ChatOption(String name, boolean available) {
        this.name = name;
        this.available = available;
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        return available;
    }
}
