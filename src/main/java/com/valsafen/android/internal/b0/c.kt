package com.valsafen.android.internal.b0

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import java.util.Date

/**
 * The audio track list's change event: the given track became the enabled one.
 */
class c(type: EventType<c>, date: Date, track: MediaTrack<AudioQuality>) :
    TrackListEvent<c, MediaTrack<AudioQuality>>(type, date, track)
