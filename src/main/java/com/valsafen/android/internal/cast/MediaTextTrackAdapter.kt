package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.track.texttrack.InternalTextTrack

class MediaTextTrackAdapter(private val trackList: CastTextTrackList, private val mediaTrack: MediaTrack): InternalTextTrack.Adapter
{
    // Showing means the track id is among the controller's active track ids.
    override fun getMode(): TextTrackMode {
        return if (trackList.castClientController.getActiveTrackIds().any { it == mediaTrack.id }) {
            TextTrackMode.SHOWING
        } else {
            TextTrackMode.DISABLED
        }
    }

    // SHOWING selects the track. Another mode turns the subtitle off when this track is the one
    // showing, and leaves the controller untouched otherwise.
    override fun setMode(mode: TextTrackMode) {
        if (mode == TextTrackMode.SHOWING) {
            trackList.castClientController.setTextTrack(mediaTrack.id)
        } else if (getMode() == TextTrackMode.SHOWING) {
            trackList.castClientController.setTextTrack(null)
        }
    }
}
