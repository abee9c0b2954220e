/*
 * Reflects one cast session's remote playback into a PlayerStateTracker and passes playback
 * commands to the remote media client. Construction resets the tracker, then registers for
 * progress updates every 250 ms and for cast events. unregisterListeners removes both
 * registrations, and refreshStatus adds them back. Progress callbacks, volume callbacks and
 * syncFromStatus push remote values into the tracker. Getters read either the tracker or the
 * remote client and session directly.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import kotlin.math.roundToLong

/**
 * Keeps the player state in sync with the remote media client of a cast session.
 */
@Suppress("ReplaceGetOrSet")
internal class CastPlaybackController(
    val chromecastPlayerState: PlayerStateTracker,
    private val castSession: CastSession,
    private val listener: TrackChangeListener,
) : Cast.Listener(), RemoteMediaClient.ProgressListener {

    /**
     * Init blocks and property initializers run in declaration order, so the tracker is reset
     * before the listeners below are registered.
     */
    init {
        chromecastPlayerState.reset()
    }

    private val remoteMediaClient: RemoteMediaClient = castSession.remoteMediaClient!!
    private val progressIntervalMs = 250L
    /**
     * Makes register and unregisterListeners safe to call repeatedly; each only acts on a change
     * of state.
     */
    private var listening = false

    init {
        register()
    }

    private fun register() {
        if (listening) {
            return
        }
        listening = true
        remoteMediaClient.addProgressListener(this, progressIntervalMs)
        castSession.addCastListener(this)
    }

    fun unregisterListeners() {
        if (!listening) {
            return
        }
        listening = false
        remoteMediaClient.removeProgressListener(this)
        castSession.removeCastListener(this)
    }

    fun setCurrentTime(value: Double) {
        // The tracker is marked as seeking before the request is sent, and SeekResultCallback
        // handles the outcome; the unchanged resume state keeps play or pause as it was.
        chromecastPlayerState.startSeeking()
        // Seconds are rounded to whole milliseconds, e.g. 12.3456 becomes 12346.
        val positionMS = (value * 1000).roundToLong()
        val seekOptions: MediaSeekOptions = MediaSeekOptions.Builder().setPosition(positionMS)
            .setResumeState(RemoteMediaClient.RESUME_STATE_UNCHANGED)
            .build()
        remoteMediaClient.seek(seekOptions).setResultCallback(SeekResultCallback(this))
    }

    /**
     * The stream position and duration are reported in milliseconds and returned here in seconds.
     */
    fun getPosition(): Double = remoteMediaClient.approximateStreamPosition.toDouble() / 1000.0

    fun getDurationSeconds(): Double = remoteMediaClient.streamDuration.toDouble() / 1000.0

    fun getPlaybackRate(): Double {
        return chromecastPlayerState.getPlaybackRate()
    }

    fun setPlaybackRate(value: Double) {
        castSession.remoteMediaClient?.setPlaybackRate(value)
    }

    fun getSourceDescription(): SourceDescription? {
        val source = remoteMediaClient.currentItem
        // Reads the JSON that CastMediaManager.load stored; the value is null when there is no
        // current item or no custom data.
        val sourceDescriptionJson = source?.customData?.optString("sourceDescription")
        return ValsaFenSerializer.fromJsonCache(sourceDescriptionJson)
    }

    fun isPaused(): Boolean {
        return remoteMediaClient.isPaused
    }

    fun isPlaying(): Boolean = remoteMediaClient.isPlaying

    fun isBuffering(): Boolean = remoteMediaClient.isBuffering

    fun getVolume(): Double {
        return castSession.volume
    }

    fun setVolume(value: Double) {
        castSession.setVolume(value)
    }

    fun getVideoWidth(): Int? {
        return castSession.remoteMediaClient?.mediaStatus?.videoInfo?.width
    }

    fun getVideoHeight(): Int? {
        return castSession.remoteMediaClient?.mediaStatus?.videoInfo?.height
    }

    fun isMuted(): Boolean {
        return castSession.isMute
    }

    fun setMuted(muted: Boolean) {
        castSession.setMute(muted)
    }

    fun isEnded(): Boolean {
        return chromecastPlayerState.isEnded()
    }

    fun isSeeking(): Boolean {
        return chromecastPlayerState.isSeeking()
    }

    fun refreshStatus() {
        // Listeners are re-added first, in case unregisterListeners ran earlier.
        register()
        remoteMediaClient.requestStatus().setResultCallback(ChromecastResultCallback(this))
    }

    /**
     * Called when playback progress is made.
     *
     * @param progressMs     The new playback progress in ms
     * @param durationMs     The new duration in ms
     */
    override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
        chromecastPlayerState.updateProgress(progressMs, durationMs)
    }

    /**
     * Called when the cast status volume changes.
     */
    override fun onVolumeChanged() {
        chromecastPlayerState.setVolume(castSession.volume)
    }

    /**
     * synchronize ValsaFen state with cast state
     */
    fun syncFromStatus() {
        val status: MediaStatus? = remoteMediaClient.getMediaStatus()
        // Without a media status, nothing is synced and the tracker keeps its state.
        if (status == null) {
            return
        }

        val tracks = status.mediaInfo?.mediaTracks
        if (tracks != null) {
            // Tracks are only forwarded when the status carries media info, and an empty array
            // stands in when the receiver reports no active ids.
            listener.onTracksChanged(tracks, status.activeTrackIds ?: longArrayOf())
        }

        chromecastPlayerState.updatePlayerState(status.playerState, status.idleReason)

        chromecastPlayerState.setPlaybackRate(status.playbackRate)
    }

    fun notifyStateChange() {
        chromecastPlayerState.reset()
    }

    fun play() {
        remoteMediaClient.play()
        // The tracker is told a load was requested right after play is sent.
        chromecastPlayerState.notifyLoadRequested()
    }

    fun pause() {
        remoteMediaClient.pause()
    }

    fun release() {
        // Release only unregisters listeners; the tracker is not reset here.
        unregisterListeners()
    }
}
