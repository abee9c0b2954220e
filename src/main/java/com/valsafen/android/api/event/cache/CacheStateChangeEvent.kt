/*
 * An event about the cache's status; its type is always CACHE_STATE_CHANGE, so listeners
 * registered for that type receive it.
 */
package com.valsafen.android.api.event.cache

import com.valsafen.android.api.cache.CacheStatus
import com.valsafen.android.api.event.EventType
import java.util.Date

class CacheStateChangeEvent(override val date: Date, val status: CacheStatus) : CacheEvent<CacheStateChangeEvent> {
    override val type: EventType<CacheStateChangeEvent> = CacheEventTypes.CACHE_STATE_CHANGE
}
