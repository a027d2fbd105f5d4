/*
 * Converts chat messages and help articles to and from rows of the provider's tables through a
 * ContentResolver. Messages travel as the message's own content values: they are inserted with
 * replacement on MSGID, updated by MSGID, and read back for one chat in time order. An article
 * keeps its id, category and title in their own columns and the whole record as JSON.
 */
package com.zoho.livechat.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.json.JsonParser;
import app.model.ArticleRecord;
import app.model.ChatMessage;
import com.zoho.livechat.android.provider.ChatProvider.ArticlesContract;
import com.zoho.livechat.android.provider.ChatProvider.MessagesContract;

/**
 * Reads and writes the store's rows through ChatProvider.
 */
public enum MessageDatabase {
    INSTANCE;

    /**
     * Stores the article, replacing one with the same id.
     */
    public void insertArticle(ContentResolver resolver, ArticleRecord article) {
        ContentValues values = new ContentValues();
        values.put("ARTICLE_ID", article.getId());
        values.put("CATEGORY_ID", article.getCategoryId());
        values.put("TITLE", article.getTitle());
        // DATA keeps the whole article as JSON, while the separate columns allow lookups by id,
        // category or title.
        values.put("DATA", JsonParser.toJson(article));
        resolver.insert(ArticlesContract.CONTENT_URI, values);
    }

    /**
     * Stores the message, replacing one with the same MSGID.
     */
    public void insertMessage(ContentResolver resolver, ChatMessage message) {
        resolver.insert(MessagesContract.CONTENT_URI, message.toContentValues());
    }

    public void updateMessage(ContentResolver resolver, ChatMessage message) {
        // Every column in the message's content values is overwritten. A message that was never
        // inserted matches no row and nothing is stored.
        resolver.update(MessagesContract.CONTENT_URI, message.toContentValues(), "MSGID=?", new String[]{message.getId()});
    }

    /**
     * A chat's messages, oldest first.
     */
    public ArrayList<ChatMessage> getMessages(ContentResolver resolver, String chatId) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        // Ordering by TIME then _id keeps messages with the same timestamp in insertion order.
        // try-with-resources closes the cursor even if building a message throws.
        try (Cursor cursor = resolver.query(MessagesContract.CONTENT_URI, null, "CHID=?", new String[]{chatId}, "TIME, _id")) {
            while (cursor.moveToNext()) {
                messages.add(ChatMessage.fromCursor(cursor));
            }
        }
        return messages;
    }
}
