package com.valsafen.android.internal.cast

import java.util.concurrent.atomic.AtomicInteger

object CastTrackUtils {
    /**
     * Shared by all callers; the atomic counter keeps uids distinct across threads.
     */
    private val uids = AtomicInteger()

    /**
     * A uid no other cast track has.
     */
    fun nextUid(): Int = uids.incrementAndGet()

    /**
     * The kind of a track from its Cast subtype; null for none or an unknown one.
     */
    fun toTextTrackKind(subtype: Int): String? = when (subtype) {
        // Subtypes 1 to 5 map in this order; 0 and any other value give null.
        1 -> "subtitles"
        2 -> "captions"
        3 -> "descriptions"
        4 -> "chapters"
        5 -> "metadata"
        else -> null
    }
}
