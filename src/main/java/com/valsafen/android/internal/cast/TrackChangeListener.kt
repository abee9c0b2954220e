package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack

/**
 * Told of the receiver's media tracks and the ids of the active ones.
 */
fun interface TrackChangeListener {
    /**
     * A single-method interface, so a lambda can serve as the listener.
     */
    fun onTracksChanged(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray)
}
