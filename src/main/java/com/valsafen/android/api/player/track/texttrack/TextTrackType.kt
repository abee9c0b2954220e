package com.valsafen.android.api.player.track.texttrack

/**
 * The format of a text track's cues; NONE when the player does not parse them.
 */
enum class TextTrackType {
    /**
     * The only value, so every text track reports NONE.
     */
    NONE
}
