/*
 * An audio track list event for a removed track; its type is fixed to
 * AudioTrackListEventTypes.REMOVETRACK, so callers pass only the date and the track.
 */
package com.valsafen.android.api.event.track.mediatrack.audio.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import java.util.Date

class RemoveTrackEvent(date: Date, track: MediaTrack<AudioQuality>) :
    TrackListEvent<RemoveTrackEvent, MediaTrack<AudioQuality>>(AudioTrackListEventTypes.REMOVETRACK, date, track)
