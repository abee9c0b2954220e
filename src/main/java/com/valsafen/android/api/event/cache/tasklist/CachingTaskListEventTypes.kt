/*
 * The event types of CachingTaskList listeners: a task added and a task removed, both typed by
 * event classes from the internal package.
 */
package com.valsafen.android.api.event.cache.tasklist

import com.valsafen.android.api.event.EventType
import com.valsafen.android.internal.cacheevents.CachingTaskAddEvent
import com.valsafen.android.internal.cacheevents.CachingTaskRemoveEvent

object CachingTaskListEventTypes {
    @JvmField val ADD_TASK = object : EventType<CachingTaskAddEvent> {}
    @JvmField val REMOVE_TASK = object : EventType<CachingTaskRemoveEvent> {}
}
