/*
 * A video track list event for a removed track; its type is fixed to
 * VideoTrackListEventTypes.REMOVETRACK, so callers pass only the date and the track.
 */
package com.valsafen.android.api.event.track.mediatrack.video.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import java.util.Date

class RemoveTrackEvent(date: Date, track: MediaTrack<VideoQuality>) :
    TrackListEvent<RemoveTrackEvent, MediaTrack<VideoQuality>>(VideoTrackListEventTypes.REMOVETRACK, date, track)
