/*
 * Mirrors the text tracks reported by the Cast controller into this TextTrackList. The listener
 * registered at construction passes every track update to onMediaTracksChanged. That method wraps
 * each new text track in an InternalTextTrack whose mode is read and set through
 * MediaTextTrackAdapter. It fires trackListChange when a different text track becomes active.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.track.texttrack.InternalTextTrack
import com.valsafen.android.internal.texttracklist.TextTrackList

class CastTextTrackList(castClientController: ChromecastController): TextTrackList() {
    val castClientController: ChromecastController = castClientController

    init
    {
        castClientController.addTrackChangeListener { mediaTracks: List<MediaTrack>, activeTrackIds: LongArray ->
            onMediaTracksChanged(mediaTracks, activeTrackIds)
        }
    }
    /**
     * The last active text track id that was reported, and null until one is seen.
     */
    private var activeTrackId: Long? = null

    private fun onMediaTracksChanged(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray) {
        val textTracks = mediaTracks.filter { ts -> ts.type == MediaTrack.TYPE_TEXT }
        for (mediaTrack in textTracks) {
            // Tracks are matched by their id as a string, so a track already in the list is
            // skipped and its name or language is not refreshed.
            if (this.any { tt -> tt.id == mediaTrack.id.toString() }) {
                continue
            }
            val textTrack = InternalTextTrack(
                mediaTrack.id.toString(),
                CastTrackUtils.nextUid(),
                mediaTrack.name,
                mediaTrack.language,
                CastTrackUtils.toTextTrackKind(mediaTrack.subtype),
                null,
                TextTrackReadyState.LOADED,
                TextTrackType.NONE,
                null,
                null,
                mediaTrack.contentId,
                false,
                MediaTextTrackAdapter(this, mediaTrack)
            )
            addTrack(textTrack)
        }
        // The search runs over the text tracks only, so active audio or video ids are ignored, and
        // only the first matching text track counts.
        val newActiveTrackId = textTracks.firstOrNull { ts -> ts.id in activeTrackIds }?.id
        // Turning subtitles off (no active text id) keeps the stored id and fires nothing, so
        // active ids [3], then [], then [3] produce a single change event.
        if (activeTrackId != newActiveTrackId && newActiveTrackId != null) {
            activeTrackId = newActiveTrackId
            trackListChange(this.first { track -> newActiveTrackId.toString() == track.id })
        }
    }
}
