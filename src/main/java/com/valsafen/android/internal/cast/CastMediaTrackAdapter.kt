package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.player.track.mediatrack.InternalMediaTrack

/**
 * Adapts one cast MediaTrack to the player's track API, reading and changing the controller's
 * active track ids.
 */
class CastMediaTrackAdapter(val videoTracks: CastVideoTracks, val track: MediaTrack) :
    InternalMediaTrack.Adapter<VideoQuality> {
    override fun isEnabled(): Boolean {
        // A track counts as enabled while its id is among the controller's active track ids.
        return videoTracks.clientController.getActiveTrackIds().contains(track.id)
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            videoTracks.clientController.setVideoTrack(track.id)
        }
    }

    override fun setTargetQuality(quality: VideoQuality?) {

    }

    override fun setTargetQualities(targetQualities: MutableList<VideoQuality>?) {

    }
}
