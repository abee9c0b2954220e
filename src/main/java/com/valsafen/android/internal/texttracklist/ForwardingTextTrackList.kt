package com.valsafen.android.internal.texttracklist

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.track.texttrack.InternalTextTrack

/**
 * A [TextTrackList] wrapper that can be re-targeted to different backing
 * [TextTrackList] instances. It forwards the events of the current list and
 * mirrors its added and removed tracks. When re-pointed, it removes the tracks
 * of the old list and adds those of the new one.
 *
 * Setting the same context is a noop. This can be used to avoid redundant updates.
 */
class ForwardingTextTrackList(context: TextTrackList) : TextTrackList() {
    var currentContext : TextTrackList = context
        set(newContext) {
            if (newContext === field) {
                return
            }
            detachContext(field)
            field = newContext
            attachContext(newContext)
        }

    /**
     * Change events for tracks that are already showing are held back until the listeners are
     * registered, so they reach this list's listeners too.
     */
    fun attachContext(textTrackList: TextTrackList) {
        val tracksToBeChanged: MutableList<TextTrack> = mutableListOf()
        textTrackList.forEach { track ->
            addTrack(track)
            if (track.mode == TextTrackMode.SHOWING) {
                tracksToBeChanged.add(track)
            }
        }
        textTrackList.addEventListener(TextTrackListEventTypes.ADDTRACK, handleAddTrackEvent)
        textTrackList.addEventListener(TextTrackListEventTypes.REMOVETRACK, handleRemoveTrackEvent)
        textTrackList.addAllEventListener(forwardEvents)
        tracksToBeChanged.forEach {
            track -> (track as InternalTextTrack).change()
        }
    }

    /**
     * Listeners are removed before the tracks, so removing tracks from this list gets no echo from
     * the old context.
     */
    fun detachContext(textTrackList: TextTrackList) {
        textTrackList.removeEventListener(TextTrackListEventTypes.ADDTRACK, handleAddTrackEvent)
        textTrackList.removeEventListener(TextTrackListEventTypes.REMOVETRACK, handleRemoveTrackEvent)
        textTrackList.removeAllEventListener(forwardEvents)
        textTrackList.forEach { track ->
            removeTrack(track)
        }
    }

    /**
     * This list's own listeners are dropped as well, so it cannot be reused after this.
     */
    fun destroy() {
        detachContext(currentContext)
        removeAllEventListeners()
    }

    /**
     * Add and remove events are skipped here, because the dedicated handlers below mirror them
     * through addTrack and removeTrack. Forwarding them as well would deliver them twice.
     */
    private val forwardEvents: EventListener<TrackListEvent<*, *>> = EventListener { event ->
        when (event) {
            is AddTrackEvent -> {}
            is RemoveTrackEvent -> {}
            else -> dispatchEvent(event)
        }
    }

    private val handleAddTrackEvent: EventListener<AddTrackEvent> = EventListener { event: AddTrackEvent ->
        addTrack(event.track)
    }

    private val handleRemoveTrackEvent: EventListener<RemoveTrackEvent> = EventListener { event: RemoveTrackEvent ->
        removeTrack(event.track)
    }

    // Runs after the listeners above are initialized
    init {
        attachContext(context)
    }
}
