package com.valsafen.android.api.event.track.mediatrack.video.list

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import java.util.Date

/**
 * The video track list's change event: the given track became the enabled one.
 */
class TrackListChangeEvent(type: EventType<TrackListChangeEvent>, date: Date, track: MediaTrack<VideoQuality>) :
    TrackListEvent<TrackListChangeEvent, MediaTrack<VideoQuality>>(type, date, track)
