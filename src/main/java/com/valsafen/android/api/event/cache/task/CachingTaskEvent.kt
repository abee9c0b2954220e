/*
 * The base of a caching task's events, whose listeners are registered on the task itself.
 */
package com.valsafen.android.api.event.cache.task

import com.valsafen.android.api.event.cache.CacheEvent

interface CachingTaskEvent<E> : CacheEvent<E>
