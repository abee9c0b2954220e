// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast;

/** A snapshot of what the receiver plays. */
public final class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int PLAYER_STATE_LOADING = 5;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_ERROR = 4;

    private final int playerState;
    private final int idleReason;
    private final double playbackRate;
    private final long[] activeTrackIds;
    private final MediaInfo mediaInfo;

    public MediaStatus(int playerState, int idleReason, double playbackRate, long[] activeTrackIds, MediaInfo mediaInfo) {
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.playbackRate = playbackRate;
        this.activeTrackIds = activeTrackIds;
        this.mediaInfo = mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The receiver reports no video size. */
    public VideoInfo getVideoInfo() {
        // Always null in this stub. The SDK's MediaStatus can give the receiver's video size when
        // the media has video.
        return null;
    }
}
