/*
 * The text track list event types; unlike the media track events, the change event fixes its own
 * type.
 */
package com.valsafen.android.api.event.track.texttrack.list

import com.valsafen.android.api.event.EventType

object TextTrackListEventTypes {
    @JvmField val ADDTRACK = object : EventType<AddTrackEvent> {}
    @JvmField val REMOVETRACK = object : EventType<RemoveTrackEvent> {}
    @JvmField val TRACKLISTCHANGE = object : EventType<TrackListChangeEvent> {}
}
