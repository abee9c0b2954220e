/*
 * Builds every task through addTask, so restored and new tasks share the one network client, each
 * get their own HTTP bridge, and each report removal back here. AppContextHelper must be
 * initialised first, because the constructor reads the persistent storage through it.
 */
package com.valsafen.android.internal.cache

import android.app.Notification
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.cache.CacheStatus
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.event.cache.CacheEvent
import com.valsafen.android.api.event.cache.CacheStateChangeEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.internal.cachingservice.CachingTaskListImpl
import com.valsafen.android.internal.cachingservice.CachingTaskProgress
import com.valsafen.android.internal.eventdispatcher.EventDispatcher
import com.valsafen.android.internal.network.NetworkClient
import java.util.Date
import java.util.UUID

/**
 * Holds the caching tasks. The stored ones are read back first; a task that was loading when the
 * app stopped comes back idle, so it can be started again.
 */
internal class CacheImpl(private val network: NetworkClient) :
    EventDispatcher<CacheEvent<*>>(), Cache, CachingTaskImpl.RemoveTaskListener {

    /**
     * Set to INITIALISED only once the constructor has restored all stored tasks.
     */
    override var status = CacheStatus.UNINITIALISED
        private set
    override val tasks = CachingTaskListImpl()
    override var notificationBuilder: Notification.Builder? = null

    init {
        // Throws if AppContextHelper.init has not run. A restored task keeps the id from its
        // stored entry.
        for (entry in AppContextHelper.getSingleTon().persistentStorage.cachingTasks.entries()) {
            if (entry.progress.status == CachingTaskStatus.LOADING) {
                // Changes the entry's own progress object, which addTask then hands to the task as
                // it is.
                entry.progress.status = CachingTaskStatus.IDLE
            }
            addTask(entry.id, entry.source, entry.parameters, entry.progress)
        }
        status = CacheStatus.INITIALISED
        dispatchEvent(CacheStateChangeEvent(Date(), status))
    }

    override fun createTask(source: SourceDescription, parameters: CachingParameters): CachingTask =
        addTask(UUID.randomUUID().toString(), source, parameters, CachingTaskProgress())

    private fun addTask(id: String, source: SourceDescription, parameters: CachingParameters, progress: CachingTaskProgress): CachingTaskImpl {
        val task = CachingTaskImpl(id, source, parameters, progress, network, HttpClientBridge())
        // Set before the task joins the list, so a later removal can take it off through
        // onRemoveTask.
        task.setOnRemoveListener(this)
        tasks.add(task)
        return task
    }

    /**
     * Called by a task that is being removed. This takes it off the in-memory list only and
     * touches no storage.
     */
    override fun onRemoveTask(cachingTask: CachingTaskImpl) {
        tasks.remove(cachingTask)
    }
}
