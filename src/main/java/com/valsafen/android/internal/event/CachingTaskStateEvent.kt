/*
 * A caching task event of type CACHING_TASK_STATE_CHANGE that carries the new CachingTaskStatus
 * and the Date given by its creator.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import com.valsafen.android.api.event.cache.task.CachingTaskStateChangeEvent
import java.util.Date

class CachingTaskStateEvent(override val date: Date, override val status: CachingTaskStatus) : CachingTaskStateChangeEvent {
    override val type: EventType<CachingTaskStateChangeEvent> = CachingTaskEventTypes.CACHING_TASK_STATE_CHANGE
}
