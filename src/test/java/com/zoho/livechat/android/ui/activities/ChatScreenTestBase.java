/*
 * Gives chat screen tests their setup. store writes a message for chat1 into MessageDatabase and
 * sets preferences that map chat1 to chat key key1 and key1 to conversation c1. open starts
 * ChatActivity for chat1. settle, list and row then give access to the laid-out message list.
 * Tests rely on rows appearing in the order the messages were stored.
 */
package com.zoho.livechat.android.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import apistub.ChatHost;
import app.json.JsonParser;
import app.model.ChatMessage;
import app.network.ApiTestBase;
import app.util.FontUtils;
import com.zoho.livechat.android.provider.MessageDatabase;
import java.util.Hashtable;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Stores a chat's messages and opens the chat screen on it, as ChatUtils.openChat does.
 */
public abstract class ChatScreenTestBase extends ApiTestBase {
    protected ChatActivity activity;

    protected void store(String id, String sender, String text, int type, int status, String meta, String rules, String attachment) {
        // These preferences are written on every call, so store works whether it is called before
        // or after open. commit makes the values visible at once to threads started afterwards.
        FontUtils.getPreferences().edit().putString("chat_key_chat1", "key1").putString("conversation_key1", "c1").commit();
        MessageDatabase.INSTANCE.insertMessage(app.getContentResolver(), new ChatMessage(id, "chat1", sender, text, type, status,
                System.currentTimeMillis(), sender != null && sender.startsWith("bot"), json(meta), json(rules), json(attachment)));
    }

    private static Hashtable json(String text) {
        // Null stays null. Any other text must parse to a JSON object, otherwise the cast throws
        // ClassCastException.
        return text == null ? null : (Hashtable) JsonParser.parse(text);
    }

    protected ChatActivity open() {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chid", "chat1").putExtra("title", "Support");
        // setup drives the activity through create, start and resume with the given intent.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /**
     * Lets sends finish and the screen refresh.
     */
    protected void settle() {
        // Alternates main-looper idling with 20 ms sleeps twenty times, about 400 ms in all, so
        // background sends can finish and post back. A send slower than that would be missed.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out by hand at 1080 wide and up to 20000 tall. This lets
        // findViewHolderForAdapterPosition find holders for rows far below a normal screen.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list().layout(0, 0, 1080, 20000);
    }

    protected void refreshChat() {
        // Sends the same receivelivechat broadcast with refreshchat and chid chat1 that
        // SendMessageThread is shown to send, so the screen reloads chat1.
        Intent intent = new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", "chat1");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        settle();
    }

    protected RecyclerView list() {
        // Assumes the RecyclerView is the first child of the activity's content root.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected View row(int position) {
        // Fails with a NullPointerException when no holder is laid out at that position.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    protected static List<String> texts(View view) {
        return ChatHost.texts(view);
    }
}
