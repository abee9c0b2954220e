/*
 * The Chromecast event types passed to Chromecast.addEventListener: state changes and errors, each
 * typed by its internal event class.
 */
package com.valsafen.android.api.event.chromecast

import com.valsafen.android.api.event.EventType
import com.valsafen.android.internal.castevents.ChromecastErrorEventImpl
import com.valsafen.android.internal.castevents.ChromecastStateChangeEventImpl

object ChromecastEventTypes {
    @JvmField val STATECHANGE = object : EventType<ChromecastStateChangeEventImpl> {}
    @JvmField val ERROR = object : EventType<ChromecastErrorEventImpl> {}
}
