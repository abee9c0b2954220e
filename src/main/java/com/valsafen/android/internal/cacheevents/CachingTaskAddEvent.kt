/*
 * An event of type ADD_TASK that carries the caching task that was added and the Date its creator
 * gives.
 */
package com.valsafen.android.internal.cacheevents

import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEvent
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEventTypes
import java.util.Date

class CachingTaskAddEvent(override val date: Date, override val task: CachingTask) : CachingTaskListEvent<CachingTaskAddEvent> {
    override val type: EventType<CachingTaskAddEvent> = CachingTaskListEventTypes.ADD_TASK
}
