/*
 * The base of the cache's events, including caching task and task list events.
 */
package com.valsafen.android.api.event.cache

import com.valsafen.android.api.event.Event

interface CacheEvent<E> : Event<E>
