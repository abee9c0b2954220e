// Stand-in for the local media engine, the content player that plays a source on the device when
// not casting. It is not part of this library; this one keeps the playback state it is given and
// raises the player events for it, decoding nothing.
package com.valsafen.android.internal.player

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.metrics.Metrics
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.abr.AbrImpl
import com.valsafen.android.internal.eventdispatcher.EventDispatcher
import com.valsafen.android.internal.hesp.HespApiImpl
import com.valsafen.android.internal.metrics.MetricsImpl
import com.valsafen.android.internal.playerevent.PauseEventImpl
import com.valsafen.android.internal.playerevent.PlayEventImpl
import com.valsafen.android.internal.playerevent.RateChangeEventImpl
import com.valsafen.android.internal.playerevent.SourceChangeEventImpl
import com.valsafen.android.internal.playerevent.VolumeChangeEventImpl
import com.valsafen.android.internal.texttracklist.TextTrackList
import com.valsafen.android.internal.timerange.TimeRangesImpl
import com.valsafen.android.internal.tracklist.AudioTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

/**
 * Keeps the source, time, rate, volume, mute and paused state it is given and fires the source,
 * play, pause, rate and volume events synchronously, calling any callback at once with null;
 * duration, ready state, ranges and video size stay fixed because no media is decoded.
 */
internal class LocalContentPlayer : EventDispatcher<PlayerEvent<*>>(), ContentPlayer {
    private var source: SourceDescription? = null
    private var currentTime = 0.0
    private var playbackRate = 1.0
    private var volume = 1.0
    private var muted = false
    private var paused = true
    private var invalid = false
    private val audioTracks = AudioTrackList()
    private val videoTracks = VideoTrackList()
    private val textTracks = TextTrackList()
    private val abr = AbrImpl()
    private val hespApi = HespApiImpl()
    private val metrics = MetricsImpl()

    override fun getSource() = source

    override fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void>?) {
        this.source = source
        currentTime = 0.0
        paused = true
        dispatchEvent(SourceChangeEventImpl(Date(), source))
        callback?.onResult(null)
    }

    override fun play() {
        paused = false
        dispatchEvent(PlayEventImpl(Date(), currentTime))
    }

    override fun pause() {
        if (!paused) {
            paused = true
            dispatchEvent(PauseEventImpl(Date(), currentTime))
        }
    }

    override fun reset(callback: ResultCallback<Void>?) {
        source = null
        currentTime = 0.0
        paused = true
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }

    override fun destroy(callback: ResultCallback<Void>?) {
        removeAllEventListeners()
        callback?.onResult(null)
    }

    override fun getCurrentTime() = currentTime

    /**
     * Only this setter moves the time: unlike a decoding engine, nothing advances it while
     * playing, and setting it fires no event.
     */
    override fun setCurrentTime(currentTime: Double) {
        this.currentTime = currentTime
    }

    override fun getCurrentProgramDateTime(): Date? = null

    override fun setCurrentProgramDateTime(currentProgramDateTime: Date?) {}

    override fun getDuration() = Double.NaN

    override fun getPlaybackRate() = playbackRate

    override fun setPlaybackRate(playbackRate: Double) {
        this.playbackRate = playbackRate
        dispatchEvent(RateChangeEventImpl(Date(), currentTime, playbackRate))
    }

    override fun getVolume() = volume

    override fun setVolume(volume: Double) {
        this.volume = volume
        dispatchEvent(VolumeChangeEventImpl(Date(), currentTime, volume))
    }

    override fun isMuted() = muted

    override fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    override fun isPaused() = paused

    override fun isSeeking() = false

    override fun isEnded() = false

    override fun getPreload() = PreloadType.AUTO

    override fun setPreload(preload: PreloadType) {}

    override fun getReadyState() = ReadyState.HAVE_NOTHING

    override fun getError(): String? = null

    override fun getVideoWidth() = 0

    override fun getVideoHeight() = 0

    override fun getBuffered(): TimeRanges = TimeRangesImpl(emptyList())

    override fun getPlayed(): TimeRanges = TimeRangesImpl(emptyList())

    override fun getSeekable(): TimeRanges = TimeRangesImpl(emptyList())

    override fun getAbr(): Abr = abr

    override fun getHespApi(): HespApi = hespApi

    override fun getMetrics(): Metrics = metrics

    override fun getAudioTracks() = audioTracks

    override fun getVideoTracks() = videoTracks

    override fun getTextTracks() = textTracks

    override fun setSurface(surface: Surface?) {}

    override fun setAspectRatio(aspectRatio: AspectRatio?) {}

    /**
     * The exception is ignored; only the flag read by isInvalid changes.
     */
    override fun invalidatePlayer(exception: ValsaFenException) {
        invalid = true
    }

    override fun isInvalid() = invalid

    override fun addIntegration(integration: Integration) {}

    override fun removeIntegration(integration: Integration) {}

    override fun setRenderingTarget(renderingTarget: RenderingTarget?) {}
}
