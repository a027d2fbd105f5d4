/*
 * Shows an audio attachment in a chat row, and bind picks one of three states from the message
 * status and the local file. A sent or delivered message with a complete file gets a seek bar and
 * playback. A shorter file gets a download prompt or a queued download, and a sending or failed
 * message gets upload progress or a retry button. The download URL doubles as the key shared with
 * MediaProgressTracker, AudioPlayerManager and DownloadQueueManager. It is stored in boundKey, so
 * callbacks for a clip this recycled row no longer shows change nothing. Completion, failure and
 * cancel handlers call bind again to rebuild the row from the current state.
 */
package app.chat.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.provider.MessageDatabase;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.customviews.CircularProgressView;

import app.config.ApiConfig;
import app.listener.ChatActionListener;
import app.listener.DownloadListener;
import app.listener.TransferProgressListener;
import app.model.Attachment;
import app.model.Chat;
import app.model.ChatMessage;
import app.network.AudioPlayerManager;
import app.network.ChatUtils;
import app.network.DownloadQueueManager;
import app.network.FileTransferManager;
import app.network.LocalFileStore;
import app.network.MediaProgressTracker;
import app.network.ThemeUtils;
import app.resources.AppHolder;
import app.resources.AttrIds;
import app.resources.DrawableIds;
import app.resources.ImageIds;
import app.resources.R;
import app.util.FontUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * View holder for an audio attachment message: upload, download and playback.
 */
public class AttachmentViewHolder extends MessageViewHolder {

    private LinearLayout audioContentLayout, audioFooterLayout;
    private ImageView audioActionIcon, audioStatusIcon;
    /**
     * downloadContainer holds the progress ring and status icon, shown while a transfer is queued
     * or running or when a retry is offered. playContainer holds the action icon, shown when the
     * clip can be played or a download can be started.
     */
    private RelativeLayout iconContainer, downloadContainer, playContainer;
    private CircularProgressView progressView;
    private SeekBar seekBar;
    private TextView durationView;
    // The key of the clip shown now. A callback for a clip shown earlier leaves the row alone.
    private String boundKey;

    /**
     * Sets the content layout to getMaxWidth() wide and gives the icon container an oval
     * background in the incoming or outgoing color. The listener argument is not stored here.
     */
    public AttachmentViewHolder(View itemView, boolean incoming, ChatActionListener listener) {
        super(itemView, incoming);
        audioContentLayout = itemView.findViewById(ImageIds.audioContentLayout);
        audioContentLayout.setLayoutParams(new RelativeLayout.LayoutParams(getMaxWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        audioFooterLayout = itemView.findViewById(ImageIds.audioFooterLayout);
        audioActionIcon = itemView.findViewById(ImageIds.audioActionIcon);
        iconContainer = itemView.findViewById(ImageIds.audioIconContainer);
        // The oval color is fixed per holder by the incoming flag, so it is set once here rather
        // than in bind.
        iconContainer.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.OVAL, ThemeUtils.getColor(iconContainer.getContext(), incoming ? AttrIds.audioIconBackgroundIncoming : AttrIds.audioIconBackgroundOutgoing)));
        downloadContainer = itemView.findViewById(ImageIds.audioDownloadContainer);
        playContainer = itemView.findViewById(ImageIds.audioPlayContainer);
        progressView = itemView.findViewById(ImageIds.audioProgressView);
        audioStatusIcon = itemView.findViewById(ImageIds.audioStatusIcon);
        seekBar = itemView.findViewById(ImageIds.audioSeekBar);
        durationView = itemView.findViewById(ImageIds.audioDuration);
        durationView.setTypeface(FontUtils.getRegularTypeface());
    }

    /**
     * The download arrow shown before a download is queued, tinted like the other audio icons.
     */
    private Drawable getDefaultIcon() {
        return ChatUtils.getTintedDrawable(audioStatusIcon.getContext(), DrawableIds.downloadIcon, ThemeUtils.getColor(audioStatusIcon.getContext(), incoming ? AttrIds.audioIconColorIncoming : AttrIds.audioIconColorOutgoing));
    }

    /**
     * Turns a millisecond string into minutes and zero-padded seconds, dropping the leftover
     * milliseconds. For example "125000" gives 125 seconds, so 2 minutes and 5 seconds, and the
     * result is "2:05". "59999" gives "0:59". A null input returns null.
     */
    private static String formatDuration(String durationMs) {
        String text = null;
        if (durationMs != null) {
            // Long.valueOf needs a decimal string, which is why callers pass the retriever's text,
            // an int converted to text, or the default "0".
            long totalSeconds = Long.valueOf(durationMs) / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            text = "" + minutes
                    + ":" + (seconds < 10 ? "0" : "") + seconds;
        }
        return text;
    }

    /**
     * Returns the track length in milliseconds as a string, or null if the file has no duration
     * tag. An unreadable file makes setDataSource throw, so every caller wraps this call in a try
     * block. The retriever is released either way.
     */
    public static String readDuration(File file) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(AppHolder.getInstance().getContext(), Uri.fromFile(file));
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            retriever.release();
        }
    }


    /**
     * Tinted audioPlayingIcon. In bind it is shown while the clip's key is reported as playing,
     * and in the progress listener when isPlaying is false.
     */
    private Drawable getPlayIcon() {
        return ChatUtils.getTintedDrawable(audioStatusIcon.getContext(), DrawableIds.audioPlayingIcon, ThemeUtils.getColor(audioStatusIcon.getContext(), incoming ? AttrIds.audioIconColorIncoming : AttrIds.audioIconColorOutgoing));
    }

    /**
     * Tinted audioPausedIcon, used in bind and the listeners in the opposite cases from
     * getPlayIcon.
     */
    private Drawable getPauseIcon() {
        return ChatUtils.getTintedDrawable(audioStatusIcon.getContext(), DrawableIds.audioPausedIcon, ThemeUtils.getColor(audioStatusIcon.getContext(), incoming ? AttrIds.audioIconColorIncoming : AttrIds.audioIconColorOutgoing));
    }

    /**
     * Builds the download URL from the base URL, portal id and chat id, with the attachment URL,
     * size and name as query values. Only the name is URL-encoded. If encoding throws, the
     * exception is logged and the URL is returned without the file_name part.
     */
    private String buildDownloadUrl(Chat chat, Attachment attachment) {
        String url = ApiConfig.getBaseUrl()
                + String.format("/visitor/v2/%1$s/conversations/%2$s/download", ChatUtils.getPortalId(), chat.getChatId());
        url += "?url=" + attachment.getUrl();
        url += "&file_size=" + attachment.getSize();
        try {
            url += "&file_name=" + URLEncoder.encode(attachment.getName(), "UTF-8");
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
        return url;
    }

    // Consuming touches keeps the seek bar from being dragged
    private void setSeekBarTouchable(boolean touchable) {
        // Returning false lets the SeekBar handle the touch normally.
        if (touchable) {
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @Override
    public void bind(Chat chat, ChatMessage message, boolean isSelected) {
        // The base class binds the common message parts first. Everything below resets this row's
        // audio widgets, because a recycled holder still shows the previous message's state.
        super.bind(chat, message, isSelected);

        // The colors depend only on the holder's incoming flag. Progress ring, status icon,
        // footer, duration text style, seek bar track and thumb all get the matching incoming or
        // outgoing theme color.
        if (incoming) {
            progressView.setColor(ThemeUtils.getColor(progressView.getContext(), AttrIds.audioIconColorIncoming));
            audioStatusIcon.setColorFilter(ThemeUtils.getColor(progressView.getContext(), AttrIds.audioIconColorIncoming));
            audioFooterLayout.setBackgroundResource(DrawableIds.audioFooterBackground);
            audioFooterLayout.setBackgroundColor(ThemeUtils.getColor(audioFooterLayout.getContext(), AttrIds.messageBackgroundIncoming));
            durationView.setTextAppearance(durationView.getContext(), R.style.durationTextIncoming);
            // setTextAppearance can change the typeface, so the regular font is applied again
            // after it.
            durationView.setTypeface(FontUtils.getRegularTypeface());
            seekBar.getProgressDrawable().setColorFilter(ThemeUtils.getColor(seekBar.getContext(), AttrIds.audioProgressColorIncoming), PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setTint(ThemeUtils.getColor(seekBar.getContext(), AttrIds.audioThumbColorIncoming));
        } else {
            progressView.setColor(ThemeUtils.getColor(progressView.getContext(), AttrIds.audioIconColorOutgoing));
            audioStatusIcon.setColorFilter(ThemeUtils.getColor(progressView.getContext(), AttrIds.audioIconColorOutgoing));
            audioFooterLayout.setBackgroundResource(DrawableIds.audioFooterBackground);
            audioFooterLayout.setBackgroundColor(ThemeUtils.getColor(audioFooterLayout.getContext(), AttrIds.messageBackgroundOutgoing));
            durationView.setTextAppearance(durationView.getContext(), R.style.durationTextOutgoing);
            durationView.setTypeface(FontUtils.getRegularTypeface());
            seekBar.getProgressDrawable().setColorFilter(ThemeUtils.getColor(seekBar.getContext(), AttrIds.audioProgressColorOutgoing), PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setTint(ThemeUtils.getColor(seekBar.getContext(), AttrIds.audioThumbColorOutgoing));
        }

        Attachment attachment = message.getAttachment();
        // The same string serves as the key for playback, progress, download queue and listener
        // lookups.
        String key = buildDownloadUrl(chat, attachment);
        // Recorded before any listener is registered, so callbacks compare their own captured key
        // against the clip the row shows now.
        boundKey = key;

        // Sent or delivered messages are read from the local store, at a path built from the
        // attachment name and message id.
        if (message.getStatus() == MessageStatus.DELIVERED.getValue() || message.getStatus() == MessageStatus.SENT.getValue()) {
            File file = LocalFileStore.INSTANCE.getFile(LocalFileStore.INSTANCE.getFilePath(attachment.getName(), message.getId()));
            // A missing file has length 0, so it counts as complete only when the attachment size
            // is 0. For example, a 20000-byte partial file of a 48000-byte attachment goes to the
            // download branch.
            if (file.length() >= attachment.getSize()) {
                downloadContainer.setVisibility(View.GONE);
                playContainer.setVisibility(View.VISIBLE);
                setSeekBarTouchable(true);
                audioActionIcon.setImageDrawable(AudioPlayerManager.isCurrentlyPlaying(key) ? getPlayIcon() : getPauseIcon());

                // Starts at "0" so parseInt and formatDuration still get a number when the
                // retriever fails or the file has no duration tag. In that case the bar max is 0
                // and the label reads "0:00".
                String duration = "0";
                try {
                    String extracted = readDuration(file);
                    if (extracted != null) {
                        duration = extracted;
                    }
                } catch (Exception e) {
                    ChatUtils.logException(e);
                }

                seekBar.setMax(Integer.parseInt(duration));
                // A nonzero stored position is restored, and the label shows that elapsed time
                // instead of the total length.
                int progress = MediaProgressTracker.getProgress(key);
                if (progress != 0) {
                    seekBar.setProgress(progress);
                    durationView.setText(formatDuration("" + progress));
                } else {
                    durationView.setText(formatDuration(duration));
                }

                // A final copy so the anonymous listeners below can capture the duration.
                final String finalDuration = duration;
                // The item view's context must be a ChatActivity, or the cast throws. Updates are
                // dropped once the activity is no longer alive, the row has no adapter position, or
                // the row shows another clip.
                MediaProgressTracker.addListener(key, new MediaProgressTracker.ProgressListener() {
                    @Override
                    public void onProgress(int progress, boolean isPlaying) {
                        ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                        if (chatActivity != null && ChatUtils.isActivityAlive(chatActivity)) {
                            if (AttachmentViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && key.equals(boundKey)) {
                                seekBar.setProgress(progress);
                                if (progress != 0) {
                                    durationView.setText(formatDuration("" + progress));
                                } else {
                                    durationView.setText(formatDuration(finalDuration));
                                }
                                // A playing clip gets the pause drawable, a stopped one the play
                                // drawable.
                                audioActionIcon.setImageDrawable(isPlaying ? getPauseIcon() : getPlayIcon());
                            }
                        }
                    }
                });

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user are handled, so setProgress calls from the
                        // progress listener do not loop back into the tracker.
                        if (fromUser) {
                            MediaProgressTracker.setProgress(key, progress);
                            // At position 0 the label falls back to the total length. Otherwise it
                            // shows the dragged position, so dragging to 65000 shows "1:05".
                            durationView.setText(formatDuration("" + (progress != 0 ? progress : finalDuration)));
                            // Playback restarts at the new position only when this clip is
                            // playing. Otherwise the stored position is picked up by the next play
                            // click through seekBar.getProgress().
                            if (AudioPlayerManager.isCurrentlyPlaying(key)) {
                                AudioPlayerManager.play(key, Uri.fromFile(file), progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // Clears a click handler left from an earlier download state of this recycled row.
                downloadContainer.setOnClickListener(null);
                playContainer.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // When a different clip is playing, its row listener is called with
                               // that clip's stored position and isPlaying true. The position is
                               // then stored again unchanged, before this clip is started.
                               String playingKey = AudioPlayerManager.getPlayingId();
                               if (playingKey != null && !playingKey.equals(key)) {
                                   MediaProgressTracker.ProgressListener listener = MediaProgressTracker.getListener(playingKey);
                                   if (listener != null) {
                                       listener.onProgress(MediaProgressTracker.getProgress(playingKey), true);
                                       MediaProgressTracker.setProgress(playingKey, MediaProgressTracker.getProgress(playingKey));
                                   }
                               }
                               // For the clip already playing, play is passed -1 as the position.
                               // Any other clip starts from the seek bar's current position.
                               if (AudioPlayerManager.isCurrentlyPlaying(key)) {
                                   audioActionIcon.setImageDrawable(getPauseIcon());
                                   AudioPlayerManager.play(key, Uri.fromFile(file), -1);
                               } else {
                                   audioActionIcon.setImageDrawable(getPlayIcon());
                                   AudioPlayerManager.play(key, Uri.fromFile(file), seekBar.getProgress());
                               }
                           }
                       }
                );
            } else {
                // Until the file is complete, the duration label shows the attachment size, and
                // the seek bar is made untouchable.
                String size = ChatUtils.formatFileSize("" + attachment.getSize());
                durationView.setText(size);
                setSeekBarTouchable(false);
                // A queued download shows the cancel icon over a progress ring. The ring spins
                // indeterminately until the first progress callback arrives.
                if (DownloadQueueManager.getInstance().isQueued(key)) {
                    downloadContainer.setVisibility(View.VISIBLE);
                    playContainer.setVisibility(View.GONE);
                    audioStatusIcon.setImageDrawable(ChatUtils.getTintedDrawable(audioStatusIcon.getContext(), DrawableIds.cancelIcon, ThemeUtils.getColor(audioStatusIcon.getContext(), incoming ? AttrIds.audioIconColorIncoming : AttrIds.audioIconColorOutgoing)));
                    progressView.setVisibility(View.VISIBLE);
                    if (!progressView.isSpinning()) {
                        progressView.setIndeterminate(true);
                    }

                    // Each callback first checks that the activity is alive, the row still has an
                    // adapter position, and the row still shows this key.
                    DownloadQueueManager.getInstance().addDownloadListener(key, new DownloadListener() {
                        @Override
                        public void onProgress(int progress, int maxProgress) {
                            ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                            if (chatActivity != null && ChatUtils.isActivityAlive(chatActivity)) {
                                if (AttachmentViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && key.equals(boundKey)) {
                                    // The first progress report switches the ring from spinning to
                                    // a determinate value. Later reports only set the value.
                                    if (progressView.isSpinning()) {
                                        progressView.resetProgress();
                                        progressView.setIndeterminate(false);
                                    }
                                    progressView.setProgress(progress);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                            if (chatActivity != null && ChatUtils.isActivityAlive(chatActivity)) {
                                if (AttachmentViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && key.equals(boundKey)) {
                                    // Rebinding re-reads the file length, so a finished download
                                    // turns the row into the player.
                                    AttachmentViewHolder.this.bind(chat, message, isSelected);
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                            if (chatActivity != null && ChatUtils.isActivityAlive(chatActivity)) {
                                if (AttachmentViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && key.equals(boundKey)) {
                                    // After a failure the rebind shows the size label and the
                                    // download prompt again, provided the key is no longer queued.
                                    AttachmentViewHolder.this.bind(chat, message, isSelected);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    downloadContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancels through the queue and rebinds at once, so the row drops back
                            // to the download prompt.
                            DownloadQueueManager.getInstance().cancel(key);
                            AttachmentViewHolder.this.bind(chat, message, isSelected);
                        }
                    });
                    playContainer.setOnClickListener(null);
                } else {
                    downloadContainer.setVisibility(View.GONE);
                    playContainer.setVisibility(View.VISIBLE);
                    // The idle state shows the download arrow in the play slot. Tapping it queues
                    // the download.
                    audioActionIcon.setImageDrawable(getDefaultIcon());
                    downloadContainer.setOnClickListener(null);
                    playContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download is written to the same store path that bind checks. The
                            // visibility changes take effect before the rebind rebuilds the row
                            // from the queue state.
                            DownloadQueueManager.getInstance().enqueue(key, LocalFileStore.INSTANCE.getFilePath(attachment.getName(), message.getId()), attachment.getSize(), null);
                            downloadContainer.setVisibility(View.VISIBLE);
                            playContainer.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                            AttachmentViewHolder.this.bind(chat, message, isSelected);
                        }
                    });
                }
            }
        } else if (message.getStatus() == MessageStatus.SENDING.getValue() || message.getStatus() == MessageStatus.FAILURE.getValue()) {
            // For an outgoing message that is still sending or has failed, the attachment URL is
            // read as a local file path, and its duration is shown.
            File file = new File(attachment.getUrl());
            String duration = "0";
            try {
                String extracted = readDuration(file);
                if (extracted != null) {
                    duration = extracted;
                }
            } catch (Exception e) {
                ChatUtils.logException(e);
            }
            durationView.setText(formatDuration(duration));
            setSeekBarTouchable(false);
            // Progress is shown only for a message that has not failed while FileTransferManager
            // reports its path as transferring. Anything else falls through to the retry state.
            if (message.getStatus() != MessageStatus.FAILURE.getValue() && FileTransferManager.getInstance().isTransferring(attachment.getUrl())) {
                downloadContainer.setVisibility(View.VISIBLE);
                playContainer.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                audioStatusIcon.setImageDrawable(ChatUtils.getTintedDrawable(audioStatusIcon.getContext(), DrawableIds.cancelIcon, ThemeUtils.getColor(audioStatusIcon.getContext(), incoming ? AttrIds.audioIconColorIncoming : AttrIds.audioIconColorOutgoing)));
                if (!progressView.isSpinning()) {
                    progressView.setIndeterminate(true);
                }

                // The upload listener is registered against the message and the local path, with
                // the same guards as the download listener. It only updates the ring.
                FileTransferManager.getInstance().addProgressListener(message, attachment.getUrl(), new TransferProgressListener() {
                    @Override
                    public void onProgress(int progress, int maxProgress) {
                        ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                        if (chatActivity != null && ChatUtils.isActivityAlive(chatActivity)) {
                            if (AttachmentViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && key.equals(boundKey)) {
                                if (progressView.isSpinning()) {
                                    progressView.resetProgress();
                                    progressView.setIndeterminate(false);
                                }
                                progressView.setProgress(progress);
                            }
                        }
                    }
                });
                downloadContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels the upload by its local path and rebinds, which now shows the
                        // retry state.
                        FileTransferManager.getInstance().cancelTransfer(attachment.getUrl());
                        AttachmentViewHolder.this.bind(chat, message, isSelected);
                    }
                });
            } else {
                downloadContainer.setVisibility(View.VISIBLE);
                playContainer.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                // The retry icon is set as a resource, unlike the tinted drawables used elsewhere.
                // The color filter applied earlier in bind still tints it.
                audioStatusIcon.setImageResource(DrawableIds.retryIcon);
                downloadContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry does nothing when the chat is null or its type is 4. Otherwise the
                        // message is marked as sending and saved, a local "refreshchat" broadcast
                        // carries its chid, and the upload restarts. The last argument is true
                        // when the file name starts with "log_".
                        if (chat != null && chat.getType() != 4) {
                            message.setStatus(MessageStatus.SENDING.getValue());
                            MessageDatabase.INSTANCE.updateMessage(v.getContext().getContentResolver(), message);
                            Intent intent = new Intent("receivelivechat");
                            intent.putExtra("message", "refreshchat");
                            intent.putExtra("chid", message.getChid());
                            LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
                            FileTransferManager.getInstance().startTransfer(chat, attachment.getUrl(), message, attachment.getName().startsWith("log_"));
                        }
                    }
                });
            }
        }
    }
}
