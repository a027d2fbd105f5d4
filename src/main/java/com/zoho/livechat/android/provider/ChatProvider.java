package com.zoho.livechat.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The SDK's local store: the chat messages and the help articles, in SQLite.
 */
public class ChatProvider extends ContentProvider {
    public static final String AUTHORITY = "app.resources.chatprovider";

    /**
     * Each table's index here is its matcher code, so reordering this array changes which code
     * names which table.
     */
    private static final String[] TABLES = {"messages", "articles"};
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // Registers "messages" as code 0 and "articles" as code 1, the indices that table()
            // reads back.
            matcher.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    /**
     * getValue is what gets stored in the messages table's STATUS column, for example 3 for SENT
     * and 5 for FAILURE.
     */
    public enum MessageStatus {
        ONPROGRESS(1), SENDING(2), SENT(3), DELIVERED(4), FAILURE(5), NOTSENT(6);

        private final int value;

        MessageStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class MessagesContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/messages");
    }

    public static class ArticlesContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/articles");
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "chat_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // MSGID is UNIQUE, which is what lets a replacing insert act as an upsert by
                // message id.
                db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, MSGID TEXT UNIQUE, CHID TEXT, SENDER TEXT, MESSAGE TEXT, TYPE INTEGER, STATUS INTEGER, TIME INTEGER, IS_BOT INTEGER, META TEXT, RULES TEXT, ATTACHMENT TEXT)");
                db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, ARTICLE_ID TEXT UNIQUE, CATEGORY_ID TEXT, TITLE TEXT, DATA TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String table(Uri uri) {
        int match = matcher.match(uri);
        // NO_MATCH is -1, so any URI other than the two table paths is rejected here.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    /**
     * Passing a null observer notifies every observer registered for the URI, including its
     * descendants.
     */
    private void changed(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no sort order given, rows come back by _id, which is their insertion order.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes the row that has the same unique id and inserts a new one, so
        // the row gets a new _id. The returned URI carries that id, for example .../messages/42.
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        changed(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Observers are notified even when no row matched the selection.
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        changed(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Gives a directory MIME type per table, for example "vnd.android.cursor.dir/messages".
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
