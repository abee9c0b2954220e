/*
 * The video track list event types; the change event's type is passed in by whoever creates the
 * event rather than fixed.
 */
package com.valsafen.android.api.event.track.mediatrack.video.list

import com.valsafen.android.api.event.EventType

object VideoTrackListEventTypes {
    @JvmField val ADDTRACK = object : EventType<AddTrackEvent> {}
    @JvmField val REMOVETRACK = object : EventType<RemoveTrackEvent> {}
    @JvmField val TRACKLISTCHANGE = object : EventType<TrackListChangeEvent> {}
}
