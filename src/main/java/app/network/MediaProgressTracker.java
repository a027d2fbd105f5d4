package app.network;

import java.util.Hashtable;

/**
 * The playback position of each clip, and the one row listener that shows it, by clip key.
 */
public class MediaProgressTracker {
    private static final Hashtable<String, Integer> progress = new Hashtable<>();
    private static final Hashtable<String, ProgressListener> listeners = new Hashtable<>();

    public interface ProgressListener {
        /**
         * @param stopped true once the clip is paused, stopped or done; false while it plays
         */
        void onProgress(int progress, boolean stopped);
    }

    public static int getProgress(String key) {
        Integer value = progress.get(key);
        return value == null ? 0 : value;
    }

    public static void setProgress(String key, int position) {
        progress.put(key, position);
    }

    public static void addListener(String key, ProgressListener listener) {
        listeners.put(key, listener);
    }

    public static ProgressListener getListener(String key) {
        return listeners.get(key);
    }
}
