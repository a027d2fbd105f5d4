/*
 * Gives typed read-only views over a question's rules table: each getter looks up one nested
 * object by key and wraps it in a small class that reads its fields through ChatUtils conversions.
 * A missing part, or one that is not a JSON object, yields null, so callers test each part before
 * use. The wrappers hold the nested tables themselves, not copies.
 */
package app.model;

import java.util.ArrayList;
import java.util.Hashtable;

import app.network.ChatUtils;

/**
 * The rules of a question message, read from its JSON: an icon or image, a text input, a drop-down,
 * options with an icon, a media attachment, or options to choose from.
 */
public class FieldRules {
    private final Hashtable data;

    public FieldRules(Hashtable data) {
        this.data = data;
    }

    /**
     * Filters by type: a key holding a string, list or number counts as absent, so for example
     * "input": "text" makes getInput return null.
     */
    private Hashtable part(String key) {
        Object part = data.get(key);
        return part instanceof Hashtable ? (Hashtable) part : null;
    }

    public Image getIcon() {
        // Looks the key up twice; each call returns a fresh Image over the same nested table.
        return part("icon") == null ? null : new Image(part("icon"));
    }

    public Image getImage() {
        return part("image") == null ? null : new Image(part("image"));
    }

    public Input getInput() {
        return part("input") == null ? null : new Input(part("input"));
    }

    public DropDown getDropDown() {
        return part("dropdown") == null ? null : new DropDown(part("dropdown"));
    }

    public OptionConfig getOptionConfig() {
        return part("option_config") == null ? null : new OptionConfig(part("option_config"));
    }

    public MediaAttachment getAttachment() {
        return part("attachment") == null ? null : new MediaAttachment(part("attachment"));
    }

    public Options getOptions() {
        return part("options") == null ? null : new Options(part("options"));
    }

    public static class Image {
        private final Hashtable data;

        Image(Hashtable data) {
            this.data = data;
        }

        public String getUrl() {
            return ChatUtils.toStringValue(data.get("url"));
        }
    }

    public static class Input {
        private final Hashtable data;

        Input(Hashtable data) {
            this.data = data;
        }

        public String getHint() {
            return ChatUtils.toStringValue(data.get("hint"));
        }

        public String getDefaultValue() {
            return ChatUtils.toStringValue(data.get("default_value"));
        }

        public ArrayList getErrors() {
            // Null when "errors" is absent; a value that is not a list makes the cast throw
            // ClassCastException.
            return (ArrayList) data.get("errors");
        }
    }

    /**
     * Options are Hashtables with "label", "value" (the position) and "selected".
     */
    public static class DropDown {
        private final Hashtable data;

        DropDown(Hashtable data) {
            this.data = data;
        }

        public String getTitle() {
            return ChatUtils.toStringValue(data.get("title"));
        }

        public String getSelectedText() {
            return ChatUtils.toStringValue(data.get("selected_text"));
        }

        public ArrayList getOptions() {
            // A missing list gives a new empty list that is not stored back, so adding to it
            // changes nothing in the rules.
            return data.get("options") == null ? new ArrayList() : (ArrayList) data.get("options");
        }

        public boolean isMultiSelect() {
            // True only for a Boolean true or text equal to "true" ignoring case; an absent key
            // gives false.
            return ChatUtils.isTrue(data.get("multi_select"));
        }

        public int getMaxSelection() {
            // Missing or non-numeric values give 0: "5" gives 5, "five" gives 0.
            return ChatUtils.toInt(data.get("max_selection"));
        }

        public int getMinSelection() {
            return ChatUtils.toInt(data.get("min_selection"));
        }
    }

    /**
     * Options are Hashtables with "text".
     */
    public static class OptionConfig {
        private final Hashtable data;

        OptionConfig(Hashtable data) {
            this.data = data;
        }

        public String getIconUrl() {
            return ChatUtils.toStringValue(data.get("icon_url"));
        }

        public ArrayList getOptions() {
            // Unlike DropDown, there is no empty default: absent options give null.
            return (ArrayList) data.get("options");
        }
    }

    public static class MediaAttachment {
        private final Hashtable data;

        MediaAttachment(Hashtable data) {
            this.data = data;
        }

        public String getType() {
            return ChatUtils.toStringValue(data.get("type"));
        }

        public String getPreviewUrl() {
            return ChatUtils.toStringValue(data.get("preview_url"));
        }

        public Hashtable getData() {
            // Absent data yields a new empty table that is not stored back.
            return data.get("data") == null ? new Hashtable() : (Hashtable) data.get("data");
        }
    }

    /**
     * Choices are Strings, or Hashtables with "text" and "id".
     */
    public static class Options {
        private final Hashtable data;

        Options(Hashtable data) {
            this.data = data;
        }

        public ArrayList getChoices() {
            // Null when absent; items may mix strings and tables, so callers check each item's
            // type.
            return (ArrayList) data.get("choices");
        }

        public int getMaxSelections() {
            // Note the plural key, unlike DropDown's "max_selection"; absent gives 0.
            return ChatUtils.toInt(data.get("max_selections"));
        }
    }
}
