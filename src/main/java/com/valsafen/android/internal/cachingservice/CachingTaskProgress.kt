package com.valsafen.android.internal.cachingservice

import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.cache.CachedContent

/**
 * How far a caching task has got; stored with the task's entry. The cached ranges are not stored.
 */
class CachingTaskProgress {
    var status: CachingTaskStatus = CachingTaskStatus.IDLE
    /**
     * Seconds; -1 until the duration is known.
     */
    var duration: Double = -1.0
    /**
     * Bytes; -1 until the total size is known.
     */
    var bytes: Long = -1
    var bytesCached: Long = 0
    /**
     * After a restore this holds the empty default, not the ranges on disk.
     */
    @Transient
    var cached: TimeRanges = CachedContent(mutableListOf())
    var secondsCached: Double = 0.0
    var percentageCached: Double = 0.0
}
