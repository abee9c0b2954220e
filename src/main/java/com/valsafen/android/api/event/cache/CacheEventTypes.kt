package com.valsafen.android.api.event.cache

import com.valsafen.android.api.event.EventType

/**
 * The event type for cache status changes, listened for through Cache.
 */
object CacheEventTypes {
    @JvmField val CACHE_STATE_CHANGE = object : EventType<CacheStateChangeEvent> {}
}
