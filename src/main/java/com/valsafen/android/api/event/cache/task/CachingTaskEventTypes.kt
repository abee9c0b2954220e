/*
 * The event types listened for on a CachingTask: status changes, progress and errors; the error
 * event class lives in the internal package.
 */
package com.valsafen.android.api.event.cache.task

import com.valsafen.android.api.event.EventType
import com.valsafen.android.internal.event.CachingTaskErrorEvent

object CachingTaskEventTypes {
    @JvmField val CACHING_TASK_STATE_CHANGE = object : EventType<CachingTaskStateChangeEvent> {}
    @JvmField val CACHING_TASK_PROGRESS = object : EventType<CachingTaskProgressEvent> {}
    @JvmField val CACHING_TASK_ERROR = object : EventType<CachingTaskErrorEvent> {}
}
