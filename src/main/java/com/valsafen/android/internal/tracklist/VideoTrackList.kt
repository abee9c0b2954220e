/*
 * Supplies the generic track list's event builders for video tracks, each stamped with the current
 * time as it is built for dispatch. Only the change event names its type,
 * VideoTrackListEventTypes.TRACKLISTCHANGE; the add and remove events are built from time and
 * track alone.
 */
package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes
import com.valsafen.android.api.event.track.mediatrack.video.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.mediatrack.video.list.TrackListChangeEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import java.util.Date

open class VideoTrackList : TrackListImpl<MediaTrack<VideoQuality>>() {
    override fun addTrackEvent(track: MediaTrack<VideoQuality>) = AddTrackEvent(Date(), track)
    override fun removeTrackEvent(track: MediaTrack<VideoQuality>) = RemoveTrackEvent(Date(), track)
    override fun changeEvent(track: MediaTrack<VideoQuality>) = TrackListChangeEvent(VideoTrackListEventTypes.TRACKLISTCHANGE, Date(), track)
}
