/*
 * Presents a Chromecast session as a ContentPlayer. Property getters and setters, along with play,
 * pause, load, reset and release, pass straight through to the ChromecastController. The on*
 * callbacks from CastEventsDispatcher turn receiver notifications into player events and send them
 * through the inherited event dispatcher. Each event is stamped with a new wall-clock Date, and
 * most also carry the controller's current time. The audio, video and text track lists all wrap
 * the same controller and are cleared whenever a source is loaded or the player is reset.
 */
package com.valsafen.android.internal.cast

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.metrics.Metrics
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.abr.AbrImpl
import com.valsafen.android.internal.eventdispatcher.EventDispatcher as BaseEventDispatcher
import com.valsafen.android.internal.hesp.HespApiImpl
import com.valsafen.android.internal.metrics.MetricsImpl
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.playerevent.CanPlayEventImpl
import com.valsafen.android.internal.playerevent.CanPlayThroughEventImpl
import com.valsafen.android.internal.playerevent.DurationChangeEventImpl
import com.valsafen.android.internal.playerevent.EndedEventImpl
import com.valsafen.android.internal.playerevent.ErrorEventImpl
import com.valsafen.android.internal.playerevent.LoadedDataEventImpl
import com.valsafen.android.internal.playerevent.LoadedMetadataEventImpl
import com.valsafen.android.internal.playerevent.PauseEventImpl
import com.valsafen.android.internal.playerevent.PlayEventImpl
import com.valsafen.android.internal.playerevent.PlayingEventImpl
import com.valsafen.android.internal.playerevent.ProgressEventImpl
import com.valsafen.android.internal.playerevent.RateChangeEventImpl
import com.valsafen.android.internal.playerevent.ReadyStateChangeEventImpl
import com.valsafen.android.internal.playerevent.SeekedEventImpl
import com.valsafen.android.internal.playerevent.SeekingEventImpl
import com.valsafen.android.internal.playerevent.SourceChangeEventImpl
import com.valsafen.android.internal.playerevent.VolumeChangeEventImpl
import com.valsafen.android.internal.playerevent.WaitingEventImpl
import com.valsafen.android.internal.texttracklist.TextTrackList
import com.valsafen.android.internal.timerange.TimeRangesImpl
import com.valsafen.android.internal.tracklist.AudioTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

class CastPlayer(val clientController: ChromecastController) : BaseEventDispatcher<PlayerEvent<*>>(), ContentPlayer, CastEventsDispatcher {
    /**
     * Holds the description most recently passed to setSource and is used for the
     * SourceChangeEvent; getSource reads the controller's description instead of this field.
     */
    private var source: SourceDescription? = null
    /**
     * Abr, HESP and metrics objects are created here and are never connected to the controller;
     * the getters below return these same instances on every call.
     */
    private val abr: Abr = AbrImpl()
    private val hespApi: HespApi = HespApiImpl()
    private val metrics: Metrics = MetricsImpl()

    /**
     * All three track lists share this player's controller; CastVideoTracks subscribes to the
     * controller's track changes as soon as it is constructed, so it starts tracking when the
     * player does.
     */
    private val audioTracks = CastAudioTrackList(clientController)
    private val videoTracks = CastVideoTracks(clientController)
    private val textTracks = CastTextTrackList(clientController)

    override fun getAbr(): Abr {
        return abr
    }

    override fun getHespApi(): HespApi {
        return hespApi
    }

    override fun getMetrics(): Metrics {
        return metrics
    }

    override fun getAudioTracks(): AudioTrackList {
        return audioTracks
    }

    override fun getVideoTracks(): VideoTrackList {
        return videoTracks
    }

    override fun getTextTracks(): TextTrackList {
        return textTracks
    }

    override fun getBuffered(): TimeRanges {
        // Each call builds a new TimeRanges from an empty list, so buffered, played and seekable
        // ranges always come back empty.
        return TimeRangesImpl(emptyList())
    }

    override fun getPlayed(): TimeRanges {
        return TimeRangesImpl(emptyList())
    }

    override fun getSeekable(): TimeRanges {
        return TimeRangesImpl(emptyList())
    }

    override fun getCurrentTime() : Double {
        return clientController.getCurrentTime()
    }

    override fun setCurrentTime(currentTime: Double) {
        clientController.setCurrentTime(currentTime)
    }

    override fun getPlaybackRate() : Double {
        return clientController.getPlaybackRate()
    }

    override fun setPlaybackRate(playbackRate: Double) {
        clientController.setPlaybackRate(playbackRate)
    }

    override fun setPreload(preload: PreloadType) {
    }

    override fun getPreload(): PreloadType? {
        // Returns AUTO on every call, whatever was last passed to setPreload, which does nothing
        // with its argument.
        return PreloadType.AUTO
    }

    override fun getVolume(): Double {
        return clientController.getVolume()
    }

    override fun setVolume(volume: Double) {
        clientController.setVolume(volume)
    }

    override fun isMuted(): Boolean {
        return clientController.isMuted()
    }

    override fun setMuted(muted: Boolean) {
        clientController.setMuted(muted)
    }

    override fun isPaused(): Boolean {
        return clientController.isPaused()
    }

    override fun isSeeking(): Boolean {
        return clientController.isSeeking()
    }

    override fun getReadyState(): ReadyState? {
        return clientController.getReadyState()
    }

    override fun getError(): String? {
        // Always null: onError dispatches its exception but does not keep it anywhere this getter
        // could read.
        return null
    }

    override fun getDuration(): Double {
        return clientController.getDuration()
    }

    override fun getVideoWidth(): Int {
        return clientController.getVideoWidth()
    }

    override fun getVideoHeight(): Int {
        return clientController.getVideoHeight()
    }

    /**
     * Always false; invalidatePlayer ends the cast session but does not change this result.
     */
    override fun isInvalid(): Boolean {
        return false
    }

    override fun setSurface(surface: Surface?) {

    }

    override fun getCurrentProgramDateTime(): Date? {
        return null
    }

    override fun setCurrentProgramDateTime(currentProgramDateTime: Date?) {

    }

    override fun getSource(): SourceDescription? {
        return clientController.getSourceDescription()
    }

    override fun setSource(
        source: SourceDescription?,
        config: ValsaFenConfig,
        callback: ResultCallback<Void>?
    ) {
        // The controller starts loading before the field and event are updated, so listeners of
        // the SourceChangeEvent already see the new source through getSource and the field alike.
        clientController.load(source, 0.0, 0.0, 1.0)
        this.source = source
        dispatchEvent(SourceChangeEventImpl(Date(), this.source))
        // The track lists are cleared only after the SourceChangeEvent is dispatched, so a
        // listener reading tracks during that event still sees the previous source's tracks.
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        // The callback is called with null as soon as these calls return, and it is never given an
        // error.
        callback?.onResult(null)
    }

    override fun pause() {
        clientController.pause();
    }

    override fun play() {
        clientController.play()
    }

    override fun addIntegration(integration: Integration) {
        // Both integration methods throw NotImplementedError, so integrations must never be routed
        // to this player.
        throw NotImplementedError("Integration add should be handled in the player above")
    }

    override fun removeIntegration(integration: Integration) {
        throw NotImplementedError("Integration remove should be handled in the player above")
    }

    override fun setRenderingTarget(renderingTarget: RenderingTarget?) {

    }

    override fun setAspectRatio(aspectRatio: AspectRatio?) {

    }

    override fun reset(callback: ResultCallback<Void>?) {
        // Unlike setSource, this dispatches no SourceChangeEvent and leaves the stored source
        // field as it was; only the controller and the three track lists are reset before the
        // callback runs.
        clientController.reset()
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }

    override fun destroy(callback: ResultCallback<Void>?) {
        // Only the controller is released here; the track lists and the dispatcher's listeners are
        // left untouched.
        clientController.release()
        callback?.onResult(null)
    }

    override fun invalidatePlayer(exception: ValsaFenException) {
        // The exception is not used or dispatched; the session is simply ended through the
        // controller with the flag set to true.
        clientController.endSession(true)
    }

    override fun onPlay() {
        // The current time is read from the controller when the event is built, not taken from the
        // notification, so it reflects the controller's state at dispatch.
        dispatchEvent(PlayEventImpl(Date(), getCurrentTime()))
    }

    override fun onError() {
        // Every receiver error becomes the same MEDIA_LOAD_ERROR with a fixed message, because
        // this callback receives no details about the failure.
        val e = ValsaFenException(ErrorCode.MEDIA_LOAD_ERROR, "Playback error has occurred")
        dispatchEvent(ErrorEventImpl(Date(), e))
    }

    override fun isEnded(): Boolean {
        return clientController.isEnded()
    }

    override fun onWaiting() {
        dispatchEvent(WaitingEventImpl(Date(), getCurrentTime()))
    }

    override fun onPause() {
        dispatchEvent(PauseEventImpl(Date(), getCurrentTime()))
    }

    override fun onEnded() {
        dispatchEvent(EndedEventImpl(Date(), getCurrentTime()))
    }

    override fun onPlaying() {
        dispatchEvent(PlayingEventImpl(Date(), getCurrentTime()))
    }

    override fun onSeeking() {
        dispatchEvent(SeekingEventImpl(Date(), getCurrentTime()))
    }

    override fun onLoadedData() {
        dispatchEvent(LoadedDataEventImpl(PlayerEventTypes.LOADEDDATA, Date(), getCurrentTime()))
    }

    override fun onSeeked() {
        dispatchEvent(SeekedEventImpl(Date(), getCurrentTime()))
    }

    override fun onCanPlay() {
        dispatchEvent(CanPlayEventImpl(PlayerEventTypes.CANPLAY, Date(), getCurrentTime()))
    }

    override fun onCanPlayThrough() {
        dispatchEvent(CanPlayThroughEventImpl(PlayerEventTypes.CANPLAYTHROUGH, Date(), getCurrentTime()))
    }

    override fun onDurationChange(newDuration: Double) {
        // Carries the duration passed in by the receiver instead of a position, unlike most of the
        // events above.
        dispatchEvent(DurationChangeEventImpl(PlayerEventTypes.DURATIONCHANGE, Date(), newDuration))
    }

    override fun onLoadedMetadata() {
        dispatchEvent(LoadedMetadataEventImpl(PlayerEventTypes.LOADEDMETADATA, Date(), getCurrentTime()))
    }

    override fun onReadyStateChange(newReadyState: ReadyState) {
        dispatchEvent(ReadyStateChangeEventImpl(Date(), getCurrentTime(), newReadyState))
    }

    override fun onProgress(newProgress: Double) {
        // Carries the reported progress value and null, with no current-time lookup.
        dispatchEvent(ProgressEventImpl(Date(), newProgress, null))
    }

    override fun onVolumeChange(volume: Double) {
        dispatchEvent(VolumeChangeEventImpl(Date(), getCurrentTime(), volume))
    }

    override fun onRateChange(newPlaybackRate: Double) {
        dispatchEvent(RateChangeEventImpl(Date(), getCurrentTime(), newPlaybackRate))
    }
}
