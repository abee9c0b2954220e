package com.valsafen.android.api.source.metadata

/**
 * nativeType is the Cast SDK's MediaMetadata type.
 */
enum class ChromecastMetadataType(val nativeType: Int) {
    /**
     * Each number must equal the Cast SDK's MediaMetadata type it stands for.
     */
    GENERIC(0),
    MOVIE(1)
}
