/*
 * Switches one router between a local content player and a Chromecast player supplied by the
 * internal cast integration. addIntegration must receive that integration before either switch
 * method runs, because chromecastPlayer is lateinit. Each switch remembers the enabled audio track
 * and the showing text track of the player being left. It then moves the ADDTRACK listeners to the
 * player being entered, so that matching tracks are selected again as they appear. Switching to
 * Chromecast swaps players and then resets the local player. Switching back loads the source
 * locally, copies position and rate, swaps, resets the cast player and then resumes or pauses.
 */
package com.valsafen.android.internal.contentplayer

import android.widget.FrameLayout
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cast.Cast
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.player.track.Track
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.overlay.CastOverlay
import com.valsafen.android.internal.player.ChromecastRouter
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.threading.MainThreadUtils
import com.valsafen.android.internal.util.ResultCallback

/**
 * Player router that switches playback between the local content player
 * and the Chromecast player provided by the internal cast integration.
 */
class ChromecastSwitchingRouter(
    private val contentPlayer: ContentPlayer,
    shouldForwardPlayerEvents: Boolean,
    castContainer: FrameLayout,
    private val config: ValsaFenConfig,
    private val lifecycleManager: LifecycleManager,
    private val onSourceSet: ResultCallback<Void>,
    private val castOverlay: CastOverlay = CastOverlay(castContainer)
) : BasePlayerRouter(contentPlayer, shouldForwardPlayerEvents), ChromecastRouter {

    /**
     * Null until an InternalCastIntegration is added.
     */
    var cast: Cast? = null
    /**
     * Reading this before addIntegration has received an InternalCastIntegration throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chromecastPlayer: ContentPlayer
    /**
     * Both remembered tracks come from the player being left and are compared by the ADDTRACK
     * listeners against tracks added to the new player.
     */
    private var lastActiveTextTrack: TextTrack? = null
    private var lastActiveAudioTrack: MediaTrack<AudioQuality>? = null

    override fun addIntegration(integration: Integration) {
        if (integration is InternalCastIntegration) {
            integration.setup(this, this)
            cast = integration.getCast()
            chromecastPlayer = integration.getChromecastPlayer()
        } else {
            // Every integration other than the internal cast one goes through the base handling.
            super.addIntegration(integration)
        }
    }

    override fun removeIntegration(integration: Integration) {
        // do not remove the internal cast integration
        if (integration !is InternalCastIntegration) {
            super.removeIntegration(integration)
        }
    }

    override fun switchToChromecastPlayer(callback: ResultCallback<Void>?) {
        // If no audio track is enabled, or no text track is showing, the value is null, and
        // isSameTrack then never matches, so nothing is re-selected.
        lastActiveAudioTrack = contentPlayer.audioTracks.firstOrNull { it.isEnabled }
        lastActiveTextTrack = contentPlayer.textTracks.firstOrNull { it.mode == TextTrackMode.SHOWING }
        // The listeners are moved from the local player to the Chromecast player, so only tracks
        // added to the player being entered are matched.
        contentPlayer.audioTracks.removeEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        contentPlayer.textTracks.removeEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)
        chromecastPlayer.audioTracks.addEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        chromecastPlayer.textTracks.addEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)
        // The playback rate is copied before swapPlayer makes the Chromecast player current.
        chromecastPlayer.setPlaybackRate(contentPlayer.playbackRate)
        swapPlayer(chromecastPlayer)
        // Inside the reset completion, onSourceSet runs first, then the overlay is shown, and the
        // caller's callback runs last.
        contentPlayer.reset {
            onSourceSet.onResult(null)
            castOverlay.show()
            callback?.onResult(null) // last
        }
    }

    override fun switchToContent(description: SourceDescription?, callback: ResultCallback<Void>?) {
        chromecastPlayer.audioTracks.removeEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        chromecastPlayer.textTracks.removeEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)
        lastActiveAudioTrack = chromecastPlayer.audioTracks.firstOrNull { it.isEnabled }
        lastActiveTextTrack = chromecastPlayer.textTracks.firstOrNull { it.mode == TextTrackMode.SHOWING }
        contentPlayer.audioTracks.addEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        contentPlayer.textTracks.addEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)

        contentPlayer.setSource(
            description,
            config
        ) {
            // Position and rate are copied from the Chromecast player, so local playback continues
            // where casting stopped.
            contentPlayer.currentTime = chromecastPlayer.currentTime
            contentPlayer.playbackRate = chromecastPlayer.playbackRate
            // Read while the router still points at the Chromecast player, before swapPlayer
            // changes it.
            val paused = isPaused
            castOverlay.hide()
            swapPlayer(contentPlayer)

            chromecastPlayer.reset {
                // The outcomes are as follows: paused=true pauses; paused=false in the foreground
                // plays; paused=false in the background pauses.
                if (!paused) {
                    if (lifecycleManager.isInBackground()) {
                        // do not play in the background
                        contentPlayer.pause()
                    } else {
                        contentPlayer.play()
                    }
                } else {
                    contentPlayer.pause()
                }
                callback?.onResult(null) // last
            }
        }
    }

    private val textTrackUpdate = object : EventListener<AddTrackEvent> {
        override fun handleEvent(event: AddTrackEvent) {
            // When a text track is added to the track list, we make it visible if it matches the previously active track.
            if (isSameTrack(event.track, lastActiveTextTrack)) {
                // The mode change is posted to the main thread after a delay, while the audio
                // listener enables its match at once.
                postToMainThread {
                    event.track.mode = TextTrackMode.SHOWING
                }
            }
        }
    }

    private val audioTrackUpdate = object : EventListener<com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent> {
        override fun handleEvent(event: com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent) {
            // When an audio track is added to the track list, we enable it if it matches the previously active track.
            if (isSameTrack(event.track, lastActiveAudioTrack)) {
                event.track.isEnabled = true
            }
        }
    }

    /**
     * Checks if two tracks have the same language and label.
     */
    fun isSameTrack(track0: Track?, track1: Track?): Boolean {
        // A null on either side is never a match, so a missing remembered track selects nothing.
        if (track0 == null || track1 == null) {
            return false
        }
        // Language is compared case-insensitively and label exactly. For example, "EN" with label
        // "English" matches "en" with "English", but not "en" with "english". Two null languages
        // with equal labels also match.
        if (track0.language?.lowercase() == track1.language?.lowercase() && track0.label == track1.label) {
            return true
        }
        return false
    }

    fun postToMainThread(function: () -> Unit) {
        // The function runs 1000 ms after posting.
        MainThreadUtils.createMainThreadUtil().postDelayed(function, 1000)
    }
}
