/*
 * Mirrors the audio tracks reported by a cast controller into an audio track list and keeps the
 * list's selection in step with the controller's active track ids. The constructor subscribes to
 * the controller's track changes, and each change runs updateTracks. updateTracks keeps only audio
 * tracks, adds any not yet listed with an AudioTrackAdapter bound to this list, then picks the
 * selection. Adapters reach the controller through getCastClientController.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.internal.player.track.mediatrack.InternalAudioMediaTrack
import com.valsafen.android.internal.tracklist.AudioTrackList

class CastAudioTrackList(private val castClientController: ChromecastController) : AudioTrackList() {
    companion object {
        fun updateTracks(audioTrackList: CastAudioTrackList, tracks: List<MediaTrack>, activeTrackIds: LongArray) {
            val audioTracks: MutableList<MediaTrack> = ArrayList()
            for (t in tracks) {
                if (t.type == MediaTrack.TYPE_AUDIO) {
                    audioTracks.add(t)
                }
            }

            // Tracks are matched by their cast id as a string, so a track already listed is not
            // added again; tracks missing from the new cast list are not removed here.
            for (track in audioTracks) {
                var found = false
                for (t in audioTrackList) {
                    if (t.id == track.id.toString()) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    audioTrackList.addTrack(InternalAudioMediaTrack(
                        track.id.toString(),
                        CastTrackUtils.nextUid(),
                        track.name,
                        track.language,
                        CastTrackUtils.toTextTrackKind(track.subtype),
                        emptyList(),
                        emptyList(),
                        null,
                        AudioTrackAdapter(audioTrackList, track)
                    ))
                }
            }

            var selectedTrackId: Long? = null
            // The first audio track, in cast order, whose id is active becomes the selection; e.g.
            // audio ids [3, 5] with active ids [5, 9] selects 5.
            search@ for (track in audioTracks) {
                for (activeTrackId in activeTrackIds) {
                    if (activeTrackId == track.id) {
                        selectedTrackId = activeTrackId
                        break@search
                    }
                }
            }
            // Only a new, non-null selection fires trackListChange, so with no active audio track
            // the previous selection stays; the lookup by id finds a track because every audio
            // track was listed by the loop above.
            if (audioTrackList.selectedTrackId != selectedTrackId && selectedTrackId != null) {
                audioTrackList.selectedTrackId = selectedTrackId
                audioTrackList.trackListChange(audioTrackList.first { it.id == selectedTrackId.toString() })
            }
        }
    }
    private var selectedTrackId: Long? = null


    init {
        // Every track change from the controller updates this list.
        castClientController.addTrackChangeListener(TrackChangeListener { tracks: List<MediaTrack>, activeTrackIds: LongArray ->
            updateTracks(
                this,
                tracks,
                activeTrackIds
            )
        })
    }

    internal fun getCastClientController(): ChromecastController = castClientController
}
