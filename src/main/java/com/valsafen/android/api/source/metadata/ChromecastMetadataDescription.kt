package com.valsafen.android.api.source.metadata

/**
 * Metadata shown by a Cast receiver. releaseDate is a yyyy-MM-dd date.
 */
class ChromecastMetadataDescription @JvmOverloads constructor(
    val type: ChromecastMetadataType,
    val title: String? = null,
    val subtitle: String? = null,
    val releaseDate: String? = null,
    val images: List<ChromecastMetadataImage>? = null,
) : MetadataDescription(null)
