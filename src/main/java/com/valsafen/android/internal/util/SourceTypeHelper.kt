package com.valsafen.android.internal.util

import com.valsafen.android.api.source.TypedSource

object SourceTypeHelper {
    private val progressiveTypes = setOf("video/mp4", "audio/mp4", "audio/mpeg", "video/webm", "audio/webm")
    private val progressiveExtensions = setOf("mp4", "m4a", "m4v", "mp3", "webm")

    /**
     * A progressive source is one plain media file, known by its type or else its extension.
     */
    fun isProgressiveSource(source: TypedSource): Boolean {
        val type = source.type
        // A declared type decides on its own; the extension is consulted only when there is no
        // type.
        if (type != null) {
            return type.lowercase() in progressiveTypes
        }
        val path = source.src.substringBefore('?').substringBefore('#')
        return path.substringAfterLast('/').substringAfterLast('.', "").lowercase() in progressiveExtensions
    }
}
