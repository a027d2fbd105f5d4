/*
 * Runs every download on one background thread in the order enqueued, while callers on any thread
 * may enqueue or cancel. The shared queued set records live work: a key leaves it either by cancel
 * or when its download ends, and whichever removes it sends the final event. Listener calls are
 * posted to the main thread.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.http.HttpUtils;
import app.listener.DownloadListener;

/**
 * Downloads attachments one after another, each from its URL (the key) to its local file, and
 * tells the key's listener of progress (in percent), completion, failure or cancel.
 */
public class DownloadQueueManager {
    private static final DownloadQueueManager instance = new DownloadQueueManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Synchronized because the worker and callers touch it from different threads.
     */
    private final Set<String> queued = Collections.synchronizedSet(new HashSet<>());
    /**
     * One listener per key; a later registration replaces the earlier one, and events go to
     * whichever listener is registered when they are delivered.
     */
    private final Hashtable<String, DownloadListener> listeners = new Hashtable<>();

    public static DownloadQueueManager getInstance() {
        return instance;
    }

    public boolean isQueued(String key) {
        return queued.contains(key);
    }

    public void addDownloadListener(String key, DownloadListener listener) {
        listeners.put(key, listener);
    }

    public void enqueue(String key, String path, long size, DownloadListener listener) {
        if (listener != null) {
            listeners.put(key, listener);
        }
        // add is false for a key already queued, so a repeat enqueue only swaps the listener and
        // starts nothing.
        if (queued.add(key)) {
            executor.execute(() -> download(key, new File(path), size));
        }
    }

    /**
     * Drops the key from the queue; a running download stops and its partial file is removed.
     */
    public void cancel(String key) {
        if (queued.remove(key)) {
            notify(key, 2, 0);
        }
    }

    private void download(String key, File file, long size) {
        // A key cancelled while waiting is skipped here; cancel already sent its event.
        if (!queued.contains(key)) {
            return;
        }
        boolean done = false;
        try {
            HttpURLConnection connection = ChatUtils.prepareConnection((HttpURLConnection) new URL(key).openConnection());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download status " + connection.getResponseCode());
            }
            // Prefers the server's content length and falls back to the caller's size when the
            // header is missing or zero.
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : size;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // The last argument turns true once the key is no longer queued, such as after
                // cancel.
                done = HttpUtils.copy(in, out, total, percent -> notify(key, 0, percent), () -> !queued.contains(key));
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
        // A failed or stopped download leaves no partial file behind.
        if (!done) {
            file.delete();
        }
        // A cancelled key was already told and dropped.
        if (queued.remove(key)) {
            notify(key, done ? 1 : 3, 100);
        }
    }

    /**
     * Tells the key's listener on the main thread: 0 progress, 1 complete, 2 cancel, 3 failure.
     */
    private void notify(String key, int event, int percent) {
        handler.post(() -> {
            // Looked up when the post runs, not when it was queued.
            DownloadListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }
            if (event == 0) {
                listener.onProgress(percent, 100);
            } else if (event == 1) {
                listener.onComplete();
            } else if (event == 2) {
                listener.onCancel();
            } else {
                listener.onFailure();
            }
        });
    }
}
