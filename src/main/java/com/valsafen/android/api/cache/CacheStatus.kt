package com.valsafen.android.api.cache

/**
 * INITIALISED once the stored tasks have been read back.
 */
enum class CacheStatus {
    /**
     * A CACHE_STATE_CHANGE event carries the new status.
     */
    UNINITIALISED,
    INITIALISED
}
