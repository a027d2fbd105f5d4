/*
 * Sends one chat message to a conversation's messages endpoint on a background thread and mirrors
 * each step in the local message store. The run path marks the message in progress, POSTs its
 * text, client id, optional session id and metadata, and then marks it sent or failed from the
 * response code. Every status change also broadcasts a refresh for this chat. When the server
 * reports that the conversation has already ended, a new conversation is started for the same chat
 * key.
 */
package chat.message.send;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.provider.ChatProvider.MessagesContract;
import app.model.ChatMessage;
import shared.SharedInstances;
import app.network.ChatUtils;
import app.network.ConversationStarter;
import app.resources.AppHolder;
import app.http.HttpUtils;
import app.config.ApiConfig;
import api.ErrorCode;
import app.json.JsonParser;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

public class SendMessageThread extends Thread {
    private String chatId;

    private ChatMessage message;

    private Hashtable meta;

    private String conversationId;

    public SendMessageThread(String chatId, ChatMessage message, Hashtable meta, String conversationId) {
        this.chatId = chatId;
        this.message = message;
        this.meta = meta;
        this.conversationId = conversationId;
    }

    /**
     * Sets the STATUS column on every row whose MSGID matches, then broadcasts a local
     * "refreshchat" intent carrying this thread's chat id so screens showing the chat reload it.
     */
    private void updateMessageStatus(final String messageId, final MessageStatus status) {
        ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        // The enum's integer value is stored, not its name.
        values.put("STATUS", Integer.valueOf(status.getValue()));
        contentResolver.update(MessagesContract.CONTENT_URI, values, "MSGID=?", new String[]{messageId});
        // Ask listeners to refresh this chat
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchat");
        intent.putExtra("chid", chatId);
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Supplies the shared instance to ConversationStarter lazily through a lambda.
     */
    private static SharedInstances getInstance() {
        return SharedInstances.INSTANCE;
    }

    @Override
    public void run() {
        try {
            // With no conversation id the thread does nothing, and the message status is left as
            // it was.
            if (conversationId != null) {
                // The result is the base URL plus
                // "/visitor/v2/{visitorId}/conversations/{conversationId}/messages".
                final String url = ApiConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/conversations/%2$s/messages", ChatUtils.getVisitorId(), conversationId);
                ChatUtils.log("Conversation SendMessage | API call");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.addRequestProperty("X-SIQ-Channel", "android");
                conn.addRequestProperty("Content-Type", "application/json");
                conn.addRequestProperty("X-Mobilisten-Version", "" + ChatUtils.getAppVersionCode());
                conn.setRequestProperty("X-Mobilisten-Version-Name", ChatUtils.getAppVersionName());
                conn.setRequestProperty("X-Mobilisten-Platform", ChatUtils.getPlatform());
                // The message is marked in progress before the body is written. If anything after
                // this throws, the catch block moves it to FAILURE.
                updateMessageStatus(message.getId(), MessageStatus.ONPROGRESS);
                HashMap<String, String> params = new HashMap<>();
                params.put("text", message.getMessage());
                params.put("client_message_id", message.getId());
                // The session id is only sent when one exists.
                if (ChatUtils.getSessionId() != null) {
                    params.put("session_id", ChatUtils.getSessionId());
                }
                if (meta != null) {
                    // The metadata is sent as a JSON string inside the params, not as a nested
                    // object.
                    params.put("meta", JsonParser.toJson(meta));
                }
                HttpUtils.writeParams(conn.getOutputStream(), params);
                final int responseCode = conn.getResponseCode();
                ChatUtils.log("Conversation SendMessage | status code: " + responseCode);
                // Only 204 counts as success. For example, a 200 response takes the failure
                // branch.
                if (responseCode == 204) {
                    updateMessageStatus(message.getId(), MessageStatus.SENT);
                } else {
                    updateMessageStatus(message.getId(), MessageStatus.FAILURE);
                    // A non-success response carries its body on the error stream, which is read
                    // here to find the server's error code.
                    final String response = HttpUtils.readStream(conn.getErrorStream());
                    // An ended conversation triggers a fresh conversation for this chat's key. The
                    // failed message stays FAILURE and is not resent here.
                    if (ErrorParser.getErrorCode(response) == ErrorCode.CONVERSATION_ALREADY_ENDED.code) {
                        ConversationStarter conversationStarter = new ConversationStarter(ChatUtils.getAppKey(), ChatUtils.getAppToken(), () -> getInstance());
                        conversationStarter.setChatKey(ChatUtils.getChatKey(chatId));
                        conversationStarter.start();
                    }
                }
            }
        } catch (Exception e) {
            // Connection, write or read errors all leave the message in FAILURE.
            updateMessageStatus(message.getId(), MessageStatus.FAILURE);
            ChatUtils.logException(e);
        }
    }
}
