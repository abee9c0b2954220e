/*
 * Marks the events of the ad APIs; E is the event's own class.
 */
package com.valsafen.android.api.event.ads

import com.valsafen.android.api.event.Event

interface AdEvent<E> : Event<E>
