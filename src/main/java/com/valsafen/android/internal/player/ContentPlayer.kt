package com.valsafen.android.internal.player

import com.valsafen.android.api.Integration
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.core.player.BasicContentPlayer
import com.valsafen.android.internal.event.EventDispatcherWithAll
import com.valsafen.android.internal.texttracklist.TextTrackList
import com.valsafen.android.internal.tracklist.AudioTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList

/**
 * A content player that also dispatches player events, owns its track lists and integrations, and
 * can be invalidated with an exception.
 */
interface ContentPlayer: BasicContentPlayer, EventDispatcherWithAll<PlayerEvent<*>> {

    /**
     * This API method can be used to disable a [ContentPlayer].
     */
    fun invalidatePlayer(exception: ValsaFenException)
    override fun getAudioTracks(): AudioTrackList
    override fun getVideoTracks(): VideoTrackList
    override fun getTextTracks(): TextTrackList
    /**
     * Reports whether invalidatePlayer has put this player into the disabled state.
     */
    fun isInvalid(): Boolean

    fun addIntegration(integration: Integration)
    fun removeIntegration(integration: Integration)

    /**
     * A null target is accepted; what it means is left to the implementation.
     */
    fun setRenderingTarget(renderingTarget: RenderingTarget?)

    /**
     * Setup this player to take over the state of the given source player.
     *
     * @param player The player to switch from
     */
    fun switchFrom(player: ContentPlayer) {
        // default no-op
    }
}
