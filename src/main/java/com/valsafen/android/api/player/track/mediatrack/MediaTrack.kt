package com.valsafen.android.api.player.track.mediatrack

import com.valsafen.android.api.player.track.Track

/**
 * An audio or video track, with qualities of type Q.
 */
interface MediaTrack<Q> : Track {
    /**
     * Writable, so setting it enables or disables the track.
     */
    var isEnabled: Boolean
}
