/*
 * The chat screen for the one chat named by the intent's chid extra. It loads that chat's stored
 * messages into ChatAdapter and reloads them whenever a local "receivelivechat" broadcast names
 * this chat, for example after an upload finishes. Each reply a row reports through the listener
 * interfaces goes through sendReply. There it is stored as a SENDING text message from the
 * visitor, shown, then handed to a SendMessageThread for the chat's current conversation. Taps on
 * images, icons and attachments open the URL taken from the message's field rules.
 */
package com.zoho.livechat.android.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.provider.MessageDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

import app.chat.view.ActionMessageViewHolder;
import app.chat.view.AttachmentViewHolder;
import app.chat.view.DropDownViewHolder;
import app.chat.view.MessageViewHolder;
import app.chat.view.OptionsViewHolder;
import app.chat.view.PasswordInputViewHolder;
import app.chat.view.SelectOptionsViewHolder;
import app.chat.view.TextInputViewHolder;
import app.chat.view.TextMessageViewHolder;
import app.data.FieldValueStore;
import app.listener.ChatActionListener;
import app.listener.ChatReplyListener;
import app.listener.ChatSubmitListener;
import app.model.Chat;
import app.model.ChatMessage;
import app.model.ChatOption;
import app.model.FieldRules;
import app.network.ChatUtils;
import app.resources.AppHolder;
import app.resources.R;
import chat.message.send.SendMessageThread;
import shared.SharedInstances;

/**
 * The chat screen: shows a chat's stored messages, one row holder per message type, and sends each
 * reply the rows give as an outgoing message.
 */
public class ChatActivity extends AppCompatActivity implements ChatActionListener, ChatReplyListener, ChatSubmitListener {
    /**
     * These codes are compared with a message's type; a type code not listed in
     * onCreateViewHolder's switch is shown as a plain text row.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_ACTION = 5;
    public static final int TYPE_SINGLE_SELECT = 9;
    public static final int TYPE_TEXT_INPUT = 10;
    public static final int TYPE_PASSWORD_INPUT = 11;
    public static final int TYPE_DROP_DOWN = 12;
    public static final int TYPE_MULTI_SELECT = 13;
    public static final int TYPE_ICON_OPTIONS = 14;

    /**
     * Built once in onCreate from the intent's extras; the receiver and every send read its chat
     * id.
     */
    private Chat chat;
    private RecyclerView list;
    /**
     * The refresh method swaps in a new message list and redraws the whole adapter, so the
     * broadcast receiver and the send path both update the same list on screen.
     */
    private final ChatAdapter adapter = new ChatAdapter();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages for other chats are ignored, so several chat screens can listen to the same
            // broadcast.
            if ("refreshchat".equals(intent.getStringExtra("message")) && chat.getChatId().equals(intent.getStringExtra("chid"))) {
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the settings, screen metrics and file paths used below all read the
        // context through AppHolder.
        AppHolder.getInstance().setContext(this);
        Intent intent = getIntent();
        // Missing state or type extras default to 0.
        chat = new Chat(intent.getStringExtra("chid"), intent.getStringExtra("title"), intent.getIntExtra("state", 0), intent.getIntExtra("type", 0));
        setTitle(ChatUtils.getDefaultTitle(chat, this));
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
        // Registered before the first load so no refresh for this chat is missed; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("receivelivechat"));
        refresh();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void refresh() {
        // Reloads the whole chat from the store, oldest first, rather than applying individual
        // changes.
        adapter.messages = MessageDatabase.INSTANCE.getMessages(getContentResolver(), chat.getChatId());
        adapter.notifyDataSetChanged();
        // Keeps the newest message, the last in the list, in view.
        list.scrollToPosition(adapter.messages.size() - 1);
    }

    /**
     * Stores the reply as an outgoing message and sends it, with the payload as its meta.
     */
    private void sendReply(String text, Hashtable payload) {
        // A random id becomes the MSGID, and the visitor is the sender, so the row is drawn as
        // outgoing; the time is taken when the reply is sent.
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString(), chat.getChatId(), ChatUtils.getVisitorId(), text, TYPE_TEXT,
                MessageStatus.SENDING.getValue(), System.currentTimeMillis(), false, null, null, null);
        // The message is stored before sending, so it appears at once as SENDING and later status
        // updates find its MSGID.
        MessageDatabase.INSTANCE.insertMessage(getContentResolver(), message);
        refresh();
        send(message, payload);
    }

    /**
     * Sends a stored message to the chat's current conversation.
     */
    private void send(ChatMessage message, Hashtable payload) {
        // The conversation id is read at send time; the same path resends a failed reply from its
        // status icon with a null payload.
        new SendMessageThread(chat.getChatId(), message, payload, SharedInstances.INSTANCE.getConversationId(ChatUtils.getChatKey(chat.getChatId()))).start();
    }

    private void open(String url) {
        // A null URL is ignored, so a message without the tapped link does nothing.
        if (url != null) {
            ChatUtils.openUrl(url);
        }
    }

    @Override
    public void onSuggestionClick(String text, Hashtable payload) {
        sendReply(text, payload);
    }

    @Override
    public void onChoiceClick(String text, boolean isFirst) {
        // The choice text is sent without a payload; isFirst does not change what is sent.
        sendReply(text, null);
    }

    @Override
    public void onOptionClick(ChatOption option) {
        sendReply(option.getName(), null);
    }

    @Override
    public void onSkip(String text, Hashtable payload) {
        sendReply(text, payload);
    }

    @Override
    public void onFormSkip() {
        // A skipped form sends "-" as the text with the payload {"type":"skip","value":"-"}.
        Hashtable<String, String> payload = new Hashtable<>();
        payload.put("type", "skip");
        payload.put("value", "-");
        sendReply("-", payload);
    }

    @Override
    public void onOptionSelected(String text, Hashtable payload) {
        sendReply(text, payload);
    }

    @Override
    public void onSubmit(String text, Hashtable payload) {
        sendReply(text, payload);
    }

    @Override
    public void onSelection(String text, Hashtable payload) {
        sendReply(text, payload);
    }

    @Override
    public void onValueSubmitted(String text, Hashtable payload) {
        sendReply(text, payload);
    }

    @Override
    public void onImageClick(ChatMessage message) {
        open(message.getFieldRules().getImage().getUrl());
    }

    @Override
    public void onIconClicked(ChatMessage message) {
        open(message.getFieldRules().getIcon().getUrl());
    }

    @Override
    public void onOptionsClosed(ChatMessage message) {
        open(message.getFieldRules().getOptionConfig().getIconUrl());
    }

    @Override
    public void onAttachmentClick(ChatMessage message) {
        FieldRules.MediaAttachment attachment = message.getFieldRules().getAttachment();
        // For uploaded files this "url" entry is the one the upload stores in the attachment data
        // after a successful upload.
        open(ChatUtils.toStringValue(attachment.getData().get("url")));
    }

    /**
     * One view type per message type and direction; every row is row_message with the type's
     * content inside message_content.
     */
    class ChatAdapter extends RecyclerView.Adapter<MessageViewHolder> {
        /**
         * Replaced wholesale by refresh, never edited in place.
         */
        ArrayList<ChatMessage> messages = new ArrayList<>();
        /**
         * One table shared by every FieldValueStore this adapter creates; each store is pointed at
         * its row's message id on bind.
         */
        final Hashtable<String, Hashtable> rowValues = new Hashtable<>();

        private boolean isIncoming(ChatMessage message) {
            // Only messages whose sender is the visitor are outgoing; a null sender counts as
            // incoming.
            return message.getSender() == null || !message.getSender().equals(ChatUtils.getVisitorId());
        }

        @Override
        public int getItemViewType(int position) {
            ChatMessage message = messages.get(position);
            // Packs type and direction into one view type: an incoming text input (10) gives 21,
            // an outgoing one 20.
            return message.getMessageType() * 2 + (isIncoming(message) ? 1 : 0);
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An odd view type means incoming, and viewType / 2 recovers the message type, for
            // example 21 gives 10.
            boolean incoming = viewType % 2 == 1;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_message, parent, false);
            row.setGravity(incoming ? Gravity.START : Gravity.END);
            ViewGroup content = row.findViewById(R.id.message_content);
            FieldValueStore store = new FieldValueStore(rowValues);
            // The store rides in the row's tag so onBindViewHolder can point it at whichever
            // message the recycled row now shows.
            row.setTag(store);
            MessageViewHolder holder;
            switch (viewType / 2) {
                case TYPE_ACTION:
                    inflater.inflate(R.layout.content_action, content, true);
                    holder = new ActionMessageViewHolder(row, incoming);
                    break;
                case TYPE_AUDIO:
                    inflater.inflate(R.layout.content_audio, content, true);
                    holder = new AttachmentViewHolder(row, incoming, ChatActivity.this);
                    break;
                case TYPE_SINGLE_SELECT:
                // Single and multi select share one layout and holder; the holder is told which
                // type it is showing.
                case TYPE_MULTI_SELECT:
                    inflater.inflate(R.layout.content_options_select, content, true);
                    holder = new SelectOptionsViewHolder(row, incoming, ChatActivity.this, viewType / 2, ChatActivity.this);
                    break;
                case TYPE_TEXT_INPUT:
                    inflater.inflate(R.layout.content_text_input, content, true);
                    holder = new TextInputViewHolder(row, incoming, ChatActivity.this, store, ChatActivity.this);
                    break;
                case TYPE_PASSWORD_INPUT:
                    inflater.inflate(R.layout.content_password_input, content, true);
                    holder = new PasswordInputViewHolder(row, incoming, ChatActivity.this, store, ChatActivity.this);
                    break;
                case TYPE_DROP_DOWN:
                    inflater.inflate(R.layout.content_drop_down, content, true);
                    holder = new DropDownViewHolder(row, incoming, ChatActivity.this, store, ChatActivity.this);
                    break;
                case TYPE_ICON_OPTIONS:
                    inflater.inflate(R.layout.content_options, content, true);
                    holder = new OptionsViewHolder(row, incoming, ChatActivity.this, ChatActivity.this);
                    break;
                // TYPE_TEXT and any unlisted type fall back to the plain text content.
                default:
                    inflater.inflate(R.layout.content_text, content, true);
                    holder = new TextMessageViewHolder(row, incoming);
            }
            // Every holder reports taps and replies to this activity, whichever listener interface
            // it uses.
            holder.setListener(ChatActivity.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            ChatMessage message = messages.get(position);
            // Only the last message is marked latest, and every holder receives that flag when
            // bound.
            boolean isLatest = position == messages.size() - 1;
            // Avatars show only on incoming rows and only when the setting enables them; status
            // shows only on outgoing rows.
            holder.setAvatarVisibility(holder.getIncoming() && ChatUtils.isAvatarEnabled() ? View.VISIBLE : View.GONE);
            holder.setStatusVisibility(holder.getIncoming() ? View.GONE : View.VISIBLE);
            ((FieldValueStore) holder.itemView.getTag()).setRow(message.getId());
            // A tap on a failed reply's icon sends the stored reply again; its payload is not stored.
            boolean failedReply = message.getMessageType() == TYPE_TEXT && message.getStatus() == MessageStatus.FAILURE.getValue();
            // Setting null clears a listener left by an earlier bind of this recycled holder.
            holder.getStatusIcon().setOnClickListener(failedReply ? view -> send(message, null) : null);
            // The drop-down holder has its own bind call, which receives isLatest for two
            // arguments.
            if (holder instanceof DropDownViewHolder) {
                ((DropDownViewHolder) holder).bindDropDown(chat, message, isLatest, isLatest);
            } else {
                holder.bind(chat, message, isLatest);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull MessageViewHolder holder) {
            // A watcher is added on each attach and removed on each detach, so a row keeps one
            // only while it is on screen.
            if (holder instanceof TextInputViewHolder) {
                ((TextInputViewHolder) holder).addWatcher();
            } else if (holder instanceof PasswordInputViewHolder) {
                ((PasswordInputViewHolder) holder).addWatcher();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull MessageViewHolder holder) {
            if (holder instanceof TextInputViewHolder) {
                ((TextInputViewHolder) holder).removeWatcher();
            } else if (holder instanceof PasswordInputViewHolder) {
                ((PasswordInputViewHolder) holder).removeWatcher();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list from the last refresh, so it matches getItemViewType and
            // onBindViewHolder, which index the same list.
            return messages.size();
        }
    }
}
