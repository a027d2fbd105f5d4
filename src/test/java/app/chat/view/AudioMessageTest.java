/*
 * Drives the chat screen's audio rows by storing messages, opening the screen, and then reading a
 * row through shown() and acting on it through tap() and seek(). clip() registers a file's
 * duration with Robolectric's media shadows, and elapse() advances the main looper's clock to play
 * the clip. Download and upload tests hold the server's monitor around the steps that must see a
 * transfer in progress. They then let it finish with await() or settle().
 */
package app.chat.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Chat;
import app.model.ChatMessage;
import app.network.FileTransferManager;
import app.network.LocalFileStore;
import app.resources.ImageIds;
import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.provider.MessageDatabase;
import com.zoho.livechat.android.ui.activities.ChatScreenTestBase;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio messages (type 2) in the chat screen: download, playback and upload. While a test holds
 * the stand-in's monitor, the stand-in answers no download and completes no upload, so a transfer
 * stays running until the block ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMessageTest extends ChatScreenTestBase {
    /**
     * The delivered status as the int that store() takes.
     */
    private static final int DELIVERED = MessageStatus.DELIVERED.getValue();

    /**
     * The JSON is built by concatenation, so url and name must not contain quotes or backslashes.
     */
    private static String attachment(String url, String name, int size) {
        return "{\"type\":2,\"url\":\"" + url + "\",\"name\":\"" + name + "\",\"size\":" + size + "}";
    }

    /** Tells the stand-in decoder that the file is a clip of that length. */
    private void clip(File file, int durationMs) {
        // The same data source, built from the file's URI, gets the duration in both the
        // MediaPlayer and the MediaMetadataRetriever shadows.
        DataSource source = DataSource.toDataSource(app, Uri.fromFile(file));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
    }

    private static File local(String id, String name) {
        // This is where the file store keeps a message's file. Tests write here to make a clip
        // count as downloaded, and check it is absent after a cancel.
        return new File(LocalFileStore.INSTANCE.getFilePath(name, id));
    }

    /** A received clip of 2048 bytes and 65 s, whose file is on the stand-in. */
    private void received(String id, String name) {
        // The 2048-byte size is what the row shows as "2.0 KB" before the clip is downloaded.
        store(id, "bot1", "", 2, DELIVERED, null, null, attachment("files/c1/" + name, name, 2048));
        // 65000 ms shows as "1:05" once the clip is downloaded.
        clip(local(id, name), 65000);
    }

    /** A clip recorded on this device (7 s), and its copy once sent. */
    private File recorded(String id, String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        // 1500 zero bytes, which the retry test compares with what the server received.
        Files.write(file.toPath(), new byte[1500]);
        clip(file, 7000);
        // Both the recorded file and its stored copy get 7 s, so the row shows "0:07" from either
        // path.
        clip(local(id, name), 7000);
        return file;
    }

    /** Starts the upload of a stored sending clip, as the screen that sends it does. */
    private void startUpload(File file) {
        // get(0) takes the first message of chat1, so the test must have stored only this one.
        ChatMessage message = MessageDatabase.INSTANCE.getMessages(app.getContentResolver(), "chat1").get(0);
        FileTransferManager.getInstance().startTransfer(new Chat("chat1", "Support", 0, 0), file.getPath(), message, false);
    }

    private int status() {
        return MessageDatabase.INSTANCE.getMessages(app.getContentResolver(), "chat1").get(0).getStatus();
    }

    /**
     * What the row shows: the icon of its shown control (by drawable name), "+ring" while the
     * progress ring is up, then the label (size or duration).
     */
    private String shown(int position) {
        return shown(row(position));
    }

    private String shown(View row) {
        // The transfer container, which holds the status icon and ring, or else the play
        // container, which holds the action icon, is the control that is shown.
        boolean transfer = row.findViewById(ImageIds.audioDownloadContainer).getVisibility() == View.VISIBLE;
        ImageView icon = row.findViewById(transfer ? ImageIds.audioStatusIcon : ImageIds.audioActionIcon);
        // The drawable's source resource id gives its entry name, such as "download_icon".
        String name = app.getResources().getResourceEntryName(Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        boolean ring = transfer && row.findViewById(ImageIds.audioProgressView).getVisibility() == View.VISIBLE;
        // For example, "cancel_icon+ring 2.0 KB" while a download runs, or "audio_paused_icon
        // 1:05" after it.
        return name + (ring ? "+ring " : " ") + ((TextView) row.findViewById(ImageIds.audioDuration)).getText();
    }

    /** Taps the row's shown control. */
    private void tap(int position) {
        View row = row(position);
        View download = row.findViewById(ImageIds.audioDownloadContainer);
        (download.getVisibility() == View.VISIBLE ? download : row.findViewById(ImageIds.audioPlayContainer)).performClick();
    }

    /** Polls, for up to 5 s, until the value is the expected one. */
    private <T> void await(T expected, Supplier<T> actual) {
        // Uses the wall clock and settles on each pass. The final assert reports the last value if
        // the 5 s run out.
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals(expected, actual.get());
    }

    /** Presses and lets go of the row's seek bar at that fraction of its track. */
    private void seek(int position, float fraction) {
        SeekBar bar = row(position).findViewById(ImageIds.audioSeekBar);
        // The point on the track between the paddings; on the 65 s clip, 0.5 lands near 32.5 s.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same x and at mid-height move the bar's progress to that
            // point.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
        }
    }

    /** Lets that much time pass on the main thread's clock, which the stand-in player follows. */
    private static void elapse(long ms) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due in
        // that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- download

    @Test
    public void tapDownloadsReceivedClipThenShowsPlayer() {
        server.putFile("files/c1/voice.m4a", new byte[2048]);
        received("m1", "voice.m4a");
        open();
        assertEquals("download_icon 2.0 KB", shown(0));
        // Holding the monitor keeps the download pending, so the cancel icon and ring can be
        // checked.
        synchronized (server) {
            tap(0);
            assertEquals("cancel_icon+ring 2.0 KB", shown(0));
        }
        // Once the monitor is released, the download ends, and the row switches to the player
        // showing the clip's length.
        await("audio_paused_icon 1:05", () -> shown(0));
    }

    @Test
    public void cancelledDownloadShowsDownloadIconAgain() {
        server.putFile("files/c1/memo.m4a", new byte[2048]);
        received("m1", "memo.m4a");
        open();
        synchronized (server) {
            tap(0);
            // While the download runs, tap() hits the transfer container, so this second tap
            // cancels.
            tap(0);
            assertEquals("download_icon 2.0 KB", shown(0));
        }
        settle(); // the worker, let go, stops without writing the file
        settle();
        assertEquals("download_icon 2.0 KB", shown(0));
        // No file at the stored path shows that the cancelled download wrote nothing.
        assertFalse(local("m1", "memo.m4a").exists());
    }

    @Test
    public void failedDownloadShowsDownloadIconAgain() {
        received("m1", "lost.m4a"); // not on the stand-in
        open();
        synchronized (server) {
            tap(0);
            assertEquals("cancel_icon+ring 2.0 KB", shown(0));
        }
        // The file is missing on the server, so the transfer fails and the row goes back to the
        // download icon.
        await("download_icon 2.0 KB", () -> shown(0));
    }

    @Test
    public void aDownloadEndingAfterItsRowWasRecycledLeavesTheRowAlone() {
        server.putFile("files/c1/a.m4a", new byte[2048]);
        received("m1", "a.m4a");
        store("m2", "bot1", "", 2, DELIVERED, null, null, attachment("files/c1/b.m4a", "b.m4a", 4096));
        open();
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(0);
        synchronized (server) {
            tap(0);
            // Rebinds the same holder to m2 while m1's download is still held.
            list().getAdapter().bindViewHolder(holder, 1); // as when it is scrolled away and reused
        }
        settle();
        settle();
        // After m1's download ends, the holder still shows m2's 4096 bytes as "4.0 KB", not m1's
        // player.
        assertEquals("download_icon 4.0 KB", shown(holder.itemView));
    }

    // ---- playback

    @Test
    public void downloadedClipPlaysPausesSeeksAndGivesWayToAnother() throws IOException {
        received("m1", "a.m4a");
        received("m2", "b.m4a");
        // Files at the stored paths make both clips count as downloaded, so both rows open on the
        // player.
        Files.write(local("m1", "a.m4a").toPath(), new byte[2048]);
        Files.write(local("m2", "b.m4a").toPath(), new byte[2048]);
        open();
        assertEquals("audio_paused_icon 1:05", shown(0));

        tap(0);
        // 2.5 s of playback shows as 0:02, since partial seconds are dropped.
        elapse(2500);
        assertEquals("audio_playing_icon 0:02", shown(0));
        tap(0);
        elapse(2500);
        // A paused clip keeps its position while time passes.
        assertEquals("audio_paused_icon 0:02", shown(0));

        tap(0);
        seek(0, 0.5f);
        elapse(1000);
        // Playback resumes from the seek point: about 32.5 s plus 1 s shows 0:33.
        assertEquals("audio_playing_icon 0:33", shown(0));
        seek(0, 0f);
        elapse(2500);
        // Seeking to the start and playing 2.5 s shows 0:02 again.
        assertEquals("audio_playing_icon 0:02", shown(0));

        // Starting the second clip pauses the first at its 0:02 and plays the second for 1.5 s,
        // shown as 0:01.
        tap(1);
        elapse(1500);
        assertEquals("audio_paused_icon 0:02", shown(0));
        assertEquals("audio_playing_icon 0:01", shown(1));
    }

    // ---- upload

    @Test
    public void retryMarksFailedClipSendingAndUploadsIt() throws IOException {
        File file = recorded("m1", "voice.m4a");
        store("m1", "visitor1", "", 2, MessageStatus.FAILURE.getValue(), null, null, attachment(file.getPath(), "voice.m4a", 1500));
        open();
        assertEquals("retry_icon 0:07", shown(0));
        synchronized (server) {
            tap(0);
            // The status turns SENDING as soon as the retry is tapped, before any settle.
            assertEquals(MessageStatus.SENDING.getValue(), status());
            settle();
            // The ring shows only after a settle, while the held monitor keeps the upload running.
            assertEquals("cancel_icon+ring 0:07", shown(0));
        }
        await(MessageStatus.SENT.getValue(), this::status);
        await("audio_paused_icon 0:07", () -> shown(0));
        // The server stored the same 1500 zero bytes under conversation c1.
        assertArrayEquals(new byte[1500], server.getUploaded("c1", "voice.m4a"));
    }

    @Test
    public void cancelledUploadFailsAndShowsRetry() throws IOException {
        File file = recorded("m1", "note.m4a");
        store("m1", "visitor1", "", 2, MessageStatus.SENDING.getValue(), null, null, attachment(file.getPath(), "note.m4a", 1500));
        synchronized (server) {
            // The upload starts before the screen opens, so the row is first bound with a transfer
            // already running.
            startUpload(file);
            open();
            assertEquals("cancel_icon+ring 0:07", shown(0));
            tap(0);
            // Cancelling shows retry at once; the FAILURE status is written later, once the
            // monitor is released.
            assertEquals("retry_icon 0:07", shown(0));
        }
        await(MessageStatus.FAILURE.getValue(), this::status);
        await("retry_icon 0:07", () -> shown(0));
    }

    @Test
    public void uploadToEndedConversationFailsAndShowsRetry() throws IOException {
        // The conversation ends before the upload, and no monitor is held, so the upload runs
        // straight to failure.
        server.endConversation("c1");
        File file = recorded("m1", "late.m4a");
        store("m1", "visitor1", "", 2, MessageStatus.SENDING.getValue(), null, null, attachment(file.getPath(), "late.m4a", 1500));
        startUpload(file);
        open();
        await(MessageStatus.FAILURE.getValue(), this::status);
        await("retry_icon 0:07", () -> shown(0));
    }
}
