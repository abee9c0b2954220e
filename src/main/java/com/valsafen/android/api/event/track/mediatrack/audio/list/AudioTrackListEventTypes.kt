/*
 * The audio track list event types; the change event's type is passed in by whoever creates the
 * event rather than fixed.
 */
package com.valsafen.android.api.event.track.mediatrack.audio.list

import com.valsafen.android.api.event.EventType

object AudioTrackListEventTypes {
    @JvmField val ADDTRACK = object : EventType<AddTrackEvent> {}
    @JvmField val REMOVETRACK = object : EventType<RemoveTrackEvent> {}
    @JvmField val TRACKLISTCHANGE = object : EventType<TrackListChangeEvent> {}
}
