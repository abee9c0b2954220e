package com.valsafen.android.api.event.track.texttrack.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import java.util.Date

/**
 * The given text track changed, such as becoming the showing one.
 */
class TrackListChangeEvent(date: Date, track: TextTrack) :
    TrackListEvent<TrackListChangeEvent, TextTrack>(TextTrackListEventTypes.TRACKLISTCHANGE, date, track)
