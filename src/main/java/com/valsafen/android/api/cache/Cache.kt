package com.valsafen.android.api.cache

import android.app.Notification
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.CacheEvent
import com.valsafen.android.api.source.SourceDescription

/**
 * The offline cache: its caching tasks, and the builder its notifications start from (a default
 * one when null).
 */
interface Cache {
    /**
     * Check for INITIALISED before relying on tasks, which until then lack the stored ones.
     */
    val status: CacheStatus
    val tasks: CachingTaskList
    var notificationBuilder: Notification.Builder?

    /**
     * Makes a task that caches the source with the given parameters; start() begins caching.
     */
    fun createTask(source: SourceDescription, parameters: CachingParameters): CachingTask

    /**
     * Only cache event types are accepted; the listener may take a supertype of T.
     */
    fun <T : CacheEvent<*>> addEventListener(type: EventType<T>, listener: EventListener<in T>)
    fun <T : CacheEvent<*>> removeEventListener(type: EventType<T>, listener: EventListener<in T>)
}
