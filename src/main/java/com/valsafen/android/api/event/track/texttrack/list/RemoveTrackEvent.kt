/*
 * A text track list event for a removed track, with its type fixed to
 * TextTrackListEventTypes.REMOVETRACK.
 */
package com.valsafen.android.api.event.track.texttrack.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import java.util.Date

class RemoveTrackEvent(date: Date, track: TextTrack) :
    TrackListEvent<RemoveTrackEvent, TextTrack>(TextTrackListEventTypes.REMOVETRACK, date, track)
