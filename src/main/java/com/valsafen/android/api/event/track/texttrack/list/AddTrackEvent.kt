/*
 * A text track list event for an added track, with its type fixed to
 * TextTrackListEventTypes.ADDTRACK.
 */
package com.valsafen.android.api.event.track.texttrack.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import java.util.Date

class AddTrackEvent(date: Date, track: TextTrack) :
    TrackListEvent<AddTrackEvent, TextTrack>(TextTrackListEventTypes.ADDTRACK, date, track)
