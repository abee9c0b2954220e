/*
 * The base of the events that Chromecast listeners receive.
 */
package com.valsafen.android.api.event.chromecast

import com.valsafen.android.api.event.Event

interface ChromecastEvent<E> : Event<E>
