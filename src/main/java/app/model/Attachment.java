package app.model;

import java.util.Hashtable;

import app.network.ChatUtils;

/**
 * A message's attachment, read from its JSON: type, title, action, url, name and size in bytes.
 * While a message is sending, url is the local file's path.
 */
public class Attachment {
    private final Hashtable data;

    public Attachment(Hashtable data) {
        this.data = data;
    }

    public Hashtable getData() {
        return data;
    }

    public int getType() {
        return ChatUtils.toInt(data.get("type"));
    }

    public int getAction() {
        return ChatUtils.toInt(data.get("action"));
    }

    public String getTitle() {
        return ChatUtils.toStringValue(data.get("title"));
    }

    public String getUrl() {
        return ChatUtils.toStringValue(data.get("url"));
    }

    public String getName() {
        return ChatUtils.toStringValue(data.get("name"));
    }

    public long getSize() {
        Object size = data.get("size");
        return size instanceof Number ? ((Number) size).longValue() : 0;
    }
}
