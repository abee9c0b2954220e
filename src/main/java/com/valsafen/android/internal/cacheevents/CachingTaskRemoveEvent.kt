/*
 * An event of type REMOVE_TASK that carries the caching task that was removed and the Date its
 * creator gives.
 */
package com.valsafen.android.internal.cacheevents

import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEvent
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEventTypes
import java.util.Date

class CachingTaskRemoveEvent(override val date: Date, override val task: CachingTask) : CachingTaskListEvent<CachingTaskRemoveEvent> {
    override val type: EventType<CachingTaskRemoveEvent> = CachingTaskListEventTypes.REMOVE_TASK
}
