/*
 * Uploads a message's local file on a background thread and records the outcome on that message.
 * startTransfer claims the file path in the shared transferring set, and a second start for a
 * claimed path does nothing. upload streams the file and posts each percent to the main thread for
 * the listener registered under the path. It stops early once cancelTransfer removes the path.
 * Only an HTTP 200 that arrives while the path is still claimed counts as sent. Either way the
 * message's status is stored, the path is released and a "receivelivechat" broadcast with the
 * message's chid is sent, which the chat screen uses to reload.
 */
package app.network;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.provider.MessageDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.ApiConfig;
import app.http.HttpUtils;
import app.json.JsonParser;
import app.listener.TransferProgressListener;
import app.model.Chat;
import app.model.ChatMessage;
import app.resources.AppHolder;
import shared.SharedInstances;

/**
 * Uploads a sending message's local file, keyed by its path, with progress. On success the message
 * is SENT and points at the uploaded file (kept as its local copy); on failure or cancel it is
 * FAILURE.
 */
public class FileTransferManager {
    /**
     * Created eagerly, so every caller shares one transferring set and one listener table.
     */
    private static final FileTransferManager instance = new FileTransferManager();

    /**
     * A cached pool starts a thread for each upload that runs while the others are busy, so
     * several files can upload at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so progress listeners always run on the UI thread, never on the
     * upload thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Presence of a path means its upload is claimed and still wanted. The set is synchronized
     * because callers and upload threads read and change it concurrently.
     */
    private final Set<String> transferring = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds one listener per path; registering again for the same path replaces the earlier
     * listener.
     */
    private final Hashtable<String, TransferProgressListener> listeners = new Hashtable<>();

    public static FileTransferManager getInstance() {
        return instance;
    }

    public boolean isTransferring(String path) {
        return transferring.contains(path);
    }

    public void addProgressListener(ChatMessage message, String path, TransferProgressListener listener) {
        listeners.put(path, listener);
    }

    /**
     * The running upload polls this set, so removing the path makes the copy stop and the message
     * end as FAILURE. A removal after the body is sent is still caught by the check after the
     * response.
     */
    public void cancelTransfer(String path) {
        transferring.remove(path);
    }

    /**
     * @param isLog whether the file is a log file, sent as the upload's "log" parameter
     */
    public void startTransfer(Chat chat, String path, ChatMessage message, boolean isLog) {
        // add returns false when the path is already claimed, so a repeated start while an upload
        // is running queues nothing.
        if (transferring.add(path)) {
            executor.execute(() -> upload(chat, path, message, isLog));
        }
    }

    private void upload(Chat chat, String path, ChatMessage message, boolean isLog) {
        boolean sent = false;
        try {
            File file = new File(path);
            // The conversation id is looked up when the upload runs, not when it was requested.
            String conversationId = SharedInstances.INSTANCE.getConversationId(ChatUtils.getChatKey(chat.getChatId()));
            // The file name is URL-encoded, so "a b.txt" is sent as file_name=a+b.txt, and
            // "&log=true" is appended only for log files.
            String url = ApiConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/conversations/%2$s/upload", ChatUtils.getVisitorId(), conversationId)
                    + "?file_name=" + URLEncoder.encode(file.getName(), "UTF-8") + (isLog ? "&log=true" : "");
            HttpURLConnection connection = ChatUtils.prepareConnection((HttpURLConnection) new URL(url).openConnection());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Fixed-length streaming sends the body without buffering it, so exactly file.length()
            // bytes must be written.
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                // The copy gets the total length, a percent callback and a predicate that is true
                // once the path is no longer claimed; a false result is treated as a cancel.
                if (!HttpUtils.copy(in, out, file.length(), percent -> handler.post(() -> {
                    TransferProgressListener listener = listeners.get(path);
                    if (listener != null) {
                        // Progress is reported as a percent out of 100, not as bytes.
                        listener.onProgress(percent, 100);
                    }
                }), () -> !transferring.contains(path))) {
                    // Throwing here skips the success branch, so the catch below leaves sent false
                    // and the message becomes FAILURE.
                    throw new IOException("Upload cancelled");
                }
            }
            // Both conditions must hold. A non-200 response, or a cancel that arrives after the
            // body was written, leaves the message FAILURE.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && transferring.contains(path)) {
                // Expects a body shaped like {"data":{"url":...}}. Any other shape throws here,
                // which the catch turns into a failed upload.
                Hashtable data = (Hashtable) ((Hashtable) JsonParser.parse(HttpUtils.readStream(connection.getInputStream()))).get("data");
                message.getAttachment().getData().put("url", data.get("url"));
                // The uploaded file becomes the message's local copy at LocalFileStore's path,
                // named "<messageId>_<attachment name>", replacing any earlier copy.
                Files.copy(file.toPath(), new File(LocalFileStore.INSTANCE.getFilePath(message.getAttachment().getName(), message.getId())).toPath(), StandardCopyOption.REPLACE_EXISTING);
                sent = true;
            }
        } catch (Exception e) {
            // Every failure, including a cancel or a bad response, is only logged here; the
            // outcome is decided by sent alone.
            ChatUtils.logException(e);
        }
        // Releasing the path after success, failure or cancel is what lets a later startTransfer
        // retry the same file.
        transferring.remove(path);
        message.setStatus((sent ? MessageStatus.SENT : MessageStatus.FAILURE).getValue());
        // The stored row is matched by MSGID, so the status and any new attachment url replace the
        // stored values.
        MessageDatabase.INSTANCE.updateMessage(AppHolder.getInstance().getContext().getContentResolver(), message);
        // The chat screen reloads only when both extras match: message must be "refreshchat" and
        // chid must be this message's chat.
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchat");
        intent.putExtra("chid", message.getChid());
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
    }
}
