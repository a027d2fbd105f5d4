package app.model;

import java.util.ArrayList;
import java.util.Hashtable;

import app.network.ChatUtils;

/**
 * A message's meta: its validation, whether it is a form step, whether it may be skipped, and the
 * replies it offers (choices, suggestions) or the input it asks for.
 */
public class MessageMeta {
    private final Hashtable data;

    public MessageMeta(Hashtable data) {
        this.data = data;
    }

    public Object getValidation() {
        return data.get("validation");
    }

    public boolean isForm() {
        return ChatUtils.isTrue(data.get("form"));
    }

    public boolean isSkippable() {
        return ChatUtils.isTrue(data.get("skippable"));
    }

    public ArrayList<String> getChoices() {
        return (ArrayList<String>) data.get("choices");
    }

    public ArrayList<Object> getSuggestions() {
        return (ArrayList<Object>) data.get("suggestions");
    }

    public Object getInput() {
        return data.get("input");
    }
}
