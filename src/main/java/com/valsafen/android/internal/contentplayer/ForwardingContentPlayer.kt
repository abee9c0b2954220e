/*
 * Wraps a ContentPlayer and passes every ContentPlayer call straight through to whichever object
 * `player` holds at the time of the call. It is also an EventDispatcher: when forwarding is on,
 * the init block registers one listener for all events on the player given to the constructor.
 * That listener sends each event through onForwardedEvent, where the handleForwardedPlayerEvent
 * hook may consume it; otherwise the event is dispatched again to this object's own listeners.
 * Assigning a new `player` later redirects the calls, but the listener stays on the first player,
 * and no new one is registered.
 */
package com.valsafen.android.internal.contentplayer

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.metrics.Metrics
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.eventdispatcher.EventDispatcher
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.texttracklist.TextTrackList
import com.valsafen.android.internal.tracklist.AudioTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

/**
 * Basic class to create a channeling decorator of ContentPlayer.
 *
 * It is an EventDispatcher that re-dispatches the underlying player's events.
 */
open class ForwardingContentPlayer(
        /**
         * The underlying player.
         * May be swapped with another one.
         */
        var player: ContentPlayer,

        /**
         * Player events are forwarded only when this is true.  Defaults to false.
         */
        forwards: Boolean? = false
) : EventDispatcher<PlayerEvent<*>>(), ContentPlayer {

    /**
     * Events are forwarded only when forwards is exactly true; null or false disables forwarding.
     */
    val shouldForwardPlayerEvents: Boolean = (forwards == true)

    /**
     * Held in a field so the listener added in init is this one stored instance. Inside this SAM
     * lambda `this` is the enclosing ForwardingContentPlayer, not the listener.
     */
    val forwardPlayerEvent = EventListener<PlayerEvent<*>> { event ->
        onForwardedEvent(this, event)
    }

    // --- constructor ------------------------------------------------------------------

    init {
        // Init runs after the property initializers above it, so shouldForwardPlayerEvents and
        // forwardPlayerEvent are already set here. If this block were moved above those
        // declarations, it would read them before they are initialized.
        if (shouldForwardPlayerEvents) {
            // The all-event listener receives every PlayerEvent type, so subclasses see each event
            // through handleForwardedPlayerEvent.
            player.addAllEventListener(this.forwardPlayerEvent)
        }
    }

    // --- public methods ---------------------------------------------------------------

    /**
     * Returns true when the event was handled and must not be dispatched further.
     */
    @Suppress("UNUSED_PARAMETER")
    open fun handleForwardedPlayerEvent(event: PlayerEvent<*>): Boolean = false

    // --- public methods : forwards to content player -----------------------------------

    override fun play() {
        // Like every override below, this reads the `player` field on each call, so it acts on
        // whichever player is currently assigned.
        player.play()
    }

    override fun pause() {
        player.pause()
    }

    override fun getDuration(): Double {
        return player.duration
    }

    override fun getCurrentTime(): Double {
        return player.currentTime
    }

    /**
     * Kotlin property syntax on `player` calls the underlying setter, so the new time is applied
     * there; this wrapper stores no state of its own.
     */
    override fun setCurrentTime(currentTime: Double) {
        player.currentTime = currentTime
    }

    override fun getCurrentProgramDateTime(): Date? {
        return player.currentProgramDateTime
    }

    /**
     * A null date is passed through as is; what null means is up to the underlying player.
     */
    override fun setCurrentProgramDateTime(currentProgramDateTime: Date?) {
        player.currentProgramDateTime = currentProgramDateTime
    }

    override fun setAspectRatio(aspectRatio: AspectRatio?) {
        player.setAspectRatio(aspectRatio)
    }

    override fun getPlayed(): TimeRanges {
        return player.getPlayed()
    }

    override fun getSeekable(): TimeRanges {
        return player.getSeekable()
    }

    override fun getBuffered(): TimeRanges {
        return player.getBuffered()
    }

    override fun getVolume(): Double {
        return player.volume
    }

    override fun setVolume(volume: Double) {
        player.volume = volume
    }

    override fun isPaused(): Boolean {
        return player.isPaused
    }

    override fun isMuted(): Boolean {
        return player.isMuted
    }

    override fun setMuted(muted: Boolean) {
        player.isMuted = muted
    }

    override fun getAbr(): Abr {
        return player.getAbr()
    }

    override fun isInvalid(): Boolean {
        return player.isInvalid()
    }

    override fun getMetrics(): Metrics {
        return player.getMetrics()
    }

    override fun getHespApi(): HespApi {
        return player.getHespApi()
    }

    override fun getAudioTracks(): AudioTrackList {
        return player.getAudioTracks()
    }

    override fun getVideoTracks(): VideoTrackList {
        return player.getVideoTracks()
    }

    override fun getTextTracks(): TextTrackList {
        return player.getTextTracks()
    }

    override fun getSource(): SourceDescription? {
        return player.source
    }

    override fun getPlaybackRate(): Double {
        return player.playbackRate
    }

    override fun setPlaybackRate(playbackRate: Double) {
        player.playbackRate = playbackRate
    }

    override fun isSeeking(): Boolean {
        return player.isSeeking
    }

    override fun isEnded(): Boolean {
        return player.isEnded
    }

    override fun getPreload(): PreloadType {
        return player.getPreload()
    }

    override fun setPreload(preload: PreloadType) {
        player.preload = preload
    }

    override fun getReadyState(): ReadyState {
        return player.getReadyState()
    }

    override fun getVideoWidth(): Int {
        return player.videoWidth
    }

    override fun getVideoHeight(): Int {
        return player.videoHeight
    }

    override fun getError(): String? {
        return player.error
    }

    /**
     * The config and the callback go to the underlying player unchanged, so the callback reports
     * that player's result.
     */
    override fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void?>?) {
        player.setSource(source, config, callback)
    }

    override fun setRenderingTarget(renderingTarget: RenderingTarget?) {
        player.setRenderingTarget(renderingTarget)
    }

    override fun reset(callback: ResultCallback<Void?>?) {
        player.reset(callback)
    }

    /**
     * This forwarder's own listeners are cleared first, so nothing is dispatched to them while the
     * underlying player is being destroyed.
     */
    override fun destroy(callback: ResultCallback<Void?>?) {
        removeAllEventListeners()
        player.destroy(callback)
    }

    override fun addIntegration(integration: Integration) {
        player.addIntegration(integration)
    }

    override fun removeIntegration(integration: Integration) {
        player.removeIntegration(integration)
    }

    /**
     * Invalidation acts on the underlying player; isInvalid above reads its state from there too.
     */
    override fun invalidatePlayer(exception: ValsaFenException) {
        player.invalidatePlayer(exception)
    }

    override fun setSurface(surface: Surface?) {
        player.setSurface(surface)
    }

    // --- private methods --------------------------------------------------------------

    companion object {
        /**
         * Gives the subclass first chance at each event. With the default hook, which returns
         * false, the same event object is dispatched to this forwarder's listeners. If a subclass
         * returns true for an event, that event is dropped here and its listeners never see it.
         */
        private fun onForwardedEvent(forwarder: ForwardingContentPlayer, event: PlayerEvent<*>) {
            if (forwarder.handleForwardedPlayerEvent(event)) {
                return
            }
            forwarder.dispatchEvent(event)
        }
    }
}
