/*
 * An image for Cast metadata: its URL, with an optional width and height.
 */
package com.valsafen.android.api.source.metadata

data class ChromecastMetadataImage @JvmOverloads constructor(
    val src: String,
    val width: Int? = null,
    val height: Int? = null,
)
