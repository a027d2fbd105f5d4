package shared;

import app.util.FontUtils;

/**
 * State shared across the SDK's threads: the open conversation of each chat key, kept in the
 * settings.
 */
public enum SharedInstances {
    INSTANCE;

    public String getConversationId(String chatKey) {
        return FontUtils.getPreferences().getString("conversation_" + chatKey, null);
    }

    public void setConversationId(String chatKey, String conversationId) {
        FontUtils.getPreferences().edit().putString("conversation_" + chatKey, conversationId).apply();
    }
}
