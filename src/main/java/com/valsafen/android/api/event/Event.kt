package com.valsafen.android.api.event

import java.util.Date

/**
 * An event of the given type, raised at the given date.
 */
interface Event<E> {
    /**
     * Typed with E, so a listener registered for this type receives E.
     */
    val type: EventType<E>
    val date: Date
}
