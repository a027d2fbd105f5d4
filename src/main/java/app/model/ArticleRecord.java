package app.model;

import java.util.Hashtable;

import app.network.ChatUtils;

/**
 * One help article as the API gives it; the store keeps the whole object.
 */
public class ArticleRecord extends Hashtable {

    public ArticleRecord(Hashtable data) {
        super(data);
    }

    public String getId() {
        return ChatUtils.toStringValue(get("id"));
    }

    public String getCategoryId() {
        return ChatUtils.toStringValue(get("category_id"));
    }

    public String getTitle() {
        return ChatUtils.toStringValue(get("title"));
    }
}
