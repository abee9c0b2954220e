/*
 * Specializes the generic media track to video qualities, adding no state or behavior of its own.
 */
package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/**
 * Label, language, kind and activeQuality may be null.
 */
class VideoMediaTrackImpl(
    id: String,
    uid: Int,
    label: String?,
    language: String?,
    kind: String?,
    qualities: List<VideoQuality>,
    activeQualities: List<VideoQuality>,
    activeQuality: VideoQuality?,
    adapter: Adapter<VideoQuality>
) : InternalMediaTrack<VideoQuality>(id, uid, label, language, kind, qualities, activeQualities, activeQuality, adapter)
