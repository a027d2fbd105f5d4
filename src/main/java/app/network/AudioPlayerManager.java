package app.network;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.resources.AppHolder;

/**
 * Plays one clip at a time, keyed by the clip's download URL. Positions go to MediaProgressTracker
 * and to the row listener registered there.
 */
public class AudioPlayerManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static MediaPlayer player;
    private static String playingId;
    private static boolean playing;

    private static final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && playing) {
                report(player.getCurrentPosition(), false);
                handler.postDelayed(this, 200);
            }
        }
    };

    private static void report(int position, boolean stopped) {
        MediaProgressTracker.setProgress(playingId, position);
        MediaProgressTracker.ProgressListener listener = MediaProgressTracker.getListener(playingId);
        if (listener != null) {
            listener.onProgress(position, stopped);
        }
    }

    /**
     * The key of the loaded clip, playing or paused, or null.
     */
    public static String getPlayingId() {
        return player == null ? null : playingId;
    }

    public static boolean isCurrentlyPlaying(String key) {
        return playing && key.equals(playingId);
    }

    /**
     * Position -1 on the playing clip pauses it. Otherwise the clip plays from the position (a
     * negative one resumes where it is), after any other clip is stopped.
     */
    public static void play(String key, Uri uri, int position) {
        if (position == -1 && isCurrentlyPlaying(key)) {
            player.pause();
            playing = false;
            report(player.getCurrentPosition(), true);
            return;
        }
        try {
            if (player == null || !key.equals(playingId)) {
                stop();
                player = new MediaPlayer();
                player.setDataSource(AppHolder.getInstance().getContext(), uri);
                player.prepare();
                player.setOnCompletionListener(mediaPlayer -> {
                    playing = false;
                    report(0, true);
                    stop();
                });
                playingId = key;
            }
            if (position >= 0) {
                player.seekTo(position);
            }
            player.start();
            playing = true;
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        } catch (Exception e) {
            ChatUtils.logException(e);
            stop();
        }
    }

    private static void stop() {
        if (player != null) {
            if (playing) {
                playing = false;
                report(player.getCurrentPosition(), true);
            }
            player.release();
            player = null;
            playingId = null;
        }
    }
}
