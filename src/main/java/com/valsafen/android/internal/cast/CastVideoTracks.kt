/*
 * Keeps a video track list in step with the cast receiver. On construction it subscribes to the
 * controller's track changes, and each change adds any video tracks not yet listed. When a
 * different video track becomes active, it records that track and reports a list change. Tracks
 * are matched by their MediaTrack id as a string, so a track seen before is never added twice.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.internal.player.track.mediatrack.VideoMediaTrackImpl
import com.valsafen.android.internal.tracklist.VideoTrackList

class CastVideoTracks(val clientController: ChromecastController): VideoTrackList() {
    /**
     * Id of the video track last reported as active; null until a first active video track is
     * seen.
     */
    private var activeTrackId: Long? = null

    init {
        clientController.addTrackChangeListener { mediaTracks, activeTrackIds -> handleActiveTracks(mediaTracks, activeTrackIds) }
    }

    private fun handleActiveTracks(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray) {
        val videoMediaTracks = mediaTracks.filter { it.type == MediaTrack.TYPE_VIDEO}
        videoMediaTracks.forEach { track ->
            if (this.none { it.id == track.id.toString() }) {
                val kind = CastTrackUtils.toTextTrackKind(track.subtype)
                val videoTrack = VideoMediaTrackImpl(
                    track.id.toString(),
                    CastTrackUtils.nextUid(),
                    track.name,
                    track.language, kind,
                    mutableListOf(), mutableListOf(), null, CastMediaTrackAdapter(this, track)
                )
                addTrack(videoTrack)
            }
        }
        // Picks the first video track, in list order, whose id is active; for example, tracks 1
        // and 2 with active ids [2, 5] give 2.
        val newActiveTrackId = videoMediaTracks.find { activeTrackIds.contains(it.id) }?.id
        // A null result keeps the previous id and fires nothing, and an unchanged id fires nothing
        // either.
        if (activeTrackId != newActiveTrackId && newActiveTrackId != null) {
            activeTrackId = newActiveTrackId
            // This lookup always finds a track, because every video track in mediaTracks was added
            // to the list above.
            trackListChange(first { it.id == newActiveTrackId.toString() })
        }
    }
}
