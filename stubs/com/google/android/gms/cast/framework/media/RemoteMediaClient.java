// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receiver's player: it keeps the loaded media and plays it on the main looper's clock. A
 * load, and a seek while playing, first buffer for a moment. The callbacks hear of each change a
 * moment later, as from across the network, and the progress listeners hear of the position while
 * playing. A load without a content id fails.
 */
public class RemoteMediaClient {
    public static final int RESUME_STATE_UNCHANGED = 0;
    private static final int FAILED = 2100;
    private static final long BUFFERING_MS = 100;

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
    }

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final Runnable settle = () -> setState(this.settledState, MediaStatus.IDLE_REASON_NONE);
    private int settledState;
    private long progressIntervalMs = 1000;

    private MediaInfo mediaInfo;
    private JSONObject customData;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private double playbackRate = 1.0;
    private long[] activeTrackIds;
    private long positionMs;
    private long positionTakenAt;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addProgressListener(ProgressListener listener, long periodMs) {
        progressListeners.add(listener);
        // Each listener added replaces the single interval that all progress listeners share. The
        // SDK keeps a separate update period for each listener.
        progressIntervalMs = periodMs;
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        mediaInfo = request.getMediaInfo();
        customData = request.getCustomData();
        activeTrackIds = null;
        playbackRate = request.getPlaybackRate();
        setPosition(request.getCurrentTime());
        if (mediaInfo == null || mediaInfo.getContentId() == null || mediaInfo.getContentId().isEmpty()) {
            setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR);
            return result(FAILED);
        }
        boolean autoplay = !Boolean.FALSE.equals(request.getAutoplay());
        buffer(MediaStatus.PLAYER_STATE_LOADING, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
        return result(0);
    }

    public PendingResult<MediaChannelResult> play() {
        if (mediaInfo == null) {
            return result(FAILED);
        }
        changeTo(MediaStatus.PLAYER_STATE_PLAYING);
        return result(0);
    }

    public PendingResult<MediaChannelResult> pause() {
        if (mediaInfo == null) {
            return result(FAILED);
        }
        changeTo(MediaStatus.PLAYER_STATE_PAUSED);
        return result(0);
    }

    public PendingResult<MediaChannelResult> stop() {
        mediaInfo = null;
        customData = null;
        activeTrackIds = null;
        setPosition(0);
        setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
        return result(0);
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        if (mediaInfo == null) {
            return result(FAILED);
        }
        setPosition(options.getPosition());
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            buffer(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_PLAYING);
        } else {
            notifyStatus();
        }
        return result(0);
    }

    public PendingResult<MediaChannelResult> setPlaybackRate(double playbackRate) {
        setPosition(getApproximateStreamPosition());
        this.playbackRate = playbackRate;
        notifyStatus();
        return result(0);
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds.clone();
        notifyStatus();
        return result(0);
    }

    public PendingResult<MediaChannelResult> requestStatus() {
        // Nothing reaches the callbacks here. The SDK asks the receiver for its status, and
        // registered callbacks then hear of it through onStatusUpdated.
        return result(0);
    }

    public MediaStatus getMediaStatus() {
        return mediaInfo == null ? null : new MediaStatus(playerState, idleReason, playbackRate, activeTrackIds, mediaInfo);
    }

    public boolean hasMediaSession() {
        return mediaInfo != null;
    }

    public MediaQueueItem getCurrentItem() {
        return mediaInfo == null ? null : new MediaQueueItem(customData);
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isBuffering() {
        return playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    /** In milliseconds; 0 when not known. */
    public long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    /** In milliseconds: where playback is now, moving on at the playback rate while playing. */
    public long getApproximateStreamPosition() {
        long position = positionMs;
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            position += (long) ((SystemClock.uptimeMillis() - positionTakenAt) * playbackRate);
        }
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** The receiver sends its status to the connected senders. */
    public void notifyStatus() {
        handler.post(() -> {
            for (Callback callback : callbacks) {
                callback.onStatusUpdated();
            }
        });
    }

    /** Buffers in the given state, then moves on to the settled one. */
    private void buffer(int bufferingState, int settledState) {
        setState(bufferingState, MediaStatus.IDLE_REASON_NONE);
        this.settledState = settledState;
        handler.postDelayed(settle, BUFFERING_MS);
    }

    /** While buffering, the change waits for the buffering to end. */
    private void changeTo(int state) {
        if (playerState == MediaStatus.PLAYER_STATE_LOADING || playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            settledState = state;
        } else {
            setState(state, MediaStatus.IDLE_REASON_NONE);
        }
    }

    private void setPosition(long position) {
        positionMs = position;
        positionTakenAt = SystemClock.uptimeMillis();
    }

    private void setState(int state, int reason) {
        setPosition(getApproximateStreamPosition());
        playerState = state;
        idleReason = reason;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(settle);
        if (state == MediaStatus.PLAYER_STATE_PLAYING) {
            handler.postDelayed(tick, progressIntervalMs);
        }
        notifyStatus();
    }

    private void tick() {
        long position = getApproximateStreamPosition();
        long duration = getStreamDuration();
        if (duration > 0 && position >= duration) {
            setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
            return;
        }
        for (ProgressListener listener : progressListeners) {
            listener.onProgressUpdated(position, duration);
        }
        handler.postDelayed(tick, progressIntervalMs);
    }

    private static PendingResult<MediaChannelResult> result(int statusCode) {
        Status status = new Status(statusCode);
        // The status is fixed before the call returns. In the SDK it arrives only when the
        // receiver answers.
        return new PendingResult<>(() -> status);
    }
}
