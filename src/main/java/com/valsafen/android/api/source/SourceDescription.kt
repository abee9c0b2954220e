package com.valsafen.android.api.source

import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.api.source.metadata.MetadataDescription

/**
 * What to play: the media sources, in order of preference, with their ads, side-loaded text
 * tracks, poster and metadata.
 */
data class SourceDescription @JvmOverloads constructor(
    val sources: List<TypedSource>,
    val ads: List<AdDescription> = emptyList(),
    val textTracks: List<TextTrackDescription> = emptyList(),
    val poster: String? = null,
    val metadata: MetadataDescription? = null,
)
