/*
 * The states a caching task reports through getStatus and its state change events.
 */
package com.valsafen.android.api.cache

enum class CachingTaskStatus {
    IDLE,
    LOADING,
    DONE,
    ERROR,
    EVICTED
}
