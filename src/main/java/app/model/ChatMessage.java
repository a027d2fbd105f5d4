/*
 * Carries one chat message between the database and the app: fromCursor builds it from a row and
 * toContentValues writes it back under the same column names, so the two must change together.
 * Meta, rules and attachment are JSON text in the row and parsed tables in memory, and the getters
 * wrap those tables in MessageMeta, FieldRules or Attachment on demand.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Hashtable;

import app.json.JsonParser;

/**
 * One chat message as stored: the text, its type and status, and its optional meta, rules and
 * attachment, each kept as a JSON object.
 */
public class ChatMessage {
    private final String id;
    private final String chid;
    private final String sender;
    private final String message;
    private final int messageType;
    /**
     * The only mutable field, so the status can be updated in place and written back through
     * toContentValues.
     */
    private int status;
    private final long time;
    private final boolean bot;
    /**
     * Parsed JSON objects, or null when the row's column was null; toContentValues keeps null as
     * null.
     */
    private final Hashtable meta;
    private final Hashtable rules;
    private final Hashtable attachment;

    public ChatMessage(String id, String chid, String sender, String message, int messageType, int status, long time, boolean bot, Hashtable meta, Hashtable rules, Hashtable attachment) {
        this.id = id;
        this.chid = chid;
        this.sender = sender;
        this.message = message;
        this.messageType = messageType;
        this.status = status;
        this.time = time;
        this.bot = bot;
        this.meta = meta;
        this.rules = rules;
        this.attachment = attachment;
    }

    public static ChatMessage fromCursor(Cursor cursor) {
        // IS_BOT holds 1 for a bot message; any other value reads as false.
        return new ChatMessage(cursor.getString(cursor.getColumnIndexOrThrow("MSGID")),
                cursor.getString(cursor.getColumnIndexOrThrow("CHID")),
                cursor.getString(cursor.getColumnIndexOrThrow("SENDER")),
                cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE")),
                cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")),
                cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")),
                cursor.getLong(cursor.getColumnIndexOrThrow("TIME")),
                cursor.getInt(cursor.getColumnIndexOrThrow("IS_BOT")) == 1,
                readJson(cursor, "META"), readJson(cursor, "RULES"), readJson(cursor, "ATTACHMENT"));
    }

    /**
     * A null column stays null, and the stored text must be a JSON object or the cast to Hashtable
     * throws.
     */
    private static Hashtable readJson(Cursor cursor, String column) {
        String json = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return json == null ? null : (Hashtable) JsonParser.parse(json);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("MSGID", id);
        values.put("CHID", chid);
        values.put("SENDER", sender);
        values.put("MESSAGE", message);
        values.put("TYPE", messageType);
        values.put("STATUS", status);
        values.put("TIME", time);
        // Booleans go in as 1 or 0 to match the IS_BOT check in fromCursor.
        values.put("IS_BOT", bot ? 1 : 0);
        // Serialised back to JSON text so readJson can parse it on the next load.
        values.put("META", meta == null ? null : JsonParser.toJson(meta));
        values.put("RULES", rules == null ? null : JsonParser.toJson(rules));
        values.put("ATTACHMENT", attachment == null ? null : JsonParser.toJson(attachment));
        return values;
    }

    public String getId() {
        return id;
    }

    public String getChid() {
        return chid;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public boolean isBot() {
        return bot;
    }

    public MessageMeta getMeta() {
        // Each call builds a new view over the same table, so nothing is copied, and null means
        // the message has no meta.
        return meta == null ? null : new MessageMeta(meta);
    }

    public FieldRules getFieldRules() {
        return rules == null ? null : new FieldRules(rules);
    }

    public Attachment getAttachment() {
        return attachment == null ? null : new Attachment(attachment);
    }
}
