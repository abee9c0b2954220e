package com.valsafen.android.api.event.track.mediatrack.video.list

import com.valsafen.android.api.event.EventType
import com.valsafen.android.internal.e0.c

object VideoTrackListEventTypes {
    @JvmField val ADDTRACK = object : EventType<AddTrackEvent> {}
    @JvmField val REMOVETRACK = object : EventType<RemoveTrackEvent> {}
    @JvmField val TRACKLISTCHANGE = object : EventType<c> {}
}
