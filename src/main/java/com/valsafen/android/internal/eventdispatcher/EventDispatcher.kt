package com.valsafen.android.internal.eventdispatcher

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.internal.event.EventDispatcherWithAll
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps listeners per event type and listeners for all events. Copy-on-write lists let a listener
 * remove itself while an event is being dispatched.
 */
open class EventDispatcher<E : Event<*>> : EventDispatcherWithAll<E> {
    /**
     * A concurrent map, so listeners can be added for new types from any thread.
     */
    private val listeners = ConcurrentHashMap<EventType<*>, CopyOnWriteArrayList<EventListener<in E>>>()
    private val allListeners = CopyOnWriteArrayList<EventListener<in E>>()

    @Suppress("UNCHECKED_CAST")
    override fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<in T>) {
        // The cast lets one list per type hold listeners of any subtype; dispatch gives each list
        // only events of that type.
        listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(listener as EventListener<in E>)
    }

    override fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<in T>) {
        // Does nothing if the type has no listeners; an emptied list stays in the map.
        listeners[type]?.remove(listener)
    }

    override fun addAllEventListener(listener: EventListener<in E>) {
        // Adding a listener twice makes it get each event twice; one remove drops one copy.
        allListeners.add(listener)
    }

    override fun removeAllEventListener(listener: EventListener<in E>) {
        allListeners.remove(listener)
    }

    fun removeAllEventListeners() {
        // Clears both typed and all-event listeners.
        listeners.clear()
        allListeners.clear()
    }

    /**
     * Listeners of the event's own type run first, then the listeners of all events.
     */
    fun dispatchEvent(event: E) {
        listeners[event.type]?.forEach { it.handleEvent(event) }
        allListeners.forEach { it.handleEvent(event) }
    }
}
