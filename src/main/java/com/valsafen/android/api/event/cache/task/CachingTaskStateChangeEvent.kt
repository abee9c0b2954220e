/*
 * A caching task's event carrying its status, such as LOADING or DONE.
 */
package com.valsafen.android.api.event.cache.task

import com.valsafen.android.api.cache.CachingTaskStatus

interface CachingTaskStateChangeEvent : CachingTaskEvent<CachingTaskStateChangeEvent> {
    val status: CachingTaskStatus
}
