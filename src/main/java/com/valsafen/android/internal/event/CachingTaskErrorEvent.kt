/*
 * A caching task event of type CACHING_TASK_ERROR that carries the CachingTaskError and the Date
 * given by whoever builds it.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.task.CachingTaskEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import java.util.Date

class CachingTaskErrorEvent(override val date: Date, val error: CachingTaskError) : CachingTaskEvent<CachingTaskErrorEvent> {
    override val type: EventType<CachingTaskErrorEvent> = CachingTaskEventTypes.CACHING_TASK_ERROR
}
