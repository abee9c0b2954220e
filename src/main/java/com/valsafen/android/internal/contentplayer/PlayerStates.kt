package com.valsafen.android.internal.contentplayer

import com.valsafen.android.internal.player.ContentPlayer

/**
 * The state a router keeps across a player swap: volume and muted.
 */
internal object PlayerStates {
    class PlayerState(val volume: Double, val muted: Boolean)

    /**
     * Taken from the old player and applied to the new one, so volume and mute carry over a swap.
     */
    fun capturePlayerState(player: ContentPlayer): PlayerState = PlayerState(player.volume, player.isMuted)

    /**
     * Applies the state to the new player; the router is the one that swapped to it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun applyPlayerState(player: ContentPlayer, state: PlayerState, router: BasePlayerRouter) {
        player.volume = state.volume
        player.isMuted = state.muted
    }
}
