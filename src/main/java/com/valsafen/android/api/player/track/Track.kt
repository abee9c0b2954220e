package com.valsafen.android.api.player.track

/**
 * A track of the media. id is the track's own id, uid unique within the player.
 */
interface Track {
    val id: String
    /**
     * Use uid, not id, to tell tracks apart within one player.
     */
    val uid: Int
    val label: String?
    val language: String?
    val kind: String?
}
