/*
 * Wraps a ContentPlayer and lets the wrapped player be replaced at runtime while callers keep the
 * same audio, video and text track lists and HESP API objects. Each getter returns a routing
 * wrapper rather than the current player's own object. swapPlayer moves those wrappers onto the
 * new player, so references that callers already hold keep working. It also carries the captured
 * player state across and moves event forwarding from the old player to the new one. destroy tears
 * the wrappers down before the base teardown.
 */
package com.valsafen.android.internal.contentplayer

import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.internal.hesp.HespApiRouter
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.tracklist.AudioTrackListBridge
import com.valsafen.android.internal.tracklist.AudioTrackList
import com.valsafen.android.internal.tracklist.VideoTrackListBridge
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.texttracklist.ForwardingTextTrackList
import com.valsafen.android.internal.texttracklist.TextTrackList
import com.valsafen.android.internal.util.ResultCallback

open class BasePlayerRouter(player: ContentPlayer, shouldForwardPlayerEvents: Boolean?) : ForwardingContentPlayer(player, shouldForwardPlayerEvents) {

    /**
     * The routers are built once around the initial player's objects. Later swaps only change
     * their currentContext, so they remain the same instances for the router's lifetime.
     */
    private val audioTracksRouter = AudioTrackListBridge(player.audioTracks)
    private val videoTracksRouter = VideoTrackListBridge(player.videoTracks)
    private val textTracksRouter = ForwardingTextTrackList(player.textTracks)
    private val hespApiRouter = HespApiRouter(player.hespApi)

    /**
     * Swap two content players while preserving existing content state and
     * playback status of previous player (but without playback itself)
     */
    fun swapPlayer(newPlayer: ContentPlayer) {
        val oldPlayer = player
        // Swapping to the player that is already current returns early, with no state capture,
        // listener changes or pause.
        if (oldPlayer == newPlayer) {
            return
        }
        // save state of old player
        val oldState = PlayerStates.capturePlayerState(oldPlayer)

        // disconnect old player
        if (shouldForwardPlayerEvents) {
            // The forwarding listener is detached before player is reassigned, so the outgoing
            // player no longer forwards events through this router.
            oldPlayer.removeAllEventListener(forwardPlayerEvent)
        }

        player = newPlayer

        // reconnect apis
        audioTracksRouter.currentContext = newPlayer.audioTracks
        videoTracksRouter.currentContext = newPlayer.videoTracks
        textTracksRouter.currentContext = newPlayer.textTracks
        hespApiRouter.setCurrentContext(newPlayer.hespApi)

        // State is applied only after player and all four routers point at newPlayer, and before
        // the old player is paused.
        PlayerStates.applyPlayerState(newPlayer, oldState, this)
        // stop playback on old player (that we got as input of this method)
        oldPlayer.pause()

        if (shouldForwardPlayerEvents) {
            newPlayer.addAllEventListener(forwardPlayerEvent)
        }
    }

    override fun getAudioTracks(): AudioTrackList {
        return audioTracksRouter
    }

    override fun getVideoTracks(): VideoTrackList {
        return videoTracksRouter
    }

    override fun getTextTracks(): TextTrackList {
        return textTracksRouter
    }

    override fun getHespApi(): HespApi {
        return hespApiRouter
    }

    /**
     * The routers are torn down first, and the caller's callback is handed to the base destroy.
     */
    override fun destroy(callback: ResultCallback<Void?>?) {
        audioTracksRouter.destroy()
        videoTracksRouter.destroy()
        textTracksRouter.destroy()
        hespApiRouter.destroy()
        super.destroy(callback)
    }
}
