package com.valsafen.android.api.event.track.mediatrack.audio.list

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import java.util.Date

/**
 * The audio track list's change event: the given track became the enabled one.
 */
class TrackListChangeEvent(type: EventType<TrackListChangeEvent>, date: Date, track: MediaTrack<AudioQuality>) :
    TrackListEvent<TrackListChangeEvent, MediaTrack<AudioQuality>>(type, date, track)
