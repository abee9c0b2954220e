/*
 * A side-loaded text track of a SourceDescription: its source, language and label.
 */
package com.valsafen.android.api.source

data class TextTrackDescription(
    val src: String,
    val srclang: String?,
    val label: String?,
)
