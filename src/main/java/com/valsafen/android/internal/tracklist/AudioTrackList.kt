/*
 * Supplies the generic track list's event builders for audio tracks; each event is stamped with
 * the current time when built, just before dispatch. The change event is given
 * AudioTrackListEventTypes.TRACKLISTCHANGE explicitly, while the add and remove events take no
 * type argument.
 */
package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes
import com.valsafen.android.api.event.track.mediatrack.audio.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.mediatrack.audio.list.TrackListChangeEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import java.util.Date

open class AudioTrackList : TrackListImpl<MediaTrack<AudioQuality>>() {
    override fun addTrackEvent(track: MediaTrack<AudioQuality>) = AddTrackEvent(Date(), track)
    override fun removeTrackEvent(track: MediaTrack<AudioQuality>) = RemoveTrackEvent(Date(), track)
    override fun changeEvent(track: MediaTrack<AudioQuality>) = TrackListChangeEvent(AudioTrackListEventTypes.TRACKLISTCHANGE, Date(), track)
}
