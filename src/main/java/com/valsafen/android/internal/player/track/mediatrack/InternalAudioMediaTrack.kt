/*
 * Specializes the generic media track to audio qualities, adding no state or behavior of its own.
 */
package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

/**
 * Label, language, kind and activeQuality may be null.
 */
class InternalAudioMediaTrack(
    id: String,
    uid: Int,
    label: String?,
    language: String?,
    kind: String?,
    qualities: List<AudioQuality>,
    activeQualities: List<AudioQuality>,
    activeQuality: AudioQuality?,
    adapter: Adapter<AudioQuality>
) : InternalMediaTrack<AudioQuality>(id, uid, label, language, kind, qualities, activeQualities, activeQuality, adapter)
