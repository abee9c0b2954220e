/*
 * A Chromecast event that carries the player's new cast state. Its type comes from the
 * constructor, so one class serves whichever type is given.
 */
package com.valsafen.android.internal.castevents

import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.ChromecastEvent
import java.util.Date

class ChromecastStateChangeEventImpl(
    override val type: EventType<ChromecastStateChangeEventImpl>,
    override val date: Date,
    val state: PlayerCastState
) : ChromecastEvent<ChromecastStateChangeEventImpl>
