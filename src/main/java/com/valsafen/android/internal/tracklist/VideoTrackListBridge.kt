/*
 * Mirrors another VideoTrackList, the context, into this one. Attaching copies the context's
 * tracks, then follows its add and remove events and re-dispatches its other track-list events to
 * this list's listeners. Setting currentContext detaches the old context before attaching the new
 * one, and destroy detaches the context and drops this list's listeners.
 */
package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent
import com.valsafen.android.api.event.track.mediatrack.video.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.mediatrack.video.list.TrackListChangeEvent
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import java.util.Date

class VideoTrackListBridge(context: VideoTrackList) : VideoTrackList() {

    private var _context: VideoTrackList

    var currentContext: VideoTrackList
        get() = _context
        set(value) {
            // Reassigning the same list returns early; without this check, every track would be
            // removed and re-added, and change events for its enabled tracks would be emitted
            // again.
            if (value === _context) {
                return
            }
            this.detachContext(_context)
            _context = value
            this.attachContext(_context)
        }

    fun attachContext(trackList: VideoTrackList) {
        val trackChangeEvents = mutableListOf<MediaTrack<VideoQuality>>()
        trackList.forEach {
            addTrack(it)
            if (it.isEnabled) {
                trackChangeEvents.add(it)
            }
        }
        // These listeners are registered before the change events below are dispatched, so
        // forwardEvents relays those events to this list's listeners.
        trackList.addEventListener(VideoTrackListEventTypes.ADDTRACK, handleAddTrackEvent)
        trackList.addEventListener(VideoTrackListEventTypes.REMOVETRACK, handleRemoveTrackEvent)
        trackList.addAllEventListener(forwardEvents)

        // emit 'tracklistchange' events for the enabled tracks
        trackChangeEvents.forEach {
            trackList.dispatchEvent(TrackListChangeEvent(
                    VideoTrackListEventTypes.TRACKLISTCHANGE,
                    Date(),
                    it))
        }
    }

    fun detachContext(trackList: VideoTrackList) {
        trackList.removeEventListener(VideoTrackListEventTypes.ADDTRACK, handleAddTrackEvent)
        trackList.removeEventListener(VideoTrackListEventTypes.REMOVETRACK, handleRemoveTrackEvent)
        trackList.removeAllEventListener(forwardEvents)

        // remove all tracks
        trackList.forEach {
            removeTrack(it)
        }
    }

    private val forwardEvents = EventListener<TrackListEvent<*, *>> {
        // Add and remove events are not re-dispatched; the two handlers below mirror them by
        // changing this list's tracks instead.
        if (it !is AddTrackEvent && it !is RemoveTrackEvent) {
            dispatchEvent(it)
        }
    }

    private val handleAddTrackEvent = EventListener<AddTrackEvent> {
        addTrack(it.track)
    }

    private val handleRemoveTrackEvent = EventListener<RemoveTrackEvent> {
        removeTrack(it.track)
    }

    // runs after the listeners above are initialized
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so placing this
        // block above the listener properties would hand null listeners to attachContext.
        this._context = context
        this.attachContext(this._context)
    }

    fun destroy() {
        this.detachContext(_context)
        removeAllEventListeners()
    }
}
