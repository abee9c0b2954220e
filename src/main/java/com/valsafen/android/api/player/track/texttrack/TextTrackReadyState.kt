/*
 * The load states of a text track; LOADED is the only one.
 */
package com.valsafen.android.api.player.track.texttrack

enum class TextTrackReadyState {
    LOADED
}
