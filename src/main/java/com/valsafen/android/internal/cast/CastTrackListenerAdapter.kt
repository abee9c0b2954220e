package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack

/**
 * Forwards the receiver's track changes to the controller's own track change listeners.
 */
class CastTrackListenerAdapter(private val clientController: ChromecastController) :
    TrackChangeListener {
    override fun onTracksChanged(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray) {
        clientController.callTrackChangeListeners(mediaTracks, activeTrackIds)
    }

    // Adapters forwarding to the same controller are interchangeable
    override fun equals(other: Any?): Boolean {
        // Equality and hash depend only on the controller, so a set of listeners holds at most one
        // adapter per controller, and removal works with any equal instance.
        return other is CastTrackListenerAdapter && other.clientController == clientController
    }

    override fun hashCode(): Int {
        return clientController.hashCode()
    }
}
