package com.valsafen.android.api.event.track.tracklist

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.player.track.Track
import java.util.Date

/**
 * An event of a track list about one of its tracks.
 */
abstract class TrackListEvent<E, T : Track>(
    override val type: EventType<E>,
    override val date: Date,
    val track: T
) : Event<E>
