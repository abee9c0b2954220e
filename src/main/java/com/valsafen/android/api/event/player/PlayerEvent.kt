/*
 * The base of player events, used as the type argument of each PlayerEventTypes key.
 */
package com.valsafen.android.api.event.player

import com.valsafen.android.api.event.Event

interface PlayerEvent<E> : Event<E>
