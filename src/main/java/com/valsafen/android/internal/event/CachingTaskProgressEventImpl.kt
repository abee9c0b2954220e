/*
 * A caching task progress event that holds the given CachingTaskProgress itself, not a copy, so
 * later changes to that object show through the event.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import com.valsafen.android.api.event.cache.task.CachingTaskProgressEvent
import com.valsafen.android.internal.cachingservice.CachingTaskProgress
import java.util.Date

class CachingTaskProgressEventImpl(override val date: Date, val progress: CachingTaskProgress) : CachingTaskProgressEvent {
    override val type: EventType<CachingTaskProgressEvent> = CachingTaskEventTypes.CACHING_TASK_PROGRESS
}
