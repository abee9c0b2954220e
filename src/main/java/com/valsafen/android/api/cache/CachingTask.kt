package com.valsafen.android.api.cache

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.task.CachingTaskEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges

/**
 * Caches one source for offline playback. Sizes are in bytes, times in seconds, and -1 means not
 * known yet.
 */
interface CachingTask {
    /**
     * The key the task list's getTaskById matches.
     */
    val id: String
    val source: SourceDescription
    val parameters: CachingParameters
    val error: CachingTaskError?
    val progressNotificationId: Int?
    val statusNotificationId: Int?

    fun getStatus(): CachingTaskStatus
    /**
     * Total size, -1 until known, so check it before dividing getBytesCached() by it.
     */
    fun getBytes(): Long
    fun getBytesCached(): Long
    fun getCached(): TimeRanges
    fun getDuration(): Double
    fun getPercentageCached(): Double
    fun getSecondsCached(): Double
    fun license(): CachingTaskLicense

    fun start()
    fun pause()

    /**
     * Stops caching and deletes what was cached.
     */
    fun remove()

    /**
     * Only caching task events are accepted; the listener may take a supertype of T.
     */
    fun <T : CachingTaskEvent<*>> addEventListener(eventType: EventType<T>, eventListener: EventListener<in T>)
    fun <T : CachingTaskEvent<*>> removeEventListener(eventType: EventType<T>, eventListener: EventListener<in T>)
}
