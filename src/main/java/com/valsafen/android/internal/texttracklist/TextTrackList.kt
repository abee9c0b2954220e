/*
 * Builds the text-track list's events and ties each InternalTextTrack to the first list it joins,
 * so the track's change() reports through that list.
 */
package com.valsafen.android.internal.texttracklist

import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.TrackListChangeEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.internal.player.track.texttrack.InternalTextTrack
import com.valsafen.android.internal.tracklist.TrackListImpl
import java.util.Date

open class TextTrackList : TrackListImpl<TextTrack>() {
    override fun addTrackEvent(track: TextTrack) = AddTrackEvent(Date(), track)
    override fun removeTrackEvent(track: TextTrack) = RemoveTrackEvent(Date(), track)
    override fun changeEvent(track: TextTrack) = TrackListChangeEvent(Date(), track)

    /**
     * The first list a track is added to owns it and reports its changes.
     */
    override fun addTrack(track: TextTrack) {
        // Other TextTrack types have no owner and are added plainly; an owned track keeps its
        // owner.
        if (track is InternalTextTrack && track.owner == null) {
            track.owner = this
        }
        // The owner is set before the add event goes out.
        super.addTrack(track)
    }
}
