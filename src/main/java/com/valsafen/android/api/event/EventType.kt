package com.valsafen.android.api.event

/**
 * Identifies a kind of event; listeners are registered per type.
 */
interface EventType<T>
