/*
 * Holds caching tasks keyed by id and tells listeners, registered per event type, when a task is
 * added or removed. Listeners are stored in a map from event type to a copy-on-write list. A
 * type's entry is created on its first registration and dropped when its last listener goes. Index
 * access and iteration both run over the map's values, in insertion order.
 */
package com.valsafen.android.internal.cachingservice

import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskList
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.CacheEvent
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEvent
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEventTypes
import com.valsafen.android.api.util.CollectionUtils
import com.valsafen.android.internal.cache.CachingTaskImpl
import com.valsafen.android.internal.cacheevents.CachingTaskAddEvent
import com.valsafen.android.internal.cacheevents.CachingTaskRemoveEvent
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class CachingTaskListImpl : CachingTaskList {

    /**
     * A task added with an id already present replaces the earlier one, and an add event still
     * fires.
     */
    private val tasks = mutableMapOf<String, CachingTaskImpl>()

    private val eventListenersMap: HashMap<EventType<*>, CopyOnWriteArrayList<EventListener<in CacheEvent<*>>>> =
        HashMap()

    override fun length(): Int {
        return tasks.size
    }

    /**
     * Indexes count along the map values in insertion order, which mutableMapOf keeps.
     */
    override fun getItem(i: Int): CachingTask {
        return CollectionUtils.getFromCollectionByIndex(tasks.values, i)
    }

    fun add(cachingTask: CachingTaskImpl) {
        tasks[cachingTask.id] = cachingTask
        // Notify listeners
        val event = CachingTaskAddEvent(Date(), cachingTask)
        eventListenersMap[CachingTaskListEventTypes.ADD_TASK]?.let {
            for (eventListener in it) {
                eventListener.handleEvent(event)
            }
        }
    }

    override fun getTaskById(id: String): CachingTask? {
        // Returns null when the id is unknown.
        return tasks[id]
    }

    /**
     * The remove event fires even when the id was not in the map.
     */
    fun remove(cachingTask: CachingTaskImpl) {
        tasks.remove(cachingTask.id)
        // Notify listeners
        val event = CachingTaskRemoveEvent(Date(), cachingTask)
        eventListenersMap[CachingTaskListEventTypes.REMOVE_TASK]?.let {
            for (eventListener in it) {
                eventListener.handleEvent(event)
            }
        }
    }

    override fun <T : CachingTaskListEvent<*>> addEventListener(
        eventType: EventType<T>,
        eventListener: EventListener<in T>
    ) {
        if (!eventListenersMap.containsKey(eventType)) {
            this.eventListenersMap[eventType] = CopyOnWriteArrayList()
        }

        // The cast lets listeners for different event types share one map; each list only receives
        // events of its own key, from add and remove.
        this.eventListenersMap[eventType]?.add(eventListener as EventListener<in CacheEvent<*>>)
    }

    override fun <T : CachingTaskListEvent<*>> removeEventListener(
        eventType: EventType<T>,
        eventListener: EventListener<in T>
    ) {
        this.eventListenersMap[eventType]?.remove(eventListener as EventListener<in CacheEvent<*>>)

        // An emptied list is dropped, so addEventListener's containsKey check creates a fresh one
        // next time.
        if (this.eventListenersMap[eventType]?.isEmpty() == true) {
            this.eventListenersMap.remove(eventType)
        }
    }

    override fun iterator(): MutableIterator<CachingTask> {
        // Iterates over a copy, so tasks added or removed during iteration do not affect it, and
        // removing through the iterator leaves the map unchanged.
        return ArrayList<CachingTask>(tasks.values).iterator()
    }
}
