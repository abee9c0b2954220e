package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.player.track.mediatrack.InternalMediaTrack

internal class AudioTrackAdapter(private val owner: CastAudioTrackList, private val mediaTrack: MediaTrack) : InternalMediaTrack.Adapter<AudioQuality> {
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            val controller = owner.getCastClientController()
            // Only enabling acts; disabling is ignored.
            controller.setAudioTrack(mediaTrack.getId())
        }
    }

    override fun isEnabled(): Boolean {
        val controller = owner.getCastClientController()
        // A track counts as enabled when its id is among the controller's active track ids.
        val activeTrackIds: List<Long> = controller.getActiveTrackIds()
        for (trackId in activeTrackIds) {
            if (trackId == mediaTrack.id) {
                return true
            }
        }
        return false
    }

    override fun setTargetQuality(targetQuality: AudioQuality?) {
        // not supported for cast audio tracks
    }

    override fun setTargetQualities(targetQualities: List<AudioQuality?>?) {
        // not supported for cast audio tracks
    }
}
