package com.valsafen.android.internal.event

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType

/**
 * Dispatches events to listeners of one type, and to listeners of all types.
 */
interface EventDispatcherWithAll<E : Event<*>> {
    fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<in T>)
    /**
     * A listener is removed only under the same type it was added with.
     */
    fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<in T>)
    /**
     * An all-event listener gets every event, whatever its type.
     */
    fun addAllEventListener(listener: EventListener<in E>)
    fun removeAllEventListener(listener: EventListener<in E>)
}
