/*
 * Adds and removes listeners for the Chromecast event types, such as state changes and errors,
 * keyed by event type.
 */
package com.valsafen.android.api.cast.chromecast

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.ChromecastEvent

/**
 * The Chromecast events of a player.
 */
interface Chromecast {
    fun <T : ChromecastEvent<*>> addEventListener(type: EventType<T>, listener: EventListener<in T>)
    fun <T : ChromecastEvent<*>> removeEventListener(type: EventType<T>, listener: EventListener<in T>)
}
