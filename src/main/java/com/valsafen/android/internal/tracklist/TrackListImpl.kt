/*
 * Keeps tracks in a copy-on-write list and announces each add, remove and change with an event
 * made by the subclass, dispatched right after the list is updated.
 */
package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.Track
import com.valsafen.android.internal.eventdispatcher.EventDispatcher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list of tracks that tells its listeners of each track added and removed, and of the track
 * that changed.
 */
abstract class TrackListImpl<T : Track> : EventDispatcher<TrackListEvent<*, *>>(), Iterable<T> {
    /**
     * Copy-on-write lets clear and other iterations run over a snapshot while tracks are added or
     * removed.
     */
    private val tracks = CopyOnWriteArrayList<T>()

    protected abstract fun addTrackEvent(track: T): TrackListEvent<*, *>
    protected abstract fun removeTrackEvent(track: T): TrackListEvent<*, *>
    protected abstract fun changeEvent(track: T): TrackListEvent<*, *>

    override fun iterator(): Iterator<T> = tracks.iterator()

    /**
     * A track added twice is stored twice and announced twice.
     */
    open fun addTrack(track: T) {
        tracks.add(track)
        dispatchEvent(addTrackEvent(track))
    }

    fun removeTrack(track: T) {
        if (tracks.remove(track)) {
            dispatchEvent(removeTrackEvent(track))
        }
    }

    fun clear() {
        tracks.forEach { removeTrack(it) }
    }

    fun trackListChange(track: T) {
        dispatchEvent(changeEvent(track))
    }
}
