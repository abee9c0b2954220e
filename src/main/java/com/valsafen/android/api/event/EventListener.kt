/*
 * Handles one event; because it is a fun interface, a lambda can implement it.
 */
package com.valsafen.android.api.event

fun interface EventListener<T> {
    fun handleEvent(event: T)
}
