/*
 * A task list event naming the task it concerns, such as a task that was added or removed.
 */
package com.valsafen.android.api.event.cache.tasklist

import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.event.cache.CacheEvent

interface CachingTaskListEvent<E> : CacheEvent<E> {
    val task: CachingTask
}
