/*
 * Declares what a content player exposes: loading a source with a config, transport commands,
 * timing and media state, track lists and sub-APIs, and the output surface. setSource, reset and
 * destroy report their outcome through a ResultCallback instead of returning it. All other members
 * act or answer directly.
 */
package com.valsafen.android.core.player;

import android.view.Surface;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.internal.texttracklist.TextTrackList;
import com.valsafen.android.internal.tracklist.AudioTrackList;
import com.valsafen.android.internal.tracklist.VideoTrackList;
import com.valsafen.android.internal.util.ResultCallback;

import java.util.Date;

/**
 * What plays a source: playback state and commands, in seconds. A Java interface, so Kotlin code
 * reads its getters as properties.
 */
public interface BasicContentPlayer {
    SourceDescription getSource();

    /**
     * The outcome arrives on the callback, so the source may not be in place when this call
     * returns.
     */
    void setSource(SourceDescription source, ValsaFenConfig config, ResultCallback<Void> callback);

    void play();

    void pause();

    /**
     * Like setSource, this takes a callback for its outcome instead of returning one.
     */
    void reset(ResultCallback<Void> callback);

    void destroy(ResultCallback<Void> callback);

    double getCurrentTime();

    void setCurrentTime(double currentTime);

    /**
     * A wall-clock Date, unlike the second-based currentTime.
     */
    Date getCurrentProgramDateTime();

    void setCurrentProgramDateTime(Date currentProgramDateTime);

    double getDuration();

    double getPlaybackRate();

    void setPlaybackRate(double playbackRate);

    double getVolume();

    void setVolume(double volume);

    boolean isMuted();

    void setMuted(boolean muted);

    boolean isPaused();

    boolean isSeeking();

    boolean isEnded();

    PreloadType getPreload();

    void setPreload(PreloadType preload);

    ReadyState getReadyState();

    /**
     * A String, so callers compare text, not codes.
     */
    String getError();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Buffered, played and seekable are each given as time ranges in seconds.
     */
    TimeRanges getBuffered();

    TimeRanges getPlayed();

    TimeRanges getSeekable();

    Abr getAbr();

    HespApi getHespApi();

    Metrics getMetrics();

    AudioTrackList getAudioTracks();

    VideoTrackList getVideoTracks();

    TextTrackList getTextTracks();

    /**
     * The Surface that video frames go to.
     */
    void setSurface(Surface surface);

    void setAspectRatio(AspectRatio aspectRatio);
}
